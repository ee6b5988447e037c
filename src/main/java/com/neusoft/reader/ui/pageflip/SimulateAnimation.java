/*
 * Draws and drives a curl-style page flip. A touch drag or a programmatic request picks a
 * direction, a corner and two bitmaps. startAutoScroll then hands the touch point to a Scroller.
 * onIdleDraw copies each scroller position into touchPoint until the scroll ends, then reports the
 * outcome through onFlipEnd. On every frame, drawPage rebuilds the fold points from touchPoint and
 * paints the current page, the revealed page, the flap's mirrored back and several shadow strips;
 * those point fields are overwritten on every draw.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 仿真翻页（贝塞尔曲线）
 */
public final class SimulateAnimation extends PageFlipAnimation {

    /**
     * updateCorner always sets cornerX to width, so only cornerY changes, between 0 and height.
     */
    private int cornerX = 0; // 拖拽点对应的页脚
    private int cornerY = 0;

    PointF foldTopPoint = new PointF();  // 贝塞尔曲线1的起点

    PointF ctrlPointA = new PointF();  // 贝塞尔曲线1的控制点
    PointF shadowPointB = new PointF();  // 贝塞尔曲线1的顶点

    PointF curvePointC = new PointF();  // 贝塞尔曲线1的终点
    PointF cornerPointD = new PointF();  // 贝塞尔曲线2的终点
    PointF ctrlPointE = new PointF();   // 贝塞尔曲线2的控制点
    PointF shadowPointF = new PointF(); // 贝塞尔曲线2的顶点
    PointF curvePointG = new PointF();  // 贝塞尔曲线2的起点
    float midX;
    float midY;
    /**
     * Distance from the touch point to the lifted corner, recomputed each draw. A quarter of it is
     * the width of the shadow cast on the revealed page.
     */
    float foldLength;
    /**
     * True exactly when cornerY is 0. It selects which of each pair of shadow drawables is used
     * and which side of the fold they sit on.
     */
    boolean isCornerFlip;
    /**
     * When set, drawPage pins the touch y one pixel inside the corner's edge, so the fold runs
     * nearly straight up and down.
     */
    boolean isMidDrag;
    // 翻起页阴影的旋转角度
    float rotationDegrees;
    // Pages are drawn from x 0, so the reflected page needs no horizontal shift.
    float pageOffsetX;
    /**
     * Multiplies alpha by 0.8 and leaves RGB unchanged. It is applied only while the flap's back
     * is drawn.
     */
    ColorMatrixColorFilter darkenFilter;
    Matrix reflectMatrix;
    // 对称变换矩阵的值
    float[] colorMatrixValues = new float[]{
            0, 0, 0,
            0, 0, 0,
            0, 0, 1.0f};
    // 对角线长度
    float diagonal = (float) Math.hypot(width, height);
    // 翻起页路径
    private Path pageClipPath = new Path();

    // 阴影的路径
    private Path shadowClipPath = new Path();
    // 阴影渐变
    GradientDrawable edgeShadowLeft;
    /**
     * The edge shadows darken the flap's back beside the fold. Each runs from fully transparent to
     * half alpha.
     */
    GradientDrawable edgeShadowRight;
    int[] foldColors;
    GradientDrawable foldShadowRightLeft;
    GradientDrawable foldShadowLeftRight;
    int[] shadowGradientColors;
    /**
     * The corner shadows are 25-pixel strips drawn on the current page along the flap's edges. The
     * Left/Right pair follows the touch-to-A edge and the Top/Bottom pair follows the touch-to-E
     * edge.
     */
    GradientDrawable cornerShadowLeft;
    GradientDrawable cornerShadowRight;
    GradientDrawable cornerShadowBottom;
    GradientDrawable cornerShadowTop;

