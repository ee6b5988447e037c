/*
 * One video source of a VideoBlock: its URL and type, both null until code in this package sets
 * them.
 */
package com.obletec.bplusc.reader.paper;

final class VideoItem
{
    String videoUrl = null;

    String videoType = null;
    
    final VideoBlock owner;

    VideoItem(VideoBlock owner)
    {
    	this.owner = owner;
        this.videoUrl = null;
        this.videoType = null;
    }

    @Override
    public String toString()
    {
        return "Video [videoUrl=" + videoUrl + ", videoType=" + videoType
                + ", getVideoUrl()=" + this.videoUrl + ", getVideoType()="
                + this.videoType + "]";
    }
}
