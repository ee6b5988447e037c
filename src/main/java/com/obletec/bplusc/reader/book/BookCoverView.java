/*
 * Builds a full-window scale animation for one bookshelf cover, with a 3D flip of the cover image
 * on top. The constructor places the cover at a clamped offset inside the container, loads its
 * bitmap, and prepares a set that grows it from its own size to the container size.
 * restartAnimation and moveTo replace that set with a shrink from container size back to the
 * cover, and start it together with a closing flip. When either set ends, a listener posts
 * MSG_ACTIVITY_OPEN or MSG_ACTIVITY_CLOSE to the caller's handler, so the caller decides what
 * happens next.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.BookshelfLayoutConfig;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;

public final class BookCoverView extends ViewGroup
{

    /**
     * The constructor's grow set and the opening flip in playOpen run for 750 ms. The shrink set
     * (MOVE_DURATION) and the closing flip (FILP_DURATION) both run for 1050 ms, so they end
     * together.
     */
    private static final int FILP_DURATION_HALF = 750;
    private static final int FILP_DURATION = 1050;
    private static final int MOVE_DURATION = 1050;
    /**
     * Message codes posted to the handler when a set ends. OPEN is posted after the constructor's
     * grow set, through OpenAnimEndListener. CLOSE is posted after the rebuilt shrink set, through
     * CloseAnimEndListener.
     */
    static final int MSG_ACTIVITY_OPEN = 1;
    static final int MSG_ACTIVITY_CLOSE = 2;
    //动画插值器
    private Interpolator interpolator = null;
    private View   itemView;
    private int    itemWidth;
    private int    itemHeight;
    private int    offsetX;
    private int    offsetY;
    private Activity activity;
    //封面图片和内容图片
    private ImageView coverImage;
    private ImageView contentImage;
    //容器窗口的大小
    private int containerWidth;
    private int containerHeight;
    Handler handler;
    //实际测量出来itemView的大小
    private int measuredWidth;
    private int measuredHeight;
    //scaleAnimation 参数
    private float scaleFromX;
    private float scaleToX;
    private float scaleFromY;
    private float scaleToY;
    /**
     * The X pivot is a fraction of the item's own width and the Y pivot is in pixels; computePivot
     * produces both.
     */
    private int pivotXType = Animation.RELATIVE_TO_SELF;
    private int pivotYType = Animation.ABSOLUTE;
    private float pivotX = 0;
    private float pivotY = 0;
    private PointF pivot;
    private CMScaleAnimation scaleAnimation;
    private AnimationSet animationSet;
    boolean open = true;

    private LayoutInflater inflater;

    /**
     * @param offsetX 表示view相对于容器的x位置
     * @param offsetY 表示view相对于容器的y位置
     */
    public BookCoverView(Activity acti, int offsetX, int offsetY,
            int containerWidth, int containerHeight, String imagePath,
            String contentType, final Handler handler)
    {
        super(acti);
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.activity = acti;
        this.handler = handler;
        inflater = LayoutInflater.from(activity);
        itemView = inflater.inflate(R.layout.book_item_layout, null);

        interpolator = new AccelerateDecelerateInterpolator();

        itemWidth = BookshelfLayoutConfig.getInstance().getCoverWidth();
        itemHeight = BookshelfLayoutConfig.getInstance().getCoverHeight();

        // Keeps the cover fully inside the container. With container width 480 and item width 120,
        // offsetX 400 becomes 360 and -10 becomes 0. If the container is narrower than the item,
        // the limit is negative and the result ends at 0.
        if (offsetX > this.containerWidth - itemWidth)
        {
            offsetX = this.containerWidth - itemWidth;
        }
        this.offsetX = offsetX < 0 ? 0 : offsetX;

        if (offsetY > this.containerHeight - itemHeight)
        {
            offsetY = this.containerHeight - itemHeight;
        }
        this.offsetY = offsetY < 0 ? 0 : offsetY;

        coverImage = (ImageView) itemView.findViewById(R.id.cover);
        contentImage = (ImageView) itemView.findViewById(R.id.content);
        LayoutParams contentParams = contentImage.getLayoutParams();
        LayoutParams coverParams = coverImage.getLayoutParams();
        contentParams.width = itemWidth;
        contentParams.height = itemHeight;
        coverParams.width = itemWidth;
        coverParams.height = itemHeight;
        contentImage.setLayoutParams(contentParams);
        coverImage.setLayoutParams(coverParams);

        // 总是只需要一个child
        removeAllViews();
        addView(itemView);

        // An empty path leaves fileExists false, so empty, null and missing paths all fall back to
        // a default image.
        boolean fileExists = false;
        if (!StringUtils.isEmpty(imagePath))
        {
            fileExists = new File(imagePath).exists();
        }

        Bitmap coverBitmap = null;
        if ((imagePath == null) || !fileExists)
        {
            // The default image depends on content type. "epub" and "txt" match in any letter
            // case, "umd" matches only in lower case, and anything else gets the generic cover. On
            // screens narrower than 480 px, each bitmap goes through the compressed decoder with
            // argument 2.
            if ("epub".equalsIgnoreCase(contentType))
            {
                // 使用自定义Epub默认图片
                if (AppConfig.getScreenWidth() < 480)
                {
                    coverBitmap = BitmapUtil.decodeResourceCompressed(
                            R.drawable.bookshelf_defaultbook_epub, 2);
                }
                else
                {
                    coverBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.bookshelf_defaultbook_epub);
                }
            }
            else if ("umd".equals(contentType))
            {
                // 使用自定义umd默认图片
                if (AppConfig.getScreenWidth() < 480)
                {
                    coverBitmap = BitmapUtil.decodeResourceCompressed(
                            R.drawable.bookshelf_defaultbook_umd, 2);
                }
                else
                {
                    coverBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.bookshelf_defaultbook_umd);
                }
            }
            else if ("txt".equalsIgnoreCase(contentType))
            {
                // 使用自定义txt默认图片
                if (AppConfig.getScreenWidth() < 480)
                {
                    coverBitmap = BitmapUtil.decodeResourceCompressed(
                            R.drawable.bookshelf_defaultbook_txt, 2);
                }
                else
                {
                    coverBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.bookshelf_defaultbook_txt);
                }
            }
            else
            {
                if (AppConfig.getScreenWidth() < 480)
                {
                    coverBitmap = BitmapUtil.decodeResourceCompressed(
                            R.drawable.cmcc_bookshelf_defaultbook, 2);
                }
                else
                {
                    coverBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.cmcc_bookshelf_defaultbook);
                }
            }
        }
        else
        {
            if (AppConfig.getScreenWidth() < 480)
            {
                coverBitmap = BitmapUtil.decodePathCompressed(imagePath, 2);
            }
            else
            {
                coverBitmap = BitmapFactory.decodeFile(imagePath);
            }
        }

        coverImage.setImageBitmap(coverBitmap);

        int curX = this.offsetX;
        int curY = this.offsetY;

        // The measured size is whatever the inflated layout needs around the cover. computePivot
        // and layoutItem work with its difference from itemHeight.
        itemView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        measuredWidth = itemView.getMeasuredWidth();
        measuredHeight = itemView.getMeasuredHeight();

        scaleFromX = 1;
        // The grow factor is the container size over the cover size. A 480x800 container and a
        // 120x160 cover give 4 horizontally and 5 vertically.
        scaleToX = this.containerWidth / (float) itemWidth;
        scaleFromY = 1;
        scaleToY = this.containerHeight / (float) itemHeight;

        // The pivot reads measuredWidth and measuredHeight, so it must come after the measure
        // above.
        pivot = computePivot();
        pivotX = pivot.x;
        pivotY = pivot.y;

        this.scaleAnimation = new CMScaleAnimation(scaleFromX, scaleToX,
                scaleFromY, scaleToY, pivotXType, pivotX, pivotYType, pivotY);
        this.scaleAnimation.setScaleListener(this.animationCallback);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(this.scaleAnimation);
        animationSet.setFillAfter(true);
        // closeListener holds an OpenAnimEndListener, so the end of this grow set posts
        // MSG_ACTIVITY_OPEN.
        animationSet.setAnimationListener(this.closeListener);
        if (this.interpolator != null)
        {
            animationSet.setInterpolator(this.interpolator);
        }
        animationSet.setDuration(FILP_DURATION_HALF);
        // Initialized with the measured item size so the self-relative X pivot resolves against
        // the item's real width.
        animationSet.initialize(measuredWidth, measuredHeight,
                this.containerWidth, this.containerHeight);

        // move to offset position
        layoutItem(this.offsetX, this.offsetY);
    }

    /**
     * 重新启动动画
     */
    public final void restartAnimation()
    {
        int curX = this.offsetX;
        int curY = this.offsetY;
        // Rebuilds the shrink at the current offset and plays it with the closing flip.
        computeScale();
        buildAnimation();
        startAnimation();
    }

    /**
     * 重新设置子view的位置
     */
    public final void moveTo(int tox, int toy)
    {
        // Offsets are stored before computeScale because the pivot is derived from them.
        layoutItem(tox, toy);
        this.offsetX = tox;
        this.offsetY = toy;
        int curX = this.offsetX;
        int curY = this.offsetY;
        computeScale();
        buildAnimation();
        startAnimation();
    }

    /**
     * 计算缩放参数,用于开始缩放动画
     */
    private void computeScale()
    {
        // The reverse of the constructor's scale: it starts at container size and ends at the
        // cover's own size.
        scaleFromX = this.containerWidth / (float) itemWidth;
        scaleToX = 1;
        scaleFromY = this.containerHeight / (float) itemHeight;
        scaleToY = 1;

        pivot = computePivot();
        pivotX = pivot.x;
        pivotY = pivot.y;
    }

    /**
     * 创建动画集合
     */
    private void buildAnimation()
    {
        this.scaleAnimation = new CMScaleAnimation(scaleFromX, scaleToX,
                scaleFromY, scaleToY, pivotXType, pivotX, pivotYType, pivotY);
        this.scaleAnimation.setScaleListener(this.animationCallback);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(this.scaleAnimation);
        animationSet.setFillAfter(true);
        // openListener holds a CloseAnimEndListener, so the end of this shrink set posts
        // MSG_ACTIVITY_CLOSE.
        animationSet.setAnimationListener(this.openListener);
        if (this.interpolator != null)
        {
            animationSet.setInterpolator(this.interpolator);
        }
        animationSet.setDuration(MOVE_DURATION);
        animationSet.initialize(measuredWidth, measuredHeight,
                containerWidth, containerHeight);
    }

    /**
     * 同时播放封面翻转动画和缩放动画
     */
    private void startAnimation()
    {
        // After release both images are null, so this does nothing.
        if (coverImage != null && contentImage != null)
        {
            // The closing flip starts turned at -100 degrees and returns flat over 1050 ms,
            // matching MOVE_DURATION.
            Rotate3DAnimation rotate = new Rotate3DAnimation(false, FILP_DURATION);
            coverImage.startAnimation(rotate);
            itemView.startAnimation(animationSet);
        }
    }

    /**
     * Chooses the pivot so that at full scale the cover's top-left lands on the container's
     * top-left. Take width 480, item 120 and offset 360: ratioX is 1/360, so the pivot is 1.0 of
     * the width, and the left edge moves to 360 - 3*120 = 0 when the measured width equals the
     * item width. For height 800, item 160 and offset 320: ratioY is 0.25, so the pivot is baseY +
     * 80, and the top moves to 320 + 80 - 5*80 = 0.
     */
    private PointF computePivot()
    {
        PointF pivot = new PointF();
        float ratioX = 1.0f / ((float) (this.containerWidth - measuredWidth));
        float ratioY = ((float) itemHeight)
                / ((float) (this.containerHeight - itemHeight));

        pivot.x = ratioX * this.offsetX;
        // Offsets the pivot by the extra height above the cover, the same amount layoutItem shifts
        // the view upward.
        float baseY = (measuredHeight - itemHeight) / 2f;
        pivot.y = baseY + ratioY * this.offsetY;

        return pivot;
    }

    /**
     * Left empty so that layout passes never move the child; only layoutItem positions it.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {

    }

    /**
     * Centers the measured view vertically on the cover, so the cover area starts exactly at y.
     * With a measured height of 200 and a cover of 160, top is y - 20.
     */
    private void layoutItem(int x, int y)
    {
        int left = x + 0;
        itemView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int top = y
                + 0
                - (itemView.getMeasuredHeight() - itemHeight)
                / 2;
        int bottom = top + itemView.getMeasuredHeight();
        int right = left + itemView.getMeasuredWidth();
        itemView.layout(left, top, right, bottom);
    }

    /**
     * 播放打开动画
     */
    public final void playOpen()
    {
        // Plays whichever set is current: the grow set after construction, or the shrink set after
        // restartAnimation or moveTo.
        if (coverImage != null && contentImage != null)
        {
            Rotate3DAnimation rotate = new Rotate3DAnimation(true,FILP_DURATION_HALF);
            coverImage.startAnimation(rotate);
            itemView.startAnimation(animationSet);
        }
    }

    /**
     * Java runs field initializers before the constructor body, so these three listeners are
     * already set when the constructor attaches them.
     */
    BookCoverCallback animationCallback = new BookCoverCallbackImpl(this);

    Animation.AnimationListener openListener = new CloseAnimEndListener(this);

    Animation.AnimationListener closeListener = new OpenAnimEndListener(this);

    /**
     * After this call, startAnimation and playOpen do nothing, because their null checks fail.
     */
    public final void release()
    {
        if (coverImage != null)
        {
            coverImage.destroyDrawingCache();
            coverImage = null;
        }

        if (contentImage != null)
        {
            contentImage.destroyDrawingCache();
            contentImage = null;
        }

        if (itemView != null)
        {
            itemView.destroyDrawingCache();
            itemView = null;
        }

        animationSet = null;
        scaleAnimation = null;
        activity = null;
    }
}
