package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.BatteryLevelListener;

final class PageChangeListener implements BatteryLevelListener
{
    final LocalBookReader reader;

    PageChangeListener( final LocalBookReader localBookReader )
    {
        reader = localBookReader;
    }


    /**
     * Stores and applies the new rate. The auto-hide runs on every change; the pause and resume
     * steps run only while speech is playing.
     */
    @Override
    public final void onProgressChanged( final int rate )
    {
        reader.bookCoverUrl = rate;
        reader.setSpeechRate( rate );
        reader.saveReaderSettings();
        reader.getInstance();
        String state = reader.speechSynthesizer.getParameter( "tts_play_state" );
        reader.scheduleTtsAutoHide();
        if (state.equals( "2" ))
        {
            reader.pauseSpeech();
            reader.resumeTts();
        }

    }
}
