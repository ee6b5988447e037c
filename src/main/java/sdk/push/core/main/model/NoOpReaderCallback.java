package sdk.push.core.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A popup push as SdkActivity shows it: title, text, up to three buttons and the resources
 * (images) it needs, or a web page (url), and the action that back takes (none when unset).
 */
public final class NoOpReaderCallback implements Serializable {
	/**
	 * Serializable, so everything added to buttons and resources must be serializable too, or
	 * writing the object fails.
	 */
	private final String title;
	private final String content;
	/**
	 * The getters return these lists themselves, so callers fill them in place and share them.
	 */
	private final List buttons = new ArrayList();
	private final List resources = new ArrayList();
	private String url;
	private String defaultAction;

	public NoOpReaderCallback(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}

	public final List getButtons() {
		return buttons;
	}

	public final List getResources() {
		return resources;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getDefaultAction() {
		return defaultAction;
	}

	public final void setDefaultAction(String defaultAction) {
		this.defaultAction = defaultAction;
	}
}
