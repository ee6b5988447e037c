/*
 * Builds a dialog asking whether to download a preset book's full content. newInstance stores the
 * ShelfBook in the fragment arguments under "BOOK_DESC_TAG". onCreateDialog places a trimmed
 * bookstore_dialog layout inside an ExitReaderDialog frame. Its OK button goes to
 * FullBookDownloadClickListener, which reads that argument back, and its cancel button goes to
 * FullBookCancelClickListener.
 */
package com.obletec.bplusc.bookshelf.b;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.reader.book.ExitReaderDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class FullBookDialog extends DialogFragment {

    public static FullBookDialog newInstance(ShelfBook book) {
        FullBookDialog f = new FullBookDialog();
        Bundle args = new Bundle();
        // The key must match the one FullBookDownloadClickListener reads. Keeping the book in the
        // arguments lets it outlive fragment recreation.
        args.putSerializable("BOOK_DESC_TAG", book);
        f.setArguments(args);
        return f;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        ExitReaderDialog dialog = new ExitReaderDialog(getActivity());

        LayoutInflater lInflater = LayoutInflater.from(getActivity());
        View layout = lInflater.inflate(
                R.layout.bookstore_dialog, null);
        LinearLayout lineLayout = (LinearLayout) layout.findViewById(R.id.line_layout);
        // The line section, the title (set but then hidden) and the checkbox section are all
        // hidden, so only the centered message remains.
        lineLayout.setVisibility(View.GONE);
        TextView rerSubject = (TextView) layout.findViewById(R.id.TitleText);
        rerSubject.setText(R.string.book_reader_exit_remind);
        rerSubject.setVisibility(View.GONE);

        TextView rerContent = (TextView) layout.findViewById(R.id.DialogText);
        rerContent.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        rerContent.setText(R.string.preset_download_full_book);
        rerContent.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout checkboxLayout = (RelativeLayout) layout
                .findViewById(R.id.DialogLinearLayout_checkbox);
        checkboxLayout.setVisibility(View.GONE);

        dialog.setExtraView(layout);
        // The chain relies on setOkListener returning an object that offers setCancelListener.
        dialog.setOkListener(new FullBookDownloadClickListener(this)).setCancelListener(
                new FullBookCancelClickListener(this));
        return dialog;
    }

}
