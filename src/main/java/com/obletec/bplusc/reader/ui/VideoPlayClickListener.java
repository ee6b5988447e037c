/*
 * Dialog button handler for PlayManagerActivity: it closes the dialog, copies playUrl into
 * sourceUrl, hands it to an external viewer through ACTION_VIEW, then always finishes
 * PlayManagerActivity.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.util.Logger;

final class VideoPlayClickListener implements View.OnClickListener {

    final PlayManagerActivity activity;

    private final CustomAlertDialog dialog;

    VideoPlayClickListener(PlayManagerActivity activity, CustomAlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        activity.sourceUrl = activity.playUrl;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (activity.sourceUrl != null && activity.sourceUrl.toLowerCase().startsWith("http")) {
            intent.setDataAndType(Uri.parse(activity.sourceUrl), "video/*");
        } else if (activity.sourceUrl != null) {
            intent.setData(Uri.parse(activity.sourceUrl));
        }

        // A null URL starts nothing. A failed start, such as no app handling the intent, is only
        // logged, and the activity still finishes.
        try {
            if (activity.sourceUrl != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error("VideoPlayerActivity", "exception:" + e.toString());
            e.printStackTrace();
        }
        activity.finish();
    }
}
