/*
 * Displays a QR code that encodes a share link, with an app logo drawn in its centre. onCreate
 * reads the share parameters from the launching intent and picks one of three paths. If a URL was
 * passed, it is encoded at once. If the device is offline and the share type is "5", defaultUrl is
 * encoded; offline with any other type, it shows a toast and finishes. Online without a URL,
 * requestShare shows a loading dialog and sends a Bundle to ShareLinkPresenter along with this
 * activity's handler. The static instance field lets each new activity finish the one before it.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 生成分享二维码
 */
public class ShareQRCodeActivity extends SupportActivity {
    /**
     * Tag passed to every Logger call in this class.
     */
    public final String logTag = "ShareQRCodeActivity";

    /**
     * Share type from the intent; "5" selects the app description, omits the content keys in
     * requestShare and, when offline, falls back to defaultUrl.
     */
    String shareType;
    private String contentId;
    private String extend;
    private String code;
    private String chapterId;
    private String rtId;
    private String ppId;
    private String std;
    private String contentType;
    /**
     * Encoded only when there is no transferUrl, the device is offline and shareType is "5".
     */
    String defaultUrl = "http://wap.bookshare.example/rbc/p/clientDWsrp.jsp?vt=3";
    private TextView descView;
    private LinearLayout qrCodeLayout;

    /**
     * When non-empty, the QR code is drawn straight from this URL and no share request is made.
     */
    private String transferUrl;

    /**
     * 加载二维码图片
     */
    ImageView qrImageView;

    /**
     * 加载二维码图片的提示
     */
    TextView loadingTipsView;

    /**
     * 加载二维码图片的等待动画
     */
    Dialog progressDialog;

    /**
     * Set to 1 in onCreate and reset to 0 in onDestroy.
     */
    private int state = 0;

    final int maxRetry = 100;
    int counter = 0;
    private boolean notifyResult = false; // 是否需要向网页通知分享结果

    /**
     * Static, so it is shared by all instances; onCreate uses it to finish the previous activity
     * before taking its place.
     */
    static ShareQRCodeActivity instance = null;

    /**
     * Built with this activity and handed to each ShareLinkPresenter created in requestShare.
     */
    private Handler handler = new ShareQRCodeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 生成一个实例，并且退出先前的实例。用于保证同一时间只允许存在一个ShareQRCodeActivity。
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        state = 1;
        // Extras missing from the intent leave their fields null, and notifyResult defaults to
        // false.
        Intent intent = getIntent();
        if (intent != null) {
            shareType = intent.getStringExtra(IntentKeys.shareObj);
            contentId = intent.getStringExtra("contentID");
            chapterId = intent.getStringExtra("chapterID");
            rtId = intent.getStringExtra(IntentKeys.rtid);
            ppId = intent.getStringExtra(IntentKeys.ppid);
            std = intent.getStringExtra(IntentKeys.std);
            contentType = intent.getStringExtra(IntentKeys.type);
            transferUrl = intent.getStringExtra(IntentKeys.url);
            extend = intent.getStringExtra(IntentKeys.extend);
            code = intent.getStringExtra(IntentKeys.code);
            notifyResult = intent.getBooleanExtra(IntentKeys.fromBplusc, false);
        }
        Logger.verbose(logTag, "ShareQRCodeActivity mShareType = " + shareType + ", mContentID=" + contentId);
        Logger.verbose(logTag, "ShareQRCodeActivity initView() here !");
        setContentView(R.layout.share_qr_code);
        qrCodeLayout = (LinearLayout) findViewById(R.id.layout_qrcode);
        // instance already refers to this activity here, because it was assigned above.
        qrCodeLayout.setBackgroundColor(instance.getResources().getColor(R.color.background_color_oct));

        descView = (TextView) findViewById(R.id.share_qrcode_desc);
        descView.setTextColor(instance.getResources().getColor(R.color.Unite_Black_Text));
		if (shareType.equalsIgnoreCase("5")) {
			descView.setText(getString(R.string.share_app_qrcode_desc));
		} else {
			descView.setText(getString(R.string.share_book_qrcode_desc));
		}

