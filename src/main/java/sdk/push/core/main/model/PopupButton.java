package sdk.push.core.main.model;

import java.io.Serializable;

/**
 * One button of a popup push: its label and the action id reported when it is pressed.
 */
public final class PopupButton implements Serializable {
	/**
	 * Both fields are set once, in the constructor, and never change.
	 */
	private final String text;
	private final String actionId;

	public PopupButton(String text, String actionId) {
		this.text = text;
		this.actionId = actionId;
	}

	public final String getText() {
		return text;
	}

	public final String getActionId() {
		return actionId;
	}
}
