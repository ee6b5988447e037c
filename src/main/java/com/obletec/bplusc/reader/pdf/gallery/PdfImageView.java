/*
 * Shows one rendered PDF page as a matrix-scaled image, draws a sharper partial-page tile over it
 * when zoomed, and hosts draggable crop boxes with a floating button bar. The on-screen transform
 * is the base matrix followed by a user matrix, and scaleAt, translateBy and centerImage change
 * only the user matrix, which holds all zoom and pan. setImageBitmap fits the page to the screen,
 * and animateScale hands its frames to ZoomAnimator. When an animation ends it calls
 * scheduleRefresh, so RefreshHandler rebuilds the tile through buildPageTile once zooming settles.
 * With crop mode on, touches move or resize the first crop box and place the toolbar built by
 * showCropToolbar.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.reader.pdf.a.CropActionListener;
import com.obletec.bplusc.reader.pdf.a.CropBox;
import com.obletec.bplusc.reader.pdf.a.DragMode;
import com.foxit.service.FoxitDoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public final class PdfImageView extends ImageView {
    private int pageIndex;
    LinearLayout toolbar;
    private RelativeLayout parentLayout;
    protected final String tag;
    protected Matrix baseMatrix;
    /**
     * Holds all zoom and pan; getScale reads only its X scale, so the scale limits and the tile
     * threshold ignore baseMatrix.
     */
    protected Matrix userMatrix;
    /**
     * Reused buffer returned by getDisplayMatrix; the next call overwrites it, so callers must not
     * keep the returned object.
     */
    private final Matrix combinedMatrix;
    /**
     * Scratch array for Matrix.getValues; index 0 is the X scale, 2 the X translation and 5 the Y
     * translation.
     */
    private final float[] matrixValues;
    protected Bitmap bitmap;
    protected Handler handler;
    private final float zoomThreshold;
    private float baseScale;
    private Handler refreshHandler;
    private final int refreshMessage;
    PageTile pageTile;
    /**
     * Set by setTileGeometry: the offsets are multiplied by the current scale and subtracted from
     * the user translation to find the page origin on screen, and the ratios scale the tile render
     * size in buildPageTile.
     */
    private float pageOffsetX;
    private float pageOffsetY;
    private float tileRatioX;
    private float tileRatioY;
    private TileReleaseListener cancelCallback;
    /**
     * Raw list of CropBox; release sets it to null, after which addCropBox and removeCropBox only
     * invalidate.
     */
    public ArrayList cropBoxes;
    /**
     * The box being dragged between ACTION_DOWN and ACTION_UP; null when no drag is in progress.
     */
    CropBox activeCropBox;
    private boolean cropEnabled;

    private int buttonHeight;

    private int buttonWidth;

    /**
     * 单页的宽高
     */
    private int pageWidth;
    private int pageHeight;

    private Context context;
    private FoxitDoc document;

    public final float getScale() {
        return getMatrixValue(userMatrix, 0);
    }

    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    private Matrix getDisplayMatrix() {
        combinedMatrix.set(baseMatrix);
        combinedMatrix.postConcat(userMatrix);
        return combinedMatrix;
    }

    /**
     * Sets an absolute zoom. The request is clamped to [minScale, maxScale], which is 1 to 5 by
     * default, then turned into a factor relative to the current scale, so repeating a value
     * leaves the zoom unchanged. Example: at scale 2, a request for 3 posts a factor of 1.5 around
     * the focal point.
     */
    protected final void scaleAt(float scale, float focalX, float focalY) {
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }

        float scaleFactor = scale / getScale();
        userMatrix.postScale(scaleFactor, scaleFactor, focalX, focalY);
        super.setImageMatrix(getDisplayMatrix());
        // Without a bitmap there are no bounds to keep on screen, so only the scale is applied.
        if (this.bitmap != null) {
            float translateX = 0.0F;
            float translateY = 0.0F;
            RectF rect = new RectF(0.0F,
                    0.0F,
                    bitmap.getWidth(),
                    bitmap.getHeight());
            getDisplayMatrix().mapRect(rect);
            float height = rect.height();
            float width = rect.width();

            int viewHeight = getHeight();

            // A page shorter than the view is centred; a taller one is pulled so no gap shows at
            // the top or bottom. Example: view height 1000 and a mapped page 800 tall with its top
            // at 50 give translateY = 100 - 50 = 50, which moves the top to 100.
            if (height < viewHeight) {
                translateY = (viewHeight - height) / 2.0F - rect.top;
            } else if (rect.top > 0.0F) {
                translateY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                translateY = getHeight() - rect.bottom;
            }

            int viewWidth = getWidth();
            // Same rule horizontally: a narrow page is centred, otherwise any gap at the left or
            // right edge is closed.
            if (width < viewWidth) {
                translateX = (viewWidth - width) / 2.0F - rect.left;
            } else if (rect.left > 0.0F) {
                translateX = -rect.left;
            } else if (rect.right < viewWidth) {
                translateX = viewWidth - rect.right;
            }

            translateBy(translateX, translateY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * Posts a ZoomAnimator that moves the scale linearly to the target over 200 ms. incrementScale
     * is the change per millisecond, so going from 1.0 to 3.0 gives 0.01. The latch, if given, is
     * passed on for the animator to count down.
     */
    protected final void animateScale(float scale, float focalX, float focalY,
            CountDownLatch latch) {
        float duration = 200.0F;
        float incrementScale = (scale - getScale()) / duration;
        float oldScale = getScale();
        long startTime = System.currentTimeMillis();
        handler.post(new ZoomAnimator(this, startTime, oldScale, incrementScale, focalX, focalY, latch));
    }

    public final void zoomTo(float scale) {
        scaleAt(scale, getWidth() / 2.0F, getHeight() / 2.0F);
    }

    @Override
	public final void setImageMatrix(Matrix m) {
        super.setImageMatrix(m);
    }

    public final void translateBy(float x, float y) {
        userMatrix.postTranslate(x, y);
        super.setImageMatrix(getDisplayMatrix());
    }

    public final void setDocument(FoxitDoc document) {
        this.document = document;
    }

    /**
     * Debounces tile rebuilds: any pending refresh is dropped and a new one is queued 300 ms out,
     * so only the last call in a burst reaches RefreshHandler.
     */
    public final void scheduleRefresh() {
        if (refreshHandler.hasMessages(refreshMessage)) {
            refreshHandler.removeMessages(refreshMessage);
        }
        refreshHandler.sendEmptyMessageDelayed(refreshMessage, 300L);
    }

    /**
     * Renders a sharper bitmap for the visible part of the page when zoomed in. Returns null when
     * there is no document, when this view's id is not the activity's current page, below scale
     * 1.5, when both scaled ratios are at most 1, or when rendering runs out of memory. The cancel
     * callback fires first on every call.
     */
    final PageTile buildPageTile() {
        PageTile pageTile = null;
        try {
            if (cancelCallback != null) {
                cancelCallback.onRelease();
            }
            
            int currentPageIndex = getId();
            
            // When context is set it must be a PDFMainActivity, because it is cast to read the
            // current page.
            if (document == null ||
            	(context != null && currentPageIndex != ((PDFMainActivity)context).getCurrentPage())){
                pageTile = null;
            } else {
            	float currentScale = getScale();
            	if (currentScale >= 1.5) {
            		float scaleX = currentScale * tileRatioX;
            		float scaleY = currentScale * tileRatioY;

            		// Page origin on screen: the user translation minus the page offset times the
            		// scale.
            		int left = (int) (getMatrixValue(userMatrix, 2) - pageOffsetX * currentScale);
            		int top = (int) (getMatrixValue(userMatrix, 5) - pageOffsetY * currentScale);

            		int screenWidth = PDFMainActivity.screenWidth;
            		int screenHeight = PDFMainActivity.screenHeight;

            		float width = pageWidth * scaleX;
            		float height = pageHeight * scaleY;
            		
            		if ((scaleX <= 1.0F) && (scaleY <= 1.0F)) {
                        pageTile = null;
                    } else {
	                    // The cut origin is the smaller of the page origin and the scaled, negated
	                    // offset. The cut size is the screen size capped at the scaled page size;
	                    // for example, pageWidth 600 at scale 2 is 1200, so on a 1080-wide screen
	                    // cutWidth is 1080.
	                    int screenLeft = (int) (-pageOffsetX * currentScale);
	                    int screenTop = (int) (-pageOffsetY * currentScale);
	                    int cutLeft = left <= screenLeft ? left : screenLeft;
	                    int cutTop = top <= screenTop ? top : screenTop;
	                    int cutWidth = screenWidth <= (int) (pageWidth * currentScale) ? screenWidth : (int)(pageWidth * currentScale);
	                    int cutHeight = screenHeight <= (int) (pageHeight * currentScale) ? screenHeight : (int) (pageHeight * currentScale);
	                    float screenX = getMatrixValue(userMatrix, 2) - pageOffsetX * currentScale;
	                    float screenY = getMatrixValue(userMatrix, 5) - pageOffsetY * currentScale;
	                    // width and height are the page size at the tile ratios, passed to
	                    // FoxitDoc together with the cut rectangle.
	                    Bitmap bitmap = document.getPartOfPageBitmap(currentPageIndex, cutLeft, cutTop,
	                                cutWidth, cutHeight, width, height, 0);
	                    pageTile = new PageTile(pageIndex, screenX, screenY, currentScale * pageWidth, currentScale * pageHeight,
	                            cutLeft,
	                            cutTop,
	                            cutWidth,
	                            cutHeight,
	                            bitmap);
                    }
                } else {
                    pageTile = null;
                }
            }
        } catch (OutOfMemoryError err) {
            pageTile = null;
        }
        return pageTile;
    }

    @Override
	protected final void onDraw(Canvas canvas) {
    	if (bitmap != null && !bitmap.isRecycled()) {
            super.onDraw(canvas);
    	}

        if (pageTile != null) {
            float x = getMatrixValue(userMatrix, 2) - pageOffsetX
                    * getScale();
            float y = getMatrixValue(userMatrix, 5) - pageOffsetY
                    * getScale();

            pageTile.draw(canvas, x, y,
                    pageWidth * getScale());
        }

        if (cropBoxes != null) {
            for (int i = 0; i < cropBoxes.size(); i++) {
                ((CropBox) cropBoxes.get(i)).draw(canvas);
            }
        }
    }

    public final void removeCropBox(CropBox box) {
        if ((cropBoxes != null) && (cropBoxes.contains(box))) {
            cropBoxes.remove(box);
        }

        // Each change to the box list ends with invalidate so that onDraw repaints the boxes.
        invalidate();
    }

    /**
     * Hides the toolbar as well as removing every box.
     */
    public final void clearCropBoxes() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (cropBoxes != null) {
            cropBoxes.clear();
        }
        invalidate();
    }

    public final void addCropBox(CropBox box) {
        if (cropBoxes != null) {
            cropBoxes.add(box);
        }

        invalidate();
    }

    /**
     * Last pointer position, used to turn each ACTION_MOVE into a delta, and the handle that
     * getHandleAt returned on ACTION_DOWN.
     */
    float lastTouchX;
    float lastTouchY;
    int handleIndex;

    @Override
	public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (cropEnabled) {
            result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                	// The toolbar is made invisible, not gone, during a drag, so it keeps its
                	// layout space until ACTION_UP places it again.
                	if (toolbar != null) {
                		toolbar.setVisibility(View.INVISIBLE);
                	}

                    // Only the first box in the list is hit-tested; with an empty list no drag
                    // starts and later moves are ignored.
                    Iterator i = cropBoxes.iterator();
                    if (i.hasNext()) {
                        CropBox box = (CropBox) i.next();
                        int hit = box.getHandleAt(event.getX(), event.getY());
                        handleIndex = hit;
                        activeCropBox = box;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();

                        // handle 32 drags the whole box, any other handle resizes it
                        if (hit == 32) {
                            activeCropBox.setMode(DragMode.Move);
                        } else {
                            activeCropBox.setMode(DragMode.Grow);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (activeCropBox != null) {
                        activeCropBox.resize(handleIndex,
                                event.getX() - lastTouchX,
                                event.getY() - lastTouchY);
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();

                        // If the box's display rectangle leaves the view bounds, the image is
                        // panned by the overflow; left overflow wins over right, and top over
                        // bottom. Example: view left 0 and box left -20 give l = 20, a 20-pixel
                        // pan to the right.
                        Rect r = activeCropBox.displayRect;

                        float l = Math.max(0, getLeft() - r.left);
                        float r0 = Math.min(0, getRight() - r.right);
                        float t = Math.max(0, getTop() - r.top);
                        float b = Math.min(0, getBottom() - r.bottom);

                        l = l == 0.0F ? r0 : l;
                        t = t == 0.0F ? b : t;

                        if ((l != 0.0F) || (t != 0.0F)) {
                            translateBy(l, t);
                            super.setImageMatrix(getDisplayMatrix());
                        }
                    }
                    break;
                }
                // Ends the drag and places the toolbar under the box centre, with its left margin
                // clamped to [0, screenWidth minus toolbar width]. This needs showCropToolbar to
                // have created the toolbar. Example: a centre at 500 with a 300-wide toolbar gives
                // a left margin of 350.
                case MotionEvent.ACTION_UP: {
                    if (activeCropBox != null) {
                        activeCropBox.setMode(DragMode.None);
                        Rect r = activeCropBox.displayRect;

                        float boxWidth = r.width();
                        float boxHeight = r.height();
                        int centerX = r.left + (r.right - r.left) / 2;
                        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        int margin = Math.max(0, centerX - toolbar.getWidth() / 2);
                        margin = Math.min(PDFMainActivity.screenWidth - toolbar.getWidth(), margin);
                        int topMargin;

                        // If the box exceeds the toolbar by more than 40 px in width and 60 px in
                        // height, the bar sits 30 px inside the box's bottom edge; otherwise it
                        // sits 30 px below it.
                        boolean wide = boxWidth > toolbar.getWidth() + 40;
                        boolean tall = boxHeight > toolbar.getHeight() + 60;
                        if (wide && tall) {
                            topMargin = r.bottom - (toolbar.getHeight() + 30);
                        } else {
                            topMargin = r.bottom + 30;
                        }

                        toolbarParams.setMargins(margin, topMargin, 0, 0);
                        toolbar.setLayoutParams(toolbarParams);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    // Cleared on every ACTION_UP, so a move without a new down does nothing.
                    activeCropBox = null;
                }
            }
        }
        return result;
    }

    /**
     * Parallel arrays indexed by button position, giving each toolbar button its background and
     * label; the index also becomes the button id that CropToolbarClickListener switches on.
     */
    private int[] crop_buttons = {
            R.drawable.sharetoolbar_btn_left, R.drawable.sharetoolbar_btn_mid, R.drawable.sharetoolbar_btn_right
    };

    private int[] btnStrings = {
            R.string.crop_button_crop, R.string.crop_button_reset, R.string.crop_button_cancel
    };

    /**
     * Builds the three-button bar once, then re-attaches it to the given parent at the bottom of
     * the screen, centred for three buttons of buttonWidth. Example: a screen width of 1080 and a
     * button width of 200 give a left margin of 240.
     */
    public final void showCropToolbar(RelativeLayout parent) {
        this.parentLayout = parent;

        if (toolbar == null) {
            this.toolbar = new LinearLayout(context);
            toolbar.setOrientation(LinearLayout.HORIZONTAL);

            float textSize = getResources().getDimension(R.dimen.pdf_crop_button_text_size);
            for (int i = 0; i < crop_buttons.length; i++) {
                Button btn = new Button(context);
                btn.setId(i);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
                btn.setOnClickListener(toolbarClickListener);
                toolbar.addView(btn, lp);
                btn.setBackgroundResource(crop_buttons[i]);
                btn.setText(btnStrings[i]);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        // Removing first avoids adding a view that is already a child of this parent, which
        // addView rejects.
        parentLayout.removeView(toolbar);

        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.setMargins((PDFMainActivity.screenWidth - 3 * buttonWidth) / 2,
                PDFMainActivity.screenHeight - buttonHeight,
                0,
                0);
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setVisibility(View.VISIBLE);
        parentLayout.addView(toolbar);
    }

    CropActionListener actionListener;

    public final void setActionListener(CropActionListener l) {
        actionListener = l;
    }

    public final void setCropEnabled(boolean e) {
        cropEnabled = e;
    }

    /**
     * pWidth and pHeight are the page size used for fitting and tile maths; the scale limits start
     * at 1 and 5.
     */
    public PdfImageView(Context context, int pWidth, int pHeight) {
        super(context);
        this.baseMatrix = new Matrix();
        this.userMatrix = new Matrix();
        this.combinedMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.bitmap = null;
        this.widthHint = -1;
        this.heightHint = -1;
        this.maxScale = 5.0F;
        this.minScale = 1.0F;
        this.tag = "PDFImageView";
        this.refreshMessage = 100;
        this.cropEnabled = false;
        this.handler = new Handler();
        this.zoomThreshold = 1.25F;
        this.refreshHandler = new RefreshHandler(this);
        this.pageTile = null;
        this.cropBoxes = new ArrayList();
        this.activeCropBox = null;

        this.toolbarClickListener = new CropToolbarClickListener(this);

        this.pageHeight = pHeight;
        this.pageWidth = pWidth;
        this.context = context;

        // ImageView draws with the matrix passed to setImageMatrix only in MATRIX scale type.
        setScaleType(ScaleType.MATRIX);

        Resources res = context.getResources();
        this.buttonWidth = res.getDimensionPixelSize(R.dimen.float_toolbar_button_width);
        this.buttonHeight = res.getDimensionPixelSize(R.dimen.float_toolbar_button_height);
    }

    public final int getPageWidth() {
        return this.pageWidth;
    }

    public final int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Set the current image in this view.
     */
    @Override
	public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }

        this.bitmap = bitmap;

        int width = PDFMainActivity.screenWidth;
        int height = PDFMainActivity.screenHeight;

        // With the horizontal-screen preference the larger ratio fills the screen; otherwise the
        // smaller ratio fits the whole page. Example: screen 1080x1920 and page 540x800 give 2.0
        // and 2.4, so portrait uses 2.0. scaleAt then clamps the result to at least 1.
        float baseScaleX = width / (float) this.pageWidth;
        float baseScaleY = height / (float) this.pageHeight;
        if (AppPreferences.isHorizontalScreen()) {
        	this.baseScale = Math.max(baseScaleX, baseScaleY);
        } else {
        	this.baseScale = Math.min(baseScaleX, baseScaleY);
        }
        scaleAt(baseScale, width / 2.0F, height / 2.0F);
        centerImage();
    }

    /**
     * Adds half of any spare screen width and height to the current translation; a dimension where
     * the page is larger than the screen gets no shift. Example: a 540x800 page at scale 2 on a
     * 1080x1920 screen gives 0 horizontally and 160 vertically.
     */
    public final void centerImage() {
        float scale = pageWidth * getScale();
        float horizontalMargin = PDFMainActivity.screenWidth - scale;
        float verticalMargin = pageHeight * getScale();
        float topMargin = PDFMainActivity.screenHeight - verticalMargin;
        float horizontalOffset = horizontalMargin > 0.0F ? horizontalMargin / 2.0F : 0.0F;
        float topOffset = topMargin > 0.0F ? topMargin / 2.0F : 0.0F;
        translateBy(horizontalOffset,
                topOffset);
        super.setImageMatrix(getDisplayMatrix());
    }

    int widthHint;
    int heightHint;
    float maxScale;
    float minScale;
    private View.OnClickListener toolbarClickListener;

    /**
     * Frees both bitmaps and drops the box list, listener, context and document; afterwards
     * buildPageTile returns null because document is null.
     */
    public final void release() {
        if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
            this.bitmap.recycle();
        }

        if (this.pageTile != null) {
            this.pageTile.release();
        }

        this.pageTile = null;

        if (cropBoxes != null) {
            cropBoxes.clear();
            
        }
        cropBoxes = null;
        actionListener = null;
        this.context = null;
        this.document = null;
        
    }

    /**
     * Frees only the zoom tile and leaves the base bitmap showing.
     */
    public final void releasePageTile() {
        if (pageTile != null) {
            pageTile.release();
        }
        pageTile = null;
    }

    public final void setPageIndex(int index) {
        pageIndex = index;
    }

    public final void setCancelCallback(TileReleaseListener callback) {
        this.cancelCallback = callback;
    }

    /**
     * Stores the geometry that buildPageTile and onDraw use; with the default zero ratios no tile
     * is ever built.
     */
    public final void setTileGeometry(float offsetX, float offsetY,
            float ratioX, float ratioY) {
        this.pageOffsetX = offsetX;
        this.pageOffsetY = offsetY;
        this.tileRatioX = ratioX;
        this.tileRatioY = ratioY;
    }

    @Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.isTracking()) && (!event.isCanceled())) {
            if (getScale() > 1.0F) {
                zoomTo(1.0F);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
