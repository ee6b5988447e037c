package com.neusoft.html.layout;

/** How far a node's layout has gone: not yet, the first (measure) pass, or the second. */
public enum LayoutStage {
	/**
	 * Declared in pass order: NONE, then STAGE1, then STAGE2.
	 */
	NONE, STAGE1, STAGE2
}
