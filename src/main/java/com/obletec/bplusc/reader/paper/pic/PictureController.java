package com.obletec.bplusc.reader.paper.pic;

/**
 * What the picture web view asks of its screen: turning pictures and zooming.
 */
public interface PictureController {
    void nextPicture();

    void prevPicture();

    void enableZoom();

    void disableZoom();

    boolean isZoom();
}
