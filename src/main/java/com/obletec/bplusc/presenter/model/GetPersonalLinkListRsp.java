/*
 * Describes one link entry by title, url, icon url and type, all strings; type can be set but not
 * read here.
 */
package com.obletec.bplusc.presenter.model;

public class GetPersonalLinkListRsp {
	private String title;
	private String url;
	private String iconUrl;
	/**
	 * Every setter stores its string exactly as given, null included.
	 */
	private String type;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final void setType(String type) {
		this.type = type;
	}

}
