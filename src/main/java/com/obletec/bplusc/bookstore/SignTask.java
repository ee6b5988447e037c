/*
 * Sends a sign-in HTTP POST off the UI thread and reacts to the result on the UI thread.
 * requestSign adds auth parameters and headers, stores the body and lets SignInfo parse it,
 * returning a status code. onPostExecute then dismisses any pending sign dialog. Depending on the
 * request type, it either shows a result dialog or schedules a book store message. An INFO request
 * loads the state whose checkInUrl a later SIGN uses.
 */
package com.obletec.bplusc.bookstore;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookstore.sign.LotteryDialog;
import com.obletec.bplusc.bookstore.sign.SignFailureDialog;
import com.obletec.bplusc.bookstore.sign.SignSuccessDialog;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 签到异步task请求
 * 
 */
public final class SignTask extends AsyncTask {

    /** 请求类型 */
    private SignRequestType requestType = SignRequestType.INFO;

    private String requestUrl = "";

    /**
     * Kept in a field so that onPostExecute can log the body the background step received.
     */
    private String responseBody = "";

    public SignTask(SignRequestType requestType) {
        this.requestType = requestType;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // The varargs array is cast straight to String[], so callers must pass a String array, as
        // SignButtonListener does; only its first element is used.
        return requestSign((String[]) params);
    }

    /**
     * Result codes: 4 for an empty URL before or after auth parameters are appended, 1 for an I/O
     * failure, and otherwise parseResponse's 0 for success or 2 for unparsable JSON.
     */
    private Integer requestSign(String... urls) {
        requestUrl = urls[0];
        if (StringUtils.isEmpty(requestUrl)) {
            return 4;
        }

        requestUrl = AppConfig.appendAuthParam(requestUrl);
        com.neusoft.track.g.TrackLog.log("signRequest", requestUrl);
        if (StringUtils.isEmpty(requestUrl)) {
            return 4;
        }
        HttpResponse response;
        try {
            HttpPost httpRequest = new HttpPost(requestUrl);
            HttpParams params = new BasicHttpParams();
            // Connect and read timeouts are both 15 seconds, so a stalled server ends in an
            // IOException and code 1.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            HttpClient httpClient = new DefaultHttpClient(params);
            httpClient.getParams().setParameter(
                    "http.protocol.allow-circular-redirects", true);
            httpRequest.addHeader("User-Agent", AppConfig.getUserAgent());
            httpRequest.addHeader("client_version",
                    AppConfig.getAppVersion());
            PhoneStateManager.getInstance();
            httpRequest.addHeader("terminalUniqueId",
                    PhoneStateManager.getCachedImsi());
            // Draws a four-digit number from 1000 to 9999. The same string goes into
            // getDecryptedLongToken and the x-random header, so cltk and x-random come from one
            // value.
            int random = (int) (Math.random() * 9000) + 1000;
            String randomStr = String.valueOf(random);
            // The three identity headers are added only when a token is available; otherwise the
            // request goes out without them.
            if (!StringUtils.isEmpty(LoginPrefs.getDecryptedLongToken(randomStr))) {
                httpRequest.addHeader("cltk", LoginPrefs.getDecryptedLongToken(randomStr));
                httpRequest.addHeader("x-random", randomStr);
                httpRequest.addHeader("x-user-id", AppPreferences.getUserId());
            }
            response = httpClient.execute(httpRequest);
            responseBody = EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        // The shared SignInfo is updated on the background thread before onPostExecute reads it.
        return SignInfo.getInstance().parseResponse(responseBody);
    }

    @Override
    protected void onPostExecute(Object obj) {
        Integer resultCode = (Integer) obj;
        com.neusoft.track.g.TrackLog.log("userSign", responseBody == null ? "" : responseBody);

        if (null == requestType || null == LocalMainActivity.getInstance()) {
            return;
        }

        // Closes the StarBurstDialog from SignButtonListener, if the book store view and sign view
        // still exist.
        if (LocalMainActivity.getInstance().getBookStoreView() != null
                && LocalMainActivity.getInstance().getBookStoreView().getSignView() != null
                && LocalMainActivity.getInstance().getBookStoreView().getSignView().getDialog() != null) {
            LocalMainActivity.getInstance().getBookStoreView().getSignView().getDialog()
                    .dismiss();
        }

        // Any non-zero code on a SIGN request, such as 1 for a network error, shows the plain
        // failure dialog without looking at SignInfo.
        if (0 != resultCode && SignRequestType.SIGN == requestType) {
            Dialog failureDialog = new SignFailureDialog(
                    CMActivity.getCurrentActivity());
            failureDialog.setCanceledOnTouchOutside(true);
            failureDialog.show();
        } else if (SignRequestType.SIGN == requestType) {
            // With code 0, checkInStatus chooses the dialog, and comparisons ignore case. "0"
            // shows the lottery dialog when hasDraw is "true" and the success dialog otherwise.
            // "1" shows the failure dialog built with the extra byte argument, and any other value
            // shows the plain failure dialog.
            if ("0".equalsIgnoreCase(SignInfo.getInstance().checkInStatus)) {
                if ("true".equalsIgnoreCase(SignInfo.getInstance().hasDraw)) {
                    Dialog lotteryDialog = new LotteryDialog(CMActivity.getCurrentActivity());
                    lotteryDialog.setCanceledOnTouchOutside(true);
                    lotteryDialog.show();
                } else {
                    Dialog successDialog = new SignSuccessDialog(
                            CMActivity.getCurrentActivity());
                    successDialog.setCanceledOnTouchOutside(true);
                    successDialog.show();
                }
            } else if ("1".equalsIgnoreCase(SignInfo.getInstance().checkInStatus)) {
                Dialog failureDialog = new SignFailureDialog(
                        CMActivity.getCurrentActivity(), (byte) 0);
                failureDialog.setCanceledOnTouchOutside(true);
                failureDialog.show();
            } else {
                Dialog failureDialog = new SignFailureDialog(
                        CMActivity.getCurrentActivity());
                failureDialog.setCanceledOnTouchOutside(true);
                failureDialog.show();
            }
        } else {
            // INFO requests ignore the result code. When offline, a network-error toast is shown.
            // When online with hasCheckIn "true", message 11 is posted to the book store handler
            // after 5 seconds. Any other case does nothing.
            if (!NetState.getInstance().isConnected()) {
                if (null != CMActivity.getCurrentActivity()) {
                    Toast.makeText(CMActivity.getCurrentActivity(),
                            R.string.network_error_hint,
                            Toast.LENGTH_SHORT).show();
                }
            } else if ("true".equalsIgnoreCase(SignInfo.getInstance().hasCheckIn)) {
                if (LocalMainActivity.getInstance() != null
                        && LocalMainActivity.getInstance().getBookStoreView() != null
                        && LocalMainActivity.getInstance().getBookStoreView().getHandler() != null) {
                    LocalMainActivity.getInstance().getBookStoreView().getHandler()
                            .sendEmptyMessageDelayed(11, 5000L);
                }
            }
        }
    }
}
