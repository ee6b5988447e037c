/*
 * Region filter that keeps regions whose soul name is a key in TextRegion.SUPPORTED_SOULS.
 */
package com.neusoft.html.view.region;

final class SupportedSoulRegionFilter implements TextRegion.Filter {
	@Override
	public final boolean accept(TextRegion regionTemp) {
		return TextRegion.SUPPORTED_SOULS.containsKey(regionTemp.getSoul().getName());
	}
}
