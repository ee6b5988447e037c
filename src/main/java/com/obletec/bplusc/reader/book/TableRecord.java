/*
 * Holds one table-directory entry scanned by NameTable.parse.
 */
package com.obletec.bplusc.reader.book;

final class TableRecord {
	String tag;
	int checksum;
	int offset;
	int length;
}
