/*
 * Lays out a block of child nodes, lines and nested blocks, on a page and turns its styling into
 * drawable graphic objects. addBlock and lineBreaking append a child and compute the child's start
 * position and width from this block's position, margins, borders and any float areas.
 * endLastBlock finishes the newest child and grows the content height. layoutStage1 derives the
 * visible offset range, size and alignment from the children, and layoutStage2 emits the
 * annotation, border, underline and background objects. moveRelative and removeOverlap shift or
 * trim children against page limits and then run layoutStage1 again. Float rectangles are stored
 * on float blocks, which fixHorizonLayoutArea then reads to narrow lines.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.RectF;

import com.neusoft.pagelayout.LayoutBlock;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.BackgroundImage;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.BorderObject;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.border.SingleBorder;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.graphic.BgImageObject;
import com.neusoft.html.elements.support.graphic.BorderLineObject;
import com.neusoft.html.elements.support.graphic.RectFColorObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.view.annotion.SpanAnnotation;
import com.neusoft.html.view.region.LayoutArea;
import com.neusoft.html.view.region.TextRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Basic Block container of simple branch nodes
 */
public class BlockContainer extends AbsCustomizeEntry {


	/**
	 * Start offset of the whole source node; it is compared with the children's actual range
	 * (mOffset, mContentLength) to tell whether this piece of the block begins and ends the node,
	 * which decides if margins are kept.
	 */
	protected int mNodeOffset;
	/**
	 * Length of the whole source node, so mNodeOffset + mNodeLength is the node's end offset used
	 * by isBlockEnd, layoutStage1 and moveRelative.
	 */
	protected int mNodeLength;
	/**
	 * When true, endLastBlock treats the last child in the list as the newest one; when false, it
	 * uses the first child.
	 */
	protected boolean mIsForwardOrder = true;
	/**
	 * Drawn in layoutStage2 inside the outline, inset on every side by the outline width and
	 * rounded by mRadius.
	 */
	protected MultiBorder mBorder;
	/**
	 * Drawn in layoutStage2 on the block rectangle without margins; its width pushes mBorder
	 * inward.
	 */
	protected MultiBorder mOutline;
	
	/**
	 * May be created lazily with a paragraph top margin; its top and bottom are zeroed wherever
	 * the block continues from or onto another page.
	 */
	protected Margin mMargin;
	/**
	 * 是否从段首开始
	 * */
	protected boolean isFromParaHead = true;
	/**
	 * 是否到段末结束
	 * */
	protected boolean isToParaEnd = true;
	/**
	 * 段首确认标记
	 * */
	protected boolean isParaHeadConfirmed = false;

	/**
	 * 段尾确认标记
	 * */
	protected boolean isParaEndConfirmed = false;
	/**
	 * Enclosing block used for float handling: a non-float block reads this block's mFloatAreas
	 * and forwards new float rectangles to it.
	 */
	public BlockContainer mParentSeparateBlock = null;
	/**
	 * 浮动元素区域列表
	 * */
	public List mFloatAreas = null;
	/**
	 * 背景色
	 * */
	protected String mBackgroundColor = null;
	/** 背景图片 */
	protected BackgroundImage mBackgroundImage = null;

	/**
	 * 圆角效果,目前只有使用背景色,背景图,边框的情况下有效
	 * */
	protected float mRadius = 0.0f;

	/**
	 * When true, width replaces the layout width inherited from the parent in addBlock,
	 * layoutStage1 and lineBreaking, and it also enables the alignment shift in layoutStage1.
	 */
	public boolean isWidthAttrValide = false;
	public float width = 0.0f;
	/**
	 * Copied to child blocks in addBlock and set as the position type of every new line in
	 * lineBreaking.
	 */
	public PositionType mTextAlign = null;
	/**
	 * Multiplied by the base font size to give the first-line indent; addBlock overwrites a
	 * child's value with HtmlViewer.TextIndent.
	 */
	public float mTextIndent = -1.0f;

	/**
	 * 标题下划线信息
	 */
	private SingleBorder mExtralBottomBorder;

	/**
	 * Text regions of this block; only removal and clearing happen here.
	 */
	private List mTextRegions;

	/** 最近一次计入内容高度的子节点 */
	private LayoutableNode mMarkedNode = null;

	/**
	 * The parent becomes mParentSeparateBlock; node offset and length stay 0 unless a longer
	 * constructor or the setters supply them.
	 */
	public BlockContainer(BlockContainer parent, LayoutInfo layoutInfo) {
		super(layoutInfo);
		this.mParentSeparateBlock = parent;
	}
	public BlockContainer(BlockContainer parent, LayoutInfo layoutInfo, int offset) {
		super(layoutInfo);
		this.mNodeOffset = offset;
		this.mParentSeparateBlock = parent;
	}
	public BlockContainer(BlockContainer parent, LayoutInfo layoutInfo, int offset, int length) {
		super(layoutInfo);
		this.mNodeOffset = offset;
		this.mNodeLength = length;
		this.mParentSeparateBlock = parent;
	}
	/**
	 * Holds the child added by the latest addExtraBlock; every addBlock resets it to null first.
	 */
	public BlockContainer mExtraBlockContainer;
	/**
	 * addBlock clears mExtraBlockContainer, so the assignment has to come after that call for the
	 * field to keep the node.
	 */
	public void addExtraBlock(MebPageEntry page, BlockContainer node, LayoutInfo mLayoutInfo, int lineHeight) {
		addBlock(page, node, mLayoutInfo, lineHeight);
		mExtraBlockContainer = node;
	}

