/*
 * Wraps one call to the controller's loadInBackground in an AsyncTask, so it runs on a worker
 * thread, and yields null, so no result reaches the UI thread afterwards.
 */
package com.obletec.bplusc.login;

import android.os.AsyncTask;

/**
 * Runs the controller's background load off the UI thread.
 */
final class BackgroundLoadTask extends AsyncTask {

    final LoginModel controller;

    private BackgroundLoadTask(LoginModel controller) {
        this.controller = controller;
    }

    BackgroundLoadTask(LoginModel controller, byte b) {
        this(controller);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        controller.loadInBackground();
        return null;
    }
}
