/*
 * Small loading spinner: a relative layout holding one LoadingView whose pixel size depends on
 * screen width, plus a flag for whether it is spinning. initView builds and adds the child;
 * startLoading and stopLoading start and cancel its rotation and update isLoading.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

public class LoadingHintViewSmall extends RelativeLayout {

    private Context mContext;
    private LoadingView mView;

    private boolean isLoading;

    public final boolean isLoading() {
        return isLoading;
    }

    public LoadingHintViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LoadingHintViewSmall(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mView = new LoadingView(mContext);
        mView.setImageResource(R.drawable.loading);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        LayoutParams rlp;
        // Sizes are raw pixels: below 720 wide gives 20, 720 to 1079 gives 25, 1080 to 1439 gives
        // 35, and 1440 or more gives 45. A 1080 px wide screen gets a 35 by 35 spinner.
        if (metrics.widthPixels >= 720 && metrics.widthPixels < 1080) {
            rlp = new LayoutParams(25, 25);
        } else if (metrics.widthPixels >= 1080 && metrics.widthPixels < 1440) {
            rlp = new LayoutParams(35, 35);
        } else if (metrics.widthPixels >= 1440) {
            rlp = new LayoutParams(45, 45);
        } else {
            rlp = new LayoutParams(20, 20);
        }
        mView.setLayoutParams(rlp);
        removeAllViews();
        addView(mView);
    }

    public final void startLoading() {
        // Both constructors create mView, so it is non-null here.
        mView.startRotation();
        isLoading = true;
    }

    public final void stopLoading() {
        if (mView != null) {
            // The flag changes only when the child exists.
            mView.stopRotation();
            isLoading = false;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
