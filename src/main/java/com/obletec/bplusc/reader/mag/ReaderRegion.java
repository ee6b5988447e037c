package com.obletec.bplusc.reader.mag;

/**
 * One queued data request of the magazine engine: the engine's state code and page type for the
 * reply, and the byte range (offset and size) of the magazine file.
 */
final class ReaderRegion {
	
    final MagazinePlayerView owner;
    public int state;
    public int pageType;
    public int offset;
    public int size;

    public ReaderRegion(MagazinePlayerView view, int state, int pageType, int offset, int size) {
        owner = view;
        this.state = state;
        this.pageType = pageType;
        this.offset = offset;
        this.size = size;
    }
}
