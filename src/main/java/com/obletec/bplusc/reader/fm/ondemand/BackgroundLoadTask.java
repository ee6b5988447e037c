/*
 * Prepares the on-demand screen's background off the UI thread. doInBackground passes the first
 * supplied bitmap through RadioOnDemandView.stackBlur. onPostExecute then runs on the UI thread,
 * sets the result as the background of the owner's air background layout and replays its
 * animation. A null result, from a narrow screen or a failed blur, leaves the background as it
 * was.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.taltato.prein.R;

final class BackgroundLoadTask extends AsyncTask<Bitmap, Integer, Bitmap> {
    final RadioOnDemandView owner;

    BackgroundLoadTask(RadioOnDemandView owner) {
        this.owner = owner;
    }

    @Override
    protected final Bitmap doInBackground(Bitmap... bitmaps) {
        return this.decodeBitmap(bitmaps);
    }

    @Override
    protected final void onPostExecute(Bitmap result) {

        // The container is looked up again on each completion and stored on the owner; if it is
        // missing, the update is skipped.
        this.owner.frameContainer = (FrameLayout) this.owner.findViewById(R.id.fm_ondemand_air_background_layout);
        if ((result != null) && (this.owner.frameContainer != null)) {
            try {
                this.owner.frameContainer.setBackgroundDrawable( new BitmapDrawable(this.owner.getResources(), result));
                Animation animation;
                animation = AnimationUtils.loadAnimation(this.owner.context, R.anim.radio_fm_ondemand_air_anim);
                // Clearing first makes the animation start from its beginning even if an earlier
                // one is still running.
                this.owner.frameContainer.clearAnimation();
                this.owner.frameContainer.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap decodeBitmap(Bitmap... bitmaps) {
        DisplayMetrics displayMetrics = this.owner.getResources().getDisplayMetrics();
        int targetWidth = displayMetrics.widthPixels;
        // Screens narrower than 540 pixels get no background: a width of 480 returns null here,
        // and onPostExecute ignores null.
        if (targetWidth < 540) {
            return null;
        }

        try {
            Bitmap result = bitmaps[0];
            return RadioOnDemandView.stackBlur(result);
        } catch (Throwable e) {

            e.printStackTrace();
        }
        return null;
    }
}
