package unnamed;

/**
 * One frame (panel) of a page: its index on the page and its rect in bitmap pixels.
 */
public final class FrameInfo {
	public int index;
	/**
	 * May stay null; nothing here creates a default rect.
	 */
	public FrameRect rect;
}
