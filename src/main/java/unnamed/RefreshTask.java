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
		// The tap is over; the frame view is removed before the page and frame are rebuilt.
		PageFlipView.clearTapPending(reader);
		PageFlipView.clearTapRunnable(reader);
		reader.removeStaleFrameView();
		PageFlipView.showPageThenFrame(reader);
	}
}
