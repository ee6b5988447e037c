/*
 * Builds the RadioManager singleton once, when this holder class is first loaded.
 */
package com.obletec.bplusc.cache;

final class RadioManagerHolder {
	static final RadioManager instance = new RadioManager((byte) 0);
}
