package com.obletec.bplusc.reader.mag;

/**
 * Holds four edges exactly as given, with no ordering check.
 */
final class ReaderRegion {
	
    final MagazinePlayerView owner;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ReaderRegion(MagazinePlayerView view, int left, int top, int right, int bottom) {
        owner = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
