/*
 * Runnable that scrolls the list view reached through its ClassifyCallback to the first item, with
 * its top at offset 0.
 */
package com.obletec.bplusc.bookshelf;

final class ScrollToTopTask implements Runnable {
  final ClassifyCallback owner;

  ScrollToTopTask(ClassifyCallback classifyCallback) {
    owner = classifyCallback;
  }

  public final void run() {
    owner.owner.listView.setSelectionFromTop(0, 0);
  }
}
