package com.obletec.bplusc.reader.listeningbook;

/**
 * The enums that represents download helper internal state.
 */
public enum DownloadState {
	/**
	 * The helper goes IDLE to CONNECTING_NETWORK to DOWNLOADING, and back to IDLE when closed.
	 */
	IDLE, /* Idle state, no requests waiting. */
	CONNECTING_NETWORK, /* Connecting network. */
	DOWNLOADING, /* Downloading. */
	MAX_STATE;
}
