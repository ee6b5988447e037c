package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.ShelfDialogHost;

class JSWebView$19
  implements ShelfDialogHost
{
  final JSWebView this$0;

  JSWebView$19(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void dismissDialog()
  {
    // Spacing is adjusted only when setMessageLineSpacing returns true. mDialog is cleared in
    // every case.
    if (this.this$0.mDialog != null)
    {
      boolean bool = this.this$0.mDialog.setMessageLineSpacing();
      if (bool == true)
        this.this$0.mDialog.setButtonsSpacing();
    }
    this.this$0.mDialog = null;
  }
}
