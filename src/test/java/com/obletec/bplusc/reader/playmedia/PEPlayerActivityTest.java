/*
 * Starts PEPlayerActivity with a clip address under the "url" extra and inspects its VideoView
 * through Robolectric's shadow. One test checks that the address reaches the view, that playback
 * is started and that the first broadcast the app sent carries a fixed action. The other fires the
 * view's error listener and expects the error toast and the activity finishing.
 */
package com.obletec.bplusc.reader.playmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The video player as the magazine reader starts it with a clip's address under "url". */
@RunWith(RobolectricTestRunner.class)
public class PEPlayerActivityTest
{
    /**
     * The address is only compared as text against what the view records.
     */
    static final String CLIP = "http://127.0.0.1:1/clips/intro.mp4";

    @Test
    public void givenAddressPlaysAndTheAudiobookIsToldToYield()
    {
        Application app = RuntimeEnvironment.getApplication();
        PEPlayerActivity activity = Robolectric.buildActivity(PEPlayerActivity.class,
                new Intent(app, PEPlayerActivity.class).putExtra("url", CLIP)).setup().get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.pe_player_video));
        assertEquals(CLIP, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Only the first broadcast is checked, so the player's announcement must be the earliest
        // one sent in this test.
        assertEquals("action_audiofucusnamager_getcom.andreader.prein",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void playbackErrorIsShownAndClosesThePlayer()
    {
        Application app = RuntimeEnvironment.getApplication();
        PEPlayerActivity activity = Robolectric.buildActivity(PEPlayerActivity.class,
                new Intent(app, PEPlayerActivity.class).putExtra("url", CLIP)).setup().get();

        // Calling the listener the activity registered, with a null player, drives its error path
        // without real playback.
        shadowOf((VideoView) activity.findViewById(R.id.pe_player_video)).getOnErrorListener().onError(null, 1, -1004);
        assertEquals(app.getString(R.string.service_mediaplayer_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
