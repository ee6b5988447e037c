/*
 * States of an OnlinePlayerSession, from uninitialized and buffering through playing, paused,
 * part-complete and error.
 */
package com.obletec.bplusc.reader.listeningbook;

public enum PlayerState {
	UNINITIALIZED,
	BUFFERING,
	PLAYING,
	PAUSE,
	PART_COMPLETE,
	CONTINUE_BUFFERING,
	ERROR, MAX_STATE
 }
