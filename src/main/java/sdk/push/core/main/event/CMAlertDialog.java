package sdk.push.core.main.event;

/**
 * Kinds of PaperElement event.
 */
public enum CMAlertDialog {
	stop
}
