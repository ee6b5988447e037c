/*
 * Registers a fake speech recognition service so the helper finds a recognizer, then starts a
 * voice search. It feeds in a recognition result through Robolectric's shadow recognizer and
 * checks two things: the text reaches the result listener, and it is broadcast together with the
 * search URL given to the helper.
 */
package com.obletec.bplusc.reader.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchHelperTest {

    @Test
    public void recognisedTextGoesToTheSearchAndTheSearchPage() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // Both the service and an intent filter for the recognition service interface are
        // registered, because recognizers are looked up by that interface's action.
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));

        final List<String> texts = new ArrayList<String>();
        VoiceSearchHelper helper = new VoiceSearchHelper(app, "LocalVoiceSearch", "http://search.example/s?a=1");
        helper.setOnResultListener(texts::add);
        helper.startVoiceSearch();

        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("three body");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        // Delivers the results to the most recently created recognizer, which is the one
        // startVoiceSearch made.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        assertEquals(1, texts.size());
        assertEquals("three body", texts.get(0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(!sent.isEmpty());
        // Only the last broadcast is checked, so any sent earlier while starting do not affect the
        // result.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("VOICESEARCH", last.getAction());
        assertEquals("three body", last.getStringExtra("KEYWORD"));
        assertEquals("http://search.example/s?a=1", last.getStringExtra("URL"));
    }
}
