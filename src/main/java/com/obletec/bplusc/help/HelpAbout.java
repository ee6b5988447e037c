/*
 * Builds the about screen: four tappable rows, each with a right-side arrow sized to the screen
 * width, plus a QR code drawn from a string resource with a logo over its centre, and a version
 * label. Click handling lives in separate listener objects built from this activity as field
 * initializers, so they already exist when onCreate attaches them to views. The static helpers let
 * those objects open the upgrade dialog and show or hide a blocking loading dialog through this
 * activity's fields. onDestroy detaches the rows and drops view references after the framework
 * teardown.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class HelpAbout extends SupportActivity
{
	private TextView servicePhoneText;
	private TextView helpText;
	private TextView feedBackText;
	private TextView checkUpdateText;
	
	private RelativeLayout servicePhoneLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout feedBackLayout;
	private RelativeLayout checkUpdateLayout;
	
	TextView serviceNumberText;
	private ImageView dimensionalImage;
	private TextView versionText;
	
	private Drawable arrowIcon;
	String tag = "kmv";
	int clickCount = 0;
	int stepCount = 0;
	/**
	 * handler and resetRunnable form one pair; resetClickCount cancels only this task, never the
	 * one held by delayHandler.
	 */
	Handler handler;
	Runnable resetRunnable;
	CheckUpdatePresenter presenter;
	LoadingDialog loadingDialog;
	String updateUrl;
	
	/**
	 * A second handler with its own task, so removing one pending task leaves the other scheduled.
	 */
	Handler delayHandler;
	Runnable delayedRunnable;
	private final int uiDelayMillis = 1500;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.about_page_view);
		
		handler = new Handler();
		resetRunnable = new ResetTapCountTask(this);
		
		delayHandler = new Handler();
		delayedRunnable = new ResetClickCountTask(this);

		setTitleBarText(getResources().getString(R.string.about_obletec));
		Logger.debug("Tavin", "setTitle : " + String.valueOf(HelpAbout.this.getClass()));
		// Falls back to the app's own resources when the helper returns null, so setBounds below
		// has a drawable to work on.
		arrowIcon = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow);
		if (null == arrowIcon) {
			arrowIcon = getResources().getDrawable(R.drawable.setting_plugin_arrow);
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
		// Widths up to 320 get half size, under 720 two thirds, 1080 or above 800 one and a half
		// times, and 720 to 800 the intrinsic size. For example, a 48 px arrow on a 480 px wide
		// screen becomes 32 x 32.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (dm.widthPixels <= 320) {
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() / 2, arrowIcon.getIntrinsicHeight() / 2);
		} else if (dm.widthPixels < 720) {
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 2 / 3, arrowIcon.getIntrinsicHeight() * 2 / 3);
		} else if (dm.widthPixels == 1080) {
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 3 / 2, arrowIcon.getIntrinsicHeight() * 3 / 2);
		} else if (dm.widthPixels > 800) {
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth() * 3 / 2, arrowIcon.getIntrinsicHeight() * 3 / 2);
		} else {
			int center = dm.widthPixels;
			arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(), arrowIcon.getIntrinsicHeight());
		}

		servicePhoneLayout = (RelativeLayout)findViewById(R.id.servicePhoneLayout);
		servicePhoneLayout.setOnClickListener(servicePhoneListener);
		servicePhoneText = (TextView) findViewById(R.id.servicePhoneTxt);
		// The same Drawable instance is shared by all four rows, so changing its bounds later
		// resizes every arrow.
		servicePhoneText.setCompoundDrawables(null, null, arrowIcon, null);
		serviceNumberText = (TextView) findViewById(R.id.serviceNumberTxt);
		
		helpLayout = (RelativeLayout)findViewById(R.id.helpLayout);
		helpLayout.setOnClickListener(helpListener);
		helpText = (TextView) findViewById(R.id.helpTxt);
		helpText.setCompoundDrawables(null, null, arrowIcon, null);
		
		feedBackLayout = (RelativeLayout)findViewById(R.id.feedBackLayout);
		feedBackLayout.setOnClickListener(feedBackListener);
		feedBackText = (TextView) findViewById(R.id.feedBackTxt);
		feedBackText.setCompoundDrawables(null, null, arrowIcon, null);
		
		checkUpdateLayout = (RelativeLayout)findViewById(R.id.checkForUpdateLayout);
		checkUpdateLayout.setOnClickListener(checkUpdateListener);
		checkUpdateText = (TextView) findViewById(R.id.checkForUpdateTxt);
		checkUpdateText.setCompoundDrawables(null, null, arrowIcon, null);
		
		dimensionalImage = (ImageView) findViewById(R.id.dimensional_2Image);
		String uriStr = getResources().getString(R.string.about_obletec_dimensional2_url);
		// Null when encoding fails, which leaves the image view empty.
		Bitmap bitmap = createQrBitmap(uriStr);
		dimensionalImage.setImageBitmap(bitmap);

		StringBuilder versionStr = new StringBuilder(500);
		versionText = (TextView) findViewById(R.id.versionTxt);
		versionStr.delete(0, versionStr.length());
		final String verName = AppConfig.getAppVersion();
		// The label is added only when "V" appears after the first character; if the name lacks it
		// or starts with it, the view gets an empty string. For "abc V2" the text becomes the
		// label followed by "V2".
		final int start = verName.indexOf("V");
		if (start > 0) {
			versionStr.append(getString(R.string.helppage_text_121) + verName.substring(verName.indexOf("V")));
		}
		versionText.setText(versionStr);
		versionText.setOnClickListener(versionListener);
	}

	/**
	 * Also cancels any pending resetRunnable, so a reset queued earlier cannot fire after the
	 * count is zeroed.
	 */
	public final void resetClickCount() {
		clickCount = 0;
		handler.removeCallbacks(resetRunnable);
	}
	
	private View.OnClickListener servicePhoneListener = new DialPhoneClickListener(this);

	/**
	 * Encodes content as a square QR code sized by the dimension2_height resource, with a zero
	 * margin, then paints a logo over its centre. It returns null if encoding throws
	 * WriterException; if only the logo step fails, the plain code is returned.
	 */
	private Bitmap createQrBitmap(String content) {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 0);
		
		try {
			MultiFormatWriter writer = new MultiFormatWriter();
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, (int)getResources().getDimension(R.dimen.dimension2_height), (int)getResources().getDimension(R.dimen.dimension2_height), hints);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			// Row-major layout: module (x, y) lands at index y * width + x. Set modules are opaque
			// black and the others opaque white.
			int[] pixels = new int[width * height];
	        for (int y = 0; y < height; y++) {
	            for (int x = 0; x < width; x++) {
	                if (bitMatrix.get(x, y)) {
	                    pixels[y * width + x] = 0xff000000;
	                }
	                else {
	                    pixels[y * width + x] = 0xffffffff;
	                }
	
	            }
	        }
			// RGB_565 stores no alpha, which these fully opaque colours do not need.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			try {
				//计算中间logo的大小
				Bitmap smallLogo = null;
				Canvas canvas = new Canvas(bitmap);
				canvas.save(Canvas.ALL_SAVE_FLAG);
                // The logo covers 20% of each side. On a 300 px code it is scaled to 60 x 60 and
                // drawn at (120, 120).
                double segOfLogo = 0.2;
                float width1 = (float) (bitmap.getWidth() * segOfLogo);
                float height1 = (float) (bitmap.getHeight() * segOfLogo);
                // Screens narrower than 480 px pass 2 to the decoder instead of 1.
                if (AppConfig.getScreenWidth() < 480) {
    	    		smallLogo = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader_nf, 2);
    	    	} else {
    	    		smallLogo = BitmapUtil.decodeResourceCompressed(R.drawable.cmcc_mainmenu_mobilereader_nf, 1);
    	    	}
                
                Matrix matrix = new Matrix();
                // A zero-sized logo skips scaling and keeps the identity matrix.
                if (0 < smallLogo.getWidth() && 0 < smallLogo.getHeight()) {
                	matrix.postScale(width1 / smallLogo.getWidth(), height1 / smallLogo.getHeight());
                }
                                                
                smallLogo = Bitmap.createBitmap(smallLogo, 0, 0, smallLogo.getWidth(), smallLogo.getHeight(), matrix, true);
                canvas.drawBitmap(smallLogo, (int) ((bitmap.getWidth() - width1) / 2.0f), (int) ((bitmap.getHeight() - height1) / 2.0f),
                                null);
                canvas.restore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch(WriterException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * Does nothing while UpgradeDialog.instanceActive, so repeated taps do not stack dialogs.
	 */
	static void startUpgradeDialog(HelpAbout about, int upgradeType) {
		if (!UpgradeDialog.instanceActive) {
			Intent intent = new Intent(about, UpgradeDialog.class);
			intent.putExtra(UpgradeDialog.dialogTypeKey, upgradeType);
			// Passes updateUrl as the field holds it at call time, which is null if it was never
			// assigned.
			intent.putExtra("update_url", about.updateUrl);
			about.startActivity(intent);
		}
	}

	/**
	 * Each call creates a new non-cancelable dialog and replaces the stored reference, so
	 * hideLoadingDialog can reach only the latest one.
	 */
	static void showLoadingDialog(HelpAbout about) {
		about.loadingDialog = new LoadingDialog(about, false);
		about.loadingDialog.setCancelable(false);
		about.loadingDialog.show();
	}

	static void hideLoadingDialog(HelpAbout about) {
		// Does nothing when no dialog was created or the current one is already dismissed.
		if (about.loadingDialog != null && about.loadingDialog.isShowing()) {
			about.loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming the menu key stops the default menu handling for this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		// Each block checks for null first, so the teardown still runs when a field is already
		// cleared.
		super.onDestroy();		
		if (servicePhoneLayout != null){
			servicePhoneLayout.removeAllViews();
			servicePhoneLayout.setBackgroundDrawable(null);
			servicePhoneLayout = null;
		}
		if (helpLayout != null){
			helpLayout.removeAllViews();
			helpLayout.setBackgroundDrawable(null);
			helpLayout = null;
		}
		if (feedBackLayout != null){
			feedBackLayout.removeAllViews();
			feedBackLayout.setBackgroundDrawable(null);
			feedBackLayout = null;
		}
		if (checkUpdateLayout != null){
			checkUpdateLayout.removeAllViews();
			checkUpdateLayout.setBackgroundDrawable(null);
			checkUpdateLayout = null;
		}
		if (serviceNumberText != null){
			serviceNumberText = null;
		}
		if (dimensionalImage != null){
			dimensionalImage = null;
		}
		if (versionText != null){
			versionText = null;
		}
	}

	// 在线帮助主页面
	
	private View.OnClickListener helpListener = new OpenHelpMainClickListener(this);

	// 问题反馈主页面
	private View.OnClickListener feedBackListener = new LoginClickListener(this);

	LoginRequiredAction loginStateListener = new OpenCommentIssueTask(this);

	
	private View.OnClickListener aboutItemListener = new BackupDatabaseClickListener(this);
	
	private View.OnClickListener versionListener = new ShowDialogClickListener(this);
	
	// 检查版本升级
	View.OnClickListener checkUpdateListener = new RequestClickListener(this);
	Handler eventHandler = new ResultHandler(this);
}
