/*
 * Builds a dialog from one inflated layout whose parts start hidden and are switched on by chained
 * calls. Callers construct it with a button style, add a title, content or buttons, and then call
 * show; onCreate, which runs when the dialog is shown, applies size, dim, gravity and animation.
 * The static UpgradeDialog.dialogShown flag selects either a normal look at 0.875 of the screen's
 * shorter side or an upgrade look at 0.765 with its own title image, background, buttons and
 * divider. The flag is read on every call, so it should keep one value from construction until the
 * dialog is shown.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.upgrade.UpgradeDialog;

public final class CmReaderDialog extends Dialog {
    /**
     * Width is 0.875 of the shorter screen side with wrapped height, used for the root view and
     * title views in the normal look; the upgrade params below use 0.765.
     */
    private LinearLayout.LayoutParams fullWidthParams;
    private LinearLayout.LayoutParams upgradeWidthParams;
	private Context context;
	LinearLayout contentLayout;
	private LinearLayout titleLayout;
	private ImageView lineImage;
	private FrameLayout contentFrame;
	private LinearLayout buttonsLayout;
	private RelativeLayout singleButtonLayout;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	private Button singleOkButton;
	
	private Button upgradeOkButton;
	private Button upgradeCancelButton;
	private LinearLayout rootView;
	private LayoutInflater inflater;
	/*--button style---*/
	private final int styleOne = 0x01;
	private final int styleTwo = 0x02;
	private final int styleFour = 0x04;
	
	private int buttonStyle = styleTwo;
	
	// 确定和取消按钮之间的分割线
	private ImageView twoBtnsDivider;
	// 对话框内容msg 和确定取消 按钮组之间的分割线
	private ImageView msgBtnDivider;
	
	private LinearLayout upgradeDivider;
	
	private LinearLayout baseLayout;
	private ImageView upgradeTitleImage;
	private LinearLayout upgradeBackground;
	private boolean dismissed = false;

	/**
	 * Inflates the layout and looks up every part at once, so the builder methods can run before
	 * onCreate. The title, line, message, content and both pair buttons are then hidden until a
	 * caller adds them.
	 */
	public CmReaderDialog(Context context, int buttonStyle) {
		super(context, R.style.Dialog);
		this.context = context;
		this.buttonStyle = buttonStyle;
		
		inflater = (LayoutInflater) LayoutInflater.from(this.context);
	    // Example: on a 1080x1920 portrait screen the shorter side is 1080, so the normal width is
	    // (int)(0.875*1080) = 945 pixels and the upgrade width is (int)(0.765*1080) = 826.
	    fullWidthParams = new LinearLayout.LayoutParams((int)(0.875 * getDialogWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
	    upgradeWidthParams = new LinearLayout.LayoutParams((int)(0.765 * getDialogWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
	    this.rootView = ((LinearLayout)inflater.inflate(R.layout.cm_reader_dialog, null));
		
		this.contentLayout = ((LinearLayout) rootView.findViewById(R.id.cm_reader_content_layout));
		this.titleLayout = ((LinearLayout) rootView.findViewById(R.id.title_layout));
		this.lineImage = ((ImageView) rootView.findViewById(R.id.line_layout));
		this.contentFrame = ((FrameLayout) rootView.findViewById(R.id.content_layout));
		this.buttonsLayout = ((LinearLayout) rootView.findViewById(R.id.buttons_layout));
		this.singleButtonLayout = ((RelativeLayout) rootView.findViewById(R.id.singlebtn_layout));
		this.messageView = ((TextView) rootView.findViewById(R.id.message));
		this.okButton = ((Button) rootView.findViewById(R.id.button_ok));
		this.cancelButton = ((Button) rootView.findViewById(R.id.button_cancel));
		
		this.titleView = ((TextView) rootView.findViewById(R.id.title));
		this.messageView = ((TextView) rootView.findViewById(R.id.message));
		this.singleOkButton = ((Button) rootView.findViewById(R.id.single_btn_ok));
		this.upgradeOkButton = ((Button) rootView.findViewById(R.id.button_ok_upgrade));
		this.upgradeCancelButton = ((Button) rootView.findViewById(R.id.button_cancel_upgrade));
		
		this.twoBtnsDivider = ((ImageView) rootView.findViewById(R.id.two_btns_divider_line));
		this.msgBtnDivider = ((ImageView) rootView.findViewById(R.id.message_btn_divider_line));
		this.upgradeDivider = ((LinearLayout) rootView.findViewById(R.id.upgrade_divider));
		
		this.baseLayout = (LinearLayout) rootView.findViewById(R.id.cm_reader_base);
		this.upgradeTitleImage = (ImageView) rootView.findViewById(R.id.obletec_upgrade_title);
		this.upgradeBackground = (LinearLayout) rootView.findViewById(R.id.upgrade_background);
		
		// Views not listed here, such as the buttons layout, the upgrade views and the dividers,
		// keep the visibility set in the layout file until a builder method changes it.
		this.titleLayout.setVisibility(View.GONE);
		this.titleView.setVisibility(View.GONE);
		this.lineImage.setVisibility(View.GONE);
		this.messageView.setVisibility(View.GONE);
		this.contentFrame.setVisibility(View.GONE);
		this.okButton.setVisibility(View.GONE);
		this.cancelButton.setVisibility(View.GONE);
		this.singleButtonLayout.setVisibility(View.GONE);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, since the window rejects feature
		// requests once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (UpgradeDialog.dialogShown) {
			setContentView(rootView,upgradeWidthParams);
		} else {
			setContentView(rootView, fullWidthParams);
		}
		
		// The window width comes from the current widthPixels rather than the shorter side used by
		// the layout params, so in landscape the window is wider than its content params; e.g.
		// 1920 wide gives 1680 pixels against 945.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();		
		WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
		if (UpgradeDialog.dialogShown) {
			mLayoutParams.width = (int)(0.765 * dm.widthPixels);
		} else {
			mLayoutParams.width = (int)(0.875 * dm.widthPixels);
		}
		
	    getWindow().setAttributes(mLayoutParams);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
	}
	/**
	 * 
	 * Set the title view for this dialog's window.
	 * 
	 * @param titleView
	 */
	public CmReaderDialog addTitleView(View titleView) {
		// the default is to display the title view.
		if (UpgradeDialog.dialogShown) {
			// Upgrade look: the base background is cleared, and the upgrade title image and
			// background are shown in its place.
			baseLayout.setBackgroundResource(0);
			// Title image height follows a 291:551 ratio of the upgrade width; for a 720-pixel
			// shorter side, (int)(0.765*720) = 550 and 550*291/551 = 290 with integer division.
			int titleViewHeight = ((int)(0.765 * getDialogWidth()) * 291 /551);
			LinearLayout.LayoutParams upgradeTitleLp =
					 new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleViewHeight);
			upgradeTitleImage.setVisibility(View.VISIBLE);
			upgradeTitleImage.setLayoutParams(upgradeTitleLp);
			upgradeBackground.setVisibility(View.VISIBLE);
			upgradeBackground.setBackgroundResource(R.drawable.obletec_upgrade_background_content);
			
			titleLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			titleLayout.setLayoutParams(lp);
			titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// Index 0 places the view ahead of any children already in the title layout; nothing
			// is removed, so each call adds one more view.
			titleLayout.addView(titleView, 0, upgradeWidthParams);
		} else {
			// the default is to display the title view.
			titleLayout.setVisibility(View.VISIBLE);		
			titleLayout.addView(titleView, 0, fullWidthParams);
		}
		return this;
	}

	/**
	 * Display the custom title of this dialog.
	 * 
	 * @param titleView
	 *            The title view will be added into this dialog.
	 * @return This Dialog, for chaining calls.
	 */
	public CmReaderDialog setCustomTitleView(View titleView) {
		// Unlike addTitleView, this ignores the upgrade flag and hides contentLayout, taking
		// whatever that layout holds out of view.
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.addView(titleView, 0, fullWidthParams);
		contentLayout.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Add a custom view into the content frame of the Dialog.
	 * 
	 * @param contentView
	 *            The contentView, which will be add into the
	 *            cmreaderDialog_content_layout
	 * @return This Dialog, for chaining calls.
	 */
	public CmReaderDialog addContentView(View contentView) {
		// Views accumulate in the frame; a second call stacks the new view on top of the first,
		// since a FrameLayout draws later children above earlier ones.
		contentFrame.setVisibility(View.VISIBLE);
		contentFrame.addView(contentView);
		return this;
	}

	/**
	 * Add the ok button for the dialog.
	 * 
	 * @param resId
	 *            The resource ID of the string. Using the Activity function
	 *            getString(iResId) to get the string.
	 * @param listener
	 *            The listener will be used when the ok button is clicked.
	 * @return This Dialog, for chaining calls.
	 */
	public CmReaderDialog addPositiveButton(int resId,final View.OnClickListener listener) {
		// The default is to display the button layout.
		String okBtnString = getContext().getString(resId);
		// Falls back to the stock confirm text when the resource resolves to an empty string.
		if(okBtnString == null || "".equals(okBtnString))
		{
			okBtnString = context.getResources().getString(R.string.button_confirm);
		}
		// Made visible for every style; styleOne hides it again because it uses the single button
		// layout instead.
		buttonsLayout.setVisibility(View.VISIBLE);
		switch (buttonStyle) {
	
		case styleOne:
			singleButtonLayout.setVisibility(View.VISIBLE);
			singleOkButton.setText(okBtnString);
			singleOkButton.setOnClickListener(listener);
			buttonsLayout.setVisibility(View.GONE);
			break;
		// In the pair style, adding either button also shows its partner, so both appear together;
		// the partner keeps its layout text until its own add method runs.
		case styleTwo:
			if (UpgradeDialog.dialogShown) {
				upgradeOkButton.setVisibility(View.VISIBLE);
				upgradeOkButton.setText(okBtnString);
				upgradeOkButton.setOnClickListener(listener);
				
				singleButtonLayout.setVisibility(View.GONE);
				upgradeCancelButton.setVisibility(View.VISIBLE);
				twoBtnsDivider.setVisibility(View.GONE);
				msgBtnDivider.setVisibility(View.GONE);
				upgradeDivider.setVisibility(View.VISIBLE);
				
				// Divider height follows 40/551 of the upgrade width; for an upgrade width of 550
				// that is 550*40/551 = 39 pixels after integer division.
				int viewWidth = (int)(0.765 * getDialogWidth()) * 40 / 551;
				com.neusoft.track.g.TrackLog.log("dev.log", "viewWidth = " + viewWidth);
				LinearLayout.LayoutParams upgradeDividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewWidth);
				upgradeDivider.setLayoutParams(upgradeDividerLp);
			} else {
				okButton.setVisibility(View.VISIBLE);
				okButton.setText(okBtnString);
				okButton.setOnClickListener(listener);
				singleButtonLayout.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return this;
	}

	/**
	 * Add the cancel button for the dialog.
	 * 
	 * @param resId
	 *            The resource ID of the string. Using the Activity function
	 *            getString(iResId) to get the string.
	 * @param listener
	 *            The listener will be used when the cancel button is clicked.
	 * @return This Dialog, for chaining calls.
	 */
	public CmReaderDialog addNegativeButton(int resId,final View.OnClickListener listener) {
		// The default is to display the button layout.
		String cancelBtnString = getContext().getString(resId);
		// Falls back to the stock cancel text for an empty resource string, as addPositiveButton
		// does for confirm.
		if(cancelBtnString == null || "".equals(cancelBtnString))
		{
			cancelBtnString = context.getResources().getString(R.string.button_cancel);
		}
		buttonsLayout.setVisibility(View.VISIBLE);
		switch (buttonStyle) {
	
		// In styleOne the cancel text and listener go on the same single button, so whichever add
		// method runs last decides what that button shows and does.
		case styleOne:
			singleButtonLayout.setVisibility(View.VISIBLE);
			singleOkButton.setText(cancelBtnString);
			singleOkButton.setOnClickListener(listener);
			buttonsLayout.setVisibility(View.GONE);
			break;
		case styleTwo:
			if (UpgradeDialog.dialogShown) {
				upgradeCancelButton.setVisibility(View.VISIBLE);
				upgradeCancelButton.setText(cancelBtnString);
				upgradeCancelButton.setOnClickListener(listener);
				singleButtonLayout.setVisibility(View.GONE);
				upgradeOkButton.setVisibility(View.VISIBLE);
				msgBtnDivider.setVisibility(View.GONE);
				upgradeDivider.setVisibility(View.VISIBLE);
				int viewWidth = (int)(0.765 * getDialogWidth()) * 40 / 551;
				LinearLayout.LayoutParams upgradeDividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewWidth);
				upgradeDivider.setLayoutParams(upgradeDividerLp);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(cancelBtnString);
				cancelButton.setOnClickListener(listener);
				singleButtonLayout.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return this;
	}

	/**
	 * Returns the shorter display side in pixels from the application context, so the size does
	 * not change with orientation; 1920x1080 and 1080x1920 both give 1080.
	 */
	private int getDialogWidth() {
		DisplayMetrics dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
		int dialogWidth;
		int mWidthPixels = dm.widthPixels;
		int mHeightPixels = dm.heightPixels;
		if (mWidthPixels >= mHeightPixels) {
			dialogWidth = mHeightPixels;
		} else {
			dialogWidth = mWidthPixels;
		}
		return dialogWidth;
	}
	


	/**
	 * Show this dialog.
	 */
	@Override
	public void show() {
		try {
			// If the title view is shown, and the content view is also shown,
			// then a splitting line will be
			// displayed.
			if (!UpgradeDialog.dialogShown && (titleLayout.getVisibility() == View.VISIBLE)) {
				if ((messageView.getVisibility() == View.VISIBLE)
					|| (contentFrame.getVisibility() == View.VISIBLE)) {
					// The line is to be shown.
					lineImage.setVisibility(View.VISIBLE);
				}
			}
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

    public void markDismissed() {
        dismissed = true;
    }
}
