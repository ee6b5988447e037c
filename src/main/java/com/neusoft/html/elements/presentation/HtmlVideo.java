/*
 * Lays out a video element as a single placeholder character that occupies a centred line of its
 * own. caculateNodeLenght gives the node a content length of 1 and an MEB length of 0.
 * layoutStage1 first compares the page's chapter offset with the node's range to decide whether to
 * lay it out at all. When it goes ahead, it closes the current block, breaks a new line, positions
 * a CNVideo widget on that line and passes the widget to the viewer for custom layout. Media data
 * and its preview image are parsed only when the page entry is not limited to simple data.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

/***
 *class <code>HtmlVideo</code> encapsulates the &lt;VIDEO&gt; element of HTML.
 */
public class HtmlVideo extends AbsHtmlElement {
	public static final String ELEMENT = "video";

	public HtmlVideo(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}

	public HtmlVideo(Tag tag, String baseUri) {
		super(tag, baseUri);
	}

	/** {@inheritDoc} */
	@Override
	public List getChildrenToLayout() {
		// The node is a leaf, so it has no children to lay out.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentLayoutContext) {
		// The video adds no styles; it inherits the parent context unchanged.
		mLayoutContext = parentLayoutContext;
		return mLayoutContext;
	}

	/** {@inheritDoc} */
	@Override
	public void layoutStage1(MebPageEntry mebPageEntry, LayoutInfo layoutInfo, LayoutStage layoutStage,
			LayoutContext parentLayoutContext) {
		BlockContainer parentBlockContainer = layoutInfo.mBlockContainer;
		boolean bLayoutOrder = mebPageEntry.getLayoutOrder();
		int offsetInChapter = mebPageEntry.getOffsetInChapter();

		if (bLayoutOrder) {
			/*************************************************************************************************
			 正向布局时，首先处理是否为段首，再处理该节点是否已被跳过
			 *************************************************************************************************/
			if (!parentBlockContainer.isParaHeadConfirmed()) {//处理是否为段首
				// Paragraph-head state is settled only once per container. With mOffset 40 and
				// length 1, a page offset of 40 marks a paragraph head and layout continues. A
				// page offset of 41 or more means the node was already passed, so the method
				// returns.
				if (offsetInChapter == mOffset) {
					parentBlockContainer.setIsParaHead(true);
					parentBlockContainer.setIsParaHeadConfirmed(true);

				} else if (offsetInChapter >= mOffset + mContentLength) {
					parentBlockContainer.setIsParaHead(false);
					parentBlockContainer.setIsParaHeadConfirmed(true);
					return;//直接返回不进行视频处理
				} else if (offsetInChapter >= mOffset) {
					parentBlockContainer.setIsParaHead(false);
					parentBlockContainer.setIsParaHeadConfirmed(true);
					mebPageEntry.setOffsetInChapter(mOffset + mContentLength);//跳过已处理部分
					return;
				}
			}
			// Once the head state is confirmed, a node that ends at or before the page offset is
			// skipped.
			if(offsetInChapter >= mOffset + mContentLength) {
				return;
			}
		}else {
			// In backward layout the node is laid out only when the page offset equals its end.
			// With mOffset 40, a page offset of 41 lays it out and 40 or less returns.
			if(offsetInChapter <= mOffset) {
				return;
			}else if(offsetInChapter == mOffset + mContentLength) {
				//刚好命中
			}else if(offsetInChapter <= mOffset + mContentLength) {
				offsetInChapter = mOffset;
				mebPageEntry.setOffsetInChapter(mOffset);
				return;
			}
		}
		//以假字符占位代表视频
		layoutInfo.setFakeCharactor('\ue004');
		
		// The line is a LineEntry starting at mOffset, with its own layout info tied to the parent
		// container.
		LayoutInfo currentLineInfo = new LayoutInfo(mebPageEntry);
		LineEntry lineEntry = new LineEntry(currentLineInfo,mOffset);
		currentLineInfo.mOwner = lineEntry;
		currentLineInfo.setBlockContainer(parentBlockContainer);
		
		LayoutInfo parentLayoutInfo =parentBlockContainer.getLayoutInfo();
		LayoutContext parentContext = parentBlockContainer.getLayoutContext();
		//先换行，后取当前行
		parentBlockContainer.endLastBlock(mebPageEntry, true, true);
		parentBlockContainer.lineBreaking(mebPageEntry, parentLayoutInfo, parentContext, this, lineEntry, currentLineInfo, true);
		
		// The widget gets a clone, so setting its position leaves the caller's layoutInfo
		// unchanged.
		LayoutInfo mediaLayoutInfo = layoutInfo.clone();
		mediaLayoutInfo.setPosX(currentLineInfo.mPosX);
		mediaLayoutInfo.setPosY(currentLineInfo.mPosY);
		mediaLayoutInfo.setLayoutWidth(currentLineInfo.mLayoutWidth);
		// fixLineArea reports whether the line needs re-layout; if so, the widget's x comes from
		// mWillNodePosX instead.
		boolean needRelayout = lineEntry.fixLineArea(currentLineInfo.mLayoutWidth);
		lineEntry.mark();
		
		if(needRelayout) {
			mediaLayoutInfo.setPosX(lineEntry.mWillNodePosX);
			mediaLayoutInfo.setPosY(currentLineInfo.mPosY);
		}
		
		CNVideo videoContainer  = new CNVideo(mediaLayoutInfo, mebPageEntry);
		MediaData mediaData=null;
		if(!mebPageEntry.mOnlySimpleData) {
			mediaData = MediaData.parseMediaData(this);
			videoContainer.setData(mediaData);
		}
		videoContainer.setOffset(mOffset);
		videoContainer.setContentLength(mContentLength);
		mediaLayoutInfo.mOwner = videoContainer;
		
		// The viewer's custom layout runs before addChild, which reads the widget's
		// mContentHeight.
		HtmlViewer.getIntance().layoutCustomizeNode(mebPageEntry, videoContainer, layoutStage, mLayoutContext);
		lineEntry.addChild(videoContainer, mediaLayoutInfo.mContentHeight, mediaLayoutInfo);
		// The line is laid out, centred, only if it has not reached any layout stage yet.
		if(LayoutStage.NONE.equals(currentLineInfo.mLayoutStage)) {
			currentLineInfo.setPositionType(PositionType.CENTER);
			lineEntry.layoutStage1(mebPageEntry, currentLineInfo, LayoutStage.STAGE1, null);
		}
		
		if(mediaData!=null) {
			// The first entry of imageAttr is registered as a page image when it is non-null.
			String imgUrl = mediaData.imageAttr[0];
			if(imgUrl != null) {
				mebPageEntry.addImage(imgUrl);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public LayoutableNode getParentLayoutNode() {
		return super.getParentLayoutNode();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public LayoutContext getLayoutContext() {
		return super.getLayoutContext();
	}

	/** {@inheritDoc} */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
	}

	/** {@inheritDoc} */
	@Override
	public Object getTag() {
		return super.getTag();
	}

	/** {@inheritDoc} */
	@Override
	public void setOffset(int offset) {
		super.setOffset(offset);
	}

	/** {@inheritDoc} */
	@Override
	public int getOffset() {
		return super.getOffset();
	}

	/**
	 * Get layout information of this node.
	 * 
	 * @return LayoutInfo instance.
	 * @see #setLayoutInfo(LayoutInfo)
	 */
	@Override
	public LayoutInfo getLayoutInfo() {
		// No layout info is kept, and setLayoutInfo discards its argument.
		return null;
	}

	/**
	 * Set layout information of this node.
	 * 
	 * @param layoutInfo
	 *            layout information
	 * @see #getLayoutInfo()
	 */
	@Override
	public void setLayoutInfo(LayoutInfo layoutInfo) {
	}

	@Override
	public LayoutableNode getNextNode(int directType) {
		return null;
	}


	/** {@inheritDoc} */
	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean isNodeBreak) {
		// The node takes one document offset but no MEB characters, and isNodeBreak is ignored.
		setOffset(offset);
		setContentLength(1);//只为1，占一个字符位
		mMebContentLength = 0;//但没有meb字符
		this.mMebOffset = mebOffset;
		
		return mContentLength;
	}
}
