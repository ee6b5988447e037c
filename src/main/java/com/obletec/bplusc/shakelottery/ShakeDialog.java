/*
 * Custom dialog built from the cm_shake_dialog layout, with its content area sized to 87.5% of the
 * screen width. Construction inflates the layout and hides every part of it. Callers add views to
 * the content area, which makes it visible, and show() reveals the divider line when the title and
 * some content are visible. release() empties layouts, clears backgrounds and drops every view
 * reference, so later calls on the dialog fail.
 */
package com.obletec.bplusc.shakelottery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public final class ShakeDialog extends Dialog {

    private LinearLayout rootLayout, contentLayout, titleLayout;
	private LinearLayout buttonsLayout;
	/**
	 * Size given to the root view in onCreate; the width is fixed once in initLayoutParams and the
	 * height wraps the content.
	 */
	private LinearLayout.LayoutParams contentParams;
	private TextView titleText, messageText;
	private LinearLayout lineLayout;
	private Button okButton, cancelButton, retryButton;
	private RelativeLayout singleButtonLayout;
	private Button singleOkButton;
	private LayoutInflater inflater;
	private Context context;
	private ImageView titleIcon;
	/**
	 * Returned by the add methods for chaining; release() sets it to null, after which they return
	 * null.
	 */
	public ShakeDialog self = this;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window throws; the
        // root view and its params were already built by the constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootLayout, contentParams);
    }

    /**
     * Creates the dialog with the Dialog style.
     * 
     * @param srcContext current page Context
     */
    public ShakeDialog(Context srcContext) {
        // Layout params are set up first because initLayoutParams also creates the inflater that
        // initViews needs.
        super(srcContext, R.style.Dialog);
        context = srcContext;
        initLayoutParams();
        initViews();
    }

    /**
     * Creates the dialog with the shakeDialog style.
     * 
     * @param srcContext current page Context
     */
    public ShakeDialog(Context srcContext, byte flag) {
        // Differs from the other constructor only in the style resource; the byte argument only
        // selects this overload and is never read.
        super(srcContext, R.style.shakeDialog);
        context = srcContext;
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams() {
        Context contextWithTheme = context.getApplicationContext();
        DisplayMetrics metrics = contextWithTheme.getResources().getDisplayMetrics();
        inflater = LayoutInflater.from(context);
        int displayWidth = metrics.widthPixels;
        double width = 0.875;
        // For example, a 1080-pixel-wide screen gives (int)(1080 * 0.875) = 945 pixels of width.
        contentParams = new LinearLayout.LayoutParams((int) (displayWidth * width), LayoutParams.WRAP_CONTENT);
    }

	private void initViews() {
		// Inflated with no parent, so the layout's own root params are not applied; onCreate
		// supplies contentParams instead.
		rootLayout = (LinearLayout)inflater.inflate(R.layout.cm_shake_dialog, null);
		titleLayout = (LinearLayout) rootLayout.findViewById(R.id.title_layout);
		titleIcon = (ImageView) rootLayout.findViewById(R.id.title_icon);
		lineLayout = (LinearLayout) rootLayout.findViewById(R.id.line_layout);
		contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
		buttonsLayout = (LinearLayout) rootLayout.findViewById(R.id.buttons_layout);
		singleButtonLayout = (RelativeLayout) rootLayout.findViewById(R.id.singlebtn_layout);
		messageText = (TextView) rootLayout.findViewById(R.id.message);
		okButton = (Button) rootLayout.findViewById(R.id.button_ok);
		cancelButton = (Button) rootLayout.findViewById(R.id.button_cancel);
		titleText = (TextView) rootLayout.findViewById(R.id.title);
		messageText = (TextView) rootLayout.findViewById(R.id.message);
		retryButton = (Button) rootLayout.findViewById(R.id.retry);
		singleOkButton = (Button) rootLayout.findViewById(R.id.single_btn_ok);
		// Every part starts hidden. Within this class, only the content area (through the add
		// methods) and the divider line (through show) are ever made visible again.
		titleLayout.setVisibility(View.GONE);
		titleIcon.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		lineLayout.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		singleButtonLayout.setVisibility(View.GONE);
	}

    /**
     * Add a view to the content area.
     * 
     * @param view newly added View object
     * 
     * @return this dialog
     */
    public final ShakeDialog addView(View view) {
        // Views are appended after any added earlier, and the content area stays visible from then
        // on.
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.addView(view);
        return self;
    }

    /**
     * Add a view to the content area, centered.
     * 
     * @param view newly added View object
     * 
     * @return this dialog
     */
    public final ShakeDialog addCenteredView(View view) {
        contentLayout.setVisibility(View.VISIBLE);
        // Gravity applies to the whole content area, so it also centers views added earlier or
        // later through addView.
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(view);
        return self;
    }

    /**
     * Shows the dialog; the divider line appears when the title and some content are visible.
     */
	@Override
	public final void show() {
        // Any exception while showing is printed and the dialog dismissed, so the caller never
        // sees it.
        try {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                if (messageText.getVisibility() == View.VISIBLE || contentLayout.getVisibility() == View.VISIBLE) {
                    lineLayout.setVisibility(View.VISIBLE);
                }
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
	}

	/**
     * Release resources.
     */
    public final void release() {
        // Each reference is null-checked before use, so release can be called more than once.
        // Layouts are emptied before their references are dropped.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }
        if (titleLayout != null) {
            titleLayout.removeAllViews();
            titleLayout.setBackgroundDrawable(null);
            titleLayout = null;
        }
        if (titleIcon != null) {
            titleIcon.setBackgroundDrawable(null);
            titleIcon = null;
        }
        if (lineLayout != null) {
            lineLayout.removeAllViews();
            lineLayout.setBackgroundDrawable(null);
            lineLayout = null;
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        if (buttonsLayout != null) {
            buttonsLayout.removeAllViews();
            buttonsLayout.setBackgroundDrawable(null);
            buttonsLayout = null;
        }
        if (okButton != null) {
            okButton.setBackgroundDrawable(null);
            okButton = null;
        }
        if (cancelButton != null) {
            cancelButton.setBackgroundDrawable(null);
            cancelButton = null;
        }
        if (retryButton != null) {
            retryButton.setBackgroundDrawable(null);
            retryButton = null;
        }
        if (singleOkButton != null) {
            singleOkButton.setBackgroundDrawable(null);
            singleOkButton = null;
        }
        if (singleButtonLayout != null) {
            singleButtonLayout.removeAllViews();
            singleButtonLayout.setBackgroundDrawable(null);
            singleButtonLayout = null;
        }
        self = null;
        // The text views and params have no children to remove, so they are only dropped.
        titleText = null;
        contentParams = null;
        messageText = null;
    }
}
