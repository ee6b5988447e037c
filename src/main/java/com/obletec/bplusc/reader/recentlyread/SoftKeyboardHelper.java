/*
 * Holds the MySpaceSetSecurityQuestionActivity that KeyboardLayoutListener instances receive as
 * their owner, plus a log tag.
 */
package com.obletec.bplusc.reader.recentlyread;

public final class SoftKeyboardHelper {
    public final String tag = "SoftKeyboardUtil";
    final MySpaceSetSecurityQuestionActivity activity;

    public SoftKeyboardHelper(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }
}
