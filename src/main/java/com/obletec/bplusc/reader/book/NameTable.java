/*
 * Reads a font-style binary file: it scans the table directory for the 'name' table, then decodes
 * every name record's string as UTF-16 into a map keyed by nameId. load clears the map, opens the
 * file read-only and delegates to parse, and getName reads the map afterwards. TableRecord and
 * NameTableHeader hold values during parsing, and one NameRecord is reused for every record.
 */
package com.obletec.bplusc.reader.book;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to parse the default fields in the 'name' table.
 */
public final class NameTable {

    public static int KEY_0 = 0;
    public static int FALLBACK_KEY = 1;
    public static int KEY_2 = 2;
    public static int KEY_3 = 3;
    public static int PRIMARY_KEY = 4;
    public static int KEY_5 = 5;
    public static int KEY_6 = 6;
    public static int KEY_7 = 7;
    public static int KEY_8 = 8;
    public static int KEY_9 = 9;
    public static int KEY_10 = 10;
    public static int KEY_11 = 11;
    public static int KEY_12 = 12;
    public static int KEY_13 = 13;
    public static int KEY_14 = 14;

    private Map strings = new HashMap();

    /**
     * Prefers the string stored under id 4, then id 1, and returns null if neither was read.
     */
    public final String getName() {
    	if (strings.containsKey(PRIMARY_KEY)) return (String)strings.get(PRIMARY_KEY);
    	if (strings.containsKey(FALLBACK_KEY)) return (String)strings.get(FALLBACK_KEY);
    	return null;
    }

    /**
     * The map is cleared first, so a failed load leaves it empty. The close is wrapped in its own
     * catch, so a failed open still lets the original IOException propagate.
     */
    public final void load(String fileName) throws IOException {
    	strings.clear();

        RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "r");
			parse(raf);
		}
		finally {
			try{ raf.close(); } catch (Exception e) {}
		}
    }

    /**
     * The first two shorts must be 1 and 0, or nothing is read. The third short is the table
     * count, and seek(12) skips the rest of the 12-byte header. Each directory entry is a 4-byte
     * tag followed by three ints.
     */
    private void parse(RandomAccessFile raf) throws IOException {
        short format = raf.readShort();
        short reserved = raf.readShort();
        short tableCount = raf.readShort();

        if (format != 1 || reserved != 0) return;
        raf.seek(12);

        boolean result = false;
        TableRecord record = new TableRecord();
        byte[] buffer = new byte[4];
        for (int i = 0; i < tableCount; i++) {
        	raf.read(buffer);
        	record.tag = new String(buffer);
        	record.checksum = raf.readInt();
        	record.offset = raf.readInt();
        	record.length = raf.readInt();

        	// The tag match ignores case. The scan stops at 'name', at an empty tag, or after
        	// tableCount entries without a match.
        	if ("name".equalsIgnoreCase(record.tag)) {
        		result = true;
        		break;
    		}
        	if (record.tag == null || record.tag.length() == 0) {
        		result = false;
        		break;
        	}
        }
        if (!result) return;

        // The name table header is three shorts, followed by 12-byte name records.
        raf.seek(record.offset);

        NameTableHeader header = new NameTableHeader();
        header.format = raf.readShort();
        header.count = raf.readShort();
        header.stringOffset = raf.readShort();

        NameRecord nr = new NameRecord();
        long offset;
        for (int i = 0; i < header.count; i++) {
        	// readShort is signed, so any field above 32767 reads as negative; a negative length
        	// makes the array allocation throw, and that record is skipped.
        	nr.platformId = raf.readShort();
        	nr.encodingId = raf.readShort();
        	nr.languageId = raf.readShort();
        	nr.nameId = raf.readShort();
        	nr.length = raf.readShort();
        	nr.offset = raf.readShort();

        	// The pointer is saved here and restored after reading the string, so the next record
        	// is read from the right place.
        	offset = raf.getFilePointer();
        	try {
        		byte[] buf = new byte[nr.length];
				// String position is the table's start, plus the header's stringOffset, plus the
				// record's own offset.
				raf.seek(record.offset + nr.offset + header.stringOffset);
	        	raf.read(buf);
	        	// Java's "utf-16" charset reads big-endian when there is no byte-order mark. A
	        	// later record with the same nameId overwrites an earlier one.
	        	String s = new String(buf, "utf-16");
	        	strings.put(nr.nameId, s);
        	} catch (OutOfMemoryError eee) {
        		eee.printStackTrace();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	raf.seek(offset);
        }
    }

    @Override
	public final String toString() {
        return strings.toString();
    }

    public final void clear() {
    	strings.clear();
    }
}
