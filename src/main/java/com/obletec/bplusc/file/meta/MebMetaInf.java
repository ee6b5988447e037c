/*
 * Mutable holder for book metadata: name, author, finished and charge flags, charge mode, logo
 * range, content type, descriptions and creator. toString prints every field on one bracketed
 * line.
 */
package com.obletec.bplusc.file.meta;

public final class MebMetaInf {
    public String bookName;
    public String author;
    public boolean finished; // finishflag
    public boolean chargeFlag; // chargeflag
    public int chargeMode; // chargeMode
    /**
     * MebFileRange has no toString of its own, so this field prints as the default object string.
     */
    public MebFileRange logo; // logo
    public int contentType; // contentType
    public String longDescription;
    public String shortDescription;
    public String publisherDate;
    public String creator;
    public String weakVersion;
    
    /**
     * Starts with both flags false, chargeMode and contentType at 0 and weakVersion null; the
     * other strings and logo stay null.
     */
    public MebMetaInf() {
        finished = false;
        chargeFlag = false;
        chargeMode = 0;
        contentType = 0;
        weakVersion = null;
    }
    
    public String toString() {
        return "MebMetaInf [bookname=" + bookName + ", author=" + author + ", finishflag=" + finished + ", chargeflag=" + chargeFlag + ", chargeMode=" + chargeMode + ", logo=" + logo + ", contentType=" + contentType + ", longdescription=" + longDescription + ", shortdescription=" + shortDescription + ", publisherdate=" + publisherDate + ", creator=" + creator + ", mWeakVersion" + weakVersion + "]";
    }
}
