/*
 * Draws a box border with its own width, colour and style on each side and rounded corners onto an
 * Android Canvas. Either constructor fills the rectangle, side settings and corner radii, with
 * each positive radius clamped to half the width and half the height. initBorder then builds one
 * BorderImpl stroke per visible side, finds the corner arc centres and straight runs, and hands
 * each stroke its total path length and end points through setup. paint walks each side from one
 * corner through its straight run to the other, passing successive outer and inner point pairs and
 * the distance travelled to draw, then calls commitDraw. Adjacent sides split each corner arc in
 * proportion to their widths.
 */
package com.neusoft.html.elements.support.border;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.neusoft.html.elements.support.graphic.GraphicsObject;

/**
 * The derived fields below (centres, straight runs, lengths, end points and strokes) are computed
 * once by initBorder at construction; paint reads them and the box fields on every call.
 */
public class BorderObject implements GraphicsObject {
    /**
     * Same value as Math.PI. It converts degrees to arc lengths and radians in the drawing and
     * length code.
     */
    public static final double PI = 3.141592653589793;
    /**
     * Anti-aliased paint; clear() sets it to null.
     */
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    // 四角坐标
    public float mLeft, mTop, mRight, mBottom;
    /**
     * Corner radii. Both constructors clamp each positive radius to at most half the box width and
     * half its height, and 0 gives a square corner.
     */
    public float mTL_Radius = 0, mTR_Radius = 0, mBL_Radius = 0, mBR_Radius = 0;

    // 边框线宽度
    public float mLWidth, mTWidth, mRWidth, mBWidth;

    // 边框线颜色
    public int mLColor, mTColor, mRColor, mBColor;

    // 边框线类型
    public BorderStyle mLStyle, mTStyle, mRStyle, mBStyle;

    // 四个边框线的实现
    private BorderImpl mLeftBorder;
    /**
     * Each stroke field here and on the nearby lines stays null when its side has zero width or a
     * null or NONE style. Every prepare, draw and recover step checks for null before using one.
     */
    private BorderImpl mTopBorder;
    private BorderImpl mRightBorder;
    private BorderImpl mBottomBorder;

    // 四角外圆与内圆的中心点
    float lt_out_center_x, lt_out_center_y, lt_inner_center_x, lt_inner_center_y;
    /**
     * For each corner, out_center is the box corner moved inward by the radius on both axes.
     * inner_center starts at the box corner moved inward by the two adjacent widths, and
     * caculateCenter moves it onto out_center only when the radius exceeds both widths.
     */
    float lb_out_center_x, lb_out_center_y, lb_inner_center_x, lb_inner_center_y;
    float rt_out_center_x, rt_out_center_y, rt_inner_center_x, rt_inner_center_y;
    float rb_out_center_x, rb_out_center_y, rb_inner_center_x, rb_inner_center_y;

    // 四边直线区域
    float tcenter_startX, tcenter_startY, tcenter_endX, tcenter_endY;
    /**
     * Each side's straight run between its corners. Along the side it runs from the start to the
     * end value, and across it the other pair gives the outer and inner edges, one border width
     * apart.
     */
    float lcenter_startX, lcenter_startY, lcenter_endX, lcenter_endY;
    float rcenter_startX, rcenter_startY, rcenter_endX, rcenter_endY;
    float bcenter_startX, bcenter_startY, bcenter_endX, bcenter_endY;

    // 左边框长度及端点
    float l_Length = 0, lt_Length = 0, lb_Length = 0, l_drawed_Length = 0;
    /**
     * x_Length is the side's full path length. The two corner lengths are the arc share at each
     * end, and x_drawed_Length is the running distance during paint, which recover() sets back to
     * 0. The r_, b_ and t_ groups follow the same layout.
     */
    float l_out_startX = 0, l_out_startY = 0, l_out_endX = 0, l_out_endY = 0;
    /**
     * The out and inner start and end points are where the stroke meets its neighbours on the
     * outer and inner edges. Left and right run from top to bottom, top and bottom from left to
     * right.
     */
    float l_inner_startX = 0, l_inner_startY = 0, l_inner_endX = 0, l_inner_endY = 0;

    // 右边框长度及端点
    float r_Length = 0, rt_Length = 0, rb_Length = 0, r_drawed_Length = 0;
    float r_out_startX = 0, r_out_startY = 0, r_out_endX = 0, r_out_endY = 0;
    float r_inner_startX = 0, r_inner_startY = 0, r_inner_endX = 0, r_inner_endY = 0;

    // 下边框长度及端点
    float b_Length = 0, bl_Length = 0, br_Length = 0, b_drawed_Length = 0;
    float b_out_startX = 0, b_out_startY = 0, b_out_endX = 0, b_out_endY = 0;
    float b_inner_startX = 0, b_inner_startY = 0, b_inner_endX = 0, b_inner_endY = 0;

    // 上边框长度及端点
    float t_Length = 0, tl_Length = 0, tr_Length = 0, t_drawed_Length = 0;
    float t_out_startX = 0, t_out_startY = 0, t_out_endX = 0, t_out_endY = 0;
    float t_inner_startX = 0, t_inner_startY = 0, t_inner_endX = 0, t_inner_endY = 0;


    /**
     * Builds a fixed sample box through initDefault: 420 by 380 at (30, 30), dashed 2-pixel sides
     * in three colours, and four different radii.
     */
    public BorderObject(Context context) {
        initDefault();
    }

    /**
     * Copies the rectangle and each side's colour, style and width from the MultiBorder. Its
     * single mRadius goes to all four corners, which are then clamped one by one.
     */
    public BorderObject(MultiBorder multiBorder){
        mLeft = multiBorder.mLeft;
        mTop = multiBorder.mTop;
        mRight = multiBorder.mRight;
        mBottom = multiBorder.mBottom;
        mLColor = multiBorder.mLeftBorder.getColor();
        mLStyle = multiBorder.mLeftBorder.getStyle();
        mLWidth = multiBorder.mLeftBorder.getWidth();
        mTColor = multiBorder.mTopBorder.getColor();
        mTStyle = multiBorder.mTopBorder.getStyle();
        mTWidth = multiBorder.mTopBorder.getWidth();
        mRColor = multiBorder.mRightBorder.getColor();
        mRStyle = multiBorder.mRightBorder.getStyle();
        mRWidth = multiBorder.mRightBorder.getWidth();
        mBColor = multiBorder.mBottomBorder.getColor();
        mBStyle = multiBorder.mBottomBorder.getStyle();
        mBWidth = multiBorder.mBottomBorder.getWidth();
        mTL_Radius = multiBorder.mRadius;
        mTR_Radius = multiBorder.mRadius;
        mBL_Radius = multiBorder.mRadius;
        mBR_Radius = multiBorder.mRadius;

        // Each radius is clamped to half the width, then half the height. For a 100 by 40 box and
        // radius 30, w = 50 keeps 30, then h = 20 lowers it to 20. A radius of zero or below skips
        // both checks and is kept as given.
        if (mTL_Radius > 0) {
            float w = (mRight - mLeft) / 2;
            if (mTL_Radius > w){
                mTL_Radius = w;
            }

            float h = (mBottom - mTop) / 2;
            if (mTL_Radius > h){
                mTL_Radius = h;
            }
        }

        if (mTR_Radius > 0) {
            float w = (mRight - mLeft) / 2;
            if (mTR_Radius > w){
                mTR_Radius = w;
            }
            float h = (mBottom - mTop) / 2;
            if (mTR_Radius > h){
                mTR_Radius = h;
            }
        }

        if (mBL_Radius > 0) {
            float w = (mRight - mLeft) / 2;
            if (mBL_Radius > w){
                mBL_Radius = w;
            }
            float h = (mBottom - mTop) / 2;
            if (mBL_Radius > h){
                mBL_Radius = h;
            }
        }
        if (mBR_Radius > 0) {
            float width = (mRight - mLeft) / 2;
            if (mBR_Radius > width){
                mBR_Radius = width;
            }
            float height = (mBottom - mTop) / 2;
            if (mBR_Radius > height){
                mBR_Radius = height;
            }
        }
        // Must come after every field above is set, because centres, lengths and strokes are all
        // derived from them.
        initBorder();
    }


    /**
     * Each call starts again from distance 0 on every side, because recover() first clears the
     * running lengths and each stroke's drawing state.
     */
    @Override
    public void paint(float density, float scale, Canvas canvas) {

        // 重置绘制状态
        recover();

        // Strokes are committed in the order right, left, top, bottom. Top and bottom take one
        // extra degree of each corner arc, so their later strokes cover the seams with the side
        // strokes.
        drawRightBorder(canvas);
        drawLeftBorder(canvas);
        drawTopBorder(canvas);
        drawBottomBorder(canvas);
    }

    /**
     * Only the paint reference is dropped. The strokes and geometry remain in place.
     */
    @Override
    public void clear() {
        mPaint = null;
    }



