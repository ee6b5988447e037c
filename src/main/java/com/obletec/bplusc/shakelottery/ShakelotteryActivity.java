/*
 * Builds the lottery screen from the intent's extras, wires taps on the picture and the voice
 * icon, and passes shake events from ShakeDetector to shakeHandler. The detector listens only
 * while the screen is in front and no shake is locked. The picture is fetched through a
 * DownloadContentPresenter and shown from backgroundDrawable on resume. playVoice falls back to
 * vibrate when no sound can be created, and onDestroy drops pending messages, the image request
 * and the player.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * The shake lottery: a shake of the phone, or a tap on the picture, plays a sound or vibrates,
 * shakes the picture and then opens the lottery's result page (the "URL" extra).
 */
public class ShakelotteryActivity extends CMActivity {

    /** Time the shake takes before the result page opens. */
    private static final long[] VIBRATE_PATTERN = { 0, 400, 200, 400 };

    /**
     * Start as "" rather than null, so a missing extra leaves an empty string; loadImage then
     * skips an empty pageUrl.
     */
    String pageUrl = "";
    String shareUrl = "";
    String rewardUrl;
    Drawable backgroundDrawable;
    ImageView abstractImage;
    ImageView voiceImage;
    MediaPlayer player;
    Vibrator vibrator;
    ShakeDetector shakeSensor;
    boolean voiceOn;
    /**
     * While true a shake is running: taps are ignored and onResume does not register the sensor.
     */
    boolean locked;
    Handler voiceHandler = new ResultIntentHandler(this);
    private final ShakeListener shakeHandler = new ShakeEventHandler(this, (byte) 0);
    private final Handler imageHandler = new ImageLoadHandler(this);
    private DownloadContentPresenter imagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shakelottery_layout);
        rewardUrl = getIntent().getStringExtra("URL");
        if (getIntent().getStringExtra("pageUrl") != null) {
            pageUrl = getIntent().getStringExtra("pageUrl");
        }
        if (getIntent().getStringExtra("shareUrl") != null) {
            shareUrl = getIntent().getStringExtra("shareUrl");
        }
        abstractImage = (ImageView) findViewById(R.id.shake_abstract_image);
        voiceImage = (ImageView) findViewById(R.id.shake_voice_image);
        abstractImage.setOnClickListener(new ActivityClickListener(this));
        voiceImage.setOnClickListener(new VoiceToggleListener(this));
        // voiceOn picks the icon: with sound on it shows close_voice, otherwise voice_imagebg.
        voiceOn = AppPreferences.isVoicePlay();
        voiceImage.setBackgroundDrawable(ResourceHelper.getDrawable(voiceOn ? R.drawable.close_voice
                : R.drawable.voice_imagebg));
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        shakeSensor = new ShakeDetector(this);
        shakeSensor.setListener(shakeHandler);
        loadImage(pageUrl);
    }

    /** Fetches the page's picture; ImageLoadHandler keeps it once it is there. */
    private void loadImage(String url) {
        // For a null or empty url no request is made and imagePresenter stays null, which
        // onDestroy checks before cancelling.
        if (url == null || url.length() == 0) {
            return;
        }
        imagePresenter = new DownloadContentPresenter(imageHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        imagePresenter.send(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // backgroundDrawable stays null until something assigns it, so the layout's own image
        // shows until then.
        if (backgroundDrawable != null) {
            abstractImage.setImageDrawable(backgroundDrawable);
        }
        if (!locked) {
            shakeSensor.register();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters even when a lock kept onResume from registering.
        shakeSensor.unregister();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message of voiceHandler, so none runs on
        // a destroyed screen.
        voiceHandler.removeCallbacksAndMessages(null);
        if (imagePresenter != null) {
            imagePresenter.cancel();
        }
        // player is null when no sound was created or resetAfterVoice has run, and then release is
        // skipped.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** A tap on the picture counts as a shake, unless a shake is running. */
    static void handleClick(ShakelotteryActivity activity) {
        if (!activity.locked) {
            activity.shakeHandler.onShake();
        }
    }

    /** The sound has been stopped and released. */
    static void resetAfterVoice(ShakelotteryActivity activity) {
        activity.player = null;
    }

    static Drawable decodeImage(ShakelotteryActivity activity, String path) {
        if (path == null) {
            return null;
        }
        // decodeFile gives null for a file it cannot decode, which becomes a null drawable rather
        // than an exception.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
    }

    /** Plays the shake sound; without one it vibrates instead. */
    final void playVoice() {
        // MediaPlayer.create returns null when the default notification sound cannot be prepared,
        // for example when none is set; the screen then vibrates instead.
        player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (player == null) {
            vibrate();
            return;
        }
        player.setOnCompletionListener(new PlayerCompletionListener(this));
        player.start();
    }

    final void vibrate() {
        if (vibrator != null) {
            // Repeat index -1 plays the pattern once: 0 ms wait, 400 ms on, 200 ms off, 400 ms on,
            // one second in all.
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
    }

    final void shakeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.stealbook_book_shake);
        animation.setAnimationListener(new AnimationEndListener(this));
        abstractImage.startAnimation(animation);
    }
}
