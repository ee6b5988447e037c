/*
 * Shows a rating dialog for one content item and submits the chosen score through
 * ScoreSubmitPresenter. newInstance stores the content id in an argument bundle; a(Bundle) reads
 * it back and keeps the context. d() inflates the rating-bar layout, wires the confirm and cancel
 * buttons and creates the presenter with the handler built in the constructor. Confirming shows a
 * loading dialog and submits the score. handleScoreResult acts on a result's error code: it
 * dismisses the loading dialog, shows a toast, starts a relogin that resubmits, or calls b().
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.d;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Toast;

import java.util.HashMap;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.ScoreSubmitPresenter;
import com.obletec.bplusc.presenter.callback.ScoreCallback;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.LoadingDialogs;

public class ReaderBottomBarScoring extends d implements OnRatingBarChangeListener {
	Handler handler;
	Dialog loadingDialog;
	Context context;
	private LinearLayout.LayoutParams layoutParams;
	private RatingBar ratingBar;
	private View contentView;
	/**
	 * Whole-number rating taken from the bar; it stays 0 if the rating is never changed.
	 */
	int score;
	String contentId;
	public final String scoringOkTag = "scoringok";
	public final String scoringOtherTag = "scoringother";
	ScoreSubmitPresenter presenter;
	
	public ReaderBottomBarScoring() {
		super();
		handler = new ScoringHandler(this);
	}
	
	/**
	 * The id goes under "CONTENT_ID_TAG", the same key that a(Bundle) reads back.
	 */
	public static ReaderBottomBarScoring newInstance(String contentId) {
		ReaderBottomBarScoring scoringDialog = new ReaderBottomBarScoring();
		Bundle args = new Bundle();
        args.putString("CONTENT_ID_TAG", contentId);
        scoringDialog.e(args);
        return scoringDialog;		
	}
	
    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // d(), the loading dialog and every toast use this context, so it must be set before they
        // run.
        this.context = k();
        final Bundle args = j();
        contentId = args.getString("CONTENT_ID_TAG");
    }

    @Override
    public final void t() {
        super.t();
    }

    @Override
    public final void u() {
        super.u();
    }	

	private void showLoadingDialog() {
		// Made non-cancelable, so it stays up until dismissLoadingDialog clears it.
		loadingDialog = LoadingDialogs.create(context,
				a(R.string.boutique_reserve_progress_info), true, false);
		loadingDialog.setCancelable(false);
	}

	private void dismissLoadingDialog() {
		// Because of the null check, repeated calls do nothing once the field has been cleared.
		if (null != loadingDialog) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
	
    @Override
    public final Dialog d() {
		contentView = LayoutInflater.from(this.context)
	             .inflate(R.layout.reader_bottombar_ratingbar_scoring, null);
		DisplayMetrics dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
		// Uses the shorter screen side so the dialog fits in either orientation; for example,
		// 1080x1920 gives 1080, and 1080 × 7/8 = 945 pixels.
		int width = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
		float percent = (float)(7f/8f);
		layoutParams = new LinearLayout.LayoutParams((int)(width * percent), LinearLayout.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(layoutParams);
		ratingBar = (RatingBar)this.contentView.findViewById(R.id.bookabstract_score_ratingbar);
		ratingBar.setOnRatingBarChangeListener(this);
		ReaderAlertDialog dialog = new ReaderAlertDialog(this.context, 2);
		dialog.setDialogWidth(layoutParams.width);
		dialog.setView(contentView)
			.setPositiveButton(R.string.button_confirm, new OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	dialog.dismiss();
                	// The loading dialog is shown before submitting so that handleScoreResult has
                	// one to dismiss.
                	showLoadingDialog();
                	submitScore();
                }
            })
            .setNegativeButton(R.string.button_cancel, new OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	dialog.dismiss();
                }
            });
		// The presenter only exists after d() has run, so submitScore depends on it.
		presenter = new ScoreSubmitPresenter(this.handler);
		
		return dialog;
    }	
    
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {		
		// Reads the bar rather than the rating argument; the cast truncates, so 3.5 becomes 3.
		score = (int)ratingBar.getRating();
	}
	
	// Sends the current rating together with the user's msisdn header
	private void submitScore(){
		// Sends the content id from the arguments under "contentId" and the truncated score under
		// "mark"; the header map is added as a serializable value.
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		bundle.putInt("mark", score);
		HashMap headers = new HashMap();
		headers.put("x-obletec-msisdn", LoginManager.getMsisdn());
		bundle.putSerializable("hesders", headers);
		presenter.submit(bundle);
	}
	
	public final boolean handleScoreResult(String errorCode, int what, final ScoreCallback callback) {
		
		// A what of 0 is ignored, and the loading dialog is left as it is.
		if (what == 0) {
			return true;
		}
		
		// A null code only closes the loading dialog.
		if ((null == errorCode)){
			dismissLoadingDialog();
		}else if ((errorCode.equals("-1"))||(errorCode.equalsIgnoreCase("7071"))) {
			// For "-1" or "7071", a relogin starts unless ResultHandler reports one is already in
			// progress; after a relogin, onRelogined resubmits the same score.
			dismissLoadingDialog();
			if(!com.obletec.bplusc.layout.ResultHandler.isHandling(context)){
				com.obletec.bplusc.layout.ResultHandler handler = new com.obletec.bplusc.layout.ResultHandler(context);
				handler.handle(errorCode, new com.obletec.bplusc.layout.ResultHandler.ReloginListener(){
				     public void onRelogin() {
				    	onRelogined();
				     }
				});	
			}
			
		} else if(errorCode.equals("-2")) {
			// For "-2", the server message is shown, then b() is called.
			dismissLoadingDialog();
			Toast.makeText(context, AppConfig.getServerResponseMessage(errorCode), Toast.LENGTH_SHORT).show();
			b();
		} else if(what == 65) {
			// Only what 65 reaches the branches below; with any other what, a non-null code
			// outside the cases above returns true and leaves the loading dialog open.
			dismissLoadingDialog();
			if(errorCode.equalsIgnoreCase("0") || errorCode.equalsIgnoreCase("7102") ) {
				// With "0" or "7102" and no callback, the method returns here, after dismissing
				// but before the toast and b().
				if (null == callback) {
					return true;
				}
				callback.onScoreSubmitted();
			}
				// Success score
			if(errorCode.equalsIgnoreCase("0")){
				Toast.makeText(context, R.string.bookabstract_mark_success,Toast.LENGTH_SHORT).show();
				b();
			}
				// Already scored
			else if(errorCode.equalsIgnoreCase("7101")){
				Toast.makeText(context, R.string.bookabstract_marked_fen,Toast.LENGTH_SHORT).show();
				b();
			}
			else if(errorCode.equalsIgnoreCase("7102")){
				Toast.makeText(context, context.getString(R.string.score_7102),Toast.LENGTH_SHORT).show();
				b();
			}
			else {
				// Unlisted codes show the server message but do not call b().
				Toast.makeText(context, AppConfig.getServerResponseMessage(errorCode), Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
	
	private void onRelogined() {
		// Resubmits the same contentId and score fields after a relogin.
		showLoadingDialog();
		submitScore();
	}

	@Override
	public final void a() {
		b();
	}
}
