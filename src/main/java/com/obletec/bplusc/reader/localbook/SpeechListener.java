/*
 * Receives synthesizer callbacks and keeps the LocalBookReader's highlight, controls and reading
 * flow in step with speech. Progress callbacks draw the spoken range in contentView, using
 * bookPageViewBackup as the start offset last drawn; pause and completion clear it. onCompleted
 * drives continuous reading: after a clean finish it speaks the next text or moves on at the end
 * of the page data, and after an error it switches engine, pauses or reports, depending on whether
 * the online voice is in use. When visibleRect is false, completion stops after resetting the
 * controls.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class SpeechListener implements SynthesizerListener
{
    final LocalBookReader reader;

    SpeechListener( final LocalBookReader localBookReader )
    {
        reader = localBookReader;
    }


    @Override
    public final void onEvent( final int eventType, final int arg1, final int arg2, final Bundle obj )
    {}


    @Override
    public final void onBufferProgress( int percent, int beginPos, int endPos, String info )
    {
    }


    @Override
    public final void onSpeakPaused()
    {
        reader.contentView.clearVoice();
        // The sentence cut short is marked again when it is read on.
        reader.bookPageViewBackup = -1;
    }


    /**
     * No work is needed here: with bookPageViewBackup at -1, the next onSpeakProgress sees a
     * changed start and redraws the highlight.
     */
    @Override
    public final void onSpeakResumed()
    {

    }


    @Override
    public final void onSpeakBegin()
    {
        // onSpeechProgress runs at the start only while speakStarted is false; onSpeakProgress
        // calls it on every update regardless.
        if (false == reader.speakStarted)
        {
            reader.onSpeechProgress();
        }
        // Clears any highlight left from the previous utterance before the new one is drawn.
        reader.contentView.clearVoice();
        // on a non-WIFI network the online voice shows its hint only once
        if (reader.toolbar != null
                && !"WIFI".equals( NetState.getNetworkGeneration() )
                && reader.onlineVoice && reader.bookAuthor)
        {
            reader.bookAuthor = false;
            Toast.makeText( reader, R.string.tts_first_read_dialog_text, Toast.LENGTH_SHORT ).show();
        }

    }


    @Override
    public final void onSpeakProgress( final int percent, final int beginPos, final int endPos )
    {
        reader.onSpeechProgress();
        try
        {
            int i = 0;
            // While lastProgressButton is set, each update calls onSpeechProgress a second time
            // and puts bookmarkView into its loading state.
            if (reader.bookmarkView != null && reader.lastProgressButton)
            {
                reader.onSpeechProgress();
                reader.bookmarkView.setLoadingState( true, reader.lastProgressButton );
            }

            if (reader.currentPage != null)
            {
                final int strStart = beginPos;
                // Night mode redraws on every update and leaves bookPageViewBackup untouched; day
                // mode draws only while pageIndex is not set.
                if (BookReader.isNightMode)
                {
                    reader.contentView.calculateVoiceArea( strStart, endPos - beginPos, 0, false );
                }
                else
                {
                    if (reader.pageIndex != true)
                    {
                        i = endPos - beginPos;
                        // i ends up as the end offset, so the length passed below equals endPos -
                        // beginPos: with beginPos 40 and endPos 55, i becomes 15, then 55, and the
                        // length is 15.
                        i = strStart + i;

                        // only redraw when the start moved or a redraw was requested
                        if (reader.bookPageViewBackup != strStart || reader.chargeState)
                        {
                            // Storing the start means a repeated callback for start 40 skips the
                            // redraw unless chargeState asks for one.
                            reader.bookPageViewBackup = strStart;
                            reader.contentView.calculateVoiceArea( strStart, i - strStart, 0, false );

                            if (reader.chargeState)
                            {
                                // chargeState forces only a single redraw and is cleared once
                                // used.
                                reader.chargeState = false;
                            }
                        }
                    }

                }

            }
        }
        catch (Exception e)
        {
            // Any exception from the highlight work is printed and dropped, so the callback
            // returns normally.
            e.printStackTrace();
        }
    }


    @Override
    public final void onCompleted( final SpeechError error )
    {
        // Every completion, with or without error, clears the highlight, marks TTS as stopped,
        // ends the loading state and shows the notification's start button.
        reader.contentView.clearVoice();
        reader.ttsRunning = false;

        if (reader.bookmarkView != null)
        {
            reader.bookmarkView.setLoadingState( false, false );
        }
        TtsNotification.getInstance( reader ).showStartButton();

        // With visibleRect false, reading does not continue and errors are not handled.
        if (reader.visibleRect != true)
        {
            Logger.debug( "TTSPlayer", "BookReader.mSynListener.onEnd(), stoped" );
            return;
        }
        if (error == null)
        {
            Logger.debug( "TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage" );
            // A clean finish resets the retry count used by ReaderHandler's case 1.
            reader.chapterCache = 0;

            // On the last page, reading either goes on into the next chapter or shows the
            // end-of-book message and exits.
            if (reader.pageManager != null && reader.pageManager.isAtEnd())
            {
                // gestureDetector decides between the two outcomes.
                if (reader.gestureDetector)
                {
                    reader.speakNextChapter();
                }
                else
                {
                    reader.showAlertDialog( reader.getString( R.string.bookreader_reach_end ) );
                    reader.broadcastOrderAndExit();
                }
            }
            else
            {
                // The next text is spoken, and its own completion returns here, which keeps
                // reading going page after page.
                String content = reader.nextSpeechText();


                reader.speakText( content );
            }
        }
        else
        {
            if (reader.onlineVoice)
            {
                Logger.debug( "TTSPlayer", "BookReader.mSynListener.onEnd(), onlineVoice, error="
                        + error.getErrorCode() + ", " + error.getErrorDescription() );
                // error codes handled as network failures
                if (error.getErrorCode() == 10204
                        || error.getErrorCode() == 10202
                        || error.getErrorCode() == 20001
                        || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10205
                        || error.getErrorCode() == 10108 || error.getErrorCode() == 20002)
                {
                    // The log tag is CODE_PREFIX followed by appType + 3; with appType 1 the tag
                    // ends in 4.
                    String contentID = AppConstants.CODE_PREFIX;
                    int appType = AppConstants.appType;
                    TrackLogger.getInstance().logText(
                            new StringBuilder( String.valueOf( contentID ) ).append(
                                    appType + 3 ).toString(),
                            "network hint, onlineVoice localBookReader,use local reader!contentId = "
                                    + reader.authorName + " returnCode = "
                                    + error.getErrorCode() );
                    // With local TTS resources present the engine is switched and the method
                    // returns, skipping the dialog below; without them speech is paused and
                    // execution falls through.
                    if (PluginManager.isTtsResourceAvailable())
                    {
                        Toast.makeText( reader, R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT ).show();
                        reader.switchTtsEngine( false );
                        return;
                    }

                    Toast.makeText( reader, R.string.network_error_hint, Toast.LENGTH_SHORT ).show();
                    reader.pauseSpeech();

                }

                // Reached for unlisted online errors and for listed ones when no local resources
                // exist; the dialog is shown and onTtsError called only while the network is
                // connected, otherwise the new dialog is dismissed.
                try
                {

                    reader.downloadFlag = new LoadingDialog( LocalBookReader.sContext );
                    if (NetState.getInstance().isConnected())
                    {
                        reader.downloadFlag.show();
                        reader.onTtsError( error.getErrorCode() );
                    }
                    else
                    {
                        reader.downloadFlag.dismiss();
                    }
                }
                catch (Resources.NotFoundException e1)
                {
                    e1.printStackTrace();
                }

            }
            else
            {
                Logger.debug( "TTSPlayer", "BookReader.mSynListener.onEnd(), localVoice, error="
                        + error.getErrorCode() + ", " + error.getErrorDescription() );
                // Only this local error code goes to handleLocalVoiceError; every other local
                // error goes to onTtsError.
                if (error != null && 11202 == error.getErrorCode())
                {
                    reader.handleLocalVoiceError();
                }
                else
                {
                    reader.onTtsError( error.getErrorCode() );
                }
            }

        }
    }

}
