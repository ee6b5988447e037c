/*
 * Serializable holder for a listed item's path, titles, author, cover URL and selection flag.
 */
package com.obletec.bplusc.reader;

import java.io.Serializable;

public final class ItemData implements Serializable {
	public String path;
	public String title;
	public String subtitle;
	public boolean selected;
	public String author;
	public String coverUrl;
}