	/**
	 * 添加子块，并设置子块的布局起点和宽度
	 *
	 * @param page
	 * @param node 块
	 * @param mLayoutInfo 子块的布局信息
	 * @param lineHeight 用于判断段首的offset
	 */
	public void addBlock(MebPageEntry page, BlockContainer node, LayoutInfo mLayoutInfo, int lineHeight) {
		// Children inherit this block's alignment, but their indent comes from the global
		// HtmlViewer.TextIndent, not from this block's mTextIndent.
		node.mTextAlign = mTextAlign;
		node.mTextIndent = HtmlViewer.TextIndent;
		mExtraBlockContainer = null;
		// Margin decisions are made only when the first child arrives, because the top margin
		// affects where every later child starts.
		if (this.mChildrenNodes.size() == 0) {
			CommonFloatAttribute paraMargin;
			float fontHeight;
			float margin;
			// lineHeight is used as an offset here: when it lies after the node start, the block
			// continues from earlier content and must not repeat its top margin.
			if(!isParagraphHead(lineHeight)){
				if(mMargin!=null){
					this.mLayoutInfo.setMarginTop(0);
					mMargin.top = 0;
				}
			}else{
				if (this.mMargin == null) {
					// A paragraph margin is only added when this block is not the first child of
					// its container. For example, a font height of 20 and a paragraph-margin
					// factor of 0.5 give a top margin of 10.
					if(!this.mLayoutInfo.mBlockContainer.isFirstChild(this)){
						paraMargin = (CommonFloatAttribute) this.mLayoutContext.getAttr_BASE_PARAGRAPH_MARGIN();
						fontHeight = (float) this.mLayoutContext.getAttr_BASE_FONT_HEIGHT().getValue();
						margin = fontHeight * paraMargin.getFloatValue();
						this.mMargin = new Margin(true);
						mMargin.setUp(0, margin, 0, 0);
						this.mLayoutInfo.setMargin(mMargin.left, mMargin.top, mMargin.right, mMargin.bottom);
					}
				}
			}
		}
		// The child is appended before positions are computed, but the content height used below
		// only covers children already counted by endLastBlock.
		this.mChildrenNodes.add(node);
		float posX = this.mLayoutInfo.mPosX + this.mLayoutInfo.mMarginLeft + this.mLayoutInfo.mBorderLeft;
		// The child starts below the content laid out so far, offset by this block's top margin
		// and border.
		float posY = this.mLayoutInfo.mPosY + this.mLayoutInfo.getContentHeight() + this.mLayoutInfo.mMarginTop + this.mLayoutInfo.mBorderTop;
		float layoutWidth = this.mLayoutInfo.mLayoutWidth;
		if (this.isWidthAttrValide) {
			layoutWidth = this.width;
		}
		float width = layoutWidth - this.mLayoutInfo.mMarginLeft - this.mLayoutInfo.mMarginRight - this.mLayoutInfo.mBorderLeft - this.mLayoutInfo.mBorderRight;

		// Clamps degenerate geometry. With a layout width of 100, a left margin of 60 and a right
		// margin of 50, the width is -10 and becomes 0.01; if posX passes the right edge, it is
		// pulled to 0.01 before that edge.
		float rightX = layoutWidth + this.mLayoutInfo.mPosX;
		if (posX > rightX) {
			posX = rightX - 0.01f;
			width = 0.01f;
		} else if (width < 0) {
			width = 0.01f;
		}
		// mLayoutInfo here is the parameter, the child's layout info, which shadows the field;
		// only the child's start point and width change.
		mLayoutInfo.setPosX(posX);
		mLayoutInfo.setPosY(posY);
		mLayoutInfo.setLayoutWidth(width);
	}
	/**
	 * Finishes the newest child and returns it, or null when there are no children. When asked to
	 * re-layout a child still at stage NONE, it first ends nested blocks recursively, turns a
	 * normal line closing the block left-aligned unless the paragraph end is confirmed, and runs
	 * stage 1 on it. A laid-out non-float child then extends this block's content height to its
	 * bottom.
	 */
	public LayoutableNode endLastBlock(MebPageEntry page, boolean isReLayoutLastBlock, boolean blockOver) {
		if (this.mChildrenNodes == null) {
			return null;
		}


		int size = this.mChildrenNodes.size();
		if (size > 0) {
			LayoutableNode lastBlock = null;
			if (mIsForwardOrder) {
				lastBlock = (LayoutableNode) this.mChildrenNodes.get(size - 1);
			} else {
				lastBlock = (LayoutableNode) this.mChildrenNodes.get(0);
			}
			LayoutInfo mLayoutInfo = lastBlock.getLayoutInfo();
			if (mLayoutInfo != null) {
				LayoutStage lastStuff = mLayoutInfo.mLayoutStage;
				if (isReLayoutLastBlock && LayoutStage.NONE == lastStuff) {
					if (lastBlock instanceof LineEntry) {
						if (mLayoutInfo.mPositionType == PositionType.NORMAL) {
							if (blockOver && !isParaEndConfirmed) {
								mLayoutInfo.mPositionType = PositionType.LEFT;
							}
						}
					} else if (lastBlock instanceof BlockContainer) {
						((BlockContainer) lastBlock).endLastBlock(page, isReLayoutLastBlock, blockOver);
					}
					lastBlock.layoutStage1(page, mLayoutInfo, LayoutStage.STAGE1, lastBlock.getLayoutContext());
				}
				// mMarkedNode stops the same child from being counted twice across repeated calls.
				if (lastBlock != mMarkedNode && LayoutStage.NONE != mLayoutInfo.mLayoutStage) {
					if (!lastBlock.isFloatNode()) {
						// Example: a child at posY 150 with height 30, in a block at posY 100 with
						// top margin 10 and top border 2, gives a content height of 68.
						float contentHeight = mLayoutInfo.mPosY + mLayoutInfo.getHeight() - this.mLayoutInfo.mPosY
								- this.mLayoutInfo.mMarginTop - this.mLayoutInfo.mBorderTop;
						this.mLayoutInfo.setContentHeight(contentHeight);
					}
					mMarkedNode = lastBlock;
					return lastBlock;
				}
			}
			return lastBlock;
		} else {
			return null;
		}
	}
	public boolean getLayoutOrder() {
		return this.mIsForwardOrder;
	}
	public void setLayoutOrder(boolean layoutOrder) {
		this.mIsForwardOrder = layoutOrder;
	}

