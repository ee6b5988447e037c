/*
 * On the first global layout, copies the header content's measured height into the list's
 * refreshThreshold. It then unregisters itself, so this runs once.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.ViewTreeObserver;

final class HeightLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final XListView listView;

  HeightLayoutListener(XListView list)
  {
    listView = list;
  }

  @Override
  public final void onGlobalLayout()
  {
    listView.refreshThreshold = listView.headerContent.getHeight();
    listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
