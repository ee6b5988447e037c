/*
 * Vertical volume bar bound to the music audio stream. Setup reads the stream's maximum and
 * current volume into the seek bar and attaches a listener built with this bar. The bar itself is
 * the Runnable posted to its Handler to hide it 3000 ms later: scheduleHide posts it, cancelHide
 * removes it, and while autoHideEnabled is set it re-posts instead of hiding. release cancels any
 * pending hide and drops all references, so it must be the last call made on the bar.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.CMTrack;

/**
 * 听书声音设置bar，控件部分使用SystemUI控件进行拼接
 * 
 */
public class ListeningBookVoiceBar extends RelativeLayout implements Runnable {
    /**
     * currentVolume holds the music stream volume read in initViews, and syncProgress shows it on
     * the seek bar.
     */
    protected int currentVolume = 0, maxVolume = 0;
    protected VerticalSeekBar voiceSeekBar;
    protected AudioManager audioManager;
    protected Handler handler;

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private final int hideDelayMillis = 3000;
    Context context;

    boolean autoHideEnabled = false;

    public ListeningBookVoiceBar(Context context) {
        super(context);
        seekBarListener = new VolumeSeekBarListener(this);
        this.context = context;
        // Built in code, the bar has no inflated child: it gets the voiceprogress seek bar that
        // the layout gives it.
        VerticalSeekBar seekBar = new VerticalSeekBar(context);
        seekBar.setId(R.id.voiceprogress);
        addView(seekBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        initViews();
    }

    /**
     * The inflate path leaves setup to onFinishInflate, when the voiceprogress child from the
     * layout exists.
     */
    public ListeningBookVoiceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBarListener = new VolumeSeekBarListener(this);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        initViews();
    }

    /**
     * 设置现在的音量值
     */
    private void initViews() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (currentVolume <= 0) {
            currentVolume = 0;
        }

        // Created once and reused. A no-argument Handler binds to the Looper of the thread running
        // this setup.
        if (handler == null) {
            handler = new Handler();
        }

        voiceSeekBar = (VerticalSeekBar) this.findViewById(R.id.voiceprogress);

        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes back the volume just read, unchanged and with no flags, so the system shows no
        // volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        // The seek bar range equals the stream's index range, so each progress value is directly a
        // volume index.
        voiceSeekBar.setMax(maxVolume);
        voiceSeekBar.setProgress(currentVolume);
        voiceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        voiceSeekBar.setProgressDrawable(ResourceHelper.getDrawable(R.drawable.reader_toolbar_seekbar));

        // The thumb is replaced only when the resource resolves; otherwise the seek bar keeps its
        // current thumb.
        if (ResourceHelper.getDrawable(R.drawable.listening_toolbar_thumb) != null) {
            voiceSeekBar.setThumb(ResourceHelper.getDrawable(R.drawable.listening_toolbar_thumb));
        }
    }

    /**
     * 以该bar的context上报事件
     */
    static void reportEvent(ListeningBookVoiceBar bar, String eventId, String label) {
        // The result of getInstance is not used; the event goes through the static trackEvent with
        // the bar's context, which must not have been cleared by release.
        CMTrack.getInstance();
        CMTrack.trackEvent(bar.context, eventId, label);
    }

    /**
     * Hides the bar. While the seek bar is dragged (autoHideEnabled) it re-posts itself every 3000 ms
     * instead; removing first keeps at most one pending post from this path.
     */
    @Override
    public void run() {
        if (autoHideEnabled) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, hideDelayMillis);
        } else {
            setVisibility(GONE);
        }
    }

    public final void cancelHide() {
        handler.removeCallbacks(this);
    }

    public final void scheduleHide() {
        // Does not remove an earlier post, so two calls without a cancelHide between them queue
        // two hide runs.
        handler.postDelayed(this, hideDelayMillis);
    }

    /**
     * 设置声音
     */
    public final void syncProgress() {
        // Pushes currentVolume to the seek bar only while the bar is not visible, so the value on
        // a visible bar is never changed here. The bar is also re-enabled.
        if (getVisibility() != VISIBLE) {
            if (voiceSeekBar != null) {
                voiceSeekBar.setEnabled(true);
            }
            voiceSeekBar.setProgress(currentVolume);
        }
    }

    /**
     * Removes a pending hide run. After this handler is null, and cancelHide/scheduleHide must not
     * be called.
     */
    protected final void release() {
        cancelHide();
        seekBarListener = null;
        context = null;
        audioManager = null;
        if (voiceSeekBar != null) {
            voiceSeekBar.setProgressDrawable(null);
            voiceSeekBar.setBackgroundDrawable(null);
            voiceSeekBar = null;
        }
        handler = null;
    }
}