    /**
     * Builds the drawables, paint, filter and matrix once so every frame reuses them.
     */
    public SimulateAnimation(Context context, PageFlipListener listener) {
        super(context, listener);

        edgeShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x333333, 0x80333333});
        edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);


        edgeShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x333333, 0x80333333});
        edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldColors = new int[]{ 0x80111111,0x00111111};
        foldShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  foldColors);
        foldShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,  foldColors);
        foldShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        shadowGradientColors = new int[]{0x30111111, 0x00111111};
        cornerShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowGradientColors);
        cornerShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  shadowGradientColors);
        cornerShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowTop = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  shadowGradientColors);
        cornerShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cornerShadowBottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,  shadowGradientColors);
        cornerShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        ColorMatrix cm = new ColorMatrix();
        float mBrightness = 0.8f;
        cm.set(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, mBrightness, 0});
        darkenFilter = new ColorMatrixColorFilter(cm);


        reflectMatrix = new Matrix();

        dragScroller = new Scroller(context, new DecelerateInterpolator(1.3f));
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;

        // Duration for a scroll across the full width; startAutoScroll scales it by the distance
        // actually travelled.
        animDuration = 450;
    }

    @Override
    public final AnimType getAnimType() {
        return AnimType.ANIM_SIMULATE;
    }

    /**
     * Reads flipDirection, so callers must set the direction first. With height 1200 and y 500,
     * integer division gives a limit of 600, so cornerY is 0 and isCornerFlip is true. Because 500
     * lies between 400 and 800, isMidDrag is also true.
     */
    private void updateCorner(float y) {
        cornerX = width;
        if (y <= height / 2) // 触点在上半屏，取上边页角
            cornerY = 0;
        else   // 否则取下边页角
            cornerY = height;

        // 页角为右上或左下
        if ((cornerX == 0 && cornerY == height) || (cornerX == width && cornerY == 0))
            isCornerFlip = true;
        else
            isCornerFlip = false;

        if ((y > height / 3 && y < height * 2 / 3) || flipDirection == PageSlot.PRE_PAGE)
            isMidDrag = true;
        else
            isMidDrag = false;
    }

    // 外部界面的触发
    @Override
    public final boolean onTouchEvent(MotionEvent touch) {
        // Stays false only for move events that are ignored or refused, so those moves report that
        // the event was not consumed.
        boolean flag = false;
        int point_x = (int) touch.getX();
        int point_y = (int) touch.getY();
        // 等于按下
        if (touch.getAction() == MotionEvent.ACTION_DOWN) {
            stopAnimation();
            touchPoint.x = touch.getX();
            touchPoint.y = touch.getY();
            downX = point_x;  // 按下时的点 横坐标
            downY = point_y;  // 按下时的点 纵坐标
            dragging = false;  // 手指是否已经开始拖动翻页
            // A new gesture starts undecided: later moves may begin a drag once they pass
            // touchSlop.
            touchEnabled = true; // 初始化
        // 等于移动
        } else if (touch.getAction() == MotionEvent.ACTION_MOVE) {
            // A move past touchSlop is either a left drag or a right drag, so one of the two
            // branches below always decides the direction.
            if (!touchEnabled) // 触摸被禁用时不处理
                return flag;

            if (!dragging) {
                // 移动距离未超过阈值，跳过
                if (Math.abs(downX - point_x) < touchSlop)
                    return true;
                // 向左拖动手指
                if (downX - point_x >= touchSlop) {
                    // 向左拖动手指，但是不能翻到下一页
                    if (!this.canFlipTo(PageSlot.NEXT_PAGE)) {
                        // A refused direction disables the rest of this gesture. Later moves
                        // return false until the next ACTION_DOWN sets touchEnabled again.
                        touchEnabled = false;
                        return flag;
                    }
                    // flipDirection is set before updateCorner because that method reads it to
                    // decide isMidDrag.
                    flipDirection = PageSlot.NEXT_PAGE;
                    dragging = true;
                    startX = point_x;  //拖动时的点，只是横坐标
                    startY = point_y; //拖动时的点，只是纵坐标
                    updateCorner((float) point_y);
                    setPageBitmaps(getPageBitmap(PageSlot.CUR_PAGE), this.getPageBitmap(flipDirection));
                    // 向右拖动手指
                } else if (downX - point_x <= -touchSlop) {
                    // 向右拖动手指，但是不能翻到上一页
                    if (!this.canFlipTo(PageSlot.PRE_PAGE)) {
                        touchEnabled = false;
                        return flag;
                    }

                    flipDirection = PageSlot.PRE_PAGE;
                    dragging = true;
                    startX = point_x;
                    startY = point_y;
                    updateCorner((float) point_y);
                    // For a backward flip, the previous page fills the curBitmap role. drawPage
                    // folds it over the current page, which is drawn beneath as nextBitmap.
                    setPageBitmaps(getPageBitmap(flipDirection), this.getPageBitmap(PageSlot.CUR_PAGE));
                }
            }
            // startX keeps the furthest point reached in the flip direction. finished is set once
            // the finger has moved back past flingThreshold from that point. For example, with a
            // minimum of 300, x at 420 and a threshold of 100, the gap of 120 sets finished.
            if (flipDirection == PageSlot.NEXT_PAGE) {
                if (point_x < startX)
                    startX = point_x;

                if (point_x - startX > flingThreshold) {
                    finished = true;
                } else {
                    finished = false;
                }
            } else if (flipDirection == PageSlot.PRE_PAGE) {
                if (point_x > startX)
                    startX = point_x;

                if (startX - point_x > flingThreshold) {
                    finished = true;
                } else {
                    finished = false;
                }
            }
            touchPoint.x = touch.getX();
            touchPoint.y = touch.getY();
            notifyListener();
        } else if (touch.getAction() == MotionEvent.ACTION_UP || touch.getAction() == MotionEvent.ACTION_CANCEL) {
            // A gesture that never became a drag, such as a tap, goes to the superclass handling.
            if (!dragging) return super.onTouchEvent(touch);

            if (flipDirection == PageSlot.NEXT_PAGE) {
                if (point_x < startX)
                    startX = point_x;

                if (point_x - startX > flingThreshold) {
                    finished = true;
                } else {
                    finished = false;
                }
            } else if (flipDirection == PageSlot.PRE_PAGE) {
                if (point_x > startX)
                    startX = point_x;

                if (startX - point_x > flingThreshold) {
                    finished = true;
                } else {
                    finished = false;
                }
            }
            // The final finished value decides where startAutoScroll sends the touch point.
            startAutoScroll();
            notifyListener();
            dragging = false;
            touchEnabled = true;
        }
        return true;
    }

    /**
     * 计算直线p1p2与直线p3p4的交点
     *
     * @return 交点
     */
    private static PointF intersectLines(PointF p1, PointF p2,
                                         PointF p3, PointF p4) {
        // Puts both lines in the form y = b*x + a and solves b1*x + a1 = b2*x + a2. Neither line
        // may be vertical and the lines must not be parallel. Otherwise, float division gives
        // infinite or NaN coordinates instead of throwing.
        PointF px = new PointF();
        float b1 = (p2.y - p1.y) / (p2.x - p1.x),
                b2 = (p4.y - p3.y) / (p4.x - p3.x),
                a1 = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x),
                a2 = (p3.x * p4.y - p4.x * p3.y) / (p3.x - p4.x);

        px.x = (a2 - a1) / (b1 - b2);
        px.y = b1 * px.x + a1;

        return px;
    }

    private void setPageBitmaps(Bitmap cur, Bitmap next) {
        curBitmap = cur;
        nextBitmap = next;
    }

    /**
     * 绘制仿真翻页效果
     *
     * @param canvas the canvas
     */
    @Override
    public final void drawPage(Canvas canvas) {
        // Nothing is drawn until both bitmaps are present and alive.
        if (curBitmap == null || curBitmap.isRecycled() || nextBitmap == null || nextBitmap.isRecycled())
            return;

        // The fill shows through wherever neither page bitmap covers the canvas.
        canvas.drawColor(lightColor);

        // 中间区域拖动时，触点纵坐标贴近上边或下边
        if (isMidDrag) {
            // Keeping the touch y one pixel from cornerY keeps cornerY - midY non-zero. That value
            // divides in E's formula.
            if (isCornerFlip)
                touchPoint.y = 1;
            else
                touchPoint.y = height - 1;
        }

        // 触点与页角连线的中点
        midX = (touchPoint.x + cornerX) / 2;
        midY = (touchPoint.y + cornerY) / 2;

        // A——水平边上的控制点
        ctrlPointA.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        ctrlPointA.y = (cornerY);

        //E——竖直边上的控制点
        ctrlPointE.x = (cornerX);
        // A and E are where the fold line, the perpendicular bisector of the segment from touch to
        // corner, meets the corner's horizontal and vertical edges. For example, with width 800,
        // corner (800,0) and touch (600,200), M is (700,100), A is (600,0) and E is (800,200).
        ctrlPointE.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

        // The first curve starts half of A's distance from the corner beyond A. In the example,
        // this gives 600 - 100 = 500.
        foldTopPoint.x = ctrlPointA.x - ((cornerX - ctrlPointA.x) / 2);
        foldTopPoint.y = (cornerY);

        // 起点超出页面左右边界时，按比例修正触点并重新计算各点
        if (touchPoint.x > 0 && touchPoint.x < width) {
            // If the curve would start off the page, the touch point is pulled toward the corner
            // along the same line and every point is recomputed.
            if (foldTopPoint.x < 0 || foldTopPoint.x > width) {
                if (foldTopPoint.x < 0)
                    foldTopPoint.x = width - foldTopPoint.x;

                float oldDx = Math.abs(cornerX - touchPoint.x);
                // For example, with width 800, a start at -200 becomes 1000. An oldDx of 300 then
                // shrinks to 240.
                float newDx = width * oldDx / foldTopPoint.x;
                touchPoint.x = Math.abs(cornerX - newDx);

                float newDxTimesDy = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y);
                // The vertical distance is scaled by the same factor, newDx / oldDx, so the touch
                // point stays on its line to the corner.
                touchPoint.y = Math.abs(cornerY - (newDxTimesDy / oldDx));

                midX = (touchPoint.x + cornerX) / 2;
                midY = (touchPoint.y + cornerY) / 2;

                ctrlPointA.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
                ctrlPointA.y = (cornerY);
                ctrlPointE.x = (cornerX);
                ctrlPointE.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

                foldTopPoint.x = ctrlPointA.x - ((cornerX - ctrlPointA.x) / 2);
            }
        }

        cornerPointD.x = cornerX;
        // D mirrors the start point on the vertical edge. In the example, 200 - (0 - 200) / 2 =
        // 300.
        cornerPointD.y = ctrlPointE.y - (cornerY - ctrlPointE.y) / 2;

        // 触点到页角的距离
        foldLength = (float) Math.hypot(touchPoint.x - cornerX,  touchPoint.y - cornerY);

        // C and G are where the lines from the touch point through A and through E cross the line
        // from the curve start to D.
        curvePointC = intersectLines(touchPoint, ctrlPointA, foldTopPoint, cornerPointD);
        curvePointG = intersectLines(touchPoint, ctrlPointE, foldTopPoint, cornerPointD);

        // 两条贝塞尔曲线的顶点
        shadowPointB.x = (foldTopPoint.x + ctrlPointA.x * 2 + curvePointC.x) / 4;
        // B and F are the t = 0.5 points of the quadratic curves start-A-C and G-E-D, computed as
        // (P0 + 2*P1 + P2) / 4.
        shadowPointB.y = (ctrlPointA.y * 2 + foldTopPoint.y + curvePointC.y) / 4;
        shadowPointF.x = (cornerPointD.x + ctrlPointE.x * 2 + curvePointG.x) / 4;
        shadowPointF.y = (ctrlPointE.y * 2 + cornerPointD.y + curvePointG.y) / 4;

        // 绘制当前页未翻起的部分
        Bitmap curPage = this.curBitmap;
        // pa is the same Path object, so the clip below uses the outline built next.
        Path pa = this.pageClipPath;
        if (curPage != null && !curPage.isRecycled()) {
            // Outline of the lifted region: the first curve, the touch point, the second curve,
            // then the corner.
            pageClipPath.reset();

            pageClipPath.moveTo(foldTopPoint.x, foldTopPoint.y);
            pageClipPath.quadTo(ctrlPointA.x, ctrlPointA.y, curvePointC.x, curvePointC.y);
            pageClipPath.lineTo(touchPoint.x, touchPoint.y);
            pageClipPath.lineTo(curvePointG.x, curvePointG.y);
            pageClipPath.quadTo(ctrlPointE.x, ctrlPointE.y, cornerPointD.x, cornerPointD.y);
            pageClipPath.lineTo(cornerX, cornerY);
            pageClipPath.close();

            canvas.save();
            // XOR against the full canvas clip keeps everything outside the lifted region, so the
            // current page shows except where it is lifted.
            canvas.clipPath(pa, Region.Op.XOR);
            canvas.drawBitmap(curPage, 0, 0, null);
            canvas.restore();
        }

        // 绘制下一页露出的部分及其阴影
        Bitmap nextPage = this.nextBitmap;
        if (nextPage != null && !nextPage.isRecycled()) {
            // The start, B, F, D and corner polygon, intersected with the lifted region, is the
            // part of the revealed page that is uncovered.
            shadowClipPath.reset();

            shadowClipPath.moveTo(foldTopPoint.x, foldTopPoint.y);
            shadowClipPath.lineTo(shadowPointB.x, shadowPointB.y);
            shadowClipPath.lineTo(shadowPointF.x, shadowPointF.y);
            shadowClipPath.lineTo(cornerPointD.x, cornerPointD.y);
            shadowClipPath.lineTo(cornerX, cornerY);
            shadowClipPath.close();

            // Angle of the fold line. The canvas is rotated by it so the vertical shadow strip
            // lies along the fold.
            rotationDegrees = (float) Math.toDegrees(Math.atan2(ctrlPointA.x - cornerX, ctrlPointE.y - cornerY));
            int leftx;
            int rightx;
            GradientDrawable mFolderShadowDrawable;

            // The strip is a quarter of foldLength wide. It sits right of the curve start for a
            // top corner and left of it otherwise.
            if (isCornerFlip) {
                leftx = (int) foldTopPoint.x;
                rightx = (int) (foldTopPoint.x + foldLength / 4);
                mFolderShadowDrawable = foldShadowLeftRight;
            } else {
                leftx = (int) (foldTopPoint.x - foldLength / 4);
                rightx = (int) foldTopPoint.x;
                mFolderShadowDrawable = foldShadowRightLeft;
            }

            canvas.save();
            canvas.clipPath(pageClipPath);
            canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

            try {
                // If this draw fails, the error is printed and the shadow strip is still drawn.
                canvas.drawBitmap(nextPage, 0, 0, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 绘制下一页上的阴影
            canvas.rotate(rotationDegrees, foldTopPoint.x, foldTopPoint.y);
            // The strip extends a full page diagonal from the start point, so it spans the page at
            // any rotation.
            mFolderShadowDrawable.setBounds(leftx, (int) (foldTopPoint.y), rightx, (int) (diagonal + foldTopPoint.y));
            mFolderShadowDrawable.draw(canvas);
            canvas.restore();
        }

        // 翻起页在当前页上投下的阴影
        double angle;
        // Both branches measure the touch-to-A edge's direction against a 45 degree offset. They
        // differ only in the sign of the y difference, which depends on whether the corner is at
        // the top or the bottom.
        if (isCornerFlip) {
            angle = Math.PI / 4 - Math.atan2(ctrlPointA.y - touchPoint.y, touchPoint.x
                    - ctrlPointA.x);
        } else {
            angle = Math.PI / 4 - Math.atan2(touchPoint.y - ctrlPointA.y, touchPoint.x
                    - ctrlPointA.x);
        }

        // The shadow's outer point lies 35.35 pixels from the touch point in that direction; its y
        // offset is added or subtracted by corner.
        double offsetX = 35.35 * Math.cos(angle);
        double offsetY = Math.sin(angle) * 35.35;
        float x = (float) (touchPoint.x + offsetX);
        float y;
        if (isCornerFlip) {
            y = (float) (touchPoint.y + offsetY);
        } else {
            y = (float) (touchPoint.y - offsetY);
        }
        // Triangle along the flap's touch-to-A edge, outside the lifted region, where the first
        // corner shadow falls.
        shadowClipPath.reset();
        shadowClipPath.moveTo(x, y);
        shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
        shadowClipPath.lineTo(ctrlPointA.x, ctrlPointA.y);
        shadowClipPath.lineTo(foldTopPoint.x, foldTopPoint.y);
        shadowClipPath.close();

        canvas.save();
        canvas.clipPath(pageClipPath, Region.Op.XOR);
        canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

        GradientDrawable shadowAtA;
        int leftx;
        int rightx;
        // Width in pixels of both corner shadow strips.
        int mCurrentPageShadowWidth = 25;
        if (isCornerFlip) {
            leftx = (int) (ctrlPointA.x);
            rightx = (int) ctrlPointA.x + mCurrentPageShadowWidth;
            shadowAtA = cornerShadowLeft;
        } else {
            leftx = (int) (ctrlPointA.x - mCurrentPageShadowWidth);
            rightx = (int) ctrlPointA.x + 1;
            shadowAtA = cornerShadowRight;
        }
        // Rotating about A by this angle turns the strip so it lies along the touch-to-A edge.
        float degrees = (float) Math.toDegrees(Math.atan2(touchPoint.x - ctrlPointA.x, ctrlPointA.y - touchPoint.y));
        canvas.rotate(degrees, ctrlPointA.x, ctrlPointA.y);

        // Before rotation, the strip stands vertically, ending at A and reaching one diagonal away
        // from it.
        shadowAtA.setBounds(leftx, (int) (ctrlPointA.y - diagonal), rightx, (int) (ctrlPointA.y));
        shadowAtA.draw(canvas);
        canvas.restore();

        // Same construction for the touch-to-E edge. Here leftx and rightx are reused as the
        // strip's top and bottom around E.y.
        shadowClipPath.reset();
        shadowClipPath.moveTo(x, y);
        shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
        shadowClipPath.lineTo(ctrlPointE.x, ctrlPointE.y);
        shadowClipPath.lineTo(cornerPointD.x, cornerPointD.y);
        shadowClipPath.close();

        canvas.save();
        canvas.clipPath(pageClipPath, Region.Op.XOR);

        canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
        GradientDrawable shadowAtE;
        if (isCornerFlip) {
            leftx = (int) (ctrlPointE.y);
            rightx = (int) (ctrlPointE.y + mCurrentPageShadowWidth);
            shadowAtE = cornerShadowTop;
        } else {
            leftx = (int) (ctrlPointE.y - mCurrentPageShadowWidth);
            rightx = (int) (ctrlPointE.y + 1);
            shadowAtE = cornerShadowBottom;
        }
        float degreesAtE = (float) Math
                .toDegrees(Math.atan2(ctrlPointE.y - touchPoint.y, ctrlPointE.x - touchPoint.x));
        canvas.rotate(degreesAtE, ctrlPointE.x, ctrlPointE.y);
        // For E above the page, the height is subtracted before taking the distance hypot(E.x,
        // yTemp).
        float cornerYTemp = ctrlPointE.y < 0 ? ctrlPointE.y - height : ctrlPointE.y;
        int cornerDistance = (int) Math.hypot(ctrlPointE.x, cornerYTemp);
        // A distance beyond the diagonal shifts the strip's horizontal span left by that distance.
        // Otherwise the span is the diagonal length ending at E.x.
        if (cornerDistance > diagonal) {
            shadowAtE.setBounds((int) (ctrlPointE.x - mCurrentPageShadowWidth)
                            - cornerDistance,
                    leftx,
                    (int) (ctrlPointE.x + diagonal) - cornerDistance,
                    rightx);
        } else {
            shadowAtE.setBounds((int) (ctrlPointE.x - diagonal),
                    leftx,
                    (int) (ctrlPointE.x),
                    rightx);
        }
        shadowAtE.draw(canvas);
        canvas.restore();

        Bitmap mCurPageBitmap = this.curBitmap;
        if (mCurPageBitmap == null || mCurPageBitmap.isRecycled())
            return;

        // 绘制翻起页的背面（当前页的对称变换）
        float backShadowWidth = Math.min(Math.abs((int) (foldTopPoint.x + ctrlPointA.x) / 2 - ctrlPointA.x),
                Math.abs((int) (cornerPointD.y + ctrlPointE.y) / 2 - ctrlPointE.y));
        // backShadowWidth is about half the gap between fold start and A, or between D and E, whichever is
        // smaller, and sets the width of the shadow on the flap's back. For example, a fold start
        // of 660 and A.x of 800 give 70.
        shadowClipPath.reset();
        // Region of the flap's back: F, B, C, the touch point and G, intersected below with the
        // lifted region.
        shadowClipPath.moveTo(shadowPointF.x, shadowPointF.y);
        shadowClipPath.lineTo(shadowPointB.x, shadowPointB.y);
        shadowClipPath.lineTo(curvePointC.x, curvePointC.y);
        shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
        shadowClipPath.lineTo(curvePointG.x, curvePointG.y);
        shadowClipPath.close();

        GradientDrawable mFolderShadowDrawableB;
        // A strip backShadowWidth + 2 pixels wide beside the curve start. It lies right of the
        // start for a top corner and left of it otherwise.
        if (isCornerFlip) {
            leftx = (int) (foldTopPoint.x - 1);
            rightx = (int) (foldTopPoint.x + backShadowWidth + 1);
            mFolderShadowDrawableB = edgeShadowRight;
        } else {
            leftx = (int) (foldTopPoint.x - backShadowWidth - 1);
            rightx = (int) (foldTopPoint.x + 1);
            mFolderShadowDrawableB = edgeShadowLeft;
        }
        canvas.save();
        canvas.clipPath(this.pageClipPath);
        canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);

        // 以折线为对称轴的反射矩阵
        float GdrawCornerIsCurveByRatio = (float) Math.hypot(cornerX - ctrlPointA.x, ctrlPointE.y - cornerY);
        // Unit vector along the fold line from A to E, whose direction is (cornerX - A.x, E.y -
        // cornerY).
        float GdrawCornerIsCurveByRatioX = (cornerX - ctrlPointA.x) / GdrawCornerIsCurveByRatio;
        float GdrawCornerIsCurveByRatioY = (ctrlPointE.y - cornerY) / GdrawCornerIsCurveByRatio;
        // Fills the 2x2 reflection across a line with direction (x, y): [1 - 2y^2, 2xy; 2xy, 1 -
        // 2x^2]. The array's other entries keep the matrix affine, with no translation.
        colorMatrixValues[0] = 1 - 2 * GdrawCornerIsCurveByRatioY * GdrawCornerIsCurveByRatioY;
        colorMatrixValues[1] = 2 * GdrawCornerIsCurveByRatioX * GdrawCornerIsCurveByRatioY;
        colorMatrixValues[3] = colorMatrixValues[1];
        colorMatrixValues[4] = 1 - 2 * GdrawCornerIsCurveByRatioX * GdrawCornerIsCurveByRatioX;
        reflectMatrix.reset();
        reflectMatrix.setValues(colorMatrixValues);

        float dx = pageOffsetX * (1 - 2 * GdrawCornerIsCurveByRatioY * GdrawCornerIsCurveByRatioY);
        float dy = GdrawCornerIsCurveByRatioY * (GdrawCornerIsCurveByRatioX * (pageOffsetX * 2));
        // Moving A to the origin first and back afterwards makes the reflection run across the
        // fold line through A. This lays the mirrored current page onto the flap's back.
        reflectMatrix.preTranslate(-ctrlPointA.x, -ctrlPointA.y);
        reflectMatrix.postTranslate(dx + ctrlPointA.x, dy + ctrlPointA.y);
        // The filter is cleared after the draw, so later uses of the shared paint are not dimmed.
        paint.setColorFilter(darkenFilter);
        canvas.drawBitmap(mCurPageBitmap, reflectMatrix, paint);
        paint.setColorFilter(null);

        // Same rotation as the revealed-page shadow, so the back shadow lines up with the fold.
        canvas.rotate(rotationDegrees, foldTopPoint.x, foldTopPoint.y);
        mFolderShadowDrawableB.setBounds(leftx, (int) (foldTopPoint.y), rightx, (int) (foldTopPoint.y + diagonal));
        mFolderShadowDrawableB.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onIdleDraw() {
        // While a scroll is running, each idle pass moves the touch point to the scroller's
        // position and asks for a redraw.
        if (pressed && dragScroller != null && dragScroller.computeScrollOffset()) {
            float mTouch_x = dragScroller.getCurrX();
            float mTouch_y = dragScroller.getCurrY();
            touchPoint.x = mTouch_x;
            touchPoint.y = mTouch_y;
            notifyListener();
        } else {
            if (pressed) {
                // Once the scroll has ended, the outcome in finished is reported.
                onFlipEnd(finished);
            }
        }
    }

    private void startAutoScroll() {
        int dx, dy;
        int mDuration = animDuration;

        // Endpoints on x: width - x - 1 stops one pixel left of the corner, leaving almost no
        // fold. -(width + x - 1) ends at 1 - width, past the left edge. For example, with width
        // 800, a forward flip that is not finished, starting from x 300, gives dx = -1099 and ends
        // at -799.
        if (cornerX > 0) {
            if (flipDirection == PageSlot.PRE_PAGE ) {
                if (finished) {
                    dx = -(int) (width + touchPoint.x - 1);
                } else {
                    dx = (int) (width - touchPoint.x - 1);
                }
            } else {
                if (finished) {
                    dx = (int) (width - touchPoint.x - 1);
                } else {
                    dx = -(int) (width + touchPoint.x - 1);
                }
            }
        } else {
            // This branch ends at 2 * width - 1.
            dx = (int) (width - touchPoint.x + width - 1);
        }

        // The end y stays one pixel inside the corner's edge (height - 1 or 1), keeping it off
        // cornerY.
        if (cornerY > 0) {
            dy = (int) (height - touchPoint.y - 1);
        } else {
            dy = (int) (1 - touchPoint.y);
        }

        // 时长按水平滚动距离占宽度的比例缩放
        mDuration = (int) (mDuration * (Math.abs(dx) * 1.0f) / width);
        // 开始自动滚动动画
        dragScroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, mDuration);
        // pressed marks the scroll as running for onIdleDraw. The duration scales as 450 * |dx| /
        // width, so the example above runs 618 ms.
        pressed = true;
    }

    @Override
    protected final void setTargetPage(PageSlot direction) {
        // CUR_PAGE is ignored, and so is any direction the listener's canFlip refuses.
        if (direction == PageSlot.CUR_PAGE || (listener != null && !listener.canFlip(direction)))
            return;

        PageSlot animTarget = direction; // 翻页到的目标页面

        flipDirection = animTarget;  // 翻页方向
        // 根据方向设置起始触点并开始动画
        switch (animTarget) {
            case PRE_PAGE:
                // Backward flips start near the top-left, so most of the flap is already folded
                // when the scroll begins.
                downX = 0;
                downY = 0;
                touchPoint.x = 1;
                touchPoint.y = 1;
                updateCorner(downY);
                // Set after updateCorner, which already yields true for PRE_PAGE. Both branches
                // force the top-corner, straight-fold style.
                isMidDrag = true;
                setPageBitmaps(getPageBitmap(flipDirection), this.getPageBitmap(PageSlot.CUR_PAGE));
                startAutoScroll();
                break;

            case NEXT_PAGE:
                downX = width;
                downY = 0;
                touchPoint.x = (width);
                touchPoint.y = (1);
                updateCorner(downY);
                // Required here: updateCorner(0) leaves isMidDrag false for NEXT_PAGE, because y 0
                // is outside the middle third.
                isMidDrag = (true);
                setPageBitmaps(getPageBitmap(PageSlot.CUR_PAGE), this.getPageBitmap(flipDirection));
                startAutoScroll();
                break;
        }

        // Requests the first frame of the programmatic flip.
        notifyListener();
    }

    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        // Recomputed after the superclass stores the new size, because every shadow strip length
        // depends on the diagonal.
        diagonal = (float) Math.hypot(this.width, this.height);
    }
}
