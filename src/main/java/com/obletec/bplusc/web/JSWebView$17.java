package com.obletec.bplusc.web;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

class JSWebView$17
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final ShelfBook val$data;
  private final CustomAlertDialog val$dialog;

  JSWebView$17(JSWebView paramJSWebView, ShelfBook paramShelfBook, CustomAlertDialog paramCustomAlertDialog)
  {
    this.this$0 = paramJSWebView;
    this.val$data = paramShelfBook;
    this.val$dialog = paramCustomAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens the local MEB paper reader. bookId is sent as the content id, imageUrl2 as the path
    // and bookId2 as the paper name. The extra keys must match what MnPaperReader reads.
    Intent localIntent = new Intent(((JSWebView)this.this$0).mContext, MnPaperReader.class);
    localIntent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
    localIntent.putExtra("MN_PAPER_MEB_CONTENT_ID", this.val$data.bookId);
    localIntent.putExtra("MN_PAPER_MEB_PATH", this.val$data.imageUrl2);
    localIntent.putExtra("MN_PAPER_MEB_PAPER_NAME", this.val$data.bookId2);
    ((JSWebView)this.this$0).mContext.startActivity(localIntent);
    this.val$dialog.dismiss();
  }
}
