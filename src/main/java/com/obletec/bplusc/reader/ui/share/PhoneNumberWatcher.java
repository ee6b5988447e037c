/*
 * Reacts to each edit of the recipient field. It abandons any running contact query, stores the
 * input without whitespace in activity.phoneNumber, and then either hides the results or starts a
 * ContactQueryRunnable thread whose reply reaches ContactsResultHandler.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

/**
 * 输入手机号内容变化监听器
 * 
 */
final class PhoneNumberWatcher implements TextWatcher {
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
     */PhoneNumberWatcher(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void onTextChanged(final CharSequence cs, final int start, final int before, final int count) {
        if (activity.workerThread != null) {
            // pendingFlag is cleared before the interrupt so the handler ignores the old thread's
            // result even if it still arrives; the -1 sent below matches no case there.
            activity.pendingFlag = false;
            activity.workerThread.interrupt();
            activity.workerThread = null;

            if (activity.callbackHandler != null) {
                activity.callbackHandler.sendEmptyMessage(-1);
            }
        }
        // A null sequence leaves the previous phoneNumber in place.
        if (cs != null) {
            // 去除空白字符
            activity.phoneNumber = cs.toString().replaceAll("\\s*", "");
        }
        if (activity.phoneNumber.length() != 0) {
            Pattern pattern = Pattern.compile("[0-9]*");
            // Short all-digit input skips the search: "13" hides the results, while "138" or "a"
            // starts a query.
            if (activity.phoneNumber.length() < 3
                && pattern.matcher(activity.phoneNumber).matches()) {
                activity.searchResultLayout.setVisibility(View.GONE);
            }
            else {
                activity.workerThread = new Thread(new ContactQueryRunnable(this));
                activity.workerThread.start();
                // Marks the new query's result as wanted, so ContactsResultHandler will apply it.
                activity.pendingFlag = true;
            }
        }
        else {
            activity.searchResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence cs, final int start,
        final int count, final int after) { /* do nothing */
    }

    @Override
    public final void afterTextChanged(final Editable editable) { /* do nothing */
    }
}
