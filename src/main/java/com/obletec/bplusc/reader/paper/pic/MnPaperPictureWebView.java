/*
 * Web view for the picture screen: it paints a black background, installs a PictureWebViewClient,
 * and computes flip distance thresholds from the display size before creating the gesture detector
 * with a FlipGestureListener. Touch events reach the gesture detector and the normal web view
 * handling only while a PictureController is set and a MnPaperPicture instance exists; otherwise
 * they are consumed and dropped. Zoom and noZoom actions arriving through onCallBack are forwarded
 * to the controller's enableZoom and disableZoom.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Web view that shows paper pictures and handles flip gestures and zoom callbacks.
 */
public class MnPaperPictureWebView extends JSWebView {
    protected Context context;
    PictureController pictureCallback;
    private PictureWebViewClient    webViewClient;
    private GestureDetector gestureDetector;
    /**
     * Fraction of the screen width used as the horizontal flip distance; for a 1080-pixel wide
     * screen, (int)(1080 * 0.020833) gives 22.
     */
    private final float widthRatio = 0.020833F;
    private final float heightRatio = 1f/8f;
    private int flipHeightDistance;
    int flipWidthDistance;
    
    public MnPaperPictureWebView(Context context) {
        super(context);
        init(context);
    }

    public MnPaperPictureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        this.context = context;
        webViewClient = new PictureWebViewClient(context);
        setWebViewClient(webViewClient);
        int height = PaperUtils.getDisplayMetrics(context).heightPixels;
        int width = PaperUtils.getDisplayMetrics(context).widthPixels;
        // One eighth of the screen height, truncated; a 1920-pixel tall screen gives 240.
        flipHeightDistance = (int)(height*heightRatio);
        flipWidthDistance = (int)(width*widthRatio);
        Logger.info("MnPaperPictureWebView", "43..flipHeightDistince=" + flipHeightDistance + ", flipWidthDistince=" + flipWidthDistance);
        gestureDetector = new GestureDetector(context, new FlipGestureListener(this));
    }

    /**
     * Replaces the web view's zoom button controller with one whose zoom controls are hidden.
     */
    public static void hideZoomControls(View v)
    {
        try
        {
            // Reads the WebView's private field by reflection; if that field does not exist on
            // this platform, NoSuchFieldException is printed and nothing changes.
            Field field = android.webkit.WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            // A new controller with its zoom controls set to GONE replaces the view's own
            // controller, so the zoom buttons stay hidden.
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(v);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try
            {
                field.set(v, mZoomButtonsController);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
    }

    public final void setPictureCallback(PictureController picturecallback){
        this.pictureCallback = picturecallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts as true, so when there is no callback or no activity the event is consumed
        // without reaching the web view.
        boolean handled = true ;
        if (pictureCallback != null && MnPaperPicture.getInstance() != null) {
            // The gesture detector sees each event first, but its result is ignored; super's
            // result decides the returned value.
            gestureDetector.onTouchEvent(event);
            handled = super.onTouchEvent(event);
        }

        return handled;
    }
    @Override
    protected void onDetachedFromWindow ()
    {
        setVisibility(View.GONE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCallBack(BPlusCWebView.Actions msg, HashMap params){
        // Base handling runs first, then zoom actions go to the controller; if no controller is
        // set, the resulting NullPointerException is caught and printed.
        super.onCallBack(msg, params);
        try {
            switch (msg) {
            case zoom:
                pictureCallback.enableZoom();
                break;
            case noZoom:
                pictureCallback.disableZoom();
                break;
            default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
