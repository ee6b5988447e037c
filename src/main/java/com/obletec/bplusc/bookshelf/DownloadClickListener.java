/*
 * Handles the confirm button of a download dialog for one shelf book. After dismissing the dialog
 * it shows a toast when the user lacks permission. Otherwise a book with chapters has its download
 * and fascicle cache entry removed and a bookstore web page for its bookId is opened, while a book
 * without chapters is reset to a paused, hidden, zero-count state, saved, and presented.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.DownloadFascicleCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.web.CommonWebPage;

final class DownloadClickListener implements View.OnClickListener {
  private final CustomAlertDialog dialog;
  private final ShelfBook info;
  /**
   * Fixed at 0 and passed to presentBook.
   */
  private final int downloadType;
  final BookshelfView fragment;

  DownloadClickListener(BookshelfView bookshelfView,
      CustomAlertDialog customAlertDialog,
      ShelfBook book) {
    fragment = bookshelfView;
    dialog = customAlertDialog;
    info = book;
    downloadType = 0;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    if (!LoginModel.hasUserPermission()) {
      Toast.makeText(fragment.activity,
          fragment.activity.getResources().getString(R.string.can_not_download),
          Toast.LENGTH_SHORT).show();
    } else {
      if (info.chapterList.size() > 0) {
        // The cache entry is keyed by the book's sortIndex boxed as a Long together with its
        // bookId.
        DownloadFascicleCache.getInstance().removeDownloadAndFascicle(Long.valueOf(info.sortIndex), info.bookId);
        DownloadUtils.getInstance();
        Context context = fragment.activity;
        String bookId = info.bookId;
        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("URL", "http://wap.bookstore.example/rbc/l/v.jsp?vt=3&bid=" + bookId);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        context.startActivity(intent);
      } else {
        // Fields are reset and saved through updateBook before presentBook runs with the same
        // object.
        info.isVisible = false;
        info.downloadCount = 0;
        info.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        BookshelfManagerHolder.instance.updateBook(info);
        fragment.presentBook(info, downloadType);
      }
    }
  }
}
