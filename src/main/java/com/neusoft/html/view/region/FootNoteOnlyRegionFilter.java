/*
 * Region filter that keeps only regions whose soul is a FootNoteRegionSoul; a null soul is
 * rejected.
 */
package com.neusoft.html.view.region;

final class FootNoteOnlyRegionFilter implements TextRegion.Filter {
	@Override
	public final boolean accept(TextRegion regionTemp) {
		return regionTemp.getSoul() instanceof FootNoteRegionSoul;
	}
}
