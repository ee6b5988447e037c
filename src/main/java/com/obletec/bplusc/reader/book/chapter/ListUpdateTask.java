/*
 * Ends a load on an XListView: clears its pending and loading-more flags, then smoothly hides the
 * footer.
 */
package com.obletec.bplusc.reader.book.chapter;

final class ListUpdateTask
  implements Runnable
{
  final XListView listView;

  ListUpdateTask(XListView list)
  {
    listView = list;
  }

  @Override
  public final void run()
  {
    listView.hasPendingLoad = false;
    listView.loadingMore = false;
    listView.smoothHideFooter();
  }
}
