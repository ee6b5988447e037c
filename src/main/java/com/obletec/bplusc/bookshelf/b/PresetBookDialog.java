/*
 * Shows a preset book's author and description in a CustomAlertDialog titled with the book's
 * bookId2, with a download button. newInstance passes the book through the fragment arguments, and
 * onCreateDialog reads it back. The same ShelfBook is handed to PresetDownloadClickListener, while
 * PresetCancelClickListener only dismisses the fragment.
 */
package com.obletec.bplusc.bookshelf.b;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class PresetBookDialog extends DialogFragment {

    /**
     * The book travels under the "data" key, and onCreateDialog reads it back from that same key, so both
     * must change together.
     */
    public static PresetBookDialog newInstance(ShelfBook book) {
        PresetBookDialog f = new PresetBookDialog();
        Bundle args = new Bundle();
        args.putSerializable("data", book);
        f.setArguments(args);
        return f;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The fragment must be created through newInstance, because the field reads below assume
        // both the arguments and the book are present.
        ShelfBook book = (ShelfBook) args.getSerializable("data");
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity(), 2);

        LayoutInflater lInflater = LayoutInflater.from(getActivity());
        RelativeLayout layout = (RelativeLayout) lInflater.inflate(
                R.layout.dialog_download_preset_book, null);
        TextView authorName = (TextView) layout.findViewById(R.id.author_name);
        authorName.setText(book.groupId);
        authorName.setTextColor(ResourceHelper.getColor(R.color.Unite_hint_text));
        TextView content = (TextView) layout.findViewById(R.id.description);
        String chapter = book.description;
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                getString(R.string.listening_introduce));
        // Colors characters 0 to 3 of the introduction string with the title color. That string
        // needs at least three characters, or setSpan throws.
        ssb.setSpan(
                new ForegroundColorSpan(ResourceHelper.getColor(R.color.Unite_title_text)),
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after an exclusive span, so the description keeps the view's hint color.
        ssb.append(chapter);
        content.setTextColor(ResourceHelper.getColor(R.color.Unite_hint_text));
        content.setText(ssb);

        dialog.setTitleText(book.bookId2);
        dialog.setContentLayout(layout);
        // The cancel button gets an empty label, and its handler only dismisses.
        dialog.setConfirmButton(R.string.btn_download_preset_book,
                new PresetDownloadClickListener(this, book)).setCancelButton(
                        "", new PresetCancelClickListener(this));
        return dialog;
    }

}
