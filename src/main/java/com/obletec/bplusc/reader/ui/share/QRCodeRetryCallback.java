/*
 * Answers the error dialog that ShareQRCodeHandler shows for a failed request. A retry sends the
 * share request again through the activity. Declining draws a QR code of defaultUrl for share type
 * "5", and closes the activity for other types.
 */
package com.obletec.bplusc.reader.ui.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

/**
 * 二维码分享请求的重试回调实现类
 */
final class QRCodeRetryCallback implements LoginCallback {
    final /*
     * package
     */ShareQRCodeHandler handler;
    /**
     * 业务请求
     */
    private final int request;

    /**
     * 构造器
     * 
     * @param out 所属处理器实例引用
     * @param req 业务请求
     */
    /*
     * package
     */QRCodeRetryCallback(final ShareQRCodeHandler out, final int req) {
        super();
        this.handler = out;
        this.request = req;
    }

    @Override
    public final void resendRequest(final boolean retryFlag) {
        if (retryFlag) {
            // Only request 115 is handled; any other code does nothing in either branch.
            switch (request) {
                case 115:
                    handler.activity.requestShare();
                    break;
            }
        }
        else {
            switch (request) {
                case 115:
                    // Type "5" can still show a code without a server link, so it falls back to
                    // the activity's defaultUrl.
                    if (handler.activity.shareType.equalsIgnoreCase("5")) {
                        Bitmap qrBitmap = handler.activity.createQrBitmap(handler.activity.defaultUrl);
                        handler.activity.qrImageView.setBackgroundDrawable(new BitmapDrawable(qrBitmap));
                    }
                    else {
                        LoginModel loginModule = LoginModel.getInstance();
                        // The network error toast appears only when a password is stored, but the
                        // activity closes in both cases.
                        if (!loginModule.isPasswordEmpty()) {
                            Toast toast =
                                Toast.makeText(handler.activity, handler.activity.getString(R.string.network_error_hint),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        handler.activity.finish();
                    }
                    break;
            }
        }
    }
}
