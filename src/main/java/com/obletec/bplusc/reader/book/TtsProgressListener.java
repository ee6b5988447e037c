/*
 * Handles a slider progress change. It stores the value, sets the speech rate from it and resumes
 * speech. It then saves the voice settings, schedules the speech controls to hide and reports
 * usage.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.BatteryLevelListener;

final class TtsProgressListener implements BatteryLevelListener {
    final BookReader owner;

    TtsProgressListener(BookReader owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(int val) {
        // The same value is stored as brightnessLevel and passed as the speech rate.
        owner.brightnessLevel = val;
        owner.setSpeechRate(val);
        owner.resumeTts();
        String state = this.owner.speechSynthesizer
                .getParameter("tts_play_state");
        if (this.owner.speaking || state.equals("2"))
        {
        	
        }
        else if (state.equals("0"))
        {
        	
        }

        this.owner.saveVoiceSettings();
        this.owner.scheduleTtsAutoHide();
        this.owner.reportTtsUsage();
    }

}
