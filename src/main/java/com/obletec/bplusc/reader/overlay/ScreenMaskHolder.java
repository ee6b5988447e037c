/*
 * Holds the EyeProtectionManager instance, created when this holder class is first initialized
 * through getInstance.
 */
package com.obletec.bplusc.reader.overlay;

final class ScreenMaskHolder {
	// Singleton stuff
	static final EyeProtectionManager instance = new EyeProtectionManager();
}
