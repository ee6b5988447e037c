package unnamed;

final class RefreshTask implements Runnable {
	final PageFlipView reader;

	private RefreshTask(PageFlipView view) {
		reader = view;
	}

	/**
	 * The byte argument is ignored.
	 */
	RefreshTask(PageFlipView view, byte byte0) {
		this(view);
	}

	@Override
	public final void run() {
		// The frame view is removed before it is rebuilt.
		reader.removePageFrameView();
		reader.updateFrameAfterRefresh();
	}
}
