/*
 * Empty class; BookInfo keeps one instance as its final base.
 */
package com.obletec.bplusc.reader.ui.bookinfo;

public final class ReadInfoBase {}
