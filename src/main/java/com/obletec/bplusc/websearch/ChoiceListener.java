package com.obletec.bplusc.websearch;

import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * Listener for the selected search choice.
 */
public interface ChoiceListener {
	
	/**
	 * When some action been chosen.
	 * 
	 * @param tag Action ID.
	 */
    public abstract void onChoiceSelected(ReaderMenuItem tag);
    
}
