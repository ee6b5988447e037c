/*
 * Untitled progress dialog with a transparent window background that shows a frame animation and a
 * status message during bookshelf work such as importing, removing, deleting, classifying and
 * cloud sync. onCreate inflates the layout and sizes the window, the animation starts when the
 * window gains focus, and dismiss stops it. Callers choose the text through showStatus, which
 * calls show first so that onCreate has run and the message view exists before it is set.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class LoadingDialog extends Dialog {
    private TextView messageView;
    private ImageView progressImage = null;
    private AnimationDrawable progressAnimation = null;
    private Context context;

    public LoadingDialog(final Context context) {
        super(context);
        this.context = context;
    }

    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final int winWidth = context.getResources().getDisplayMetrics().widthPixels;
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.local_file_all_import_dialog, null);
        this.progressImage = (ImageView) layout.findViewById(R.id.process_img);
        // The progress image's background in the layout must be an AnimationDrawable, since it is
        // cast to one here.
        this.progressAnimation = (AnimationDrawable) this.progressImage.getBackground();
        // It must be requested before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so the default window frame disappears and only the
        // layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(layout);
        this.messageView = (TextView) layout.findViewById(R.id.dialog_message);
        this.messageView.setTextColor(ResourceHelper.getColor(R.color.black));
        final int winHeight = (int) context.getResources().getDimension(R.dimen.all_import_dialog_height);
        // The width is three quarters of the screen, so a 720 px wide screen gives 720 - 180 = 540
        // px; the height comes from a dimension resource.
        this.getWindow().setLayout(winWidth - winWidth / 4, winHeight);
        this.setOnKeyListener(new DialogBackKeyListener(this));
    }

    public final void dismiss() {
        // The null check covers dismiss being called before onCreate has run.
        if (this.progressAnimation != null) {
            this.progressAnimation.stop();
        }
        super.dismiss();
    }

    public final void onAttachedToWindow() {
    }

    /**
     * Starting the animation here, rather than in onCreate, means it begins once the window is
     * attached and focused. Each focus change calls start again, which leaves an animation that is
     * already running unaffected.
     */
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.progressAnimation != null) {
            this.progressAnimation.start();
        }
    }

    /**
     * Cases 1 and 3 show the import text, 2 and 4 the remove text, 5 the delete text and 8 the
     * classify text, and all of these make the dialog non-cancelable. Cases 6 and 7, cloud backup
     * and sync, stay cancelable. Any other value shows the dialog with whatever message and cancel
     * setting it had before.
     */
    public final void showStatus(final int messageState) {
        this.show();
        switch (messageState) {
            case 1:
                this.messageView.setText(context.getString(R.string.dialog_import_all_text));
                this.setCancelable(false);
                break;

            case 2:
                this.messageView.setText(context.getString(R.string.dialog_remove_all_text));
                this.setCancelable(false);
                break;

            case 3:
                this.messageView.setText(context.getString(R.string.dialog_import_all_text));
                this.setCancelable(false);
                break;

            case 4:
                this.messageView.setText(context.getString(R.string.dialog_remove_all_text));
                this.setCancelable(false);
                break;

            case 5:
                this.messageView.setText(context.getString(R.string.dialog_delete_text));
                this.setCancelable(false);
                break;

            case 6:
                this.messageView.setText(context.getString(R.string.bookshelf_cloud_baking));
                this.setCancelable(true);
                break;

            case 7:
                this.messageView.setText(context.getString(R.string.bookshelf_cloud_synchronizing));
                this.setCancelable(true);
                break;

            case 8:
                this.messageView.setText(context.getString(R.string.dialog_classify_text));
                this.setCancelable(false);
                break;

            default:
                break;
        }
    }
}
