/*
 * Shows a modal dialog where the user types a page number to jump to, and reopens it with an error
 * title when the input is empty or invalid. The constructor builds the hint text and shows the
 * dialog at once. PageJumpConfirmListener stores the typed text in inputPage, checks it with
 * checkPageNumber, and then either calls showDialog again or fires jumpListener. That listener can
 * then read the chosen page through getPageNumber, which checks inputPage again. Each showDialog
 * call replaces the shared dialog and pageEditText fields with new instances.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;

public final class PageJumpAlertDialog {
    /**
     * Mode codes for showDialog are 0 for the first prompt, 1 after empty input and 2 after
     * invalid input. The switch in showDialog matches the literal values, not these fields.
     */
    private final int modeJump;
    private final int modeEmpty;
    private final int modeWrong;
    private com.obletec.bplusc.reader.ui.CustomAlertDialog dialog;
    private Context context;
    protected LayoutInflater inflater;
    EditTextWithDel pageEditText;
    private String pageHint;
    PageJumpCallback jumpListener;
    PageJumpCallback cancelListener;
    /**
     * Highest valid page; the lowest is 1.
     */
    int pageCount;
    /**
     * Trimmed text from the last confirm, set by PageJumpConfirmListener before the check runs.
     */
    String inputPage;
    
    private final String logTag = "PageJumpAlertDialog";
    
    public PageJumpAlertDialog(Context context, int pageCount){
        this.modeJump = 0;
        this.modeEmpty = 1;
        this.modeWrong = 2;
        this.dialog = null;
        this.pageEditText = null;
        this.context = context;
        this.pageCount = pageCount;
        // "layout_inflater" is the system service name that returns a LayoutInflater.
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        // The hint is the jump tag string, then the page count, then the page text string.
        this.pageHint = (this.context.getString(R.string.util_page_jump_tag) + this.pageCount + this.context.getString(R.string.util_page_text));
        this.jumpListener = null;
        // jumpListener is read only when confirm is pressed, so setJumpListener still takes effect
        // after the dialog is already visible.
        showDialog(this.modeJump);
    }
    
    void showDialog(int mode){
        View layout;
        CustomAlertDialog builder = new CustomAlertDialog(this.context , 2);
        layout = this.inflater.inflate(R.layout.page_jump_alert , null);
        TextView textView = (TextView) layout.findViewById(R.id.page_jump_head);
        // Both error modes set the same title, and every mode hides the head text view.
        switch (mode) {
            case 0 :
                builder.setTitleResId(R.string.readoneline_menu_jump);
                textView.setVisibility(View.GONE);
                break;
            case 1 :
                builder.setTitleResId(R.string.page_text_wrong);
                textView.setVisibility(View.GONE);
                break;
            case 2 :
                builder.setTitleResId(R.string.page_text_wrong);
                textView.setVisibility(View.GONE);
                break;
            default :
                break;
        }
        ((TextView) layout.findViewById(R.id.page_jump_next)).setText(this.pageHint);
        this.pageEditText = ((EditTextWithDel) layout.findViewById(R.id.page_jump_edit));
        this.pageEditText.setIconDrawable(null , false);
        // Input type 2 is the numeric input class, so the soft keyboard offers digits.
        this.pageEditText.setInputType(2);
        this.pageEditText.setOnFocusChangeListener(new PageJumpFocusListener(this));
        builder.setContentLayout(layout);
        builder.setConfirmButton(R.string.button_confirm , new PageJumpConfirmListener(this , builder));
        builder.setCancelButton(R.string.button_cancel , new PageJumpCancelListener(this , builder));
        // The dialog is not cancelable, so it closes only through the confirm or cancel buttons.
        builder.setCancelable(false);
        // Any earlier dialog that is still showing is dismissed before the field points to the new
        // one.
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialog = builder;
        this.dialog.show();
        Button confirm = this.dialog.getConfirmButton();
        // Moving focus down from the edit box lands on the confirm button.
        if ((confirm != null) && (this.pageEditText != null)) {
            this.pageEditText.setNextFocusDownId(confirm.getId());
        }
    }
    
    /**
     * Returns -1 unless inputPage passes checkPageNumber. Example: with pageCount 120, "45" gives
     * 45, while "0", "121" or null give -1.
     */
    public final int getPageNumber() {
        int page = -1;
        if (checkPageNumber(this.inputPage , this.pageCount)) {
            try {
                page = Integer.parseInt(this.inputPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return page;
    }
    
    public final void setJumpListener(PageJumpCallback callback) {
        this.jumpListener = callback;
    }

    /**
     * Accepts one to four decimal digits whose value lies in 1..maxPage. Example: with maxPage 50,
     * "0012" passes the scan and parses to 12, so it is valid; "12a" fails on its last character;
     * "12345" fails the length check.
     */
    static boolean checkPageNumber(String pageText, int maxPage)
    {
        boolean valid = false;
        Logger.error("PageJumpAlertDialog", "checkPagenumber");
        if (pageText == null)
        {
            Logger.error("PageJumpAlertDialog", "str null");
            return false;
        }
        Logger.error("PageJumpAlertDialog", "checkPagenumber 1");
        // The four-character cap keeps any accepted text within 0..9999.
        if ((pageText.length() == 0) || (pageText.length() > 4))
        {
            Logger.error("PageJumpAlertDialog", "str len 0");
            return false;
        }
        Logger.error("PageJumpAlertDialog", "checkPagenumber 2");
        // every character, scanned from the end, has to be a digit
        int i = -1 + pageText.length();
        while (true)
        {
            // An index below zero means the scan found no non-digit.
            if (i < 0)
            {
                Logger.error("PageJumpAlertDialog", "checkPagenumber3");
                try
                {
                    int page = Integer.parseInt(pageText);
                    if ((page <= maxPage) && (page > 0))
                        valid = true;
                    else
                        Logger.error("PageJumpAlertDialog", "str number wrong");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    valid = true;
                }
                break;
            }
            char c = pageText.charAt(i);
            if ((c < '0') || (c > '9'))
            {
                Logger.error("PageJumpAlertDialog", "str not int");
                valid = false;
                break;
            }
            i--;
        }
        return valid;
    }

}
