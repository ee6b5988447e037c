/*
 * Holds the 'name' table header values read by NameTable.parse.
 */
package com.obletec.bplusc.reader.book;

final class NameTableHeader {
	int format;
	int count;
	int stringOffset;
}
