/*
 * Callback that buildPageTile invokes before each attempt to build a tile.
 */
package com.obletec.bplusc.reader.pdf.gallery;

public interface TileReleaseListener
{
    void onRelease();
}
