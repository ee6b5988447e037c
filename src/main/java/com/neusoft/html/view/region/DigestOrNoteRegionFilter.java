/*
 * Region filter that keeps regions whose soul is a BookDigestRegionSoul or a FootNoteRegionSoul; a
 * null soul fails both tests.
 */
package com.neusoft.html.view.region;

final class DigestOrNoteRegionFilter implements TextRegion.Filter {
	@Override
	public final boolean accept(TextRegion regionTemp) {
		return    regionTemp.getSoul() instanceof BookDigestRegionSoul
				||regionTemp.getSoul() instanceof FootNoteRegionSoul;
	}
}
