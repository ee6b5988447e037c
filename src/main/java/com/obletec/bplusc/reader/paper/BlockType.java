package com.obletec.bplusc.reader.paper;

/**
 * The kind of a paper content block, named after the div classes read_text, read_img,
 * read_groupimg, read_video and read_audio.
 */
public enum BlockType {
    /**
     * One constant per div class, in the same order as the classes listed above.
     */
    paragraph, img, imggroup, video, audio
}
