/*
 * Pairs a Soul with the rectangles it covers on screen and measures how close a touch point lies
 * to them. hit gives a yes/no answer within a threshold, while distance returns the nearest gap.
 * Both take, for each rectangle, the larger of the horizontal and vertical gaps. A static registry
 * maps soul names to soul classes and is filled in the static block from each class's public NAME
 * field. The shared filter instances select regions by soul type or by membership in that
 * registry.
 */
package com.neusoft.html.view.region;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TextRegion {

	private Soul mySoul;
	private Rectangle[] mRects;

	public TextRegion(Soul content) {
		mySoul = content;
	}

	public TextRegion(Soul content, Rectangle[] rects) {
		mySoul = content;
		mRects = rects;
	}

	public Soul getSoul() {
		return mySoul;
	}
	

	static Map SUPPORTED_SOULS = new HashMap();

	/**
	 * Reads NAME by reflection with f.get(null), which works only for a static field. A missing
	 * field or a non-String value is caught and printed, and a null name leaves the class
	 * unregistered.
	 */
	private static void addSupportedSoul(Class soul) {
		try {
			Field f = soul.getField("NAME");
			String soulName = (String) f.get(null);
			if (soulName != null) {
				SUPPORTED_SOULS.put(soulName, soul);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		addSupportedSoul(FootNoteRegionSoul.class);
		addSupportedSoul(BookDigestRegionSoul.class);
	}

	public static Filter AnyRegionFilter = new AcceptAllRegionFilter();
	public static Filter SupportedRegionFilter = new SupportedSoulRegionFilter();
	public static Filter BookNoteRegionFilter = new FootNoteOnlyRegionFilter();
	public static Filter BookDigestRegionFilter = new BookDigestOnlyRegionFilter();
	public static Filter BookDigestOrNoteRegionFilter = new DigestOrNoteRegionFilter();

	public interface Filter {
		public boolean accept(TextRegion regionTemp);
	}

	/**
	 * Returns true as soon as any rectangle lies within threshold of (x, y); a point inside a
	 * rectangle has gap 0. A null rectangle array gives false.
	 */
	public boolean hit(final int x, final int y, final int threshold) {
		if (mRects != null) {
			float bestDistance = Integer.MAX_VALUE;
			for (Rectangle r : mRects) {
				float dx = 0, dy = 0, distance = 0;
				if (r.left > x) {
					dx = r.left - x;
				} else if (r.right < x) {
					dx = x - r.right;
				}
				if (r.top > y) {
					dy = r.top - y;
				} else if (r.bottom < y) {
					dy = y - r.bottom;
				}
				// Uses the larger gap, not the diagonal: a point 5 to the right of and 3 below a
				// rectangle has distance 5.
				distance = Math.max(dx, dy);
				bestDistance = Math.min(bestDistance, distance);
				// Treats a gap equal to the threshold as a hit: with threshold 4, a gap of 4
				// passes (4 < 5) and a gap of 5 does not.
				if (bestDistance < (threshold + 1)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the smallest gap over all rectangles, or Integer.MAX_VALUE as a float when mRects is
	 * null or empty; threshold is not read.
	 */
	public float distance(final int x, final int y, final int threshold) {
		float bestDistance = Integer.MAX_VALUE;
		if (mRects != null) {
			for (Rectangle r : mRects) {
				float dx = 0, dy = 0, distance;
				if (r.left > x) {
					dx = r.left - x;
				} else if (r.right < x) {
					dx = x - r.right;
				}
				if (r.top > y) {
					dy = r.top - y;
				} else if (r.bottom < y) {
					dy = y - r.bottom;
				}
				distance = Math.max(dx, dy);
				bestDistance = Math.min(bestDistance, distance);
				// A zero gap means the point lies inside or on a rectangle, so no later rectangle
				// can be closer.
				if (bestDistance == 0.0f) {
					return bestDistance;
				}
			}
		}
		return bestDistance;
	}

	public Rectangle[] getRects() {
		return mRects;
	}
}
