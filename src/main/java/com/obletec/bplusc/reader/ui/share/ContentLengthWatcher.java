/*
 * Keeps the share text to at most 40 non-whitespace characters and writes the count to
 * totalCountView after every edit. The count is also stored in activity.contentLength for other
 * code to read.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * 共享内容输入字数变化监听器
 * 
 */
final class ContentLengthWatcher implements TextWatcher {
    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */ContentLengthWatcher(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void onTextChanged(final CharSequence cs, final int start, final int before, final int count) {

        if (activity.contentEditText != null) {
            if (activity.contentEditText.getText() != null) {
                String text = activity.contentEditText.getText().toString();

                // 去除空白字符
                text = text.replaceAll("\\s*", "");
                // Whitespace is not counted: "a b  c" gives a length of 3.
                activity.contentLength = text.length();

                // At 41 counted characters the text is cut to its first 40; the text written back
                // has its whitespace removed.
                if (activity.contentLength > 40) {
                    Toast toast = Toast.makeText(activity.getBaseContext(), activity.getResources().getString(
                        R.string.share_content_limited), Toast.LENGTH_LONG);
                    toast.show();

                    text = text.substring(0, 40);
                    // setText fires this watcher again; that nested call sees 40 characters, takes
                    // no branch, and so the recursion stops after one level.
                    activity.contentEditText.setText(text);
                    activity.contentEditText.setSelection(text.length());

                    activity.contentLength = text.length();
                }
            }
        }
        // Only the label is wrapped in a black font tag, so the number keeps the view's own
        // colour, e.g. "12" followed by the label.
        String lengthString = String.valueOf(activity.contentLength)
            + "<font color='#000000'>"
            + activity.getResources().getString(R.string.share_sms_total_text_size)
            + "</font>";
        activity.totalCountView.setText(Html.fromHtml(lengthString));
    }

    @Override
    public final void beforeTextChanged(final CharSequence cs, final int start,
        final int count, final int after) { /* do nothing */
    }

    @Override
    public final void afterTextChanged(final Editable editable) { /* do nothing */
    }
}
