/*
 * Region filter that accepts every text region, whatever soul it holds.
 */
package com.neusoft.html.view.region;

final class AcceptAllRegionFilter implements TextRegion.Filter {
	@Override
	public final boolean accept(TextRegion regionTemp) {
		return true;
	}
}
