/*
 * Shows a note's text in an untitled popup window placed next to a given screen rectangle, with a
 * small arrow image pointing back at it. The constructor inflates the layout once, keeps
 * references to its views and reads the screen size from the hosting Activity. showAt then sets
 * the text, measures the layout and limits width and height to values derived from the screen. It
 * centres the popup horizontally on the rectangle, chooses above or below, and writes the size and
 * position into the window attributes before showing it. A Back press, or a touch that began
 * outside the window bounds, cancels the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taltato.prein.R;
import com.obletec.bplusc.view.SimpleTextView;
import com.neusoft.html.view.region.Rectangle;

/**
 * 笔记的弹出窗口
 */
public final class BookNoteDialog extends Dialog {

    /** 上下文 */
    private Context context;

    /** 根布局 */
    private RelativeLayout rootLayout;

    /** 滚动控件 */
    private ScrollView scrollView;

    /** 主要内容文本 */
    private SimpleTextView textView;

    /** 容器布局 */
    private LinearLayout containerLayout;

    /** 指向笔记的图标 */
    private ImageView bottomArrow;
    
    /**
     * Arrow shown when the popup sits above the rectangle, while bottomArrow is shown when it sits
     * below; showAt makes exactly one of the two visible.
     */
    private ImageView topArrow;
    
    /** 图标大小 */
    private float arrowHeight;

    /** 屏幕尺寸 */
    private DisplayMetrics displayMetrics;

    /** touch事件点坐标 */
    private float touchDownX;
    /**
     * Down coordinates are stored in the same space as the window attributes (event position plus
     * window x and y), so the following ACTION_UP can compare them with the window bounds.
     */
    private float touchDownY;

