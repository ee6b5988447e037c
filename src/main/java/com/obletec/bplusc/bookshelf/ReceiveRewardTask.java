package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CoinsFallView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Claims the reading coupons of a reward for the user's number while the coin rain falls, then
 * ends the rain: its toast shows the portal's answer, or the failure text when there is none.
 */
final class ReceiveRewardTask extends AsyncTask<String, Void, String> {
    /** The address the reward is claimed at. */
    private final String lease;

    private CoinsFallView listener;

    ReceiveRewardTask(String lease) {
        this.lease = lease;
    }

    final void setListener(CoinsFallView listener) {
        this.listener = listener;
    }

    /** params[0] is the user's number; an empty address or a failed request gives "". */
    @Override
    protected String doInBackground(String... params) {
        if (StringUtils.isEmpty(lease)) {
            return "";
        }
        try {
            // A null number is sent as an empty value.
            String url = AppConfig.appendAuthParam(lease) + "&msisdn=" + StringUtils.nullToEmpty(params[0]);
            HttpGet request = new HttpGet(url);
            request.addHeader("User-Agent", AppConfig.getUserAgent());
            HttpResponse response = new DefaultHttpClient().execute(request);
            // Any status but 200 counts as failure, and the body is then not read.
            if (response.getStatusLine().getStatusCode() != 200) {
                return "";
            }
            // The body is read as UTF-8 and trimmed. A reply of only whitespace gives "", the same
            // as a failure.
            return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String message) {
        // With no coin view set, the answer is dropped.
        if (listener != null) {
            listener.setMessage(message);
            listener.dismiss();
        }
    }
}
