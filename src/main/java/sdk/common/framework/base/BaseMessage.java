package sdk.common.framework.base;

/**
 * A message handed through TaskDispatcher; getType tells the kinds apart.
 */
public abstract class BaseMessage {
	/**
	 * Each subclass returns one fixed value for its kind, for example 0x10008 for the quiet-hours
	 * timer.
	 */
	public abstract int getType();
}
