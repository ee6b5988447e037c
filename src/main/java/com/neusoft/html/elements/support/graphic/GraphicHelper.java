/*
 * Works out the on-screen size and offset of images from attribute strings, the file's own bounds
 * and a bounding box, reading bounds only and never decoding pixels. createImageObject and
 * createPageImageObject take the natural size from width and height strings or a bounds-only
 * decode, clamp it to the box keeping aspect, then scale and align it before wrapping it in an
 * ImageObject or PageImageObject. createBgImageInfo does the layout for a BgImageObject from its
 * own fields and writes the result back into it.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.BitmapFactory;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

public class GraphicHelper {

    // 计算图片绘制
    public static ImageObject createImageObject(String localPath,
            String widthStr, String heightStr, float maxWidth, float maxHeight,
            ScaleType scaleType) {
        // With no percentages, the box also stands in for the parent size.
        return createImageObject(localPath, widthStr, heightStr, null, null,
                maxWidth, maxHeight, maxWidth, maxHeight, scaleType);
    }

    public static ImageObject createImageObject(String localPath,
            String widthStr, String heightStr, String percentWidth,
            String percentHeight, float maxWidth, float maxHeight,
            float fatherMaxWidth, float fatherMaxHeight, ScaleType scaleType) {
        // Starts at 1x1, and a failed parse of either string also ends at 1x1: width keeps its
        // initial value whichever parse fails, and the catch resets height.
        int width = 1;
        int height = 1;
        /*
         * 按照原始大小画图
         */
        if (widthStr != null && heightStr != null && widthStr.length() > 0
                && heightStr.length() > 0) {
            try{
                height = Integer.parseInt(heightStr);
                width = Integer.parseInt(widthStr);
            }catch (Exception e) {
                height = 1;
            }
        } else {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localPath, option);
                width = option.outWidth;
                height = option.outHeight;
            } catch (Exception e) {
                width = 1;
            }

        }
        // Percentages are taken of the parent size; with only one given, the other side follows
        // the aspect ratio, e.g. a 200x100 image at width 50 with a parent width of 600 becomes
        // 300x150. A bad number is ignored, and the clamp in finally still runs.
        try {
            /*
             * 按照实际大小画图，实际大小由百分比乘以父窗体的大小得到。
             */
            if (percentWidth != null && percentHeight != null) {
                float change = Float.parseFloat(percentWidth);
                float heightChange = Float.parseFloat(percentHeight);
                width = (int) (change * (fatherMaxWidth) / 100);
                height = (int) (heightChange * (fatherMaxHeight) / 100);
            } else if (percentWidth != null) {
                float change = Float.parseFloat(percentWidth) * (fatherMaxWidth) / 100;
                height = (int) (height * change / width);
                width = (int) change;
            } else if (percentHeight != null) {
                float change = Float.parseFloat(percentHeight) * (fatherMaxHeight) / 100;
                width = (int) (width * change / height);
                height = (int) change;

            }
        } catch (Exception e) {

        } finally {

            /*
             * 保证图片绘制不会超过最大边界
             */
            if (width > maxWidth) {
                height = (int) (maxWidth * height / (width * 1.0f));
                width = (int) maxWidth;
            }

            if (height > maxHeight) {
                width = (int) (maxHeight * width / (height * 1.0f));
                height = (int) maxHeight;
            }
        }
        int x = 0;
        int y = 0;

        // Only FIT_CENTER sets a vertical offset, and FILL stretches to the box whatever the
        // aspect. A null scale type leaves the image at 0, 0.
        if (scaleType != null) {
            switch (scaleType) {
            case CENTER:
                x = (int) (maxWidth - (float) width) / 2;
                break;
            case FILL:
                width = (int) maxWidth;
                height = (int) maxHeight;
                break;
            case LEFT:
                x = 0;
                break;
            case RIGHT:
                x = (int) maxWidth - width;
                break;
            case FIT_CENTER:
                // Scales to the limiting side: when the height ratio is at least the width ratio,
                // the width fills the box and the height follows scaleW, otherwise the reverse;
                // the result is centred both ways.
                float scaleW = 1 * maxWidth / width;
                float scaleH = 1 * maxHeight / height;
                boolean scaleHeight = scaleH < scaleW ? false : true;
                if (scaleHeight) {
                    width = (int) maxWidth;
                    height = (int) (height * scaleW);
                } else {
                    height = (int) maxHeight;

                    width = (int) (width * scaleH);
                }
                x = (int) (maxWidth - (float) width) / 2;
                // 使图片位于中间
                y = (int) (maxHeight - (float) height) / 2;

                break;
            case MATCH_WIDTH:
                x = 0;
                height = (int) (height * maxWidth / (width * 1.0f));
                width = (int) maxWidth;
                break;
            case MATCH_HEIGHT:
                x = 0;
                width = (int) (width * maxHeight / (height * 1.0f));
                height = (int) maxHeight;
                break;
            }
        }
        ImageObject obj = new ImageObject(localPath, width, height, x, y);

        return obj;
    }

    /**
     * Lays out a background image for obj from its box, desired size, scale type and position
     * type, writing posX and posY (offset by left and top), mDrawWidth and mDrawHeight. Returns
     * false without touching obj if reading the bounds throws, otherwise true; paint stores the
     * result so this runs once.
     */
    public static boolean createBgImageInfo(BgImageObject obj, String localPath) {

        boolean isImageInfoCreated = false;
        int maxWidth = obj.maxWidth;
        int maxHeight = obj.maxHeight;
        int mDesireWidth = obj.mDesireWidth;
        int mDesireHeight = obj.mDesireHeight;
        ScaleType mScaleType = obj.mScaleType;
        PositionType mPositionType = obj.mPositionType;

        int width = 1;
        int height = 1;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, option);
            width = option.outWidth;
            height = option.outHeight;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return isImageInfoCreated;
        } catch (Exception e) {
            e.printStackTrace();
            return isImageInfoCreated;
        }

        switch (mScaleType) {
        case FILL:// 填充
            mDesireWidth = maxWidth;
            mDesireHeight = maxHeight;
            break;
        case FIT:// 校正
            // For example, a 400x200 image in a 300x300 box gives scaleW 0.75 and scaleH 1.5, so
            // it becomes 300x150 with room above and below.
            float scaleW = maxWidth * 1.0f / width;
            float scaleH = maxHeight * 1.0f / height;
            boolean scaleHeight = scaleH < scaleW ? false : true;
            if (scaleHeight) {// 有上下空隙
                mDesireHeight = (int) (height * scaleW);
                mDesireWidth = maxWidth;
            } else {
                mDesireWidth = (int) (width * scaleH);
                mDesireHeight = maxHeight;
            }
            break;
        default:
            if (mDesireWidth > 0 && mDesireHeight <= 0) {// 有宽无高，计算出高
                mDesireHeight = (int) (mDesireWidth * 1.0f / width * height);
            } else if (mDesireWidth <= 0 && mDesireHeight > 0) {// 有高无宽，计算出宽
                mDesireWidth = (int) (mDesireHeight * 1.0f / height * width);
            } else if (mDesireWidth > 0 && mDesireHeight > 0) {
                // 高宽都有
            } else {// 高宽都没有,原始大小
                mDesireWidth = width;
                mDesireHeight = height;
            }
            break;
        }
        // 绘制图片位置
        int posX = 0;
        int posY = 0;
        // The position type sets only the horizontal placement, and every case centres vertically;
        // a desired size larger than the box gives negative offsets.
        switch (mPositionType) {
        case LEFT:
        case CENTER_LEFT:
            posX = 0;
            posY = (maxHeight - mDesireHeight) / 2;
            break;
        case CENTER_RIGHT:
        case RIGHT:
            posX = maxWidth - mDesireWidth;
            posY = (maxHeight - mDesireHeight) / 2;
            break;
        case CENTER:// 居中
        default:
            posX = (maxWidth - mDesireWidth) / 2;
            posY = (maxHeight - mDesireHeight) / 2;
            break;
        }
        obj.posX = posX + obj.left;
        obj.posY = posY + obj.top;
        // The result goes only into the draw size, so obj's mDesireWidth and mDesireHeight keep
        // what the caller set.
        obj.mDrawWidth = mDesireWidth;
        obj.mDrawHeight = mDesireHeight;
        isImageInfoCreated = true;
        return isImageInfoCreated;
    }

    /**
     * Like createImageObject without percentages, but it always scales the clamped size to fit the
     * box keeping aspect, centres it, and returns a PageImageObject.
     */
    public static ImageObject createPageImageObject(String localPath,
            String widthStr, String heightStr, float maxWidth, float maxHeight) {
        int width = 1;
        int height = 1;
        /*
         * 按照原始大小画图
         */
        if (widthStr != null && heightStr != null && widthStr.length() > 0
                && heightStr.length() > 0) {
            try{
                height = Integer.parseInt(heightStr);
                width = Integer.parseInt(widthStr);
            }catch (Exception e) {
                height = 1;
            }
        } else {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localPath, option);
                width = option.outWidth;
                height = option.outHeight;
            } catch (Exception e) {
                width = 1;
            }

        }

        /*
         * 保证图片绘制不会超过最大边界
         */
        if (width > maxWidth) {
            height = (int) (maxWidth * height / (width * 1.0f));
            width = (int) maxWidth;
        }

        if (height > maxHeight) {
            width = (int) (maxHeight * width / (height * 1.0f));
            height = (int) maxHeight;
        }

        // For example, 300x150 in a 600x600 box gives scaleW 2 and scaleH 4, so the image is drawn
        // at 600x300 with its corner at 0, 150.
        float scaleW = 1 * maxWidth / width;
        float scaleH = 1 * maxHeight / height;
        boolean scaleHeight = scaleH < scaleW ? false : true;
        int mDrawWidth;
        int mDrawHeight;
        if (scaleHeight) {// 有上下空隙
            mDrawHeight = (int) (height * scaleW);
            mDrawWidth = (int) maxWidth;
        } else {
            mDrawWidth = (int) (width * scaleH);
            mDrawHeight = (int) maxHeight;
        }
        int posX = (int) (maxWidth - (float) mDrawWidth) / 2;
        int posY = (int) (maxHeight - (float) mDrawHeight) / 2;

        PageImageObject obj = new PageImageObject(localPath, mDrawWidth,
                mDrawHeight, posX, posY);

        return obj;
    }
}
