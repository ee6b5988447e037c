/*
 * Holds the parsed data of one video element: its video items, image and source lists, poster
 * image URL, video URL, and several tag attributes kept as text. The lists are returned and
 * replaced by reference, so callers share them with the block.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

/**
 * 视频Block标签
 */
public final class VideoBlock extends ContentBlock
{
    /**
     * Filled through addVideo; getVideos returns this same list.
     */
    private ArrayList videos = new ArrayList();

    private ArrayList images = new ArrayList();

    private ArrayList sources = new ArrayList();

    private String imgUrl = null;

    private String bodyTagText = null;

    private String videoUrl = null;

    private String orderNumText = null;

    private String controls = null;

    private String imgAlt = null;

    public void addVideo(VideoItem video)
    {
        videos.add(video);
    }

    public ArrayList getVideos()
    {
        return videos;
    }

    public ArrayList getImages()
    {
        return images;
    }

    /**
     * Replaces the list reference, so a null argument makes getImages return null.
     */
    public void setImages(ArrayList images)
    {
        this.images = images;
    }

    public ArrayList getSources()
    {
        return sources;
    }

    public void setSources(ArrayList sources)
    {
        this.sources = sources;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl = videoUrl;
    }

    public void setControls(String controls)
    {
        this.controls = controls;
    }

    public void setImgAlt(String imgAlt)
    {
        this.imgAlt = imgAlt;
    }

    public void setOrderNum(String orderNum)
    {
        this.orderNumText = orderNum;
    }

    public void setBodyTag(String bodyTag)
    {
        this.bodyTagText = bodyTag;
    }

    /**
     * Only videos, imgUrl, videoUrl, orderNum and bodyTag appear in the text; the image and source
     * lists do not.
     */
    @Override
    public String toString()
    {
        return "VideoBlock [videos=" + videos + ", imgUrl=" + imgUrl
                + ", videoUrl=" + videoUrl + ", orderNum=" + orderNum
                + ", bodyTag=" + bodyTag + "]";
    }
}
