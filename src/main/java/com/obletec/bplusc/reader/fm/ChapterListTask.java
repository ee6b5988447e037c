package com.obletec.bplusc.reader.fm;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * Starts loading a page of the channel's programmes: once the access token is at hand it tells the
 * service's handler (message 7), which asks for the page.
 */
final class ChapterListTask extends AsyncTask<String, Integer, String> {
    private final Handler handler;

    ChapterListTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on the worker thread because the first call may have to sign in.
        return AccessToken.getInstance().getAccessToken();
    }

    @Override
    protected void onPostExecute(String token) {
        // onPostExecute runs on the main thread; a null handler drops the token.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, 7, token));
        }
    }
}
