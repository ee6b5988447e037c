/*
 * Holds the fields of one record read by NameTable.parse.
 */
package com.obletec.bplusc.reader.book;

final class NameRecord {
	int platformId;
	int encodingId;
	int languageId;
	int nameId;
	int length;
	int offset;
}
