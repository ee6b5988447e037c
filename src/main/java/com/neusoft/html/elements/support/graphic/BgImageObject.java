/*
 * Draws a background image from a local file into a box of maxWidth by maxHeight, clipped to a
 * rounded rectangle of radius mRadius. On the first paint with an existing file,
 * GraphicHelper.createBgImageInfo fills in posX, posY, mDrawWidth and mDrawHeight from the scale
 * type, position type and desired size. Each paint then decodes a bitmap through getimage, draws
 * it stretched or tiled by the repeat type, and recycles it before returning. The desired size and
 * radius only take effect if set before the first paint, because the layout and the clip path are
 * computed once.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.attributes.RepeatType;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

import java.io.File;

public class BgImageObject implements GraphicsObject {
    public File file;
    protected Bitmap bmp;
    public int maxWidth;
    public int maxHeight;
    public int left;
    public int top;
    public int mDesireWidth;
    public int mDesireHeight;
    /**
     * True while no decoded bitmap is available: set again whenever the file is missing or
     * decoding yields nothing, cleared after a decode attempt.
     */
    public boolean isWaitBmp = true;

    public ScaleType mScaleType = null;
    public PositionType mPositionType = null;

    private RepeatType mRepeatType;
    private boolean isImageInfoCreated = false;// 保证仅创一次信息
    /**
     * Drawn size and top-left corner, filled in by GraphicHelper.createBgImageInfo; until then
     * posX and posY hold left and top.
     */
    public int mDrawWidth = 0;
    public int mDrawHeight = 0;
    public int posX = 0;
    public int posY = 0;
    protected Rect dst = new Rect();
    protected Rect src = new Rect();
    public String localPath;
    /**
     * Rounded-rect clip built on the first paint from that call's x, y, the box size and mRadius,
     * then reused, so later position or radius changes are not picked up.
     */
    private Path mPath = null;
    private float mRadius = 0;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BgImageObject(String localPath, ScaleType scaleType,
            PositionType posType, int maxWidth, int maxHeight, int left, int top) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.left = left;
        this.top = top;
        this.posX = left;
        this.posY = top;
        this.localPath = localPath;
        file = new File(localPath);
        mScaleType = scaleType;
        mPositionType = posType;
    }

    /**
     * 设置重复方式、期望宽高和圆角半径，期望宽高仅在大于0时更新
     */
    public void setImageExtralInfo(RepeatType repeatType, int desireWidth,
            int desireHeight, float radius) {
        this.mRepeatType = repeatType;
        // Zero or negative values keep the previous desired size (0 by default), which
        // createBgImageInfo treats as unspecified.
        if (desireWidth > 0) {
            this.mDesireWidth = desireWidth;
        }
        if (desireHeight > 0) {
            this.mDesireHeight = desireHeight;

        }
        mRadius = radius;
    }

    @Override
    public void paint(float x, float y, Canvas canvas) {

        if (mPath == null) {
            mPath = new Path();
            mPath.reset();
            RectF rect = new RectF((int) x, (int) (y), (int) x + maxWidth,
                    (int) y + maxHeight);
            mPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CCW); // CCW：逆时针
        }

        // The save here and the restore at the end keep the clip from affecting later drawing on
        // the same canvas.
        canvas.save();
        canvas.clipPath(mPath);

        if (file != null && file.exists()) {
            if (!isImageInfoCreated) {// 保证仅创一次
                isImageInfoCreated = GraphicHelper.createBgImageInfo(this,
                        localPath);// 得到缩放信息
            }

            // 已经创建，需要预先删除
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }

            // Decoding at the draw size lets getimage subsample large files; a null result is
            // caught below and marks the object as waiting again.
            if (isImageInfoCreated) {
                this.bmp = getimage(localPath, mDrawWidth, mDrawHeight);
                isWaitBmp = false;
            }
        } else {
            isWaitBmp = true;
        }

        if (bmp == null) {
            try {
                isWaitBmp = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bmp != null && !bmp.isRecycled()) {

            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();

            // These locals shadow the src and dst fields; src covers the whole decoded bitmap.
            Rect src = new Rect();
            src.set(0, 0, bmpWidth, bmpHeight);
            Rect dst = new Rect();
            int curPosX = this.posX;
            int curPosY = this.posY;

            // The bitmap is shrunk to fit the draw box keeping its aspect, then centred: a 400x200
            // bitmap in a 200x200 box becomes 200x100, placed 50 down. Otherwise it is stretched
            // to exactly mDrawWidth by mDrawHeight at posX, posY.
            if (isWaitBmp) {
                if (bmpWidth > mDrawWidth) {
                    bmpHeight = bmpHeight * mDrawWidth / bmpWidth;
                    bmpWidth = mDrawWidth;
                }
                if (bmpHeight > mDrawHeight) {
                    bmpWidth = bmpWidth * mDrawHeight / bmpHeight;
                    bmpHeight = mDrawHeight;
                }
                curPosX += (mDrawWidth - bmpWidth) / 2;
                curPosY += (mDrawHeight - bmpHeight) / 2;
                dst.set(curPosX, curPosY, curPosX + bmpWidth, curPosY
                        + bmpHeight);
            } else {
                dst.set(curPosX, curPosY, curPosX + mDrawWidth, curPosY
                        + mDrawHeight);
            }
            // 开始画图片
            if (mRepeatType != null && mRepeatType != RepeatType.no_repeat
                    && bmpWidth > 0 && bmpHeight > 0) {

                // Tiles start at the paint origin x, y and step by the bitmap's decoded size
                // rather than the dst box; the clip path trims tiles that run past the box.
                switch (mRepeatType) {

                case repeat:
                    do {
                        float curX = x;
                        do {
                            canvas.drawBitmap(this.bmp, curX, y, mPaint);
                            curX += bmpWidth;
                        } while (curX <= (maxWidth + curPosX));
                        y += bmpHeight;
                    } while (y < (maxHeight + curPosY));
                    break;
                case repeat_x:
                    do {
                        canvas.drawBitmap(this.bmp, x, y, mPaint);
                        x += bmpWidth;
                    } while (x <= (maxWidth + curPosX));
                    break;
                case repeat_y:
                    do {
                        canvas.drawBitmap(this.bmp, x, y, mPaint);
                        y += bmpHeight;
                    } while (y < (maxHeight + curPosY));
                    break;
                case no_repeat:
                    canvas.drawBitmap(bmp, src, dst, mPaint);
                    break;
                }
            } else {
                canvas.drawBitmap(bmp, src, dst, mPaint);
            }

            // Recycling after every draw means each paint decodes the file again and holds the
            // bitmap only while drawing.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            bmp = null;
        }
        canvas.restore();
    }

    @Override
    public void clear() {
        // After clear, file is null, so a later paint draws nothing and only sets the waiting
        // flag.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
            localPath = null;
        }
        bmp = null;
        localPath = null;
        file = null;
    }

    // 按最大宽高计算采样率并解码图片
    public static Bitmap getimage(String srcPath, float mMaxWidth,
            float mMaxHeight) {
        try {
            int width = 0;
            int height = 0;
            int size = 0;
            // A first, bounds-only pass gives the size. The sample size is the integer ratio of
            // the larger side to its limit, e.g. 1000x600 with a width limit of 300 gives 1000/300
            // = 3; sides within the limits use 1.
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);
            newOpts.inJustDecodeBounds = false;
            width = newOpts.outWidth;
            height = newOpts.outHeight;

            if (width >= height && width >= mMaxWidth) {
                size = (int) (newOpts.outWidth / mMaxWidth);
            } else if (width <= height && height >= mMaxHeight) {
                size = (int) (newOpts.outHeight / mMaxHeight);
            } else {
                size = 1;
            }

            newOpts.inSampleSize = (size > 0) ? size : 1;// 设置缩放比例
            return BitmapFactory.decodeFile(srcPath, newOpts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public void setRadius(float radius) {
        mRadius = radius;
    }
}