	public boolean isParaHeadConfirmed() {
		return isParaHeadConfirmed;
	}

	public boolean isParaEndConfirmed() {
		return isParaEndConfirmed;
	}

	public void setIsParaHeadConfirmed(boolean isParaHeadConfirmed) {
		this.isParaHeadConfirmed = isParaHeadConfirmed;
	}

	public void setIsParaEndConfirmed(boolean isParaEndConfirmed) {
		this.isParaEndConfirmed = isParaEndConfirmed;
	}

	public void setIsParaHead(boolean isParaHead) {
		this.isFromParaHead = isParaHead;
	}

	public void setIsParaEnd(boolean isParaEnd) {
		this.isToParaEnd = isParaEnd;
	}

	/**
	 * Restores the defaults: a block is assumed to start and end a paragraph until told otherwise,
	 * with neither fact confirmed.
	 */
	public void resetParaParams() {
		isFromParaHead = true;
		isToParaEnd = true;
		isParaHeadConfirmed = false;
		isParaEndConfirmed = false;
	}

	/**
	 * Derives this block's offset range, content size, vertical position and horizontal alignment
	 * from its children, and clears the block when none with layout info remain. mLayoutInfo here
	 * is the parameter.
	 */
	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo mLayoutInfo, LayoutStage layoutStage, LayoutContext context) {
		float contentHeight = 0;
		float blockTop = 0;
		if (mLayoutInfo == null) {
			clear();
			return;
		} else if (this.mChildrenNodes == null) {
			clear();
			return;
		} else {
			int size = this.mChildrenNodes.size();
			if (size > 0) {
				LayoutableNode child = null;
				LayoutInfo childInfo = null;
				LayoutableNode firstChild = null;
				LayoutableNode lastChild = null;

				// Children without layout info are removed in place; size and i are both
				// decremented so that the element shifted into slot i is not skipped.
				for (int i = 0; i < size; i++) {
					child = (LayoutableNode) this.mChildrenNodes.get(i);
					childInfo = child.getLayoutInfo();
					if (childInfo != null) {
						if (null == firstChild) {
							// The top comes from the first laid-out child, float or not, minus the
							// height it skipped, so a block holding only floats still gets a
							// position.
							blockTop = childInfo.mPosY - childInfo.mSkippedHeight;
							firstChild = child;
						}
						// Floats are excluded from lastChild, so they never stretch the content
						// height.
						if (child.isFloatNode()) {
							continue;
						}
						lastChild = child;
					} else {
						size--;
						i--;
						this.mChildrenNodes.remove(child);
					}
				}

				if (size > 0) {
					LayoutableNode lastChildNode = (LayoutableNode) this.mChildrenNodes.get(size - 1);
					this.setOffset(firstChild.getOffset());
					// The length runs from the first child's offset to the end of the list's last
					// child, which may be a float.
					this.setContentLength(lastChildNode.getContentLength() + lastChildNode.getOffset() - this.mOffset);
					//防止首块标签(如p标签)的上边距重复
					if(this.mOffset > mNodeOffset && mMargin != null){
						mLayoutInfo.setMarginTop(0);
						mMargin.top = 0;
					}
					//防止尾块标签(如p标签)的下边距重复
					if(this.mOffset + this.mContentLength < mNodeOffset + mNodeLength){
						if(mMargin != null){
							mMargin.bottom = 0;
						}
						mLayoutInfo.setMarginBottom(0);
						if(mExtralBottomBorder != null){
							mExtralBottomBorder = null;
						}
					}
					float width = this.mLayoutInfo.mLayoutWidth;
					if (isWidthAttrValide) {
						width = this.width;
					}
					mLayoutInfo.setContentWidth(width - mLayoutInfo.mMarginLeft - mLayoutInfo.mMarginRight - mLayoutInfo.mBorderLeft
							- mLayoutInfo.mBorderRight);

					// 内容高度由最后一个非浮动子节点决定
					if (lastChild != null) {
						LayoutInfo lastInfo = lastChild.getLayoutInfo();
						contentHeight = lastInfo.mPosY + lastInfo.getHeight() - this.mLayoutInfo.mPosY - this.mLayoutInfo.mMarginTop - this.mLayoutInfo.mBorderTop;
					}
					// A block with zero content height keeps no vertical margins.
					if (contentHeight == 0) {
						this.mLayoutInfo.mMarginBottom = 0;
						this.mLayoutInfo.mMarginTop = 0;
					}

					mLayoutInfo.setContentHeight(contentHeight);
					// 可能一个块内只含有浮动，所以posY取第一个子节点的顶端坐标
					mLayoutInfo.setPosY(blockTop - mLayoutInfo.mBorderTop - mLayoutInfo.mMarginTop);

					// The shift is applied only when the stage changes, so running stage 1 again
					// at the same stage does not move the block again. Example: layout width 300,
					// width 200 and BLOCK_CENTER give a shift of 50; BLOCK_RIGHT gives 100.
					if (mLayoutInfo.mLayoutStage != layoutStage && isWidthAttrValide && this.mPositionType != null) {
						float f;
						switch (mPositionType) {
							case BLOCK_RIGHT:
								f = this.mLayoutInfo.mLayoutWidth - this.width;
								break;
							case BLOCK_CENTER:
								f = (this.mLayoutInfo.mLayoutWidth - this.width) / 2;
								break;
							case FLOAT_RIGHT:
								f = this.mLayoutInfo.mLayoutWidth - this.width;
								break;
							case FLOAT_LEFT:
								f = 0;
								break;
							default:
								f = 0;
								break;
						}
						if (f != 0) {
							moveRelative(f, 0);
						}
					}
					// A float block registers its rectangle with its container block, again only
					// once per stage change.
					if (mLayoutInfo.mLayoutStage != layoutStage && isFloatNode()) {
						// 添加自己的浮动信息
						mLayoutInfo.mBlockContainer.addFloatRect(mPositionType, this, mLayoutInfo);
					}
					// Recording the stage is what guards the two blocks above against repeated
					// shifts or duplicate float rectangles.
					mLayoutInfo.mLayoutStage = layoutStage;
					return;
				}

			}
		}
		clear();
	}

	/**
	 * 布局第2阶段：生成注释、边框、标题下划线、背景图及背景色等图形对象
	 * 
	 * @param page
	 * @param mLayoutInfo
	 * @param context
	 */
	@Override
	public void layoutStage2(MebPageEntry page, LayoutInfo mLayoutInfo, LayoutContext context) {
		// Nothing is drawn without layout info or when the block holds no content.
		super.layoutStage2(page, mLayoutInfo, context);
		if (mLayoutInfo == null) {
			return;
		} else if (0 >= mContentLength) {
			return;
		}
		// The rectangle excludes margins but includes borders; the bottom is also raised by the
		// elastic space computed by caculateBottomElasticSpace.
		float bottomHeight = caculateBottomElasticSpace();
		float left = mLayoutInfo.mPosX + mLayoutInfo.mMarginLeft;
		float top = mLayoutInfo.mPosY + mLayoutInfo.mMarginTop;
		float right = mLayoutInfo.mPosX + mLayoutInfo.getWidth() - mLayoutInfo.mMarginRight;
		float bottom = mLayoutInfo.mPosY + mLayoutInfo.getHeight() - mLayoutInfo.mMarginBottom - bottomHeight;
		// The page's layout info collects back annotations and background color, while front
		// annotations, borders, underline and background image go into the block's own layout
		// info.
		LayoutInfo layoutInfo = page.mLayoutInfo;
		//前景色添加. 
		if(this.mFrontAnnotions != null && this.mFrontAnnotions.size() > 0){
			List objects;
			for (Object next : mFrontAnnotions) {
				objects = ((SpanAnnotation) next).createGraphicObjects(pickUpUnitNodes());
				mLayoutInfo.addGraphicsObjects(objects);
			}
		}

		// 圆角半径不超过高度的一半
		if(this.mRadius > 0){
			// Example: a box 30 tall caps a radius of 20 at 15. The cap is written back into
			// mRadius, so later stages use the reduced value.
			float rectHeight = (bottom - top)/2.0f;
			if(mRadius > rectHeight){
				mRadius = rectHeight;
			}
		}
		float borderWidth = 0;
		// The outline takes the full rectangle, and its width insets the border drawn next.
		if (this.mOutline != null) {
			borderWidth = mOutline.getWidth();
			this.mOutline.setLayoutParams(left, top, right, bottom);

			BorderObject galaBorder = new BorderObject(mOutline);
			mLayoutInfo.addGraphicsObject(galaBorder);
		}
		if (this.mBorder != null) {
			this.mBorder.setBorderRadius(mRadius);
			this.mBorder.setLayoutParams(left + borderWidth, top + borderWidth, right - borderWidth, bottom - borderWidth);

			BorderObject galaBorder = new BorderObject(mBorder);
			mLayoutInfo.addGraphicsObject(galaBorder);
		}

		if (mExtralBottomBorder != null) {
			// 标题下划线画在块底部下方，距离由行间距决定
			float lineHeight = (float) mLayoutContext.getAttr_BASE_FONT_HEIGHT().getValue();
			float baseLineRelativeHeight = (Float)mLayoutContext.getAttr_BASE_LINE_RELATIVE_HEIGHT().getValue();
			float lineRelative = (Float)mLayoutContext.getAttr_LINE_RELATIVE_HEIGHT().getValue();

			// Example: font height 20, base relative height 1.2, relative height 1.0 and an extra
			// title line-space factor k place the underline 20 × 0.2 × k = 4k below the bottom.
			float lineAlter = lineHeight * ( lineRelative * baseLineRelativeHeight - 1) * Resource.getExtralTitleLineSpace();

			mExtralBottomBorder.setLayoutParams(left, bottom + lineAlter, right, bottom + lineAlter);
			BorderLineObject underlineObject = new BorderLineObject(mExtralBottomBorder, true);
			mLayoutInfo.addGraphicsObject(underlineObject);
		}
		
		//后景色添加

		if(this.mBackAnnotions != null && this.mBackAnnotions.size() > 0){
			for(Object an : mBackAnnotions){
				List objects = ((SpanAnnotation) an).createGraphicObjects(pickUpUnitNodes());
				layoutInfo.addBackGraphicsObjects(objects);
			}
		}

		// Width and height come as a number and unit pair: "%" is relative to the image object's
		// max size and "px" is taken as is; -1 means unspecified. A parse failure sets width to
		// -1.
		if (mBackgroundImage != null) {
			BgImageObject bgImage = new BgImageObject(mBackgroundImage.getLocalPath(), mBackgroundImage.getScaleType(), mBackgroundImage.getPositionType(), (int) (right - left),
					(int) (bottom - top), (int) left, (int) top);
			float width = -1;
			float height = -1;
			String[] w = mBackgroundImage.getWidth();
			String[] h = mBackgroundImage.getHeight();
			try {
				if (w != null) {
					if ("%".equals(w[1])) {
						width = bgImage.maxWidth * Float.parseFloat(w[0]) / 100;
					} else if ("px".equals(w[1])) {
						width = Float.parseFloat(w[0]);
					}
				}
				if (h != null) {
					if ("%".equals(h[1])) {
						height = bgImage.maxHeight * Float.parseFloat(h[0]) / 100;
					} else if ("px".equals(h[1])) {
						height = Float.parseFloat(h[0]);
					}
				}
			} catch (Exception e) {
				width = -1;
			}
			bgImage.setImageExtralInfo(mBackgroundImage.getRepeatType(), (int) (width), (int) (height), mRadius);
			mLayoutInfo.addBackGraphicObject(bgImage);
			// The page is told the image path so that it can load the file along with the page.
			page.addImage(mBackgroundImage.getLocalPath());
		}
		//添加颜色块.
		if (this.mBackgroundColor != null && this.mBackgroundColor.length() > 0) {
			// stringToColor returns -1 when the string cannot be parsed, and no rectangle is added
			// in that case.
			int color = AttributeHelper.stringToColor(mBackgroundColor, -1);
			if (color != -1) {
				RectFColorObject object = new RectFColorObject(left, top, right, bottom, color);
				object.setRadius(mRadius);
				layoutInfo.addBackGraphicObject(object);
			}
		}
	}

	/**
	 * 为新行确定布局位置和宽度（绕开浮动区域），并将其加入子节点
	 */
	public void lineBreaking(MebPageEntry page, LayoutInfo mLayoutInfo, LayoutContext context, LayoutableNode LayoutableNodeLast,
			LineEntry currentLine, LayoutInfo lineInfoReused, boolean judgeFloatAreaCount) {
		// Computes the start point and width for a new line inside this block, avoiding float
		// areas, then appends the line and marks the page full if the line starts below the page
		// bottom.
		float contentLeft = this.mLayoutInfo.mPosX + this.mLayoutInfo.mMarginLeft + this.mLayoutInfo.mBorderLeft;
		float contentTop = this.mLayoutInfo.mPosY;
		float blockWidth = this.mLayoutInfo.mLayoutWidth;
		if (isWidthAttrValide) {
			blockWidth = this.width;
		}
		float contentWidth = blockWidth - this.mLayoutInfo.mMarginLeft - this.mLayoutInfo.mMarginRight - this.mLayoutInfo.mBorderLeft
				- this.mLayoutInfo.mBorderRight;

		CommonFloatAttribute paraMarginAttr = null;
		float fontHeight = (float) context.getAttr_BASE_FONT_HEIGHT().mFloatValue;

		LayoutableNode lastNode = null;
		boolean paragraphFlag = true;
		int lastChildrenCount = 0;
		if (this.mChildrenNodes != null) {
			lastChildrenCount = this.mChildrenNodes.size();
			if (lastChildrenCount > 0) {
				lastNode = (LayoutableNode) this.mChildrenNodes.get(lastChildrenCount - 1);
				// With children present, the line starts below the laid-out content; this reads
				// the passed layout info, not the field.
				contentTop = mLayoutInfo.mPosY + mLayoutInfo.mMarginTop + mLayoutInfo.mBorderTop + mLayoutInfo.mContentHeight;
				// paragraphFlag stays true when there are no children or the last child is a
				// nested block, so a line following a block can be indented again.
				paragraphFlag = lastNode instanceof LineEntry ? false : true;
			}
		}
		// 可能一个块内为空，且设置有margin或padding数据
		if (lastChildrenCount == 0) {
			// An empty block gets a paragraph top margin only when its container already holds
			// content, so the first block in a container starts flush.
			if (this.mMargin == null && this.mLayoutInfo.mBlockContainer.mLayoutInfo.mContentHeight > 0) {
				paraMarginAttr = (CommonFloatAttribute) this.mLayoutContext.getAttr_BASE_PARAGRAPH_MARGIN();
				float margin = paraMarginAttr.getFloatValue() * fontHeight;
				this.mMargin = new Margin(true);
				mMargin.setUp(0, margin, 0, 0);
				this.mLayoutInfo.setMargin(mMargin.left, mMargin.top, mMargin.right, mMargin.bottom);
			}
			if (!isParagraphHead(currentLine.getOffset()) && mMargin != null) {
				this.mLayoutInfo.setMarginTop(0);
				mMargin.top = 0;
			}
			// Content height is not counted yet, so the first line starts just below the top
			// border and margin.
			contentTop += this.mLayoutInfo.mBorderTop + this.mLayoutInfo.mMarginTop;
		}
		if (this.isFromParaHead && paragraphFlag && !judgeFloatAreaCount) {
			// The indent is the base font size times mTextIndent, applied only to a line that
			// starts the paragraph and is not being placed for a float-area check.
			currentLine.mIndentWidth = context.getAttr_BASE_FONT_SIZE().mFloatValue * this.mTextIndent;
		}
		
		float bottomHeight = 0;

		// Extra leading goes below the line. Example: 1.5 × 1.0 − 1 = 0.5 times a font height of
		// 20 gives 10; values below 0 become 0.
		float lineAlter = (context.getAttr_BASE_LINE_RELATIVE_HEIGHT().mFloatValue * context.getAttr_LINE_RELATIVE_HEIGHT().mFloatValue - 1) * fontHeight;
		bottomHeight = lineAlter < 0 ? 0 : lineAlter;
		float layoutWidth = this.mLayoutInfo.mPosX + blockWidth;
		if (contentLeft > layoutWidth) {
			contentLeft = layoutWidth - 0.01f;
			contentWidth = 0.01f;
		} else if (contentWidth < 0) {
			contentWidth = 0.01f;
		}
		
		RectF marginRect;

		// Lines in float blocks or in nested blocks are narrowed around floats. When a rectangle
		// comes back, the line moves down to its top, the content height grows by the same drop,
		// and the space lost to floats on each side is recorded on the line.
		if (this.isFloatNode() || mParentSeparateBlock != null) {
			marginRect = this.fixHorizonLayoutArea(contentLeft, contentLeft + contentWidth, contentTop, 0, true);
			if (marginRect != null) {
				float contentHeight = this.mLayoutInfo.mContentHeight;
				this.mLayoutInfo.mContentHeight = marginRect.top - contentTop + contentHeight;
				contentTop = marginRect.top;
				currentLine.mDirtyLeftWidth = marginRect.left - contentLeft;
				// Example: content from x 0 to 300 with a free range of 80 to 250 gives a left
				// loss of 80 and a right loss of 50.
				currentLine.mDirtyRightWidth = (contentLeft + contentWidth) - marginRect.right;
			}
		}

		lineInfoReused.setPositionType(this.mTextAlign);
		lineInfoReused.setLayoutWidth(contentWidth);
		lineInfoReused.setPosX(contentLeft);
		lineInfoReused.setPosY(contentTop);
		lineInfoReused.setMarginBottom(bottomHeight);

		currentLine.applyStyleAttributes(context);
		this.mChildrenNodes.add(currentLine);
		// This only applies in forward layout: a line starting below the page bottom ends the page
		// and gets no bottom leading.
		if (page.getLayoutOrder() && contentTop > page.mBottomY) {
			page.setIsPageLayoutOver(true);
			lineInfoReused.setMarginBottom(0);
		}
	}

	public void setBorder(MultiBorder border) {
		this.mBorder = border;
	}

	public void setOutline(MultiBorder border) {
		this.mOutline = border;
	}

	public Margin getMargin() {
		return this.mMargin;
	}

	public void setMargin(Margin margin) {
		this.mMargin = margin;
	}

	/**
	 * 平移本块及其子节点的LayoutInfo信息，递归移动
	 *
	 * @param page
	 * @param moveX X轴平移量
	 * @param moveY Y轴平移量
	 * @param boundTop 上边界
	 * @param boundBottom 下边界
	 * @param dirty 传递给子节点
	 * @param isHeader 是否标记最后一个子节点
	 * @return 子节点被删减的范围，无删减时为null
	 */
	@Override
	public RemoveResult moveRelative(MebPageEntry page, float moveX, float moveY, float boundTop, float boundBottom, boolean dirty,
									 boolean isHeader) {
		// Shifts this block and all its children. Child bounds shrink by this block's border and
		// margin, except that a system-set margin does not narrow the top bound. It merges the
		// children's removal ranges and runs stage 1 again when any child was trimmed.
		RemoveResult popLast = null;
		boolean ifRemoveTypeIs_3 = false;
		if (this.mLayoutInfo != null) {
			this.mLayoutInfo.moveRelative(moveX, moveY);
			List children = getChildrenToDraw();
			// 子节点的上下边界需扣除本块的border和margin，系统设置的margin不计入上边界
			float childTop = this.mLayoutInfo.mBorderTop + boundTop + this.mLayoutInfo.mMarginTop;
			childTop = mMargin != null && mMargin.isSystemSetting ? this.mLayoutInfo.mBorderTop + boundTop : childTop;
			float childBottom = boundBottom - this.mLayoutInfo.mBorderBottom - this.mLayoutInfo.mMarginBottom;
			LayoutableNode child;
			boolean isLastNode = false;
			boolean layoutOrder = page.getLayoutOrder();
			LayoutableNode childLast = null;
			// In forward order only the first child receives the header flag, because the flag is
			// cleared after that child; in reverse order only the last child does.
			if (layoutOrder && isHeader) {
				isLastNode = true;
			}
			if (children != null) {
				boolean keepMarginBottom = true;
				if (children.size() > 0) {
					childLast = (LayoutableNode) children.get(children.size() - 1);
				}
				boolean keepMarginTop = true;
				int size = children.size();
				for (int i = 0; i < size; i++) {
					child = (LayoutableNode) children.get(i);
					if (!layoutOrder) {
						isLastNode = childLast == child && isHeader;
					}

					RemoveResult pop = child.moveRelative(page, moveX, moveY, childTop, childBottom, dirty, isLastNode);
					if (isLastNode && layoutOrder) {
						isHeader = false;
						isLastNode = false;
					}

					// Type 3 results are not merged into the range, but they still force the
					// re-layout at the end.
					if (pop != null && pop.mType == 3) {
						ifRemoveTypeIs_3 = true;
						pop = null;
					}

					if (pop != null && pop.mType != 0) {
						if (popLast == null) {
							// Ranges are merged as a union. Example: [10,20] and [5,15] give
							// [5,20], always reported as type 1.
							popLast = new RemoveResult(1, pop.mStartCursor, pop.mEndCursor);
						} else {
							popLast.mStartCursor = Math.min(popLast.mStartCursor, pop.mStartCursor);
							popLast.mEndCursor = Math.max(popLast.mEndCursor, pop.mEndCursor);
						}
						// If the removed range reaches the node's start or end, the matching
						// margin is dropped once, and the child bounds are recomputed from the new
						// margins.
						if (keepMarginTop && popLast.mStartCursor == this.mNodeOffset) {
							keepMarginTop = false;
							if (mMargin != null) {
								this.mLayoutInfo.setMarginTop(0);
								mMargin.top = 0;
							}
						}
						if (keepMarginBottom && popLast.mEndCursor == this.mNodeOffset + this.mNodeLength) {
							keepMarginBottom = false;
							if (mMargin != null) {
								this.mLayoutInfo.setMarginBottom(0);
								mMargin.bottom = 0;
							}
						}
						childTop = this.mLayoutInfo.mBorderTop + boundTop + this.mLayoutInfo.mMarginTop;
						childBottom = boundBottom - this.mLayoutInfo.mBorderBottom - this.mLayoutInfo.mMarginBottom;
					}
				}
			}
		}
		if ((popLast != null && popLast.mType != 0) || ifRemoveTypeIs_3) {
			// Stage 1 runs with a null context, so it relies only on layout info already stored.
			layoutStage1(page, this.mLayoutInfo, LayoutStage.STAGE1, null);
		}
		return popLast;
	}

	/**
	 * 去除超出界限的子节点
	 *
	 * @return 0未变化, 1有删减, 2已全部清空
	 */
	@Override
	public int removeOverlap(MebPageEntry page, float limit, boolean ceil) {
		// Trims children that run past limit, with the limit first reduced by this block's bottom
		// border. Each child trims itself in order: result 1 keeps the trimmed child and stops,
		// result 2 drops that child and stops. Only the first child sees the caller's ceil flag,
		// because it is set false after each fully kept child.
		int operate = 0;
		if (this.mLayoutInfo != null) {
			List children = getChildrenToDraw();
			limit = limit - this.mLayoutInfo.mBorderBottom;
			int iNonLastRemaining = -1;
			int nParentContentLength = 0;

			if (children != null && children.size() > 0) {
				boolean chipped = false;
				for (Object aChildren : children) {
					LayoutableNode node = (LayoutableNode) aChildren;
					// After the loop this counter equals the number of kept children. Example:
					// with lengths 5, 8 and 4, where the second child trims to 3 and returns 1,
					// the kept length is 8 and 2 children remain.
					iNonLastRemaining++;
					int leave = ((CustomizeNode) node).removeOverlap(page, limit, ceil);
					if (leave == 1) {
						nParentContentLength = nParentContentLength + node.getContentLength();
						iNonLastRemaining++;
						chipped = true;
						break;
					} else if (leave == 2) {
						chipped = true;
						break;
					}
					nParentContentLength = nParentContentLength + node.getContentLength();
					ceil = false;
				}

				if (chipped && iNonLastRemaining > 0 && iNonLastRemaining <= mChildrenNodes.size()) {
					// subList is a view backed by the old list, so the truncated children stay
					// reachable through it.
					this.mChildrenNodes = this.mChildrenNodes.subList(0, iNonLastRemaining);
				}
			}
			// Nothing left means the block is cleared and reports 2. A changed length lays the
			// block out again unless the page holds only simple data, and reports 1.
			if (nParentContentLength == 0) {
				mContentLength = nParentContentLength;
				clear();
				operate = 2;
			} else if (nParentContentLength != mContentLength) {
				mContentLength = nParentContentLength;
				if (!page.mOnlySimpleData) {
					layoutStage1(page, this.mLayoutInfo, LayoutStage.STAGE1, null);
				}
				operate = 1;
			}
		} else {
			operate = 2;
		}

		return operate;
	}

	/**
	 * @param nodeOffset the nodeOffset to set
	 */
	public void setNodeOffset(int nodeOffset) {
		mNodeOffset = nodeOffset;
	}

	/**
	 * @param nodeLength the nodeLength to set
	 */
	public void setNodeLength(int nodeLength) {
		mNodeLength = nodeLength;
	}
	
	/**
	 * @return the nodeOffset
	 */
	public int getNodeOffset() {
		return mNodeOffset;
	}

	/**
	 * @return the nodeLength
	 */
	public int getNodeLength() {
		return mNodeLength;
	}

	public boolean isFirstChild(LayoutableNode node){
		if(this.mChildrenNodes != null && this.mChildrenNodes.size() > 0 &&
				this.mChildrenNodes.get(0) == node) {
			return true;
		}
		return false;
	}

	/**
	 * 判断offset是否为本块的结尾
	 */
	public boolean isBlockEnd(int offset){
		// True only when offset equals the node's end offset, mNodeOffset + mNodeLength.
		if(offset == this.mNodeOffset + this.mNodeLength){
			return true;
		}
		return false;
	}
	
	public boolean isEndWithBlock(){
		if(this.mChildrenNodes != null && this.mChildrenNodes.size() > 0 && this.mChildrenNodes.get(this.mChildrenNodes.size() - 1) instanceof BlockContainer){
			return true;
		}
		return false;
	}
	
	/**
	 * Drops this block's layout references. The Margin object's top is zeroed before the reference
	 * is released, so any other holder of the same object also sees a zero top.
	 */
	@Override
	public void clear() {
		// clear all reference in this block.
		if (this.mMargin != null) {
			this.mMargin.top = 0;
		}
		super.clear();
		this.mBorder = null;
		this.mMargin = null;
		this.mMarkedNode = null;
		mLayoutContext = null;
		this.mExtralBottomBorder = null;

		if (mFloatAreas != null) {
			mFloatAreas.clear();
			mFloatAreas = null;
		}
		if(mTextRegions != null){
			mTextRegions.clear();
			mTextRegions = null;
		}
		if(mBackAnnotions != null){
			mBackAnnotions.clear();
		}
		mBackAnnotions = null;
		if(mFrontAnnotions != null){
			mFrontAnnotions.clear();
		}
		mFrontAnnotions = null;
	}

	/**
	 * 判断offset是否位于段首
	 */
	public boolean isParagraphHead(int lineOffset){
		// LayoutBlock instances rely on the explicit flag; others compare offsets. Example: with a
		// node offset of 40, offset 40 is a paragraph head and 41 is not.
		if(this instanceof LayoutBlock){
			return this.isFromParaHead;
		}
		return lineOffset <= this.mNodeOffset;
	}

	/**
	 * @param underLineBorder the mExtralBottomBorder to set
	 */
	public void setExtralBottomBorder(SingleBorder underLineBorder) {
		this.mExtralBottomBorder = underLineBorder;
	}

	/**
	 * 获取文字区域左右绕开浮动区域后可以排版的范围
	 * 
	 * @param leftX 左边界
	 * @param rightX 右边界
	 * @param topY 顶端坐标
	 * @param contentWidth 需要的最小宽度
	 * @param x_Ceil 是否可以下移到浮动区域之下
	 * @return 可排版的范围，不受浮动影响时为null
	 */
	public RectF fixHorizonLayoutArea(float leftX, float rightX, float topY, float contentWidth, boolean x_Ceil) {
		// Float blocks use their own areas, and non-float blocks with a parent use the parent's
		// list.
		List reckonArea = this.mFloatAreas;
		// 非浮动块使用外层块的浮动信息
		if (!isFloatNode() && mParentSeparateBlock != null) {
			reckonArea = mParentSeparateBlock.mFloatAreas;
		}
		LayoutArea floatLayoutArea;
		boolean filterFloatRight = false;
		LayoutArea nearestMatchedCeil = null;
		if (reckonArea != null) {
			float areaRight = rightX;
			float areaLeft = leftX;
			Iterator iterator = reckonArea.iterator();
			while (iterator.hasNext()) {
				floatLayoutArea = (LayoutArea)iterator.next();
				float top = floatLayoutArea.top;
				// With x_Ceil, a float starting below topY moves topY down to that float's top and
				// resets both edges, so later narrowing is measured at the new height.
				if (x_Ceil && top > topY) {
					topY = top;
					areaRight = rightX;
					areaLeft = leftX;
					filterFloatRight = true;
					nearestMatchedCeil = floatLayoutArea;
				}

				// 从损失上来说,边界选择最低边界更可取.
				if (floatLayoutArea.bottom > topY && (null == nearestMatchedCeil || (floatLayoutArea.bottom < nearestMatchedCeil.bottom && floatLayoutArea.top >= nearestMatchedCeil.top))) {
					nearestMatchedCeil = floatLayoutArea;
				}

				// Left floats, and floats without a type, push the left edge to their right side;
				// right floats pull the right edge to their left side, but only while they extend
				// below topY.
				if (PositionType.FLOAT_LEFT == floatLayoutArea.mPositionType || floatLayoutArea.mPositionType == null) {
					// 判断底边是否在图文区域内
					if (floatLayoutArea.bottom > topY && floatLayoutArea.right > areaLeft) {
						areaLeft = floatLayoutArea.right;
						filterFloatRight = true;

					}
				} else {
					// 判断底边是否在图文区域内
					if (floatLayoutArea.bottom > topY && floatLayoutArea.left < areaRight) {
						areaRight = floatLayoutArea.left;
						filterFloatRight = true;

					}
				}

			}
			if(filterFloatRight){
				// Example: range 0 to 300 at y 100, a left float ending at x 80 and y 120, and a
				// needed width of 250. The free width is 220, so the search repeats at y 120 and
				// returns the full range there.
				if( x_Ceil && areaRight - areaLeft < contentWidth && nearestMatchedCeil != null){
					// 宽度不够时移到浮动区域底部重新计算
					float lastY = nearestMatchedCeil.bottom;
					RectF temp = fixHorizonLayoutArea(leftX, rightX, lastY, contentWidth, x_Ceil);
					if(temp == null){
						temp = new RectF(leftX, lastY, rightX, lastY);
					}
					return temp;
				}
				// The result is a zero-height rectangle: only its left, right and top are
				// meaningful.
				return new RectF(areaLeft, topY, areaRight, topY);
			}else if(null == nearestMatchedCeil){
				// No float overlaps or lies below topY, so the shared list is emptied and later
				// calls skip these floats.
				reckonArea.clear();
				return null;
			}
			return null;
		}
		return null;
	}

	/**
	 * 记录浮动区域，非浮动块交给外层块处理
	 */
	public void addFloatRect(PositionType positionType, CustomizeNode child, LayoutInfo mLayoutInfo) {
		// Null position types are ignored. A float block stores the rectangle from mPosX, mPosY,
		// getWidth and getHeight of the passed info; other blocks pass it up the
		// mParentSeparateBlock chain to a float block.
		if (positionType == null) {
			return ;
		}
		if (this.isFloatNode()) {
			float l = mLayoutInfo.mPosX;
			float t = mLayoutInfo.mPosY;
			float r = mLayoutInfo.mPosX + mLayoutInfo.getWidth();
			float b = mLayoutInfo.mPosY + mLayoutInfo.getHeight();
			LayoutArea floatRect = new LayoutArea(positionType, l, t, r, b);
			if (this.mFloatAreas == null) {
				this.mFloatAreas = new ArrayList();
			}
			this.mFloatAreas.add(floatRect);
		} else {
			mParentSeparateBlock.addFloatRect(positionType, child, mLayoutInfo);
		}
	}

	/**
	 * Back annotations become page-level background objects and front annotations become block
	 * objects in layoutStage2; both lists are created lazily and set to null by clear.
	 */
	protected List mBackAnnotions;
	protected List mFrontAnnotions;
	public void addFrontAnnotation(SpanAnnotation annotation){
		if(this.mFrontAnnotions == null){
			this.mFrontAnnotions = new ArrayList();
		}
		this.mFrontAnnotions.add(annotation);
	}
	public void addBackAnnotation(SpanAnnotation annotation){
		if(this.mBackAnnotions == null){
			this.mBackAnnotions = new ArrayList();
		}
		this.mBackAnnotions.add(annotation);
	}

	protected void removeTextRegion(TextRegion region){
		if(mTextRegions != null){
			if(region != null){
				mTextRegions.remove(region);
			}
		}
	}

	/**
	 * The string is only parsed to a color in layoutStage2.
	 */
	public void setBackgroundColor(String color) {
		this.mBackgroundColor = color;
	}
	public void setBackgroundImage(BackgroundImage background){
		this.mBackgroundImage = background;
	}
	
	/**
	 * The radius applies to the background color, background image and border, and layoutStage2
	 * may lower it to half the box height.
	 */
	public void setRadius(float radius){
		this.mRadius = radius;
	}
}
