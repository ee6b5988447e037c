package com.solnorix.mag.ui;

/**
 * A 2002 magazine's description, as Vmag1 reads it from the file's info records.
 */
public class ZineInfo {
    /**
     * Fields stay at their defaults (0, null, false) until Vmag1 reads the info records.
     * PageAdapter1 falls back to Vmag1's title when iName is null.
     */
    public int iFirstPageId;
    public int iCoverOffset;
    public int iCoverSize;
    public int iBackgroundMusicId;
    public String iName;
    public String iSubject;
    public String iSort;
    public String iSize;
    public String iDesc;
    public String iAuthor;
    public String iISDN;
    public String iDate;
    public int iChannel;
    public byte iPlatform;
    public byte iScreenSize;
    public byte iManufacturing;
    public byte iVersion;
    /** The pages lie one after the other in the file (an online copy is then read in one piece). */
    public boolean iContinuous;
}