        qrImageView = (ImageView) findViewById(R.id.share_qrcode_image);
        loadingTipsView = (TextView) findViewById(R.id.share_qrcode_loading_tips);
        // A passed URL takes priority over both the network state and the share type.
        if (transferUrl != null && transferUrl.length() > 0) {
            Logger.debug(logTag, "transfer url:" + transferUrl);
            Bitmap bitmap = createQrBitmap(transferUrl);
            qrImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            if (loadingTipsView != null) {
                loadingTipsView.setVisibility(View.INVISIBLE);
            }
        } else {
            Logger.debug(logTag, "to get url...");
            // When offline, only share type "5" can still show a code, using the fixed fallback
            // URL.
            if (NetState.getInstance().isConnected() == false) {
                if (shareType.equalsIgnoreCase("5")) {
                    Bitmap bitmap = createQrBitmap(defaultUrl);
                    qrImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    if (loadingTipsView != null) {
                        loadingTipsView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                // Online with no URL: the link is requested, and the dialog opened there stays up
                // until hideProgress is called.
                requestShare();
            }
        }

        // Runs after whichever path above was taken, including the offline branch that called
        // finish(), because finish() does not return from onCreate.
        if (CommonWebPage.getInstance() != null) {
            if (notifyResult == true) {
                CommonWebPage.getInstance().notifyShareResult("5");
                Logger.info("ShareResult", "ShareQR Success!");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the activity as gone; this runs after the framework's own teardown.
        state = 0;
    }

    /**
     * 关闭等待对话框并隐藏加载提示
     */
    static void hideProgress(ShareQRCodeActivity activity) {
        // The dialog is dismissed only while the activity is not finishing; otherwise the
        // reference is left as it is. The loading tip is hidden in both cases.
        if (activity.progressDialog != null && !activity.isFinishing()) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
        }
        if (activity.loadingTipsView != null) {
            activity.loadingTipsView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports the key as handled; every other key goes to the
        // superclass.
        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }
        return processed;
    }

    /**
     * Builds the request Bundle from the intent fields and hands it to a new ShareLinkPresenter.
     */
    final void requestShare() {
        if (!isFinishing()) {
            // Not cancelable, so the user cannot dismiss the wait while the request is pending.
            progressDialog = LoadingDialog.showDialog(this,
                    getString(R.string.boutique_reserve_progress_info), true, false);
            if (progressDialog != null) {
                progressDialog.setCancelable(false);
            }
        }
        Bundle data = new Bundle();
        ShareLinkPresenter shareLinkPresenter = new ShareLinkPresenter(handler);
        data.putString("shareObj", shareType);
		// Content identifiers are sent for every share type except "5".
		if (!"5".equalsIgnoreCase(shareType)) {
            data.putString("bid", contentId);
            data.putString("rtid", rtId);
            data.putString("ppid", ppId);
            data.putString("std", std);
            data.putString("type", contentType);
		}
		// A chapter id is added only for share type "1" with content type "7"; the null check
		// keeps equalsIgnoreCase from being called on a missing type.
		if ("1".equalsIgnoreCase(shareType)
				&& contentType != null && contentType.equalsIgnoreCase("7")) {
            data.putString("cid", chapterId);
        }
        // Fixed value, separate from shareObj, which carries the intent's share type.
        data.putString("shareType", "2");

        // actionType is "2" for share types "6" and "8" and "1" for all others; for example, "8"
        // gives "2" and "1" gives "1".
        if (shareType.equalsIgnoreCase("6")
                || shareType.equals("8")) {
            data.putString("actionType", "2");
        } else {
            data.putString("actionType", "1");
        }
        data.putString("extend", extend);
        data.putString("code", code);

        shareLinkPresenter.send(data);
    }

    /**
     * Returns null when ZXing throws WriterException; a failure while drawing the logo still
     * returns the plain code.
     */
    public final Bitmap createQrBitmap(String url) {
        Bitmap qrBitmap = null;
        // UTF-8 lets non-ASCII characters in the URL be encoded, and a margin of 0 removes the
        // blank border around the code.
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hst.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = null;
        try {
            // Square output whose side is the qrcode_icon_height dimension in pixels, truncated to
            // an int.
            matrix = new MultiFormatWriter().encode(
                    url,
                    BarcodeFormat.QR_CODE,
                    (int) getResources().getDimension(R.dimen.qrcode_icon_height),
                    (int) getResources().getDimension(R.dimen.qrcode_icon_height),
                    hst);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (matrix != null) {
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major buffer: pixel (x, y) sits at y*width+x, so in a 300-wide matrix (2, 1) is
            // index 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which is enough here because every pixel is opaque.
            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Canvas canvas = null;
            try {
                canvas = new Canvas(qrBitmap);
                // Paired with restore below, so the canvas state is the same before and after the
                // logo is drawn.
                canvas.save(Canvas.ALL_SAVE_FLAG);
                /* 二维码中间的图标 */
                float tmpWidth = (float) (qrBitmap.getWidth() * 0.2);
                // The logo box is 20% of each side; a 300×300 code gives a 60×60 box.
                float tmpHeight = (float) (qrBitmap.getHeight() * 0.2);
                Bitmap logo = null;
                Bitmap destLogo = null;
                // Narrow screens pass 2 instead of 1 to decodeResourceCompressed.
                if (AppConfig.getScreenWidth() < 480) {
                    logo = com.obletec.bplusc.util.BitmapUtil.decodeResourceCompressed(
                            R.drawable.cmcc_mainmenu_mobilereader_nf, 2);
                } else {
                    logo = com.obletec.bplusc.util.BitmapUtil.decodeResourceCompressed(
                            R.drawable.cmcc_mainmenu_mobilereader_nf, 1);
                }

                Matrix logoMatrix = new Matrix();
                // Scales the decoded logo to fit the box exactly; a zero-sized logo keeps the
                // identity matrix.
                if ((logo.getWidth() > 0) && (logo.getHeight() > 0)) {
                    logoMatrix.postScale(tmpWidth / logo.getWidth(),
                            tmpHeight / logo.getHeight());
                }

                // The scaled copy uses filtering (true) so the resized logo is smoothed.
                destLogo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(),
                        logoMatrix, true);
                // Centres the logo: for 300 and 60 the offset is (300-60)/2 = 120 on each axis.
                canvas.drawBitmap(destLogo, (int) ((qrBitmap.getWidth() - tmpWidth) / 2.0f),
                        (int) ((qrBitmap.getHeight() - tmpHeight) / 2.0f), null);
                canvas.restore();
            } catch (Exception e) {
                // A failure while decoding or drawing the logo is only printed, so qrBitmap is
                // returned without it.
                e.printStackTrace();
            }
        }
        return qrBitmap;
    }

    @Override
    public void onBackClickListener() {
        // Closes the screen just as the back key does in onKeyDown.
        finish();
    }

}
