package com.obletec.bplusc.reader.playmedia;

/**
 * The style of one piece of subtitle text: colours (Color values), on/off flags (non-zero is on),
 * typeface (1 monospaced, 2 serif, 3 sans serif), size relative to the default, and the cue's
 * placement (align codes and margins in percent of the video area).
 */
public class CharStyle
{
    public int bgColor;
    public int fgColor;
    public int underline;
    public int strikethrough;
    public int bold;
    public int italic;
    public int subscript;
    public int superscript;
    public int typeface;
    /**
     * 1.0 is the default size, and 1.5 draws text half again as large.
     */
    public float relativeSize = 1.0f;
    public Align align = new Align();
    /**
     * Percent of the video area: leftMargin 10 puts the cue a tenth of the width in from the left.
     */
    public int leftMargin;
    public int topMargin;

    /**
     * horizontal: 1 center, 2 left, 3 right; vertical: 1 center, 4 top, 5 bottom.
     */
    public static class Align
    {
        public int horizontal;
        public int vertical;
    }
}
