package sdk.push.core.main.model;

import java.io.Serializable;

/**
 * A resource (an image) of a popup push: where it is fetched from, and the local copy once it is
 * downloaded.
 */
public final class PopupResource implements Serializable {
	private final String url;
	/**
	 * Null until setLocalUrl is called; url never changes.
	 */
	private String localUrl;

	public PopupResource(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final String getLocalUrl() {
		return localUrl;
	}

	public final void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
