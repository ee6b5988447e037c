/*
 * ListActivity version of the swipe-to-close wrapper. After each setContentView it builds a
 * SlidingView, always with dragging enabled and wider edge zones than SupportActivity.
 * startActivity applies the same name-based enter animation, with no exit animation, and finish
 * plays a fixed exit animation. finishActivity closes the screen without that override.
 */
package com.obletec.bplusc.dragview;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.taltato.prein.R;

/**
 * 带SlidingView的ListActivity
 *
 *
 */

public class SupportListActivity extends ListActivity {

    SlidingView slidingView;
    boolean touchable = true;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSlidingView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initSlidingView();
    }

    /**
     * @Description: 初始化滑动界面
     */
    private void initSlidingView() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // On a 1080 px screen: edgeSlop 360, snapDistance 270, rightEdge 720 and openThreshold
        // 432.
        int edgeSlop = (int)(screenWidth / 3.0f);
        slidingView = new SlidingView(this);
        slidingView.setDragEnabled(true);
        slidingView.setSnapValues(edgeSlop, (int)(screenWidth * 0.25f));
        slidingView.setEdges(screenWidth - edgeSlop, (int)(screenWidth * 0.4f));
        slidingView.inflateLeftView();
        slidingView.setMainView(new DragRightView(this));
        slidingView.attachTo(this);
        // ListActivityCallback, ListDragListener and ListKeyboardHider receive the slide-out, drag
        // and scroll callbacks.
        slidingView.setSlideOutListener(new ListActivityCallback(this));
        slidingView.setDragListener(new ListDragListener(this));
        slidingView.setScrollListener(new ListKeyboardHider(this));
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            // 进入动画，全屏
            SupportListActivity.this.overridePendingTransition(R.anim.anim_in, 0);
        } else {
            String activityName = componentName.getClassName();
            if (TextUtils.isEmpty(activityName)) {
                SupportListActivity.this.overridePendingTransition(R.anim.anim_in, 0);
            } else if (activityName.contains("Dialog") ||
                       activityName.contains("BookOpenAnimation")) {
                // dialog或者书籍的单击打开无动画
            } else {
                SupportListActivity.this.overridePendingTransition(R.anim.anim_in, 0);
            }
        }
    }

    /**
     * @Description: finish， eliminate event
     */
    @Override
    public void finish() {
        if (slidingView != null)
            slidingView.setDragEnabled(false);
        // Dragging is turned off before finishing, and then the exit animation anim_out plays with
        // no enter animation.
        super.finish();
        // 注意参数的意义
        overridePendingTransition(0, R.anim.anim_out);
    }

    protected static void emptyHook() {
    }
    public final void finishActivity() {
        // Skips this class's finish override, so neither the drag shutdown nor the exit animation
        // applies.
        super.finish();
    }

}