    /**
     * The context must be an Activity, because the cast on the metrics line throws
     * ClassCastException otherwise. The display metrics are filled only here, so later size
     * changes are not picked up.
     */
    public BookNoteDialog(Context context) {
        super(context, R.style.booknote_text_dialog);
        this.context = context;
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setContentView(R.layout.booknote_text_dialog);
        rootLayout = (RelativeLayout) findViewById(R.id.booknote_text_dialog_layout);
        containerLayout = (LinearLayout) findViewById(R.id.booknote_text_dialog_container);
        containerLayout.setBackgroundResource(R.drawable.annotation_bg);
        textView = (SimpleTextView) findViewById(R.id.booknote_text_dialog_text);
        scrollView = (ScrollView) findViewById(R.id.booknote_text_dialog_scrollview);
        bottomArrow = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image);
        bottomArrow.setBackgroundResource(R.drawable.annotation_triangle_bottom);
        topArrow = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image2);
        topArrow.setBackgroundResource(R.drawable.annotation_triangle_top);
        textView.setTextColor(Color.BLACK);
        // dispatchTouchEvent below also cancels on an up event whose down point lies outside the
        // window rectangle stored in the attributes.
        setCanceledOnTouchOutside(true);
        // 去掉滚动控件的渐隐边缘
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setFadingEdgeLength(0);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        // 设置文字大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    /**
     * 显示窗口
     * @param text 要显示的文本
     * @param anchorRegion 笔记所在的区域
     */
    public final void showAt(String text, Rectangle anchorRegion) {
        // 文本容器的LayoutParams
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        // 指向笔记图标的LayoutParams
        RelativeLayout.LayoutParams triangleBottomLayoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
        RelativeLayout.LayoutParams triangleTopLayoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
        // 图标大小
        arrowHeight = context.getResources().getDimension(R.dimen.note_array_height);
        // 设定上下边距
        containerLayoutParams.topMargin = (int) arrowHeight / 2;
        containerLayoutParams.bottomMargin = (int) arrowHeight / 2;
        // 设定图标位置
        triangleBottomLayoutParams.bottomMargin = -(int) arrowHeight;
        triangleTopLayoutParams.topMargin=-(int) arrowHeight;
        // 窗口属性
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 屏幕边框宽度
        float edgeMargin = 25;
        // 滚动边距
        float scrollMargin = context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_scroll_margin);
        // 文本边距
        float textMargin;
        // 滚动到最上方
        scrollView.scrollTo(0, 0);
        // 设定滚动的最小宽度
        scrollView.setMinimumWidth(60);
        // 设定最大高度
        int maxHeight = (int) ((displayMetrics.heightPixels - edgeMargin -40) / 2);
        // 屏幕左右边距
        edgeMargin = 25;
        // maxHeight was computed while edgeMargin was still 25, e.g. (1280 - 25 - 40) / 2 = 607
        // px. From here edgeMargin is reused as the left screen margin. It shrinks to the
        // rectangle's left x when the rectangle starts less than 25 px from the edge, e.g. left 10
        // gives 10.
        if (edgeMargin > anchorRegion.left) {
            edgeMargin = anchorRegion.left;
        }
        float marginRight = 25;
        // The right margin shrinks the same way to the gap right of the rectangle, e.g. width 720
        // and right 700 give 20. maxWidth is then 720 - edgeMargin - 20, and the text may use that
        // width minus the scroll and text margins on both sides.
        if (marginRight > displayMetrics.widthPixels -  anchorRegion.right) {
            marginRight = displayMetrics.widthPixels - anchorRegion.right;
        }
        // 设定最大宽度
        int maxWidth = (int) (displayMetrics.widthPixels - edgeMargin - marginRight);
        // 文本边距
        textMargin = context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_text_margin);
        // 设定文本最大宽度
        textView.setMaxWidth((int) (maxWidth - 2 * scrollMargin - 2 * textMargin));
        // 设定文本
        textView.setWrappedText(text);
        // 测量宽高
        rootLayout.measure(0, 0);
        // 根布局宽度
        int rootWidth = rootLayout.getMeasuredWidth();
        // 根布局高度
        int rootHeight = rootLayout.getMeasuredHeight();
        // 最终宽度
        int dialogWidth = Math.min(rootWidth, maxWidth);
        // 最终高度
        int dialogHeight = Math.min(rootHeight + (int) arrowHeight, maxHeight);
        // 查找中心点
        float centerX = (anchorRegion.right - anchorRegion.left) / 2f + anchorRegion.left;
        // 弹出框的横坐标
        int dialogLeft = 0;
        // 弹出框的纵坐标
        int dialogTop = 0;
        // 笔记指向图标偏移量
        int triangleOffset = 0;
        // 选中在左半屏
        if (anchorRegion.left < displayMetrics.widthPixels / 2) {
            // dialogWidth is the measured root width capped at maxWidth, and dialogHeight is the
            // measured height plus one arrow height, capped at maxHeight. The popup is centred on
            // the rectangle's centre x and then clamped. For example, centre 100 and width 400
            // give -100, which is raised to edgeMargin. A right edge past the screen width minus
            // marginRight is pulled back left.
            dialogLeft = (int) (centerX - dialogWidth / 2);
            if (dialogLeft < edgeMargin) {
                dialogLeft = (int) edgeMargin;
            }
            else if (dialogLeft + dialogWidth > displayMetrics.widthPixels - marginRight) {
                dialogLeft = (int) (displayMetrics.widthPixels - marginRight - dialogWidth);
            }
            // The arrow offset runs from the popup's left edge to the rectangle's left edge, not
            // to its centre. For example, left 60 and dialogLeft 25 give a leftMargin of 35 px for
            // both arrows.
            triangleOffset = (int) (anchorRegion.left - dialogLeft);
            triangleBottomLayoutParams.leftMargin = triangleOffset;
            triangleTopLayoutParams.leftMargin = triangleOffset;
        }
        // 选中在右半屏
        else {
            // The right-half branch repeats the same centring, clamping and arrow offset as the
            // left-half branch.
            dialogLeft = (int) (centerX - dialogWidth / 2);
            if (dialogLeft < edgeMargin) {
                dialogLeft = (int) edgeMargin;
            }
            else if (dialogLeft + dialogWidth > displayMetrics.widthPixels - marginRight) {
                dialogLeft = (int) (displayMetrics.widthPixels - marginRight - dialogWidth);
            }
            triangleOffset = (int) (anchorRegion.left - dialogLeft);
            triangleBottomLayoutParams.leftMargin = triangleOffset;
            triangleTopLayoutParams.leftMargin = triangleOffset;
        }
        // 设定气泡图标位置
        bottomArrow.setLayoutParams(triangleBottomLayoutParams);
        topArrow.setLayoutParams(triangleTopLayoutParams);
        // The modified margins are set back on the views so the next layout pass uses them.
        containerLayout.setLayoutParams(containerLayoutParams);

        //弹出框显示在下方还是上方
        if (displayMetrics.heightPixels - anchorRegion.bottom - 25 > dialogHeight) {
            // The popup goes below when the space under the rectangle, minus 25 px, exceeds
            // dialogHeight. For example, screen 1280, bottom 900 and height 300 give 355 > 300, so
            // it goes below. Otherwise its top is set so that its bottom meets the rectangle's
            // top. dialogTop is negative when the rectangle's top is smaller than dialogHeight.
            dialogTop = (int) anchorRegion.bottom;
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            dialogTop = (int) (anchorRegion.top - dialogHeight);
            bottomArrow.setVisibility(View.GONE);
            topArrow.setVisibility(View.VISIBLE);
        }
        // 设定弹出框属性
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        lp.x = dialogLeft;
        lp.y = dialogTop;
        // With TOP|LEFT gravity, lp.x and lp.y are offsets from the top-left corner, so the
        // computed coordinates are used directly.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(lp);
        
        // The window is shown only after its size and position attributes are set, so it appears
        // at its final place.
        super.show();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back while showing cancels the dialog and consumes the event. Any other key, and Back
        // when not showing, goes to the default dispatch.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (isShowing()) {
                    cancel();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads the bounds that showAt wrote into the window attributes. Event coordinates are
     * relative to the window, so adding x and y puts the down point in the same space as these
     * bounds.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得坐标
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 坐标
        int mLeft = lp.x;
        int mTop = lp.y;
        // 获得大小
        int mWidth = lp.width;
        int mHeight = lp.height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchDownX += mLeft;
                touchDownY += mTop;
                break;
            case MotionEvent.ACTION_UP:
                // On up, the dialog is cancelled when the earlier down point lay on or beyond any
                // edge. For example, with x 25 and width 400, a down at 25 or 425 counts as
                // outside. The up position itself is not checked.
                if ((touchDownX >= mLeft + mWidth || touchDownX <= mLeft
                        || touchDownY <= mTop || touchDownY >= mTop + mHeight)
                        && isShowing()) {
                    cancel();
                    return true;
                }
                break;
            default:
                break;
        }
        // Touches that began inside, and all other actions, pass to the normal view dispatch.
        return super.dispatchTouchEvent(ev);
    }

}
