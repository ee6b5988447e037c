package com.neusoft.html;

import android.graphics.PointF;

/** What the selection view tells the reader screen while text is selected. */
public interface SelectStatusNotify {

	/** The selection is set or moved: its begin and end points and the heights of their lines. */
	void showSharePopup(PointF beginPoint, float beginAnchorOffset, PointF endPoint, float endAnchorOffset);

	/** A handle is being dragged. */
	void hideHandles();

	/** The drag is over and the selection settled. */
	void showHandles();

	/** The selection view repainted. */
	void refreshContent();

	/** The selection was dropped. */
	void notifySelectionCleared();
}
