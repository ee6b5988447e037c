package com.obletec.bplusc.file.meta;

/**
 * This class declare a single inner file of imformation of the .meb File 
 */
public final class MebInnerFile {
    public int offset;
    public int length;
    public int nameLength;
    public int compress;
    public int billing;
    public String certId;
    public String fileName;

    /**
     * Ends with CRLF, so several entries joined together print one per line.
     */
    public String toString() {
        return "MebInnerFile [offset=" + offset + ", length=" + length + ", nameLength=" + nameLength + ", compress=" + compress + ", billing=" + billing + ", certID=" + certId + ", fileName=" + fileName + "]\r\n";
    }
}
