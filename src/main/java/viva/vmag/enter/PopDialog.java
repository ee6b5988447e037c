package viva.vmag.enter;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that pops up over a 2012 magazine page (a picture shown full size); Vmag2 closes it
 * when the reader leaves the last page.
 */
public class PopDialog extends Dialog {

    /**
     * A plain Dialog; its content and closing are left to its users.
     */
    public PopDialog(Context context) {
        super(context);
    }
}
