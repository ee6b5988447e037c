package com.obletec.bplusc.reader.book.chapter;

final class ListUpdateTask
  implements Runnable
{
  final XListView listView;

  ListUpdateTask(XListView localXListView)
  {
    listView = localXListView;
  }

  @Override
  public final void run()
  {
    listView.hasPendingLoad = false;
    listView.loadingMore = false;
    listView.smoothHideFooter();
  }
}
