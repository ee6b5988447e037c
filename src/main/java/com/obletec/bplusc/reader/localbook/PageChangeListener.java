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
     * Stores and applies the new rate. The play-state branches change nothing, so the auto-hide,
     * pause and resume steps run on every change.
     */
    @Override
    public final void onProgressChanged( final int rate )
    {
        reader.bookCoverUrl = rate;
        reader.setSpeechRate( rate );
        reader.saveReaderSettings();
        reader.getInstance();
        String state = reader.speechSynthesizer.getParameter( "tts_play_state" );
        if (reader.visibleRect || state.equals( "2" ))
        {
            // nothing to do
        }
        else if (state.equals( "0" ))
        {
            // nothing to do
        }
        reader.scheduleTtsAutoHide();
        reader.pauseSpeech();
        reader.resumeTts();

    }
}
