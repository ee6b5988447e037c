/*
 * Shows a rating bar in a custom alert dialog and submits the chosen score for one content item.
 * The constructor creates ScoringHandler, onCreate reads the context and content id, and
 * onCreateDialog builds the view, the buttons and a MarkContentPresenter bound to that handler.
 * ScoringConfirmListener sends the score through the presenter. The reply returns through the
 * handler to handleResult, which clears the progress dialog, shows a toast and closes the fragment
 * on the codes it knows. Pausing always closes the fragment.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.MarkContentPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;

public final class ScoringDialogFragment extends DialogFragment implements RatingBar.OnRatingBarChangeListener{
    Context context;
    String contentId;
    /**
     * Whole-star rating from the bar; 0 means nothing has been chosen.
     */
    int score;
    MarkContentPresenter scorePresenter;
    /**
     * Shown while a request is in flight; ScoringConfirmListener creates it and dismissProgress
     * clears it.
     */
    Dialog progressDialog;
    public final String scoringOkKey = "scoringok";
    public final String scoringOtherKey = "scoringother";
    Handler handler;
    private LinearLayout.LayoutParams layoutParams;
    private RatingBar ratingBar;
    private View contentView;
    
    /**
     * The handler must exist before onCreateDialog builds scorePresenter with it.
     */
    public ScoringDialogFragment(){
        
        this.handler = new ScoringHandler(this);
    }
    
    /**
     * The content id goes into the arguments under "CONTENT_ID_TAG" and is read back in onCreate(Bundle).
     */
    public static ScoringDialogFragment newInstance(final String productId){
        ScoringDialogFragment dialog = new ScoringDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CONTENT_ID_TAG", productId);
        dialog.setArguments(bundle);
        return dialog;
    }
    
    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        context = getActivity();
        contentId = getArguments().getString("CONTENT_ID_TAG");
    }
    
    @Override
    public final void onStart()
    {
      super.onStart();
    }
    
    @Override
    public final void onStop()
    {
      super.onStop();
    }
    
    /**
     * Dismisses only a dialog that is showing, but always drops the reference, so a second call
     * does nothing.
     */
    private void dismissProgress(){
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState){
        contentView = LayoutInflater.from(context).inflate(R.layout.reader_bottombar_ratingbar_scoring, null);
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Uses the shorter screen side so the width does not depend on orientation. Example: on a
        // 1080x1920 screen, 1080 is used, and 0.875 of it gives 945 pixels.
        if(width >= height) {
            width = height;
        }

        layoutParams = new LinearLayout.LayoutParams((int)(width * 0.875), LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        ratingBar = (RatingBar)contentView.findViewById(R.id.bookabstract_score_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
        CustomAlertDialog builder = new CustomAlertDialog(context, 2);
        builder.setDialogWidth(layoutParams.width);
        builder.setContentLayout(contentView).setConfirmButton(R.string.button_confirm, new ScoringConfirmListener(this, builder))
            .setCancelButton(R.string.button_cancel, new ScoringDismissListener(this, builder));
        // Built with the handler from the constructor, so replies reach handleResult.
        scorePresenter = new MarkContentPresenter(this.handler);
        return builder;
    }
    
    @Override
    public final void onRatingChanged(RatingBar bar, float rating, boolean fromUser)
    {
        // Fractional ratings are truncated: 3.5 stars becomes 3.
        this.score = ((int)bar.getRating());
    }
    
    /**
     * Ignores action 0 and always returns true. "-1" and "7071" lead to an error dialog with a
     * retry. "-2" shows the server message and closes the fragment. Other codes are acted on only
     * for action 65, the rating reply.
     */
    public final boolean handleResult(String result, int action, XmlDocument doc){
        if(action != 0){
            if(result == null){
                dismissProgress();
            }else if(!result.equals("-1") && !result.equalsIgnoreCase("7071")){
                if (result.equals("-2")) {
                    dismissProgress();
                    Toast.makeText(context, AppConfig.getServerResponseMessage(result), Toast.LENGTH_SHORT).show();
                    dismiss();
                }else if(action == 65){
                    dismissProgress();
                    // For "0" and "7102", a null doc returns here with the progress dismissed, but
                    // with no toast and the fragment left open; otherwise the doc is cleared
                    // first.
                    if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("7102")) {
                        if (doc == null) {
                            return true;
                        }
                        if (doc != null) {
                            doc.clear();
                        }
                    }
                    if (result.equalsIgnoreCase("0")) {
                        Toast.makeText(context, R.string.bookabstract_mark_success, Toast.LENGTH_SHORT).show();
                        dismiss();
                        return true;
                    }else if(result.equalsIgnoreCase("7101")) {
                        Toast.makeText(context, R.string.bookabstract_marked_fen, Toast.LENGTH_SHORT).show();
                        dismiss();
                        return true;
                    }else if(result.equalsIgnoreCase("7102")) {
                        Toast.makeText(context, context.getString(R.string.score_7102), Toast.LENGTH_SHORT).show();
                        dismiss();
                        return true;
                    }else {
                        // Any other code shows the server message without dismissing.
                        Toast.makeText(context, AppConfig.getServerResponseMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                dismissProgress();
                // When dismissDialogs returns false, a new error dialog offers a retry that sends
                // the same score again.
                if (!ErrorDialogManager.dismissDialogs(context)) {
                    (new ErrorDialogManager(context)).showError(result, new ScoringRetryListener(this));
                }
            }
        }
        
        return true;
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        // The fragment closes whenever it pauses, so it does not outlive the activity going to the
        // background.
        dismiss();
    }
    
}
