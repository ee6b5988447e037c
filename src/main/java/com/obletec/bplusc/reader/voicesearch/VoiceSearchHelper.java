/*
 * Recognizes one spoken phrase and hands the top result to the callback, also broadcasting
 * VOICESEARCH with KEYWORD and URL when a search URL was given. startVoiceSearch creates the
 * recognizer on first use and starts listening. onResults or onError then destroys it, so the next
 * start builds a new one. The remaining listener callbacks do nothing.
 */
package com.obletec.bplusc.reader.voicesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.obletec.bplusc.bookshelf.StringCallback;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * 语音搜索：识别一句话，把文字交给回调；给了搜索地址时，同时发出VOICESEARCH广播(KEYWORD, URL)。
 */
public final class VoiceSearchHelper implements RecognitionListener {

    private final Context context;

    private final String tag;

    /**
     * Null or empty means no broadcast, only the callback.
     */
    private final String searchUrl;

    /**
     * May stay null; results then go only to the broadcast.
     */
    private StringCallback listener;

    /**
     * Non-null only between startVoiceSearch and the next result or error.
     */
    private SpeechRecognizer recognizer;

    public VoiceSearchHelper(Context context, String tag, String searchUrl) {
        this.context = context;
        this.tag = tag;
        this.searchUrl = searchUrl;
    }

    public final void setOnResultListener(StringCallback listener) {
        this.listener = listener;
    }

    public final void startVoiceSearch() {
        // Without a recognition service on the device, nothing starts and only a log line is
        // written.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Logger.info(tag, "speech recognition not available");
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Only the best match is requested, and onResults reads that one entry.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        recognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        // Released before the text is handled, so a listener that starts a new search gets a fresh
        // recognizer.
        releaseRecognizer();
        ArrayList texts = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null bundle or no text ends the search with no broadcast and no callback.
        if (texts == null || texts.isEmpty()) {
            return;
        }
        String text = (String) texts.get(0);
        Logger.info(tag, "voice search: " + text);
        if (searchUrl != null && searchUrl.length() > 0) {
            Intent intent = new Intent("VOICESEARCH");
            intent.putExtra("KEYWORD", text);
            intent.putExtra("URL", searchUrl);
            context.sendBroadcast(intent);
        }
        if (listener != null) {
            listener.onResult(text);
        }
    }

    @Override
    public void onError(int error) {
        Logger.info(tag, "voice search error " + error);
        // Any error ends the session the same way a result does, with nothing sent.
        releaseRecognizer();
    }

    private void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
