package com.taltato.prein;

/**
 * The custom views' attribute sets (values/attrs.xml), which CMTitleBar, DrawablePlusButton and
 * MySeekbarPlus read by position.
 */
public final class ResourceIds
{
    /**
     * These are the generated arrays themselves, not copies; read positions through R.styleable's
     * index constants.
     */
    public static final int[] attrIds = R.styleable.CMTitleBar;

    public static final int[] styleIds = R.styleable.DrawablePlusButton;

    public static final int[] sizeIds = R.styleable.MySeekbarPlus;

    private ResourceIds()
    {
    }
}
