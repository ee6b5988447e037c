package com.solnorix.mag.ui;

/**
 * The magazine's music: its volume in percent, which a shown page applies to the playing sound.
 */
public class ZineMusic {
    /**
     * Static, so one value covers every page; it is 100 until changed.
     */
    public static int Volume = 100;
}
