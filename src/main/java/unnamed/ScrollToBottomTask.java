/*
 * Scrolls the reader's scroll view to the bottom of its first child. For example, a child 2000
 * tall in a view 800 tall gives scrollTo(0, 1200).
 */
package unnamed;

final class ScrollToBottomTask implements Runnable {
	final PageFlipView reader;

	ScrollToBottomTask(PageFlipView view) {
		reader = view;
	}

	@Override
	public final void run() {
		if(reader.scrollView != null) {
			reader.scrollView.scrollTo(0, reader.scrollView.getChildAt(0).getMeasuredHeight() - reader.scrollView.getHeight());
		}
	}
}
