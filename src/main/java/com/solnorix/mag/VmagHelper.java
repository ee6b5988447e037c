/*
 * Collects drawing, logging and text helpers used with a Vmag instance. The drawing methods fill
 * the shared src and dst rectangles (and mScratchRect) on each call before handing them to Canvas,
 * so these fields hold the values of the last call. The delayTimes methods count calls against a
 * threshold to pace actions: one counter serves the no-index form and ten serve the indexed form.
 * Static methods write to logcat or append to a log file on external storage, and the getString
 * forms cut text out between markers.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class VmagHelper {
    /**
     * LEFT to BOTTOM are distinct powers of two, so they can be combined with |. KEYUP to KEYFIRE
     * and KEYBACK equal Android's KeyEvent codes for the D-pad and the back key.
     */
    public final int LEFT = 4;
    public final int RIGHT = 8;
    public final int HCENTER = 1;
    public final int VCENTER = 2;
    public final int TOP = 16;
    public final int BOTTOM = 32;
    public final int KEYUP = 19;
    public final int KEYDOWN = 20;
    public final int KEYLEFT = 21;
    public final int KEYRIGHT = 22;
    public final int KEYFIRE = 23;
    public final int KEYBACK = 4;
    public final int KEYSOFT1 = 100;
    public final int KEYSOFT2 = 101;
    public int FontSIZE = 24;
    /**
     * Computed once from FontSIZE when the object is built; changing FontSIZE later leaves FontH
     * and LineH as they were.
     */
    public int FontH = this.FontSIZE;
    public int LineH = this.FontSIZE + 5;
    public int stopTimes = 0;
    /**
     * Ten counters for delayTimes(index, times); an index outside 0 to 9 throws.
     */
    public int[] DelayTimes = new int[10];
    public RectF mScratchRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    public Rect src = new Rect();
    public Rect dst = new Rect();
    Vmag vmag = null;

    /**
     * Logs at error level under a fixed tag; ESSAFileEngine uses it to print the end argument.
     */
    public static void println(String str) {
        Log.e("robin===:", str);
    }

    public static void printTime(String str) {
        Log.e("Time===:", str);
    }

    public static void SavedToText(String text) {
        // Appends text to vivalog/vivalog.txt under external storage, with a newline before every
        // entry but the first. mkdir creates only the last directory level.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String logDir = Environment.getExternalStorageDirectory().getPath() + "/vivalog";
            File destDir = new File(logDir);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            File logFile = new File(logDir + "/vivalog.txt");
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile), "utf-8");
                    writer.write(text);
                    writer.close();
                } else {
                    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "utf-8");
                    writer.write("\n" + text);
                    writer.flush();
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            logSilent("没有SD卡！");
        }
    }

    public static void printlog(String msg) {
    }

    public VmagHelper(Vmag vmag) {
        this.vmag=vmag;
    }

    /**
     * Rescans from the start after each replacement: replace("aaa","a","b") gives "bbb". An empty
     * find keeps matching, so the loop never ends. If replaceStr contains find, scanning resumes
     * after each inserted replaceStr.
     */
    public String replace(String string, String find, String replaceStr) {
        int from = 0;
        while (string.indexOf(find, from) != -1) {
            String varString = string.substring(0, string.indexOf(find, from));
            String restString = string.substring(string.indexOf(find, from) + find.length());
            string = varString + replaceStr + restString;
            if (replaceStr.indexOf(find) != -1) {
                from = varString.length() + replaceStr.length();
            }
        }
        return string;
    }

    /**
     * Scales the whole bitmap to width by height, rotates it by rotated degrees, and builds a new
     * bitmap on every call. Example: a 100x50 bitmap with width 200 and height 100 is scaled by 2
     * both ways.
     */
    public void DrawRotatedImage(Canvas canvas, Bitmap bitmap, float bx, float by, int x, int y, int width, int height, int rotated) {
        if (bitmap != null) {
            float w = (float) width / bitmap.getWidth();
            float h = (float) height / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(w, h);
            matrix.postRotate(rotated);
            // The whole bitmap is scaled to width and height, then rotated.
            Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            this.src.left = (int) bx;
            this.src.top = (int) by;
            this.src.right = (int) bx + width;
            this.src.bottom = (int) by + height;
            this.dst.left = x;
            this.dst.top = y;
            this.dst.right = x + width;
            this.dst.bottom = y + height;
            // drawBitmap takes the source rectangle first, so src (at bx, by) selects the region and
            // dst (at x, y) is where it lands.
            canvas.drawBitmap(dstbmp, this.src, this.dst, null);
        }
    }

    public void DrawImage(Canvas canvas, Bitmap bitmap) {
        this.src.left = 0;
        this.src.top = 0;
        this.src.right = 0 + bitmap.getWidth();
        this.src.bottom = 0 + bitmap.getHeight();
        this.dst.left = 0;
        this.dst.top = 0;
        this.dst.right = bitmap.getWidth();
        this.dst.bottom = bitmap.getHeight();
        // dst and src hold the same rectangle here, so the swapped order still draws the whole
        // bitmap at the origin, unscaled. A null bitmap throws.
        canvas.drawBitmap(bitmap, this.dst, this.src, null);
    }

    /**
     * Copies a width by height region from (sx, sy) to (dx, dy) at the same size.
     */
    public void drawImage(Canvas canvas, Bitmap bmp, int sx, int sy, int dx, int dy, int width, int height) {
        this.src.left = sx;
        this.src.top = sy;
        this.src.right = sx + width;
        this.src.bottom = sy + height;
        this.dst.left = dx;
        this.dst.top = dy;
        this.dst.right = dx + width;
        this.dst.bottom = dy + height;
        canvas.drawBitmap(bmp, this.src, this.dst, null);
    }

    /**
     * sw, sh, dw and dh are right and bottom coordinates, not sizes.
     */
    public void drawImage(Canvas canvas, Bitmap bmp, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
        this.src.left = sx;
        this.src.top = sy;
        this.src.right = sw;
        this.src.bottom = sh;
        this.dst.left = dx;
        this.dst.top = dy;
        this.dst.right = dw;
        this.dst.bottom = dh;
        // Canvas scales when the two rectangles differ in size: source 0,0,50,50 drawn to target
        // 0,0,100,100 doubles the image.
        canvas.drawBitmap(bmp, this.src, this.dst, null);
    }

    public static void logSilent(String msg) {
    }

    public static void logError(String msg) {
        Log.e("log2========", msg);
    }

    public void InitDelayTimes() {
        this.stopTimes = 0;
    }

    /**
     * Returns true on every (times + 1)th call and resets the count. With times 2, calls one and
     * two return false and call three returns true.
     */
    public boolean delayTimes(int times) {
        this.stopTimes++;
        if (this.stopTimes > times) {
            this.stopTimes = 0;
            return true;
        }
        return false;
    }

    public void InitDelayTimes(int index) {
        this.DelayTimes[index] = 0;
    }

    public boolean delayTimes(int index, int times) {
        // Counts the same way as delayTimes(times), but each index keeps its own count.
        this.DelayTimes[index] = this.DelayTimes[index] + 1;
        if (this.DelayTimes[index] > times) {
            this.DelayTimes[index] = 0;
            return true;
        }
        return false;
    }

    public void drawSquare(Canvas canvas, float x, float y, float w, float h, int color) {
        Paint paint = new Paint();
        // color is read as 0xRRGGBB with alpha fixed at 255, so 0x336699 gives red 51, green 102
        // and blue 153.
        paint.setARGB(255, color / 256 / 256, (color / 256) % 256, color % 256);
        canvas.save();
        this.mScratchRect.set(x, y, x + w, y + h);
        canvas.drawRect(this.mScratchRect, paint);
        canvas.restore();
    }

    public String getString(String str, String start, String end, boolean IgnoreCase) {
        // str and the markers are compared upper-cased; the text is returned as given.
        if (!IgnoreCase) {
            return getString(str, start, end);
        }
        try {
            String upper = str.toUpperCase();
            int startAt = upper.indexOf(start.toUpperCase());
            // The end marker is searched only after the start marker, so "a[b]c" with "[" and "]"
            // yields "b".
            int endAt = upper.indexOf(end.toUpperCase(), startAt + start.length());
            // A missing marker yields an empty string, whereas a null argument throws inside the
            // try and yields null.
            if (startAt == -1 || endAt == -1) {
                return "";
            }
            return str.substring(start.length() + startAt, endAt);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String str, String start, String end) {
        try {
            int startAt = str.indexOf(start);
            int endAt = str.indexOf(end, startAt + start.length());
            if (startAt == -1 || endAt == -1) {
                return "";
            }
            return str.substring(start.length() + startAt, endAt);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the marker forms, the text starts at index itself, and a missing end gives null
     * rather than an empty string.
     */
    public String getString(String str, int index, String end) {
        int endAt = str.indexOf(end, index);
        if (endAt == -1) {
            return null;
        }
        return str.substring(index, endAt);
    }

    public static void out(String thisString) {
    }

    /**
     * Reads eryaApp/eryaShoppingList.txt from external storage. A missing file is created empty
     * and the method returns "No File error "; any error shows a Toast and returns the exception
     * text.
     */
    private String readFromFile(Context context) {
        String sMyList;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();
            String sdPath = sdDir.getPath();
            File destDir = new File(sdPath + "/eryaApp");
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            File exFile = new File("/sdcard/eryaApp/eryaShoppingList.txt");
            try {
                sMyList = "";
                if (exFile.exists()) {
                    InputStream inputStream = new BufferedInputStream(new FileInputStream(exFile));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            reader.close();
                            inputStream.close();
                            return sMyList;
                        }
                        // Lines are joined with no separator, so "a" and "b" on two lines give
                        // "ab".
                        sMyList = sMyList + line;
                    }
                }
                exFile.createNewFile();
                sMyList = "No File error ";
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                sMyList = e.toString();
            }
        } else {
            Toast.makeText(context, "未发现SD卡！", Toast.LENGTH_LONG).show();
            sMyList = "SD Card error";
        }
        return sMyList;
    }
}
