/*
 * Sets up a VideoView with a MediaController, starts the URI from the "url" extra, and closes
 * itself on completion, or after a toast on an error. A static field keeps the latest created
 * instance for Instance(), and onDestroy clears it only while it still points at this one. onPause
 * pauses playback and onDestroy stops it.
 */
package com.obletec.bplusc.reader.playmedia;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.taltato.prein.R;

/**
 * Plays the video whose address comes under "url", with the system's media controls. The
 * audiobook and radio stop while it plays.
 */
public class PEPlayerActivity extends CMActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener
{
    /**
     * Null before the first onCreate and after the latest instance is destroyed.
     */
    private static PEPlayerActivity instance;

    private VideoView videoView;

    public static PEPlayerActivity Instance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.pe_player);
        videoView = (VideoView) findViewById(R.id.pe_player_video);
        // The broadcast is sent before the url check, so it goes out even when the screen closes
        // at once for lack of a url.
        AudioFocusManager.getInstance(getApplicationContext())
                .sendBroadcastAction("action_audiofucusnamager_getcom.andreader.prein");
        String url = getIntent().getStringExtra("url");
        if (url == null)
        {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (videoView != null && videoView.isPlaying())
        {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (videoView != null)
        {
            videoView.stopPlayback();
        }
        // A newer instance may already have replaced the field, and clearing it only when it is
        // this one keeps that newer reference.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Toast.makeText(this, R.string.service_mediaplayer_error, Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled. MediaPlayer calls the completion listener
        // only when onError returns false or no listener is set, so that path does not reach
        // finish a second time.
        return true;
    }
}
