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
    XListView.updateHeaderState(listView);
    XListView.updateFooterState(listView);
    listView.smoothHideFooter();
  }
}
