/*
 * Activity that shows a paper's pictures in a MnPaperPictureWebView, either loading a remote URL
 * from the intent or building HTML from an image-group XML string when the intent flags local
 * mode. onCreate reads the intent extras, shows a toast and finishes when a remote URL is missing
 * or the network is down, configures the shared webSettings and registers itself as the view's
 * PictureController. Zoom callbacks from the view toggle those same settings and the zoomed flag,
 * and nextPicture/prevPicture call JavaScript functions in the loaded page. A static
 * activeInstance holds the latest created activity; creating a new one finishes the previous one,
 * and the web view checks getInstance() before handling touches. onDestroy removes session
 * cookies, clears the HTTP cache, destroys the view and drops the dialogs.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.paper.ImgGroupBlock;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.PaperXmlParser;
import com.obletec.bplusc.reader.paper.PicViewerHtmlBuilder;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;

/**
 * Shows the pictures of a paper in a web view, loaded from a URL or from a local image group.
 */
public class MnPaperPicture extends CMActivity implements
        PictureController {
    private String TAG="MnPaperPicture";
    protected Context context;
    protected FrameLayout frameLayout = null;
    private RelativeLayout pictureLayout = null;
    public MnPaperPictureWebView pictureWebView = null;
    public LoadingDialog pendingDialog = null;
    public LoadingDialog loadingDialog  = null;

    public boolean controlsShown = true;
    public boolean autoFlip = false;
    private MnPaperCommentBar commentBar = null;
    /**
     * Latest activity created; onCreate sets it and returns it through getInstance(), and it is
     * what the web view checks before handling touches.
     */
    private static MnPaperPicture activeInstance;
    private WebSettings webSettings;
    /**
     * Whether built-in zoom is on; set by enableZoom and disableZoom, and returned by isZoom.
     */
    private boolean zoomed = false;
    private final int minStateCode = 1;
    private final int maxStateCode = 2;
    private String url;
    private String imageGroup;
    private boolean localMode;
            
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_paper_picture);

        // Only one picture activity stays alive: an older instance is finished before this one
        // takes its place.
        if (activeInstance != null && activeInstance != this) {
            activeInstance.finish();
            activeInstance = null;
        }
        
        AppPreferences.init(this);
        
        context = this;
        activeInstance = this;
        Intent i = this.getIntent();
        url = i.getStringExtra("URL");
        // Defaults to false, so a missing extra selects the remote URL path.
        localMode = i.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        imageGroup = i.getStringExtra("IMAGE_GROUP");
        Logger.debug(TAG, "MnPaperPicture.java url="+url);
        // A remote URL counts as missing when it is null, empty, or the text "null" in any case.
        // finish() does not return, so the rest of onCreate still runs and sets up the view.
        if (!localMode && (url == null || "".equals(url) || "null".equalsIgnoreCase(url))) {
            Toast.makeText(context, R.string.mn_paper_picture_urlNull, Toast.LENGTH_LONG).show();
            finish();
        }
        
        {
            // Remote mode also needs a connection; local mode skips both this check and the URL
            // check.
            if (!localMode && !NetState.getInstance().isConnected()) {
                Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        pictureLayout = (RelativeLayout) findViewById(R.id.mn_paper_picture_layout);
        pictureWebView = (MnPaperPictureWebView) pictureLayout.findViewById(R.id.pictureWebView);
        webSettings = pictureWebView.getSettings();
        // Serves cached content when it is available and goes to the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);         
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        pictureWebView.requestFocus();
        pictureWebView.requestFocusFromTouch();
        pictureWebView.setPictureCallback(this);
        pictureWebView.setOnLongClickListener(new ConsumeLongClickListener(this));
        try{
            if(localMode){
                //open local file
                if(imageGroup!=null){
                    String xml = imageGroup;
                    xml = "MnpaperPicture...325.." + xml;
                    // The image-group XML is parsed into an ImgGroupBlock, which
                    // PicViewerHtmlBuilder turns into an HTML page.
                    ImgGroupBlock imgGroup =PaperXmlParser.getInstance().parseImagePaer(imageGroup);
                    xml= "MnpaperPicture...327.." + imgGroup.toString();
                    String html = new PicViewerHtmlBuilder(imgGroup).buildHtml();
                    xml = "MnpaperPicture...330.." + html;
                    // The asset base URL makes relative references in the generated HTML resolve
                    // against the app's assets folder.
                    pictureWebView.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "utf-8", null);
                    pictureWebView.requestFocus();
                    pictureWebView.invalidate();
                }
            }else{
                pictureWebView.loadUrl(url);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The dialog is built after the view; cancelling it finishes the activity through
        // FinishOnCancelListener.
        loadingDialog = new LoadingDialog(activeInstance, false);
        loadingDialog.setCancelCallback(new FinishOnCancelListener(this));
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Keeps the web view in step with the activity's lifecycle; exceptions are printed so
            // that resuming continues.
            pictureWebView.onResume();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    };
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            pictureWebView.onPause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    };
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (pictureWebView != null)
        {
            pictureWebView.getSettings().setBuiltInZoomControls(false);
            pictureWebView.setVisibility(View.GONE);
        }
        setVisible(false);
    }

    @SuppressWarnings("deprecation") 
    @Override
    public void onDestroy(){
        
        try
        {
            // CookieSyncManager must be created before getInstance; session cookies are removed
            // when the screen is destroyed.
            CookieSyncManager.createInstance(this); 
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            // The field is set to null at the end of this block, so the teardown runs once even if
            // onDestroy is reached again.
            if (pictureWebView != null) {
                JSWebView.clearHTTPCache();
                pictureWebView.setVisibility(View.GONE);
                pictureWebView.clearHistory();
                webSettings.setBuiltInZoomControls(false);
                setVisible(false);
                // Loading is stopped before destroy(), and the field is then cleared so later null
                // checks skip the destroyed view.
                pictureWebView.stopLoading();
                pictureWebView.destroy();
                pictureWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed before its reference is dropped, so a showing dialog is not left
        // attached to the closing window.
        dismissLoading();
        pendingDialog = null;
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Dismisses the loading dialog if it is showing.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows the loading dialog if it is not showing yet.
     */
    public final void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    
    /**
     * Returns the latest created instance, or null before any onCreate.
     */
    public static MnPaperPicture getInstance() {
        return activeInstance;
    }

    @Override
    public final void nextPicture(){
        // Runs the page's nextPicture JavaScript function, passing the app token as a
        // single-quoted string argument.
        pictureWebView.loadUrl("javascript:nextPicture('"+AppConfig.getTokenId()+"')");
    }

    @Override
    public final void prevPicture(){
        pictureWebView.loadUrl("javascript:prevPicture('"+AppConfig.getTokenId()+"')");
    }

    /**
     * Turns on zoom support and built-in zoom controls, then hides the on-screen buttons depending
     * on the API level and device model.
     */
    @Override
    public final void enableZoom(){
        zoomed = true;
        
        Logger.debug(TAG, "zoom()");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // ECLAIR_MR1 is API 7 and HONEYCOMB is API 11, so this covers API 8 to 10. For example, on
        // API 10 with a model other than the two listed, hideZoomControls swaps in a hidden
        // controller and the later API 11 block is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            if (!Build.MODEL.equals("MT870") && !Build.MODEL.equals("MT917"))
            {
                MnPaperPictureWebView.hideZoomControls(pictureWebView);
            }
        }
        // hide the zoom buttons on API 11 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && 
                !Build.MODEL.equals("Lenovo A630t"))
        {
            webSettings.setDisplayZoomControls(false);
        }

    }

    @Override
    public final void disableZoom() {
        // Turns off both zoom support and the built-in controls, undoing enableZoom.
        zoomed = false;
        Logger.debug(TAG, "zoom()");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
    }

    @Override
    public final boolean isZoom() {
        Logger.debug(TAG, "MnPaperPicture.java isZoom() isZoom = "+zoomed);
        return zoomed;
    }
}
