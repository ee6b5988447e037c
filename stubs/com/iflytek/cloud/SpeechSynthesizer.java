/*
 * Stand-in for the speech synthesiser SDK (com.iflytek.cloud), which no package registry serves.
 * It makes no sound: it walks the text given to startSpeaking sentence by sentence on the main
 * thread, at a reading pace, and reports to the SynthesizerListener as a synthesiser would
 * (buffered, begin, progress per sentence, paused, resumed, completed or an error).
 * "tts_play_state" reads "0" idle, "1" buffering, "2" speaking, "3" paused.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    /** Reported when a destroyed synthesizer is asked to speak; callers then set up a new one. */
    static final int ERROR_NOT_READY = 11202;
    /** Reported for null or empty text. */
    static final int ERROR_EMPTY_TEXT = 10100;
    /** Milliseconds of "speech" per character. */
    static final long MILLIS_PER_CHAR = 200L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String state = "0";
    private boolean destroyed;
    private String text;
    private SynthesizerListener listener;
    private int position;
    private int sentenceBegin;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            speakNextSentence();
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        handler.removeCallbacks(step);
        final SpeechError error;
        if (destroyed) {
            error = new SpeechError(ERROR_NOT_READY, "synthesizer destroyed");
        } else if (text == null || text.length() == 0) {
            error = new SpeechError(ERROR_EMPTY_TEXT, "no text to speak");
        } else {
            error = null;
        }
        if (error != null) {
            state = "0";
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(error);
                }
            });
            return error.getErrorCode();
        }
        this.text = text;
        this.listener = listener;
        this.position = 0;
        state = "1";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!"1".equals(state)) {
                    return;
                }
                SpeechSynthesizer.this.listener.onBufferProgress(100, 0, SpeechSynthesizer.this.text.length(), null);
                state = "2";
                SpeechSynthesizer.this.listener.onSpeakBegin();
                speakNextSentence();
            }
        });
        return ErrorCode.SUCCESS;
    }

    // Reports the next sentence as spoken once its reading time has passed.
    private void speakNextSentence() {
        if (!"2".equals(state)) {
            return;
        }
        if (position >= text.length()) {
            state = "0";
            listener.onCompleted(null);
            return;
        }
        int begin = position;
        sentenceBegin = begin;
        int end = sentenceEnd(begin);
        position = end;
        listener.onSpeakProgress(end * 100 / text.length(), begin, end);
        handler.postDelayed(step, (end - begin) * MILLIS_PER_CHAR);
    }

    private int sentenceEnd(int from) {
        for (int i = from; i < text.length(); i++) {
            if ("\u3002\uff01\uff1f\uff1b.!?;\n".indexOf(text.charAt(i)) >= 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    public void pauseSpeaking() {
        if ("1".equals(state) || "2".equals(state)) {
            handler.removeCallbacks(step);
            // The sentence cut short is spoken again on resume.
            position = sentenceBegin;
            state = "3";
            listener.onSpeakPaused();
        }
    }

    /**
     * Speaking picks up at the start of the sentence that the pause cut short, where the iFlytek
     * synthesiser continues from the point its audio stopped.
     */
    public void resumeSpeaking() {
        if ("3".equals(state)) {
            state = "2";
            listener.onSpeakResumed();
            speakNextSentence();
        }
    }

    public void stopSpeaking() {
        handler.removeCallbacks(step);
        state = "0";
    }

    public boolean destroy() {
        stopSpeaking();
        destroyed = true;
        return true;
    }

    public String getParameter(String key) {
        return "tts_play_state".equals(key) ? state : null;
    }
}
