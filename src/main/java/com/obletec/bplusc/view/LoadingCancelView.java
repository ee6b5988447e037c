/*
 * Layout for a loading-canceled screen with three text lines and an OK button, styled in code once
 * its children are inflated. The constructor casts the context to Activity, so the view must be
 * inflated with an Activity context. onFinishInflate finds the children by id, applies colors and
 * the button background, and moves the message down by a fixed fraction of the screen height.
 * After release, every child and activity reference is null.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public class LoadingCancelView extends RelativeLayout {
    private Activity titleView;
    private TextView mMessageView;
    private TextView mHintView;
    private TextView mDetailView;
    private Button mOKView;
    /**
     * Fraction of screen height used as the message's top margin; a 1920 px tall display gives 324
     * px.
     */
    private final float cancelButton = 0.16875f;

    public LoadingCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = (Activity)context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Uses the default display's height, not this view's height.
        int height = titleView.getWindowManager().getDefaultDisplay().getHeight();

        mMessageView = (TextView)findViewById(R.id.loading_data_cancel_view1);
        
        mMessageView.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
        
        // The cast needs the message to be a direct child of this RelativeLayout; the margin
        // change takes effect at the next layout pass.
        LayoutParams lp = (LayoutParams)mMessageView.getLayoutParams();
        lp.topMargin = (int)(height * cancelButton);

        mHintView = (TextView)findViewById(R.id.loading_data_cancel_view2);
        
        mHintView.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
        
        mDetailView = (TextView)findViewById(R.id.loading_data_cancel_view3);
        mOKView = (Button)findViewById(R.id.loading_data_cancel_button);
        mOKView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.button_background));
        mOKView.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));

    }

    public final void release() {
        mMessageView = null;
        mHintView = null;
        mDetailView = null;
        // The button is null here if release runs before inflation finishes or runs twice.
        if (mOKView != null) {
            mOKView.setBackgroundDrawable(null);
            mOKView = null;
        }
        titleView = null;
        setBackgroundDrawable(null);
    }
}