    /**
     * Sample geometry. The radii 20, 40, 60 and 80 are all below half the width (210) and half the
     * height (190), so the clamps below leave them unchanged.
     */
    private void initDefault() {
        // 四角坐标
        mLeft = 30f;
        mTop = 30f;
        mRight = 450f;
        mBottom = 410f;

        // 边框线类型
        mLStyle = BorderStyle.DASHED;
        mTStyle = BorderStyle.DASHED;
        mBStyle = BorderStyle.DASHED;
        mRStyle = BorderStyle.DASHED;

        // 边框线宽度
        mLWidth = 2f;
        mTWidth = 2f;
        mRWidth = 2f;
        mBWidth = 2f;

        // 边框线颜色
        mLColor = Color.RED;
        mTColor = Color.BLUE;
        mRColor = Color.RED;
        mBColor = Color.GREEN;

        mTL_Radius = 20;
        mTR_Radius = 40;
        mBL_Radius = 60;
        mBR_Radius = 80;

        // 半径不超过宽、高的一半
        if (mTL_Radius > 0) {
            float width = (mRight - mLeft) / 2;
            if (mTL_Radius > width){
                mTL_Radius = width;
            }
            float height = (mBottom - mTop) / 2;
            if (mTL_Radius > height){
                mTL_Radius = height;
            }
        }

        if (mTR_Radius > 0) {
            float width = (mRight - mLeft) / 2;
            if (mTR_Radius > width){
                mTR_Radius = width;
            }
            float height = (mBottom - mTop) / 2;
            if (mTR_Radius > height){
                mTR_Radius = height;
            }
        }

        if (mBL_Radius > 0) {
            float width = (mRight - mLeft) / 2;
            if (mBL_Radius > width){
                mBL_Radius = width;
            }
            float height = (mBottom - mTop) / 2;
            if (mBL_Radius > height){
                mBL_Radius = height;
            }
        }

        if (mBR_Radius > 0) {
            float width = (mRight - mLeft) / 2;
            if (mBR_Radius > width){
                mBR_Radius = width;
            }
            float height = (mBottom - mTop) / 2;
            if (mBR_Radius > height){
                mBR_Radius = height;
            }
        }
        initBorder();
    }

    /**
     * Order matters. createBorderImpl may set a side's width to 0, caculateCenter uses those
     * widths for centres and runs, and the prepare methods need both the centres and the strokes.
     */
    private void initBorder() {

        // 生成边框线的实现实例
        createBorderImpl();

        // 计算枢纽中心点数据
        caculateCenter();

        // 准备数据
        prepareLeft();
        prepareRight();
        prepareTop();
        prepareBottom();

    }

    /**
     * 生成边框线的实现实例
     */
    private void createBorderImpl() {
        /* 左边框 */
        if (mLWidth > 0 && mLStyle != null && mLStyle != BorderStyle.NONE) {
            // A stroke is built only for a positive width and a real style.
            mLeftBorder = createBorderImpl(mLStyle, mLColor, mLWidth);
        } else {
            // An absent side gets width 0, so corners and split ratios treat it as missing. With
            // left width 0, for example, the top takes 90 * T / (T + 0) = the whole 90 degrees of
            // the top-left arc.
            mLWidth = 0;
        }

        /* 右边框 */
        if (mRWidth > 0 && mRStyle != null && mRStyle != BorderStyle.NONE) {
            mRightBorder = createBorderImpl(mRStyle, mRColor, mRWidth);
        } else {
            mRWidth = 0;
        }

        /* 上边框 */
        if (mTWidth > 0 && mTStyle != null && mTStyle != BorderStyle.NONE) {
            mTopBorder = createBorderImpl(mTStyle, mTColor, mTWidth);
        } else {
            mTWidth = 0;
        }

        /* 下边框 */
        if (mBWidth > 0 && mBStyle != null && mBStyle != BorderStyle.NONE) {
            mBottomBorder = createBorderImpl(mBStyle, mBColor, mBWidth);
        } else {
            mBWidth = 0;
        }
    }

    /**
     * 根据style创建对应的边框实现类
     */
    private BorderImpl createBorderImpl(BorderStyle style, int color, float width) {
        // Returns null for a null or NONE style, so callers must check the result.
        BorderImpl impl = null;
        if (style != null && style != BorderStyle.NONE) {
            switch (style) {
                case DOTTED:
                    impl = new DottedBorder(color, width);
                    break;
                case DASHED:
                    impl = new DashedBorder(color, width);
                    break;
                case SOLID:
                    impl = new SolidBorder(color, width);
                    break;
                case DOUBLE:
                    impl = new DoubleBorder(color, width);
                    break;
                case GROOVE:
                    impl = new GrooveBorder(color, width);
                    break;
                case RIDGE:
                    impl = new RidgeBorder(color, width);
                    break;
                case INSET:
                    impl = new InsetBorder(color, width);
                    break;
                case OUTSET:
                    impl = new OutsetBorder(color, width);
                    break;
                // Any style value not listed above falls back to a solid stroke.
                default:
                    impl = new SolidBorder(color, width);
                    break;
            }
        }
        return impl;
    }

    /**
     * 重置已绘制长度及各边框的绘制状态
     */
    private void recover() {

        // 清除数据
        l_drawed_Length = 0;
        t_drawed_Length = 0;
        r_drawed_Length = 0;
        b_drawed_Length = 0;

        // Each existing stroke is also asked to recover; sides without a stroke are skipped.
        if (mTopBorder != null) {
            mTopBorder.recover();
        }
        if (mBottomBorder != null) {
            mBottomBorder.recover();
        }
        if (mRightBorder != null) {
            mRightBorder.recover();
        }
        if (mLeftBorder != null) {
            mLeftBorder.recover();
        }
    }

