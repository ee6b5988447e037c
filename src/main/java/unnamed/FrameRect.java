package unnamed;

/**
 * A rectangle by its top-left corner and size, in pixels.
 */
public final class FrameRect {
	public float left;
	public float top;
	public float width;
	public float height;

	/**
	 * All four values stay 0.
	 */
	public FrameRect() {
	}

	public FrameRect(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
