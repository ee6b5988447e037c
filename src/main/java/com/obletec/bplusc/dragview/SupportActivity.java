/*
 * Base activity that, after each setContentView, wraps the content in a SlidingView so the screen
 * can be swiped away, and wires up its listeners. Drag sizes are fractions of the screen width.
 * Starting another activity plays an enter animation unless the target's class name marks it as a
 * dialog or book-open screen. finish disables dragging and plays an exit animation, while
 * endToFinish finishes without either. Subclasses use canTouchable, animExit, hideMMtitle and
 * onDraginFinished to adjust the behavior.
 */
package com.obletec.bplusc.dragview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.widget.ReaderGuideLayout;

public class SupportActivity extends CMActivity {

    SlidingView mSlidingView;
    protected ReaderGuideLayout readerScrawl;
    boolean needHideImm = true;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each setContentView call builds and attaches a new SlidingView.
        addSlidingView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        addSlidingView();
    }

    /**
     * @Description: 给继承了SupportActivity的activity加上sliding
     */
    private void addSlidingView() {
        if (animExit()) {
            Resources resources = this.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // On a 1080 px screen: edgeSlop 77, snapDistance 270, rightEdge 1003 and openThreshold
            // 270.
            int edgeSlop = (int)(screenWidth / 14.0f);
            int snapDistance = (int)(screenWidth * 0.25f);
            mSlidingView = new SlidingView(this);
            mSlidingView.setDragEnabled(canTouchable());
            mSlidingView.setSnapValues(edgeSlop, snapDistance);
            mSlidingView.setEdges(screenWidth - edgeSlop, snapDistance);
            mSlidingView.inflateLeftView();
            mSlidingView.setMainView(new DragRightView(this));
            // Runs after super.setContentView, so the content frame already holds the layout that
            // attachTo moves.
            mSlidingView.attachTo(this);
            mSlidingView.setSlideOutListener(new FinishListener(this));
            mSlidingView.setDragListener(new DragListener(this));
            mSlidingView.setScrollListener(new KeyboardHider(this));
            // The reading guide is shown unless the launching Intent sets touristLogin to true.
            boolean isTouristLogin = getIntent().getBooleanExtra("touristLogin", false);
            if (!isTouristLogin) {
                readerScrawl = new ReaderGuideLayout(this);
                readerScrawl.showReadingGuide();
            }
        }
    }

    /**
     * 启动activity并设置切换动画
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 全屏default启动动画
        overridePendingTransition(intent);
    }

    /**
     * @param intent
     *            Intent
     * @Description: 启动新的Activity WithoutAnim
     */
    public void startActivityWithoutAnim(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // 全屏default启动动画
        overridePendingTransition(intent);
    }

    @Override
    public void overridePendingTransition(Intent intent) {
        // Without an explicit component, or with an empty class name, the enter animation is used;
        // class names containing "Dialog" or "BookOpenAnimation" get no override.
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            // 进入动画，全屏
            SupportActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
        } else {
            String activityName = componentName.getClassName();
            if (TextUtils.isEmpty(activityName)) {
                SupportActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            } else if (activityName.contains("Dialog") ||
                       activityName.contains("BookOpenAnimation")) {
                // dialog或者书籍的单击打开无动画
            } else {
                SupportActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out_none);
            }
        }
    }

    /**
     * @Description: finish， eliminate event
     */
    @Override
    public void finish() {
        // Dragging is turned off first, so no drag can start while the activity is closing.
        if (mSlidingView != null)
            mSlidingView.setDragEnabled(false);
        super.finish();
        if (animExit()) {
            overridePendingTransition(R.anim.anim_out_none, R.anim.anim_out);
        }
    }

    /**
     * @Description: 滑动退出时直接调用父类finish
     */
    public void endToFinish() {
        // Skips this class's finish override, so no exit animation is applied and dragging stays
        // as it was; FinishListener calls this after the slide-out.
        super.finish();
    }

    /**
     * Empty hook, called by DragListener each time a drag move is past the threshold.
     */
    public void hideMMtitle() {
    }

    /**
     * @return boolean 是否可以拖动，配合ContentWraperView
     */
    protected boolean canTouchable() {
        // Its value becomes the drag-enabled flag when the sliding view is built.
        return true;
    }

    /**
     * Empty hook, called when a drag is released past the threshold.
     */
    protected void onDraginFinished() {
    }

    /**
     * @return boolean 决定是否初始化滑动界面
     */
    protected boolean animExit() {
        // Returning false skips the sliding view and the exit animation in finish.
        return true;
    }

    protected SlidingView getSlidingView() {
        return mSlidingView;
    }

}
