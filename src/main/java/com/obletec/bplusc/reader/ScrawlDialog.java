/*
 * Shows a gesture guide as a dialog, with the type argument choosing the window style, the image
 * and where the image goes. Types 8, 9, 10, 11 and 13 put the image on a side or bottom view that
 * onStart animates. ScrawlDismissListener then closes the dialog when that animation ends. Every
 * other type fills the background view and stays until a touch or a back release calls
 * hideAndRecycle. dismissAndRecycle is the closing path that also recycles scrawlBitmap.
 */
package com.obletec.bplusc.reader;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;

/**
 * 涂鸦界面
 */
public final class ScrawlDialog extends Dialog {

    /**
     * Set only on a back key down seen by this dialog, so only a full press and release of back
     * closes it.
     */
    private boolean backPressed = false;

    public static String STATE_ON = "1"; // 开

    public static String STATE_OFF = "0";// 关

    /**
     * The constructor and hideAndRecycle both test this against the same set of 8, 9, 10, 11 and
     * 13.
     */
    private int scrawlType;

    /**
     * The decoded guide image; it is null for type 0, after an OutOfMemoryError or after
     * dismissAndRecycle.
     */
    private Bitmap scrawlBitmap;

    /**
     * At most one of leftView, rightView and bottomView is set, chosen by type, and onStart
     * animates that one.
     */
    private ImageView leftView;

    private ImageView rightView;

    private ImageView bottomView;

    /**
     * Read by ScrawlDismissListener when the animation ends; may be null.
     */
    OnAnimationEndListener listener;

