package com.obletec.bplusc.reader.book;

/**
 * Receives logged events as a category and action, optionally with a label.
 */
interface ReaderEventCallback {

	/**
	 * Log a Event.
	 * 
	 * @param category
	 * @param action
	 */
	void logEvent(String category, String action);

	/**
	 * Log a Event.
	 * 
	 * @param category
	 * @param action
	 * @param label
	 */
	void logEvent(String category, String action, String label);
}
