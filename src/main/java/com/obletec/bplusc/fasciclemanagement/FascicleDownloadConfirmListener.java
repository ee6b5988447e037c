/*
 * Handles the download button of the file-lost dialog. It closes the dialog and, if the user has
 * permission, resets the chapter and downloads it again; otherwise it shows a can-not-download
 * toast.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class FascicleDownloadConfirmListener implements View.OnClickListener
{
    final FascicleListView fascicleView;
    
    private final CustomAlertDialog dialog;
    
    private final ShelfBook book;
    
    FascicleDownloadConfirmListener(FascicleListView view, CustomAlertDialog alertDialog, ShelfBook item)
    {
        fascicleView = view;
        dialog = alertDialog;
        book = item;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        if (LoginModel.hasUserPermission())
        {
            // isVisible false selects the downloadItem path elsewhere in this package too. The
            // reset record is saved through the cache manager before the request goes out with the
            // view's handler, which counts failed replies.
            book.isVisible = false;
            book.downloadCount = 0;
            fascicleView.downloadManager.updateBook(book);
            DownloadUtils.getInstance();
            DownloadUtils.downloadItem(fascicleView.context, book, fascicleView.handler, 1);
        }
        else
        {
            Toast.makeText(fascicleView.context, fascicleView.context.getResources().getString(R.string.can_not_download), Toast.LENGTH_SHORT).show();
        }
    }
}
