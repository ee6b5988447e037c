/*
 * Lays out one image element of a paragraph as a line of its own. It tags the layout with a
 * placeholder character, wraps an image widget in a fresh line entry and hands that entry to the
 * block container for line breaking. If the line is still unlaid after that, it aligns it by the
 * class attribute and lays it out. The local path set through setLocalPath goes to the widget and
 * is recorded on the page at the end.
 */
package com.neusoft.paragraph;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public final class ImageItem extends ParagraphItem {
	private String localPath = null;

	public ImageItem(String text) {
		super(text, Tag.valueOf("img"));
	}

	@Override
	public final List getChildrenToLayout() {
		// No children: the image is laid out directly in layoutItem.
		return null;
	}

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	public final void layoutItem(MebPageEntry owner, LayoutInfo layoutInfo,
			LayoutStage stage) {
		BlockContainer blockContainer = layoutInfo.mBlockContainer;
		blockContainer.setIsParaHead(paraHead);
		blockContainer.setIsParaEnd(paraEnd);
		
		String local_path = localPath;
		layoutInfo.setFakeCharactor('\uE004');
		// The clone gives the widget its own layout info, so its measured content height can be
		// read apart from the caller's.
		LayoutInfo cNImageLayoutInfo = (LayoutInfo) layoutInfo.clone();
		CNImage cNImage = new CNImage(cNImageLayoutInfo, owner);
		cNImage.setLocalPath(local_path);
		cNImage.setOffset(mOffset);
		cNImage.setText(text);
		
		HtmlViewer.getIntance().layoutCustomizeNode(owner, cNImage, stage, mLayoutContext);
		
		LayoutInfo imageLayoutInfo = new LayoutInfo(owner);
		LineEntry lineEntry = new LineEntry(imageLayoutInfo, mOffset);
		imageLayoutInfo.mOwner = lineEntry;
		imageLayoutInfo.setBlockContainer(blockContainer);
		lineEntry.addChild(cNImage, cNImageLayoutInfo.mContentHeight, cNImageLayoutInfo);
		if (blockContainer != null) {
			blockContainer.lineBreaking(owner, blockContainer.getLayoutInfo(), blockContainer.getLayoutContext(),
									this, lineEntry, imageLayoutInfo, true);
		}
		PositionType type = AttributeHelper.parseImageType(getClassAttr());
		// Only a line that the breaking step left at stage NONE is aligned and laid out here.
		if (LayoutStage.NONE.equals(imageLayoutInfo.getLayoutStage())) {
			switch (type) {
			case BLOCK_CENTER:
			// Any unrecognised class type falls back to centering.
			default:
				imageLayoutInfo.setPositionType(PositionType.CENTER);
				break;

			case BLOCK_LEFT:
				imageLayoutInfo.setPositionType(PositionType.LEFT);
				break;

			case BLOCK_RIGHT:
				imageLayoutInfo.setPositionType(PositionType.RIGHT);
				break;
			}
			lineEntry.layoutStage1(owner, imageLayoutInfo, LayoutStage.STAGE1, null);
		}
		owner.addImage(local_path);
	}

	@Override
	public final boolean isBlockLayoutNode() {
		return true;
	}
}