    /**
     * ScrawlDialog 对象初始化
     * @param context
     *            上下文
     * @param type
     *            判断是否时全屏Style
     */
    public ScrawlDialog(Context context, int type) {
        // The five animated types get the wrap-content style and every other value gets the
        // fullscreen one; for example 9 wraps and 4 is fullscreen.
        super(context, (type != 8 && type != 9 && type != 10 && type != 11 && type != 13) ? R.style.Dialog_Fullscreen : R.style.Dialog_wrapcontent);

        this.scrawlType = type;
        setContentView(R.layout.magzine_scrawl);
        ImageView btnDismiss = (ImageView) findViewById(R.id.magzine_scrawl_background);
        try {
            // Type 0 shows the layout's background view with no image set.
            if (scrawlType == 0) {
            } else if (scrawlType == 3) {
                scrawlBitmap = loadScrawlBitmap(R.drawable.magzine_reader_scrawl);
                btnDismiss.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 6){
                scrawlBitmap = loadScrawlBitmap(R.drawable.mnpaper_meb_reader_scrawl);
                btnDismiss.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 4){
                scrawlBitmap = loadScrawlBitmap(R.drawable.book_reader_scrawl);
                btnDismiss.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 7) {
                scrawlBitmap = loadScrawlBitmap(R.drawable.book_reader_scrawl);
                btnDismiss.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 8) {
                // 拖读从左边飞出涂鸦
                scrawlBitmap = loadScrawlBitmap(R.drawable.drag_finish_scrawl);
                leftView = (ImageView) findViewById(R.id.left_view);
                leftView.setVisibility(View.VISIBLE);
                leftView.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 9) {
                // 拖读拖动时从右边飞出涂鸦
                scrawlBitmap = loadScrawlBitmap(R.drawable.drag_reader_scrawl);
                rightView = (ImageView) findViewById(R.id.right_view);
                rightView.setVisibility(View.VISIBLE);
                rightView.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 10){
                // 拖书架从右边飞出涂鸦
                scrawlBitmap = loadScrawlBitmap(R.drawable.drag_bookshelf_scrawl);
                rightView = (ImageView) findViewById(R.id.right_view);
                rightView.setVisibility(View.VISIBLE);
                rightView.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 11){
                // Bookstore
                scrawlBitmap = loadScrawlBitmap(R.drawable.drag_bookstore_scrawl);
                leftView = (ImageView) findViewById(R.id.left_view);
                leftView.setVisibility(View.VISIBLE);
                leftView.setImageBitmap(scrawlBitmap);
            } else if (scrawlType == 13){
                //EBook Mode for chapter list
                scrawlBitmap = loadScrawlBitmap(R.drawable.drag_to_chapterlist);
                bottomView = (ImageView) findViewById(R.id.bottom_view);
                bottomView.setVisibility(View.VISIBLE);
                bottomView.setImageBitmap(scrawlBitmap);
            } else {
                scrawlBitmap = loadScrawlBitmap(R.drawable.book_comic_reader_scrawl);
                btnDismiss.setImageBitmap(scrawlBitmap);
            }

        } catch (OutOfMemoryError e) {
            // A failed decode leaves the dialog usable with no image; any bitmap already assigned
            // is recycled and dropped.
            Logger.error("xr","[ScrawlDialog] ScrawlDialog OutOfMemoryError 2");
            if (null != scrawlBitmap) {
                if (!scrawlBitmap.isRecycled()) {
                    scrawlBitmap.recycle();
                }
                scrawlBitmap = null;
            }
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // FLAG_DIM_BEHIND is set, but the dimAmount of 0 below leaves what lies behind undarkened.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Animated types are centred and the rest are anchored to the top; both fill the screen.
        if(scrawlType != 8 && scrawlType != 9 && scrawlType != 10 && scrawlType != 11 && scrawlType != 13){
            lp.gravity = Gravity.TOP;
        }else{
            lp.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
        }
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
    }

    /**
     * 获取Bitmap
     * @param resId
     *            资源Id
     * @return 返回需要显示的Bitmap
     */
    private static Bitmap loadScrawlBitmap(int resId) {
        Bitmap bitmap = null;
        // Screens narrower than 480 pass 2 instead of 1 to the decoder.
        if (AppConfig.getScreenWidth() < 480) {
            bitmap = BitmapUtil.decodeResourceCompressed(resId, 2);
        } else {
            bitmap = BitmapUtil.decodeResourceCompressed(resId, 1);
        }

        return bitmap;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the dialog and recycles the background image, and the event still goes
        // on to Dialog.
        hideAndRecycle();
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so Dialog's own back handling never runs; only the key
        // down is recorded.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A release with no matching down, such as one begun before the dialog showed, is
            // consumed but ignored.
            if (event.getAction() == KeyEvent.ACTION_UP && backPressed) {
                backPressed = false;
                hideAndRecycle();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * ScrawlDialog 销毁并回收
     */
    private void hideAndRecycle() {
        // Only the background-image types recycle here, and the view's drawable is detached first
        // so it never draws a recycled bitmap. scrawlBitmap is the same bitmap and is not cleared,
        // so a later dismissAndRecycle finds it recycled and skips recycling again.
        if(scrawlType != 8 && scrawlType != 9 && scrawlType != 10 && scrawlType != 11 && scrawlType != 13){
            ImageView btnDismiss = (ImageView) findViewById(R.id.magzine_scrawl_background);
            if (null != btnDismiss) {
                BitmapDrawable bd =(BitmapDrawable)btnDismiss.getDrawable();
                btnDismiss.setImageDrawable(null);
                if(null != bd){
                    Bitmap map=bd.getBitmap();
                    if (null != map) {
                        if (!map.isRecycled()) {
                            map.recycle();
                        }
                    }
                }
            }
        }
        // Goes straight to Dialog.dismiss and is skipped when the dialog is not showing, so repeat
        // calls do nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 关闭ScrawlDialog并回收涂鸦图片所占的空间
     */
    public final void dismissAndRecycle() {
        // Dismisses unconditionally, then recycles and nulls scrawlBitmap; a second call finds the
        // field null.
        super.dismiss();
        if (null != scrawlBitmap) {
            if (!scrawlBitmap.isRecycled()) {
                scrawlBitmap.recycle();
            }
            scrawlBitmap = null;
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // The constructor sets at most one of these views, so at most one animates, and the
        // background types animate nothing.
        if (null != leftView) {
            animateView(leftView);
        } else if (null != rightView) {
            animateView(rightView);
        } else if (null != bottomView) {
            animateView(bottomView);
        }
    }

    /**
     * ScrawlDialog 具体的对象动画处理实现
     * @param anim_view
     */
    private void animateView(View anim_view) {
        Context context = getContext();
        int translationX = 0;
        // Density is truncated to whole units, so 1.5 gives an offset of 40 while 2.0 or 2.75
        // gives 80.
        float ds = (int) context.getResources().getDisplayMetrics().density;
        // The left view swings right and the right view swings left by the same amount.
        if (anim_view == leftView) {
            translationX = (int) ds * 40;
        } else {
            translationX = -(int) ds * 40;
        }

        // The bottom view sets the sign back to positive, so it also moves right.
        if (anim_view == bottomView) {
            translationX = 40 * (int) ds;
        }

        // 逐渐显示的动画对象
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(anim_view, "alpha", new float[]{0f, 1f});
        alphaAni.setDuration(1000L);

        // 移动的动画对象
        ObjectAnimator translationAni = ObjectAnimator.ofFloat(anim_view, "translationX", new float[]{0f, translationX});
        // Three reverse repeats make four 500 ms passes (out, back, out, back), so the view ends
        // where it started.
        translationAni.setRepeatCount(3);
        translationAni.setRepeatMode(ValueAnimator.REVERSE);
        translationAni.setDuration(500L);

        // "zz" 属性的动画对象
        ObjectAnimator zzAni = ObjectAnimator.ofFloat(anim_view, "zz", new float[]{0f, 180f});
        zzAni.setDuration(1000L);

        // 退出的动画实现对象
        ObjectAnimator anim = ObjectAnimator.ofFloat(anim_view, "alpha", new float[]{1f, 0f});
        anim.setDuration(500L);

        // 执行动画操作
        AnimatorSet animSet = new AnimatorSet();
        // Plays a 1 s fade-in, a 2 s swing, the 1 s zz step and a 0.5 s fade-out one after
        // another, 4.5 s in all, before ScrawlDismissListener hides the view and closes the
        // dialog.
        animSet.playSequentially(alphaAni, translationAni, zzAni, anim);
        animSet.start();
        animSet.addListener(new ScrawlDismissListener(this, anim_view));
    }

    /**
     * 判断所有动画视图是否都已隐藏
     * @return
     */
    public final boolean allViewsHidden() {
        // A view counts as hidden when it was never used or ScrawlDismissListener set it GONE, so
        // the background-only types, with all three views null, return true at once.
        boolean isLeftViewDismiss = (leftView == null || leftView.getVisibility() == View.GONE);
        boolean isRightViewDimiss = (rightView == null || rightView.getVisibility() == View.GONE);
        boolean isBottomViewDimiss = (bottomView == null || bottomView.getVisibility() == View.GONE);
        return (isLeftViewDismiss && isRightViewDimiss && isBottomViewDimiss);
    }

    /**
     * Replaces any earlier listener; pass null to stop notifications.
     */
    public final void setAnimationListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public final void dismiss() {
        super.dismiss();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Dialog#cancel()
     */
    @Override
    public final void cancel() {
        super.cancel();
    }
}
