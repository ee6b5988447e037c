package com.obletec.bplusc.reader.umd;

/**
 * The book information read from the head of a UMD file.
 */
public final class UmdHeader {
	public byte type;
	public short charset;
	public String title;
	public String author;
	public String year;
	public String month;
	public String day;
	public String publisher;
	public String vendor;
	public String description;
	public int chapterCount;
	/**
	 * Starts empty rather than null, unlike the other strings.
	 */
	public String coverExtension = "";
	public byte[] coverData;
}