    /**
     * Walks the top edge from left to right. It covers the top share of the top-left arc, any run
     * to tcenter_startX, the straight run, any run to the top-right arc centre, and the top share
     * of that arc. Each step passes the outer point, the matching inner point and the distance so
     * far to draw, and commitDraw ends the side. needDraw can skip the whole walk.
     */
    public void drawTopBorder(Canvas canvas) {

        if (mTopBorder != null && mTopBorder.needDraw()) {
            float start;
            float px, py, innerX, innerY;
            double angle;

            /*****************************************************************************
             *                            准备左上交点圆角                                   *
             *****************************************************************************/
            float outer_w = lt_out_center_x - mLeft;
            // outer_w (above) is the corner radius, the arc centre minus the box edge. The arc is
            // traced as a circle of that radius, so outer_h only serves to detect a square corner.
            float outer_h = lt_out_center_y - mTop;
            // 内圆角半径及中心
            float innerRX = lt_inner_center_x - mLeft - mLWidth;
            // The inner radii are R - L and R - T when caculateCenter moved the inner centre onto
            // the outer one, and 0 otherwise; caculateRoundPoint then returns the sharp inner
            // corner. With the defaults (left 30, R 20, widths 2) the centre is (50, 50) and both
            // radii are 18.
            float innerRY = lt_inner_center_y - mTop - mTWidth;
            double centerX = lt_inner_center_x;
            double centerY = lt_inner_center_y;

            // A positive radius enters the arc. Otherwise the else branch starts the side with one
            // segment from the outer corner to the inner corner point.
            if (!(outer_w <= 0) && outer_h != 0) {

                // old is the distance before this arc; every arc step adds its own arc length to
                // it.
                float old = t_drawed_Length;
                // 上边框在圆角中所占的角度
                float sub = 90 * mTWidth / (mTWidth +  mLWidth);
                // The top takes a share of the 90-degree arc in proportion to its width. A partial
                // share gets one extra degree: T 3 and L 4 give 38.57 + 1 = 39.57. The left side
                // takes its own 90 * L / (T + L) without the extra degree, so the two overlap.
                if (sub > 0 && sub < 90) {
                    sub+=1;
                    if (sub > 90) {
                        sub = 90;
                    }
                }
                // Steps one degree at a time from 90 - sub towards 90. Angle 90 is the topmost arc
                // point (x at the centre, y on mTop) and 0 is the leftmost. For sub 39.57 the loop
                // runs i = 0..39, angles 50.43..89.43, and the exact end is handled after the
                // loop.
                for (float i = 0; i < sub; i++) {
                    angle = 90 - sub + i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (lt_out_center_x - outer_w * Math.cos(radian));
                    py = (float) (lt_out_center_y - outer_w * Math.sin(radian));

                    // i degrees of a circle of radius outer_w have length i * PI * outer_w / 180;
                    // R 20 over 45 degrees adds about 15.71.
                    t_drawed_Length = (float) (old + (i * PI * outer_w) / 180);

                    // Left of the inner centre, the inner point is where a line from the inner
                    // centre at the same angle meets the inner ellipse. Further right the inner
                    // edge is flat, so the inner point sits straight below on the inner top edge,
                    // mTop + T.
                    if (px <= lt_inner_center_x) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, true, true);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = px;
                        innerY = lt_inner_center_y - innerRY;
                    }

                    mTopBorder.draw(canvas, t_drawed_Length, px, py, innerX, innerY);
                }
                // The end point is taken exactly at angle 90, so the arc ends on the top edge even
                // when sub is fractional. It is passed to the draw call shared with the else
                // branch below.
                angle = 90 - sub + sub;
                float radian = (float) Math.toRadians(angle);

                px = (float) (lt_out_center_x - outer_w * Math.cos(radian));
                py = (float) (lt_out_center_y - outer_w * Math.sin(radian));

                // 设置线性长度
                t_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (px <= lt_inner_center_x) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, true, true);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = px;
                    innerY = lt_inner_center_y - innerRY;
                }
            } else {
                // Square corner: the segment runs from the outer arc centre, which is (mLeft,
                // mTop) for radius 0, to the inner centre point.
                px = lt_out_center_x;
                py = lt_out_center_y;
                innerX = lt_inner_center_x;
                innerY = lt_inner_center_y;
                t_drawed_Length = t_drawed_Length + 0;
            }
            // 记录线段数据
            mTopBorder.draw(canvas, t_drawed_Length, px, py, innerX, innerY);

            // 准备直线
            if (px < tcenter_startX) {
                // Only a sharp inner corner leaves tcenter_startX right of the arc end. For radius
                // 0, L = T = 2 and left 30, px is 30 and tcenter_startX is 32. That part of the
                // outer edge is joined to the fixed inner corner, forming the mitre triangle.
                start = px;
                // In pixel mode each whole pixel gets its own segment; otherwise only the end of
                // the run is passed.
                if (mTopBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = lt_out_center_x + 1; i < tcenter_startX; i++) {
                        // The running length grows by the x step since the previous point.
                        t_drawed_Length = i - start + t_drawed_Length;
                        mTopBorder.draw(canvas, t_drawed_Length, i, tcenter_startY, lt_inner_center_x, lt_inner_center_y);
                        start = i;
                    }
                }

                // The run always ends exactly on tcenter_startX, adding the remainder after the
                // last whole pixel.
                px = tcenter_startX;
                t_drawed_Length = px - start + t_drawed_Length;
                mTopBorder.draw(canvas, t_drawed_Length, px, tcenter_startY, lt_inner_center_x, lt_inner_center_y);

            }


            // 准备直线
            if (px < tcenter_endX) {
                // Straight top run: the outer point is on mTop and the inner point directly below
                // it at mTop + T, so each segment spans the border width.
                start = px;
                if (mTopBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = tcenter_startX; i < tcenter_endX; i++) {
                        // Each step passes a vertical segment at x = i across the border width.
                        t_drawed_Length = i - start + t_drawed_Length;
                        mTopBorder.draw(canvas, t_drawed_Length, i, tcenter_startY, i, tcenter_endY);
                        start = i;
                    }
                }

                // px ends at tcenter_endX, where the top-right handling picks up.
                px = tcenter_endX;
                t_drawed_Length = px - start + t_drawed_Length;
                mTopBorder.draw(canvas, t_drawed_Length, px, tcenter_startY, px, tcenter_endY);

            }

            /*****************************************************************************
             *                            准备上右交点圆角                                   *
             *****************************************************************************/
            outer_w = mRight - rt_out_center_x;
            // The top-right corner mirrors the top-left: radius mRight minus the centre x, and
            // inner radii R - R_width and R - T, or 0 for a sharp inner corner.
            outer_h = rt_out_center_y - mTop;
            innerRX = mRight - mRWidth - rt_inner_center_x;
            innerRY = rt_inner_center_y - mTop - mTWidth;
            centerX = rt_inner_center_x;
            centerY = rt_inner_center_y;

            // This tests the top-right radius; a square corner goes to the else-if branch.
            if (!(outer_w <= 0) && outer_h != 0) {

                // When the top-right inner corner is sharp, the straight run stops at the inner
                // centre x, short of the arc centre. This part is joined to the fixed inner corner
                // before the arc starts.
                if (px < rt_out_center_x) {
                    if (mTopBorder.isPixelModel()) {
                        // 逐像素处理
                        for (float i = tcenter_endX; i < rt_out_center_x; i++) {
                            t_drawed_Length = i - px + t_drawed_Length;
                            mTopBorder.draw(canvas, t_drawed_Length, i, tcenter_startY, rt_inner_center_x, rt_inner_center_y);
                            px = i;
                        }
                    }

                    // The run ends exactly at the arc centre x, on the top edge.
                    t_drawed_Length = rt_out_center_x - px + t_drawed_Length;
                    mTopBorder.draw(canvas, t_drawed_Length, rt_out_center_x, tcenter_startY, rt_inner_center_x, rt_inner_center_y);

                }

                // old holds the top distance where the right arc begins.
                float old = t_drawed_Length;

                // 上边框在圆角中所占的角度
                float sub = 90 * mTWidth / (mTWidth + mRWidth);
                // The same width share plus one degree as on the left, using the right width.
                if (sub > 0 && sub < 90) {
                    sub+=1;
                    if (sub > 90) {
                        sub = 90;
                    }
                }
                // Angles fall from 90 (topmost point) towards 90 - sub, with + cos because this
                // arc bulges right. The inner lookup passes -angle because, in screen coordinates
                // where y grows downward, the outward line here has slope tan(-angle); false picks
                // the right-hand intersection.
                for (float i = 0; i < sub; i++) {
                    angle = 90 - i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (rt_out_center_x + outer_w * Math.cos(radian));
                    py = (float) (rt_out_center_y - outer_w * Math.sin(radian));

                    // 设置线性长度
                    t_drawed_Length = (float) (old + (i * PI * outer_w) / 180);
                    // Right of the inner centre the inner point is on the ellipse; to its left the
                    // inner edge is flat at mTop + T.
                    if (px >= rt_inner_center_x) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, false, true);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = px;
                        innerY = rt_inner_center_y - innerRY;
                    }

                    mTopBorder.draw(canvas, t_drawed_Length, px, py, innerX, innerY);
                }
                // Exact end at 90 - sub, the split point with the right side. It is drawn here,
                // not after a shared branch.
                angle = 90 - sub;
                float radian = (float) Math.toRadians(angle);
                px = (float) (rt_out_center_x + outer_w * Math.cos(radian));
                py = (float) (rt_out_center_y - outer_w * Math.sin(radian));

                // 设置线性长度
                t_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (px >= rt_inner_center_x) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, false, true);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = px;
                    innerY = rt_inner_center_y - innerRY;
                }
                mTopBorder.draw(canvas, t_drawed_Length, px, py, innerX, innerY);
            } else if (px < rt_out_center_x) {
                if (mTopBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = tcenter_endX; i < rt_out_center_x; i++) {
                        t_drawed_Length = i - px + t_drawed_Length;
                        mTopBorder.draw(canvas, t_drawed_Length, i, tcenter_startY, rt_inner_center_x, rt_inner_center_y);
                        px = i;
                    }
                }

                // The last segment reaches the outer corner and meets the fixed inner corner
                // point.
                t_drawed_Length = rt_out_center_x - px + t_drawed_Length;
                // 记录线段数据
                mTopBorder.draw(canvas, t_drawed_Length, rt_out_center_x, tcenter_startY, rt_inner_center_x, rt_inner_center_y);
            }

            // 提交绘制数据
            mTopBorder.commitDraw(canvas);
        }
    }

    /**
     * Mirror of drawTopBorder along the bottom edge, from left to right. Outer points lie on
     * mBottom and y grows downward from the arc centres, so the corner lookups pass false for the
     * top flag.
     */
    public void drawBottomBorder(Canvas canvas) {

        if (mBottomBorder != null && mBottomBorder.needDraw()) {
            float start;
            float px, py, innerX, innerY;
            double angle;

            /*****************************************************************************
             *                            准备左下交点圆角                                   *
             *****************************************************************************/
            float outer_w = lb_out_center_x - mLeft;
            // outer_w is the bottom-left radius, and outer_h (mBottom minus the centre y) is the
            // same radius measured vertically.
            float outer_h = mBottom - lb_out_center_y;
            // 内圆角半径及中心
            float innerRX = lb_inner_center_x - mLeft - mLWidth;
            // The inner radii are R - L and R - B when the inner centre sits on the outer one,
            // otherwise 0.
            float innerRY = mBottom - mBWidth - lb_inner_center_y;
            double centerX = lb_inner_center_x;
            double centerY = lb_inner_center_y;

            // Non-zero radii take the arc path; 0 falls to the square-corner segment.
            if (outer_w != 0 && outer_h != 0) {
                float old = b_drawed_Length;
                // 下边框在圆角中所占的角度
                float sub = 90 * mBWidth / (mBWidth + mLWidth);
                if (sub > 0 && sub < 90) {
                    sub+=1;
                    if (sub > 90) {
                        sub = 90;
                    }
                }
                // Angles rise from 90 - sub to 90, the lowest arc point, where x is at the centre
                // and y is mBottom. The outward line has slope -tan(angle), so the inner lookup
                // uses -angle.
                for (float i = 0; i < sub; i++) {
                    angle = 90 - sub + i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (lb_out_center_x - outer_w * Math.cos(radian));
                    py = (float) (lb_out_center_y + outer_w * Math.sin(radian));

                    // 设置线性长度
                    b_drawed_Length = (float) (old + (i * PI * outer_w) / 180);
                    // Right of the inner centre the inner edge is flat at mBottom - B.
                    if (px <= lb_inner_center_x) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, true, false);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = px;
                        innerY = lb_inner_center_y + innerRY;
                    }

                    mBottomBorder.draw(canvas, b_drawed_Length, px, py, innerX, innerY);
                }

                // Exact end at angle 90, on the bottom edge; it is drawn by the call after the
                // branch.
                angle = 90 - sub + sub;
                float radian = (float) Math.toRadians(angle);
                px = (float) (lb_out_center_x - outer_w * Math.cos(radian));
                py = (float) (lb_out_center_y + outer_w * Math.sin(radian));

                // 设置线性长度
                b_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (px <= lb_inner_center_x) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, true, false);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = px;
                    innerY = lb_inner_center_y + innerRY;
                }
            } else {
                // Square corner: the segment runs from the outer corner point to the sharp inner
                // corner.
                px = lb_out_center_x;
                py = lb_out_center_y;
                innerX = lb_inner_center_x;
                innerY = lb_inner_center_y;
                b_drawed_Length = b_drawed_Length + 0;
            }

            // 记录线段数据
            mBottomBorder.draw(canvas, b_drawed_Length, px, py, innerX, innerY);

            // A sharp bottom-left inner corner leaves a run of the bottom edge up to
            // bcenter_startX. It is joined to the fixed inner corner point.
            if (px < bcenter_startX) {
                start = px;
                if (mBottomBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = lb_out_center_x + 1; i < bcenter_startX; i++) {
                        b_drawed_Length = i - start + b_drawed_Length;
                        mBottomBorder.draw(canvas, b_drawed_Length, i, bcenter_endY, lb_inner_center_x, lb_inner_center_y);
                        start = i;
                    }
                }

                px = bcenter_startX;
                b_drawed_Length = px - start + b_drawed_Length;
                mBottomBorder.draw(canvas, b_drawed_Length, px, bcenter_endY, lb_inner_center_x, lb_inner_center_y);
            }

            // 准备直线
            if (px < bcenter_endX) {
                // Straight bottom run: the outer point is on mBottom (bcenter_endY) and the inner
                // point straight above it at mBottom - B.
                start = px;
                if (mBottomBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = bcenter_startX; i < bcenter_endX; i++) {
                        b_drawed_Length = i - start + b_drawed_Length;
                        mBottomBorder.draw(canvas, b_drawed_Length, i, bcenter_endY, i, bcenter_startY);
                        start = i;
                    }
                }

                px = bcenter_endX;
                b_drawed_Length = px - start + b_drawed_Length;
                mBottomBorder.draw(canvas, b_drawed_Length, px, bcenter_endY, px, bcenter_startY);
            }
            /*****************************************************************************
             *                            准备右下交点圆角                                   *
             *****************************************************************************/
            outer_w = mRight - rb_out_center_x;
            // The bottom-right radius is measured both ways, with inner radii R - R_width and R -
            // B when they apply.
            outer_h = mBottom - rb_out_center_y;
            innerRX = mRight - mRWidth - rb_inner_center_x;
            innerRY = mBottom - mBWidth - rb_inner_center_y;
            centerX = rb_inner_center_x;
            centerY = rb_inner_center_y;
            // With a positive radius, any sharp-corner run comes first, then the arc.
            if (!(outer_w <= 0) && outer_h != 0) {
                // A sharp inner corner stops the straight run at the inner centre x. The outer
                // edge then continues to the arc centre against that fixed point.
                if (px < rb_out_center_x) {
                    if (mBottomBorder.isPixelModel()) {
                        // 逐像素处理
                        for (float i = bcenter_endX; i < rb_out_center_x; i++) {
                            b_drawed_Length = i - px + b_drawed_Length;
                            mBottomBorder.draw(canvas, b_drawed_Length, i, bcenter_endY, rb_inner_center_x, rb_inner_center_y);
                            px = i;
                        }
                    }
                    b_drawed_Length = rb_out_center_x - px + b_drawed_Length;
                    mBottomBorder.draw(canvas, b_drawed_Length, rb_out_center_x, bcenter_endY, rb_inner_center_x, rb_inner_center_y);
                }

                // The bottom-right share is 90 * B / (B + R_width), plus one degree when partial.
                float old = b_drawed_Length;
                float sub = 90 * mBWidth / (mBWidth + mRWidth);
                if (sub > 0 && sub < 90) {
                    sub+=1;
                    if (sub > 90) {
                        sub = 90;
                    }
                }
                // Angles fall from 90 (lowest point) towards 90 - sub. Both terms are added
                // because the arc lies below and right of its centre, where the outward slope is
                // tan(angle).
                for (float i = 0; i < sub; i++) {
                    angle = 90 - i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (rb_out_center_x + outer_w * Math.cos(radian));
                    py = (float) (rb_out_center_y + outer_w * Math.sin(radian));
                    // 设置线性长度
                    b_drawed_Length = (float) (old + (i * PI * outer_w) / 180);
                    // Right of the inner centre the inner point follows the ellipse; further left
                    // the inner edge is flat at mBottom - B.
                    if (px >= rb_inner_center_x) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, false, false);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = px;
                        innerY = rb_inner_center_y + innerRY;
                    }
                    mBottomBorder.draw(canvas, b_drawed_Length, px, py, innerX, innerY);

                }

                angle = 90 - sub;
                float radian = (float) Math.toRadians(angle);
                px = (float) (rb_out_center_x + outer_w * Math.cos(radian));
                py = (float) (rb_out_center_y + outer_w * Math.sin(radian));
                // 设置线性长度
                b_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (px >= rb_inner_center_x) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, false, false);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = px;
                    innerY = rb_inner_center_y + innerRY;
                }
                mBottomBorder.draw(canvas, b_drawed_Length, px, py, innerX, innerY);
            } else if (px < rb_out_center_x) {
                if (mBottomBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = bcenter_endX; i < rb_out_center_x; i++) {
                        b_drawed_Length = i - px + b_drawed_Length;
                        mBottomBorder.draw(canvas, b_drawed_Length, i, bcenter_endY, rb_inner_center_x, rb_inner_center_y);
                        px = i;
                    }
                }

                b_drawed_Length = rb_out_center_x - px + b_drawed_Length;
                mBottomBorder.draw(canvas, b_drawed_Length, rb_out_center_x, bcenter_endY, rb_inner_center_x, rb_inner_center_y);
            }

            // 提交绘制数据
            mBottomBorder.commitDraw(canvas);
        }
    }

    /**
     * Walks the left edge from top to bottom: the left share of the top-left arc, any sharp-corner
     * run, the straight run, any run down to the bottom-left arc centre, then the left share of
     * that arc. Progress is measured in y. Unlike top and bottom, the arc shares get no extra
     * degree.
     */
    public void drawLeftBorder(Canvas canvas) {

        if (mLeftBorder != null && mLeftBorder.needDraw()) {
            float start;
            float px, py, innerX, innerY;
            double angle;

            /*****************************************************************************
             *                            准备左上交点圆角                                   *
             *****************************************************************************/
            float outer_w = lt_out_center_x - mLeft;
            // Same corner geometry as the top border uses for this corner, so both walks meet the
            // same circle.
            float outer_h = lt_out_center_y - mTop;
            // 内圆角半径及中心
            float innerRX = lt_inner_center_x - mLeft - mLWidth;
            float innerRY = lt_inner_center_y - mTop - mTWidth;
            double centerX = lt_inner_center_x;
            double centerY = lt_inner_center_y;

            // A positive radius is traced as an arc; otherwise the walk starts at the square
            // corner.
            if (!(outer_w <= 0) && outer_h != 0) {

                float old = l_drawed_Length;
                // 左边框在圆角中所占的角度
                float sub = 90 * mLWidth / (mTWidth + mLWidth);
                // Angles fall from sub to 0, from the split point with the top side down to the
                // leftmost point (x = mLeft, y = centre y). With L = T = 2, sub is 45; with no top
                // side it is 90.
                for (float i = 0; i < sub; i++) {
                    angle = sub - i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (lt_out_center_x - outer_w * Math.cos(radian));
                    py = (float) (lt_out_center_y - outer_w * Math.sin(radian));

                    // Arc distance after i degrees, added to the length before this corner (0 on a
                    // fresh paint).
                    l_drawed_Length = (float) (old + (i * PI * outer_w) / 180);

                    // Above the inner centre the inner point lies on the inner ellipse along the
                    // same angle. Below it the inner edge is the vertical line mLeft + L at the
                    // same y.
                    if (py <= lt_inner_center_y) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, true, true);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = lt_inner_center_x - innerRX;
                        innerY = py;
                    }

                    mLeftBorder.draw(canvas, l_drawed_Length, px, py, innerX, innerY);
                }

                // Exact end at angle 0, the leftmost arc point; it is drawn after the branch.
                angle =  sub - sub;
                float radian = (float) Math.toRadians(angle);

                px = (float) (lt_out_center_x - outer_w * Math.cos(radian));
                py = (float) (lt_out_center_y - outer_w * Math.sin(radian));

                // 设置线性长度
                l_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (py <= lt_inner_center_y) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, true, true);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = lt_inner_center_x - innerRX;
                    innerY = py;

                }
            } else {
                // Square corner: the first segment joins the outer and inner corner points.
                px = lt_out_center_x;
                py = lt_out_center_y;
                innerX = lt_inner_center_x;
                innerY = lt_inner_center_y;
                l_drawed_Length = l_drawed_Length + 0;
            }
            // 记录线段数据
            mLeftBorder.draw(canvas, l_drawed_Length, px, py, innerX, innerY);

            // 准备直线
            if (py < lcenter_startY) {
                // A sharp top-left inner corner puts lcenter_startY at the inner corner's y, below
                // the arc end. This stretch of the outer edge is joined to that fixed inner point.
                start = py;
                if (mLeftBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = py + 1; i < lcenter_startY; i++) {
                        // The running length grows by the y step since the last point.
                        l_drawed_Length = i - start + l_drawed_Length;
                        mLeftBorder.draw(canvas, l_drawed_Length, lcenter_startX, i, lt_inner_center_x, lt_inner_center_y);
                        start = i;
                    }
                }

                // The run ends exactly at lcenter_startY.
                py = lcenter_startY;
                l_drawed_Length = py - start + l_drawed_Length;
                mLeftBorder.draw(canvas, l_drawed_Length, lcenter_startX, py, lt_inner_center_x, lt_inner_center_y);

            }

            // 准备直线
            if (py < lcenter_endY) {
                // Straight left run: the outer point is on mLeft and the inner point level with it
                // at mLeft + L.
                start = py;
                if (mLeftBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = lcenter_startY; i < lcenter_endY; i++) {
                        l_drawed_Length = i - start + l_drawed_Length;
                        // A horizontal segment across the border width at y = i.
                        mLeftBorder.draw(canvas, l_drawed_Length, lcenter_startX, i, lcenter_endX, i);
                        start = i;
                    }
                }

                py = lcenter_endY;
                l_drawed_Length = py - start + l_drawed_Length;
                mLeftBorder.draw(canvas, l_drawed_Length, lcenter_startX, py, lcenter_endX, py);

            }

            // The bottom-left values are set before the run below, because that run and the arc
            // both use them.
            outer_w = lb_out_center_x - mLeft;
            outer_h = mBottom - lb_out_center_y;
            innerRX = lb_inner_center_x - mLeft - mLWidth;
            innerRY = mBottom - mBWidth - lb_inner_center_y;
            centerX = lb_inner_center_x;
            centerY = lb_inner_center_y;

            // With a sharp bottom-left inner corner, lcenter_endY is the inner corner's y, above
            // lb_out_center_y. This covers the rest of the outer edge against that inner point;
            // for a square corner lb_out_center_y is mBottom.
            if (py < lb_out_center_y) {
                start = py;
                if (mLeftBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = py + 1; i < lb_out_center_y; i++) {
                        l_drawed_Length = i - start + l_drawed_Length;
                        mLeftBorder.draw(canvas, l_drawed_Length, lcenter_startX, i, lb_inner_center_x, lb_inner_center_y);
                        start = i;
                    }
                }

                py = lb_out_center_y;
                l_drawed_Length = py - start + l_drawed_Length;
                mLeftBorder.draw(canvas, l_drawed_Length, lcenter_startX, py, lb_inner_center_x, lb_inner_center_y);
            }

            /*****************************************************************************
             *                            准备左下交点圆角                                   *
             *****************************************************************************/

            if (!(outer_w <= 0) && !(outer_h <= 0)) {

                // Bottom-left arc share: 90 * L / (B + L) degrees, with no extra degree.
                float old = l_drawed_Length;
                // 左边框在圆角中所占的角度
                float sub = 90 * mLWidth / (mBWidth + mLWidth);
                // Angles rise from 0 (leftmost point) to sub, moving down and right towards the
                // split with the bottom side.
                for (float i = 0; i < sub; i++) {
                    angle = i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (lb_out_center_x - outer_w * Math.cos(radian));
                    py = (float) (lb_out_center_y + outer_w * Math.sin(radian));


                    // 设置线性长度
                    l_drawed_Length = (float) (old + (i * PI * outer_w) / 180);
                    // Below the inner centre the inner point is on the ellipse; above it the inner
                    // edge is the line mLeft + L.
                    if (py >= lb_inner_center_y) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, true, false);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = lb_inner_center_x - innerRX;
                        innerY = py;
                    }
                    mLeftBorder.draw(canvas, l_drawed_Length, px, py, innerX, innerY);
                }
                // Exact end at sub, the point shared with the bottom side.
                angle = sub;
                float radian = (float) Math.toRadians(angle);

                px = (float) (lb_out_center_x - outer_w * Math.cos(radian));
                py = (float) (lb_out_center_y + outer_w * Math.sin(radian));

                // 设置线性长度
                l_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (py >= lb_inner_center_y) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, true, false);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = lb_inner_center_x - innerRX;
                    innerY = py;
                }
                mLeftBorder.draw(canvas, l_drawed_Length, px, py, innerX, innerY);
            } else if (py < lb_out_center_y) {
                // Square bottom-left corner: one final segment reaches the outer corner point, the
                // arc centre, which is (mLeft, mBottom) for radius 0.
                l_drawed_Length += lb_out_center_y - py;
                py = lb_out_center_y;
                mLeftBorder.draw(canvas, l_drawed_Length, lb_out_center_x, py, lb_inner_center_x, lb_inner_center_y);
            }

            // 提交绘制数据
            mLeftBorder.commitDraw(canvas);
        }
    }

    /**
     * Mirror of drawLeftBorder on the right edge, from top to bottom. Outer points lie on mRight
     * (rcenter_endX) and inner points on mRight - R_width (rcenter_startX).
     */
    public void drawRightBorder(Canvas canvas) {

        if (mRightBorder != null && mRightBorder.needDraw()) {
            float start;
            float px, py, innerX, innerY;
            double angle;

            /*****************************************************************************
             *                            准备右上交点圆角                                   *
             *****************************************************************************/
            float outer_w = mRight - rt_out_center_x;
            float outer_h = rt_out_center_y - mTop;
            // 内圆角半径及中心
            float innerRX = mRight - mRWidth - rt_inner_center_x;
            float innerRY = rt_inner_center_y - mTop - mTWidth;
            double centerX = rt_inner_center_x;
            double centerY = rt_inner_center_y;

            // A positive top-right radius is traced as an arc of the right side's share.
            if (!(outer_w <= 0) && outer_h != 0) {

                float old = r_drawed_Length;

                // 右边框在圆角中所占的角度
                float sub = 90 * mRWidth / (mTWidth + mRWidth);
                // Angles fall from sub to 0, the rightmost arc point. -angle and false pick the
                // inner intersection on the right side of the inner centre.
                for (float i = 0; i < sub; i++) {
                    angle = sub  - i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (rt_out_center_x + outer_w * Math.cos(radian));
                    py = (float) (rt_out_center_y - outer_w * Math.sin(radian));


                    r_drawed_Length = (float) (old + (i * PI * outer_w) / 180);
                    // Above the inner centre the inner point is on the ellipse; below it the inner
                    // edge is mRight - R_width at the same y.
                    if (py <= rt_inner_center_y) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, false, true);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = rt_inner_center_x + innerRX;
                        innerY = py;
                    }

                    mRightBorder.draw(canvas, r_drawed_Length, px, py, innerX, innerY);
                }

                // Exact end at angle 0, where the arc meets the straight right edge.
                angle =  sub - sub;
                float radian = (float) Math.toRadians(angle);

                px = (float) (rt_out_center_x + outer_w * Math.cos(radian));
                py = (float) (rt_out_center_y - outer_w * Math.sin(radian));

                // 设置线性长度
                r_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (py <= rt_inner_center_y) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, -angle, false, true);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = rt_inner_center_x + innerRX;
                    innerY = py;

                }
            } else {
                // Square corner: a segment from the outer corner point to the sharp inner corner.
                px = rt_out_center_x;
                py = rt_out_center_y;
                innerX = rt_inner_center_x;
                innerY = rt_inner_center_y;
                r_drawed_Length = r_drawed_Length + 0;
            }
            // 记录线段数据
            mRightBorder.draw(canvas, r_drawed_Length, px, py, innerX, innerY);

            // 准备直线
            if (py < rcenter_startY) {
                // A sharp top-right inner corner leaves a run of the outer edge down to
                // rcenter_startY. It is joined to the fixed inner point.
                start = py;
                if (mRightBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = py + 1; i < rcenter_startY; i++) {
                        r_drawed_Length = i - start + r_drawed_Length;
                        mRightBorder.draw(canvas, r_drawed_Length, rcenter_endX, i, rt_inner_center_x, rt_inner_center_y);
                        start = i;
                    }
                }

                py = rcenter_startY;
                r_drawed_Length = py - start + r_drawed_Length;
                mRightBorder.draw(canvas, r_drawed_Length, rcenter_endX, py, rt_inner_center_x, rt_inner_center_y);

            }

            // 准备直线
            if (py < rcenter_endY) {
                start = py;
                if (mRightBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = rcenter_startY; i < rcenter_endY; i++) {
                        r_drawed_Length = i - start + r_drawed_Length;
                        // Straight right run: each segment goes from mRight across to mRight -
                        // R_width at y = i.
                        mRightBorder.draw(canvas, r_drawed_Length, rcenter_endX, i, rcenter_startX, i);
                        start = i;
                    }
                }

                py = rcenter_endY;
                r_drawed_Length = py - start + r_drawed_Length;
                mRightBorder.draw(canvas, r_drawed_Length, rcenter_endX, py, rcenter_startX, py);

            }
            // The bottom-right geometry is prepared before the run towards its arc centre.
            outer_w = mRight - rb_out_center_x;
            outer_h = mBottom - rb_out_center_y;
            innerRX = mRight - mRWidth - rb_inner_center_x;
            innerRY = mBottom - mBWidth - rb_inner_center_y;
            centerX = rb_inner_center_x;
            centerY = rb_inner_center_y;
            // A sharp bottom-right inner corner stops the straight run early. The outer edge
            // continues to the arc centre against the inner corner point.
            if (py < rb_out_center_y) {
                start = py;
                if (mRightBorder.isPixelModel()) {
                    // 逐像素处理
                    for (float i = py + 1; i < rb_out_center_y; i++) {
                        r_drawed_Length = i - start + r_drawed_Length;
                        mRightBorder.draw(canvas, r_drawed_Length, rcenter_endX, i, rb_inner_center_x, rb_inner_center_y);
                        start = i;
                    }
                }

                py = rb_out_center_y;
                r_drawed_Length = py - start + r_drawed_Length;
                mRightBorder.draw(canvas, r_drawed_Length, rcenter_endX, py, rb_inner_center_x, rb_inner_center_y);
            }

            /*****************************************************************************
             *                            准备右下交点圆角                                   *
             *****************************************************************************/

            if (!(outer_w <= 0) && !(outer_h <= 0)) {
                float old = r_drawed_Length;
                // 右边框在圆角中所占的角度
                float sub = 90 * mRWidth / (mBWidth + mRWidth);
                // Angles rise from 0 (rightmost point) to sub, moving down towards the split with
                // the bottom side. The outward slope is tan(angle), so angle is passed as is.
                for (float i = 0; i < sub; i++) {
                    angle = i;
                    float radian = (float) Math.toRadians(angle);
                    px = (float) (rb_out_center_x + outer_w * Math.cos(radian));
                    py = (float) (rb_out_center_y + outer_w * Math.sin(radian));


                    r_drawed_Length = (float) (old + (i * PI * outer_w) / 180);
                    // Below the inner centre the inner point is on the ellipse; above it the inner
                    // edge is mRight - R_width.
                    if (py >= rb_inner_center_y) {
                        double[] point;
                        point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, false, false);
                        innerX = (float) point[0];
                        innerY = (float) point[1];
                    } else {
                        innerX = rb_inner_center_x + innerRX;
                        innerY = py;
                    }

                    mRightBorder.draw(canvas, r_drawed_Length, px, py, innerX, innerY);
                }

                angle =  sub;
                float radian = (float) Math.toRadians(angle);

                px = (float) (rb_out_center_x + outer_w * Math.cos(radian));
                py = (float) (rb_out_center_y + outer_w * Math.sin(radian));

                // 设置线性长度
                r_drawed_Length = (float) (old + (sub * PI * outer_w) / 180);
                if (py >= rb_inner_center_y) {
                    double[] point;
                    point = caculateRoundPoint(centerX, centerY, innerRX, innerRY, angle, false, false);
                    innerX = (float) point[0];
                    innerY = (float) point[1];
                } else {
                    innerX = rb_inner_center_x + innerRX;
                    innerY = py;

                }

                mRightBorder.draw(canvas, r_drawed_Length, px, py, innerX, innerY);
            } else if (py < rb_out_center_y) {
                // Square bottom-right corner: the walk ends at the outer corner, (mRight, mBottom)
                // for radius 0.
                r_drawed_Length += rb_out_center_y - py;
                py = rb_out_center_y;
                mRightBorder.draw(canvas, r_drawed_Length, rb_out_center_x, py, rb_inner_center_x, rb_inner_center_y);
            }

            // 提交绘制数据
            mRightBorder.commitDraw(canvas);
        }
    }

    /**
     * 计算过中心点、倾角为angle的直线与圆角的交点
     */
    static double[] caculateRoundPoint(double centerX, double centerY, double rX, double rY, double angle, boolean isTLX, boolean isTBY) {
        // Intersects the ellipse with radii rX and rY around the centre with the line through the
        // centre at slope tan(angle degrees). Putting y = kx + b into the ellipse gives a
        // quadratic in x. member is half the linear coefficient over the leading one and delta is
        // the root term, so the roots are -member ± delta. isTLX picks the left root, and isTBY
        // picks the upper point on a vertical line.
        double[] point = {centerX, centerY};
        // When either radius is not positive, the centre is returned, which is how a sharp inner
        // corner is represented.
        if (!(rX <= 0) && !(rY <= 0)) {
            // Vertical lines have no finite slope, so 90, 270 and -90 are handled directly. For
            // example, centre (50, 50) with rY 18 and isTBY gives (50, 32).
            if (angle != 90 && angle != 270 && angle != -90) {
                // Horizontal lines give x = centre x minus or plus rX, with y at the centre.
                if (angle != 0 && angle != 180 && angle != -180) {
                    // Worked example: centre (50, 50), rX = rY = 18, angle 45, isTLX. Then k = 1,
                    // b = 0, denominator 648, member -50 and delta about 12.73, so x is about
                    // 37.27 and y = x. That point is 18 from the centre along the 45-degree line.
                    double k = Math.tan(angle / 180 * PI);
                    double b = centerY - k * centerX;
                    double denominator = rY * rY + rX * rX * k * k;
                    // member and the expression under the root come from the quadratic's
                    // coefficients after dividing by denominator.
                    double member = (2 * rX * rX * (b - centerY) * k - 2 * rY * rY * centerX) / (2 * denominator);
                    double delta = Math.sqrt((rX * rX * rY * rY - rY * rY * centerX * centerX
                            - rX * rX * (b - centerY) * (b - centerY)) / denominator + member * member);
                    double p1x;
                    // The smaller root is the intersection left of the centre, used for left-side
                    // corners.
                    if (isTLX) {
                        p1x = -delta + -member;
                    } else {
                        p1x = delta + -member;
                    }
                    point[0] = p1x;
                    point[1] = k * p1x + b;
                } else {
                    // On a horizontal line the side is chosen by isTLX alone.
                    if (isTLX) {
                        point[0] = centerX - rX;
                    } else {
                        point[0] = centerX + rX;
                    }
                    point[1] = centerY;
                }
            } else {
                point[0] = centerX;
                if (isTBY) {
                    point[1] = centerY - rY;
                } else {
                    point[1] = centerY + rY;
                }
            }
        } else {
            point[0] = centerX;
            point[1] = centerY;
        }
        return point;
    }

    /**
     * Derives each corner's outer arc centre and inner centre, then each side's straight run
     * between them. initBorder calls it after createBorderImpl, so widths set to 0 for absent
     * sides are already in place.
     */
    public void caculateCenter() {
        // 左上圆角中心坐标
        lt_out_center_x = mLeft + mTL_Radius;
        // The outer centre is the top-left corner moved by the radius on both axes; for radius 0
        // it is the corner itself.
        lt_out_center_y = mTop + mTL_Radius;
        lt_inner_center_x = mLeft + mLWidth;
        lt_inner_center_y = mTop + mTWidth;
        // The inner corner becomes an arc around the outer centre only when the radius exceeds
        // both adjacent widths. Otherwise it stays the sharp point (mLeft + L, mTop + T). Example:
        // left and top 30, radius 20, L 2, T 30 give outer (50, 50) and inner (32, 60); 60 is not
        // below 50, so the sharp point is kept.
        if (lt_inner_center_x < lt_out_center_x && lt_inner_center_y < lt_out_center_y) {
            lt_inner_center_x = lt_out_center_x;
            lt_inner_center_y = lt_out_center_y;
        }

        // 左下圆角中心坐标
        lb_out_center_x = mLeft + mBL_Radius;
        lb_out_center_y = mBottom - mBL_Radius;
        lb_inner_center_x = mLeft + mLWidth;
        lb_inner_center_y = mBottom - mBWidth;
        // Same rule for the bottom-left, with the y comparison flipped because the inner corner
        // lies above mBottom.
        if (lb_inner_center_x < lb_out_center_x && lb_inner_center_y > lb_out_center_y) {
            lb_inner_center_x = lb_out_center_x;
            lb_inner_center_y = lb_out_center_y;
        }

        // 右上圆角中心坐标
        rt_out_center_x = mRight - mTR_Radius;
        rt_out_center_y = mTop + mTR_Radius;
        rt_inner_center_x = mRight - mRWidth;
        rt_inner_center_y = mTop + mTWidth;
        // Top-right: the inner x must lie right of the outer centre and the inner y below it.
        if (rt_inner_center_x > rt_out_center_x && rt_inner_center_y < rt_out_center_y) {
            rt_inner_center_x = rt_out_center_x;
            rt_inner_center_y = rt_out_center_y;
        }

        // 右下圆角中心坐标
        rb_out_center_x = mRight - mBR_Radius;
        rb_out_center_y = mBottom - mBR_Radius;
        rb_inner_center_x = mRight - mRWidth;
        rb_inner_center_y = mBottom - mBWidth;
        // Bottom-right: the inner point must lie right of and below the outer centre, both seen
        // from the corner.
        if (rb_inner_center_x > rb_out_center_x && rb_inner_center_y > rb_out_center_y) {
            rb_inner_center_x = rb_out_center_x;
            rb_inner_center_y = rb_out_center_y;
        }
        // 上直线区域
        tcenter_startX = lt_out_center_x >= lt_inner_center_x ? lt_out_center_x : lt_inner_center_x;
        // Each straight run starts at whichever centre is farther from the corner and ends at the
        // nearer one of the far corner. With a sharp inner corner the run therefore starts at the
        // inner point.
        tcenter_endX = rt_out_center_x <= rt_inner_center_x ? rt_out_center_x : rt_inner_center_x;
        tcenter_startY = mTop;
        tcenter_endY = mTop + mTWidth;

        // 左直线区域
        lcenter_startX = mLeft;
        lcenter_endX = mLeft + mLWidth;
        // For left and right the run spans y between the two corners, and startX and endX give the
        // edges.
        lcenter_startY = lt_out_center_y >= lt_inner_center_y ? lt_out_center_y : lt_inner_center_y;
        lcenter_endY = lb_out_center_y <= lb_inner_center_y ? lb_out_center_y : lb_inner_center_y;


        // 右直线区域
        rcenter_startX = mRight - mRWidth;
        rcenter_endX = mRight;
        rcenter_startY = rt_out_center_y >= rt_inner_center_y ? rt_out_center_y : rt_inner_center_y;
        rcenter_endY = rb_out_center_y <= rb_inner_center_y ? rb_out_center_y : rb_inner_center_y;


        // 下直线区域
        bcenter_startX = lb_out_center_x >= lb_inner_center_x ? lb_out_center_x : lb_inner_center_x;
        bcenter_endX = rb_out_center_x <= rb_inner_center_x ? rb_out_center_x : rb_inner_center_x;
        // The bottom's startY is the inner edge and endY the outer edge, the reverse of the top.
        bcenter_startY = mBottom - mBWidth;
        bcenter_endY = mBottom;
    }

    /**
     * Computes the top side's lengths and end points, then passes them to setup in left-to-right
     * order.
     */
    private void prepareTop() {

        if (mTopBorder != null) {
            caculateTop();

            // A new top stroke is built from the current style here before setup. The other
            // prepare methods set up the stroke made by createBorderImpl.
            mTopBorder = createBorderImpl(mTStyle, mTColor, mTWidth);
            // 1: 上边框
            mTopBorder.setup(1, mTL_Radius, t_Length, tl_Length, tr_Length, t_out_startX, t_out_startY, t_out_endX, t_out_endY, t_inner_startX, t_inner_startY, t_inner_endX, t_inner_endY);
        }
    }


    /**
     * Needs caculateCenter first, since caculateRight reads the centres and runs. The top-right
     * radius is passed as the side's radius.
     */
    private void prepareRight() {

        if (mRightBorder != null) {
            caculateRight();

            // 2: 右边框
            mRightBorder.setup(2, mTR_Radius, r_Length, rt_Length, rb_Length, r_out_startX, r_out_startY, r_out_endX, r_out_endY, r_inner_startX, r_inner_startY, r_inner_endX, r_inner_endY);
        }
    }

    /**
     * Passes the bottom-left radius with the bottom side's lengths and end points, from left to
     * right.
     */
    private void prepareBottom() {

        if (mBottomBorder != null) {
            caculateBottom();

            // 3: 下边框
            mBottomBorder.setup(3, mBL_Radius,  b_Length, bl_Length, br_Length, b_out_startX, b_out_startY, b_out_endX, b_out_endY, b_inner_startX, b_inner_startY, b_inner_endX, b_inner_endY);
        }
    }

    /**
     * Passes the top-left radius with the left side's lengths and end points, from top to bottom.
     */
    private void prepareLeft() {

        if (mLeftBorder != null) {
            caculateLeft();

            // 0: 左边框
            mLeftBorder.setup(0, mTL_Radius, l_Length, lt_Length, lb_Length, l_out_startX, l_out_startY, l_out_endX, l_out_endY, l_inner_startX, l_inner_startY, l_inner_endX, l_inner_endY);
        }
    }

    /**
     * 计算左边框的长度及端点
     */
    private void caculateLeft() {
        // 左上外圆角
        float outer_w = lt_out_center_x - mLeft;
        // The left length is the top-left arc share, any sharp-corner run, the straight run and
        // the bottom-left arc share. With the sample values that is 15.71 + 0 + 300 + 47.12, about
        // 362.83.
        float outer_h = lt_out_center_y - mTop;
        // The outer start is the split point on the top-left arc at 90 * L / (T + L), 45 degrees
        // for equal widths. caculateTop uses the same angle, so both sides meet at one point.
        double[] point = caculateRoundPoint(lt_out_center_x, lt_out_center_y, outer_w, outer_h,
                90 * mLWidth / (mTWidth + mLWidth), true, true);
        l_out_startX = (float) point[0];
        l_out_startY = (float) point[1];

        l_Length = 0;
        lt_Length = 0;
        lb_Length = 0;

        // Only a rounded corner adds an arc share.
        if (outer_w != 0 && outer_h != 0) {
            // lcenter_startY minus the centre y is the sharp-corner run. It is 0 when the inner
            // centre sits on the outer one.
            l_Length += lcenter_startY - lt_out_center_y;
            // Arc share is the quarter circle PI / 2 * R scaled by L / (T + L); R 20 with equal
            // widths gives 15.71.
            lt_Length = (float) (PI / 2 * outer_w * mLWidth / (mTWidth + mLWidth));
            l_Length += lt_Length;
        } else {
            l_Length += lcenter_startY - lt_out_center_y;
        }
        // The straight run adds its full y span, 300 for the sample box (50 to 350).
        l_Length += lcenter_endY - lcenter_startY;

        // 左下外圆角
        outer_w = lb_out_center_x - mLeft;
        outer_h = mBottom - lb_out_center_y;
        // The bottom-left split uses 180 minus the share, so the slope follows the down-left
        // direction, with isTLX true and isTBY false.
        point = caculateRoundPoint(lb_out_center_x, lb_out_center_y, outer_w, outer_h,
                180 - 90 * mLWidth / (mBWidth + mLWidth), true, false);
        l_out_endX = (float) point[0];
        l_out_endY = (float) point[1];

        // R 60 with equal widths adds PI / 2 * 60 * 0.5, about 47.12.
        if (outer_w != 0 && outer_h != 0) {
            l_Length += lb_out_center_y - lcenter_endY;
            lb_Length = (float) (PI / 2 * outer_w * mLWidth / (mBWidth + mLWidth));
            l_Length += lb_Length;
        } else {
            l_Length += lb_out_center_y - lcenter_endY;
        }

        // 左上内圆角
        float innerRX = lt_inner_center_x - mLeft - mLWidth;
        // The inner start and end use the same split angles on the inner ellipse. For a sharp
        // inner corner they return the inner centre itself.
        float innerRY = lt_inner_center_y - mTop - mTWidth;
        point = caculateRoundPoint(lt_inner_center_x, lt_inner_center_y, innerRX, innerRY,
                90 * mLWidth / (mTWidth + mLWidth), true, true);
        l_inner_startX = (float) point[0];
        l_inner_startY = (float) point[1];

        // 左下内圆角
        innerRX = lb_inner_center_x - mLeft - mLWidth;
        innerRY = mBottom - mBWidth - lb_inner_center_y;
        // The split angle matches the outer end point, so the inner end lies on the same line
        // through the shared centre.
        point = caculateRoundPoint(lb_inner_center_x, lb_inner_center_y, innerRX, innerRY,
                180 - 90 * mLWidth / (mBWidth + mLWidth), true, false);
        l_inner_endX = (float) point[0];
        l_inner_endY = (float) point[1];

        // A sharp top-left inner corner also adds its run to the corner length. For radius 0 and T
        // 2, lt_Length grows by 2.
        if (lt_inner_center_y > lt_out_center_y) {
            lt_Length += lt_inner_center_y - lt_out_center_y;
        }

        // Likewise at the bottom-left: the inner centre above the outer one adds the gap.
        if (lb_inner_center_y < lb_out_center_y) {
            lb_Length += lb_out_center_y - lb_inner_center_y;
        }
    }

    /**
     * 计算上边框的长度及端点
     */
    private void caculateTop() {
        // 左上外圆角
        float outer_w = lt_out_center_x - mLeft;
        // Same top-left geometry as caculateLeft, so the top's start point equals the left's start
        // point.
        float outer_h = lt_out_center_y - mTop;
        // The split angle is the left side's share, 90 * L / (T + L), measured from the leftmost
        // point.
        double[] point = caculateRoundPoint(lt_out_center_x, lt_out_center_y, outer_w, outer_h,
                90 * mLWidth / (mTWidth + mLWidth), true, true);
        t_out_startX = (float) point[0];
        t_out_startY = (float) point[1];

        t_Length = 0;
        tl_Length = 0;
        tr_Length = 0;

        // The arc share is added only for a positive radius.
        if (!(outer_w <= 0) && !(outer_h <= 0)) {
            t_Length += tcenter_startX - lt_out_center_x;
            // The top takes T / (T + L) of the quarter circle. With the defaults that is PI / 2 *
            // 20 * 0.5, about 15.71.
            tl_Length = (float) (PI / 2 * outer_w * mTWidth / (mTWidth + mLWidth));
            t_Length += tl_Length;
        } else {
            t_Length += tcenter_startX - lt_out_center_x;
        }
        // The straight span runs from tcenter_startX to tcenter_endX, 50 to 410 for the sample
        // box.
        t_Length += tcenter_endX - tcenter_startX;

        // 右上外圆角
        outer_w = mRight - rt_out_center_x;
        outer_h = rt_out_center_y - mTop;
        // The top-right split is 180 minus the right side's share, and false picks the right-hand
        // intersection.
        point = caculateRoundPoint(rt_out_center_x, rt_out_center_y, outer_w, outer_h,
                180 - 90 * mRWidth / (mTWidth + mRWidth), false, true);
        t_out_endX = (float) point[0];
        t_out_endY = (float) point[1];

        if (!(outer_w <= 0) && outer_h != 0) {
            t_Length += rt_out_center_x - tcenter_endX;
            tr_Length = (float) (PI / 2 * outer_w * mTWidth / (mTWidth + mRWidth));
            t_Length += tr_Length;
        } else {
            t_Length += rt_out_center_x - tcenter_endX;
        }

        // 左上内圆角
        float innerRX = lt_inner_center_x - mLeft - mLWidth;
        float innerRY = lt_inner_center_y - mTop - mTWidth;
        // For a sharp inner corner the inner start is the inner centre (mLeft + L, mTop + T).
        point = caculateRoundPoint(lt_inner_center_x, lt_inner_center_y, innerRX, innerRY,
                90 * mLWidth / (mTWidth + mLWidth), true, true);
        t_inner_startX = (float) point[0];
        t_inner_startY = (float) point[1];

        // 右上内圆角
        innerRX = mRight - mRWidth - rt_inner_center_x;
        innerRY = rt_inner_center_y - mTop - mTWidth;
        point = caculateRoundPoint(rt_inner_center_x, rt_inner_center_y, innerRX, innerRY,
                180 - 90 * mRWidth / (mTWidth + mRWidth), false, true);
        t_inner_endX = (float) point[0];
        t_inner_endY = (float) point[1];

        // A sharp top-left inner corner adds its horizontal run to the top-left share.
        if (lt_inner_center_x > lt_out_center_x) {
            tl_Length += lt_inner_center_x - lt_out_center_x;
        }

        // A sharp top-right inner corner adds its horizontal run to the top-right share.
        if (rt_inner_center_x < rt_out_center_x) {
            tr_Length += rt_out_center_x - rt_inner_center_x;
        }
    }

    /**
     * 计算右边框的长度及端点
     */
    private void caculateRight() {
        // 右上外圆角
        float outer_w = mRight - rt_out_center_x;
        float outer_h = rt_out_center_y - mTop;
        // The right side starts at the top-right split point, the same one caculateTop gives as
        // the top's end.
        double[] point = caculateRoundPoint(rt_out_center_x, rt_out_center_y, outer_w, outer_h,
                180 - 90 * mRWidth / (mTWidth + mRWidth), false, true);
        r_out_startX = (float) point[0];
        r_out_startY = (float) point[1];

        r_Length = 0;
        rt_Length = 0;
        rb_Length = 0;

        // The arc share at the top-right is 90 * R_width / (T + R_width) degrees' worth of length,
        // here as PI / 2 * R scaled.
        if (!(outer_w <= 0) && outer_h != 0) {
            r_Length += rcenter_startY - rt_out_center_y;
            rt_Length = (float) (PI / 2 * outer_w * mRWidth / (mTWidth + mRWidth));
            r_Length += rt_Length;
        } else {
            r_Length += rcenter_startY - rt_out_center_y;
        }
        r_Length += rcenter_endY - rcenter_startY;

        // 右下外圆角
        outer_w = mRight - rb_out_center_x;
        outer_h = mBottom - rb_out_center_y;
        // The bottom-right split uses the right share directly; the slope of this corner is
        // tan(angle), with false and false.
        point = caculateRoundPoint(rb_out_center_x, rb_out_center_y, outer_w, outer_h,
                90 * mRWidth / (mBWidth + mRWidth), false, false);
        r_out_endX = (float) point[0];
        r_out_endY = (float) point[1];

        // Non-zero radii add the bottom-right arc share; otherwise only the vertical run to the
        // corner is counted.
        if (outer_w != 0 && outer_h != 0) {
            r_Length += rb_out_center_y - rcenter_endY;
            rb_Length = (float) (PI / 2 * outer_w * mRWidth / (mBWidth + mRWidth));
            r_Length += rb_Length;
        } else {
            r_Length += rb_out_center_y - rcenter_endY;
        }

        // 右上内圆角
        float innerRX = mRight - mRWidth - rt_inner_center_x;
        float innerRY = rt_inner_center_y - mTop - mTWidth;
        point = caculateRoundPoint(rt_inner_center_x, rt_inner_center_y, innerRX, innerRY,
                180 - 90 * mRWidth / (mTWidth + mRWidth), false, true);
        r_inner_startX = (float) point[0];
        r_inner_startY = (float) point[1];

        // 右下内圆角
        innerRX = mRight - mRWidth - rb_inner_center_x;
        innerRY = mBottom - mBWidth - rb_inner_center_y;
        point = caculateRoundPoint(rb_inner_center_x, rb_inner_center_y, innerRX, innerRY,
                90 * mRWidth / (mBWidth + mRWidth), false, false);
        r_inner_endX = (float) point[0];
        r_inner_endY = (float) point[1];

        // Sharp inner corners add their vertical runs to the corner shares, as on the left.
        if (rt_inner_center_y > rt_out_center_y) {
            rt_Length += rt_inner_center_y - rt_out_center_y;
        }

        if (rb_inner_center_y < rb_out_center_y) {
            rb_Length += rb_out_center_y - rb_inner_center_y;
        }
    }

    /**
     * 计算下边框的长度及端点
     */
    private void caculateBottom() {
        // 左下外圆角
        float outer_w = lb_out_center_x - mLeft;
        float outer_h = mBottom - lb_out_center_y;
        // The bottom starts at the bottom-left split point, the same as the left side's end point.
        double[] point = caculateRoundPoint(lb_out_center_x, lb_out_center_y, outer_w, outer_h,
                180 - 90 * mLWidth / (mBWidth + mLWidth), true, false);
        b_out_startX = (float) point[0];
        b_out_startY = (float) point[1];

        b_Length = 0;
        bl_Length = 0;
        br_Length = 0;

        // The bottom share of the bottom-left arc is B / (B + L) of the quarter circle; R 60 with
        // equal widths gives 47.12.
        if (outer_w != 0 && outer_h != 0) {
            b_Length += bcenter_startX - lb_out_center_x;
            bl_Length = (float) (PI / 2 * outer_w * mBWidth / (mBWidth + mLWidth));
            b_Length += bl_Length;
        } else {
            b_Length += bcenter_startX - lb_out_center_x;
        }
        b_Length += bcenter_endX - bcenter_startX;

        // 右下外圆角
        outer_w = mRight - rb_out_center_x;
        outer_h = mBottom - rb_out_center_y;
        // The bottom ends at the bottom-right split point, the same one caculateRight uses as its
        // end.
        point = caculateRoundPoint(rb_out_center_x, rb_out_center_y, outer_w, outer_h,
                90 * mRWidth / (mBWidth + mRWidth), false, false);
        b_out_endX = (float) point[0];
        b_out_endY = (float) point[1];

        // The bottom-right arc share is B / (B + R_width) of the quarter circle; R 80 with equal
        // widths gives about 62.83.
        if (outer_w != 0 && outer_h != 0) {
            b_Length += rb_out_center_x - bcenter_endX;
            br_Length = (float) (PI / 2 * outer_w * mBWidth / (mBWidth + mRWidth));
            b_Length += br_Length;
        } else {
            b_Length += rb_out_center_x - bcenter_endX;
        }

        // 左下内圆角
        float innerRX = lb_inner_center_x - mLeft - mLWidth;
        float innerRY = mBottom - mBWidth - lb_inner_center_y;
        point = caculateRoundPoint(lb_inner_center_x, lb_inner_center_y, innerRX, innerRY,
                180 - 90 * mLWidth / (mBWidth + mLWidth), true, false);
        b_inner_startX = (float) point[0];
        b_inner_startY = (float) point[1];

        // 右下内圆角
        innerRX = mRight - mRWidth - rb_inner_center_x;
        innerRY = mBottom - mBWidth - rb_inner_center_y;
        point = caculateRoundPoint(rb_inner_center_x, rb_inner_center_y, innerRX, innerRY,
                90 * mRWidth / (mBWidth + mRWidth), false, false);
        b_inner_endX = (float) point[0];
        b_inner_endY = (float) point[1];

        // Sharp bottom corners add their horizontal runs to the corner shares.
        if (lb_inner_center_x > lb_out_center_x) {
            bl_Length += lb_inner_center_x - lb_out_center_x;
        }

        if (rb_inner_center_x < rb_out_center_x) {
            br_Length += rb_out_center_x - rb_inner_center_x;
        }
    }
}
