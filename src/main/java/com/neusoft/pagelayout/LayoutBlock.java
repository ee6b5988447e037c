/*
 * A final BlockContainer that only passes its parent and layout info to the base constructor.
 */
package com.neusoft.pagelayout;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.BlockContainer;

public final class LayoutBlock extends BlockContainer {

	public LayoutBlock(BlockContainer parent, LayoutInfo layoutInfo) {
		super(parent, layoutInfo);
	}
	
}
