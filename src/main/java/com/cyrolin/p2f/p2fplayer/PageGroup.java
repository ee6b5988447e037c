/*
 * Holds one page group parsed from the pageGroup JSON: a name and its rangeFrom and rangeTo
 * values, set only through setters.
 */
package com.cyrolin.p2f.p2fplayer;

public final class PageGroup {
		private String name = null;
		private int rangeFrom = 0;
		private int rangeTo = 0;
		
		public final void setRangeFrom(int par) {
			rangeFrom = par;
		}
		
		public final void setName(String par) {
			name = par;
		}
		
		public final void setRangeTo(int par) {
			rangeTo = par;
		}
}
