/*
 * Decides, on each edit of the owner's payment number input, whether to run a background contact
 * search. Edits caused by a number selection or flagged with resendEnabled are skipped once.
 * Otherwise any earlier worker thread is interrupted, and the search list is hidden for empty
 * text, short all-digit text or 11-character text. Remaining text starts a ContactQueryRunnable
 * thread, with the shared owner fields pendingNumber, worker and finishPending telling
 * ContactSearchHandler which results to show.
 */
package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Pattern;

/**
 * The watcher of the editable payment number input text, to lookup contact and
 * cache the query result.
 */
final class PhoneNumberTextWatcher implements TextWatcher {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    PhoneNumberTextWatcher(BindPaymentNumber f) {
        owner = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void afterTextChanged(Editable s) {
    }

    /** {@inheritDoc} */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** {@inheritDoc} */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // A pending number selection consumes this change and is reset, so no search starts.
        if (owner.numberSelected) {
            owner.resetNumberSelection();
            return;
        }

        // 文本由选中联系人设置时，跳过这一次检索
        if (owner.resendEnabled) {
            // One-shot skip flag, cleared so the next edit searches again.
            owner.resendEnabled = false;
        } else {
            try {
                // 如果原来的查询还在进行中，则中断
                if (null != owner.worker) {
                    // Clearing finishPending makes ContactSearchHandler drop any result the old
                    // thread still posts.
                    owner.finishPending = false;
                    owner.worker.interrupt();
                    owner.worker = null;
                    if (null != owner.uiHandler) {
                        // Posts -1, which ContactSearchHandler treats as no result.
                        owner.uiHandler.sendEmptyMessage(-1);
                    }
                }

                if (s.length() == 0) // 如果字符串输入为空，则隐藏既有信息显示
                {
                    owner.smsSearchLayout.setVisibility(View.GONE);
                    return;
                }

                Pattern pattern = Pattern.compile("[0-9]*");
                // Digits-only text shorter than 3 hides the list, e.g. "12" hides it; "ab" is not
                // all digits, so it goes on to search.
                if (s.length() < 3 && pattern.matcher(s).matches()) // 如果输入的内容小于3个字符且为纯数字类型，则隐藏既有信息显示
                {
                    owner.smsSearchLayout.setVisibility(View.GONE);
                    return;
                }

                // 保存待查询的关键词
                owner.pendingNumber = s.toString();
                // pendingNumber is already updated, but exactly 11 characters hides the list
                // without starting a thread.
                if (owner.pendingNumber.length() == 11) // 不用再检索
                {
                    owner.smsSearchLayout.setVisibility(View.GONE);
                    return;
                }

                // 发起检索进程
                owner.worker = new Thread(new ContactQueryRunnable(this));
                owner.worker.start();
                // Set after start so ContactSearchHandler accepts this query's results.
                owner.finishPending = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
