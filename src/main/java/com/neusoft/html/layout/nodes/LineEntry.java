/*
 * Lays out one line of inline nodes together with left and right floats that share its width.
 * Inline children arrive through addChild, addAll or setChildren, which track the tallest child
 * and the largest descent. Floats arrive through addFloatChild: a float is placed at once while
 * the line has no inline content, and is otherwise queued until layoutStage1 calls
 * fixFloatingChildren to drop it below the line. mDirtyLeftWidth and mDirtyRightWidth hold the
 * width that the owning BlockContainer's floats take from each edge, and mark and fixLineArea use
 * them to find where the next node starts. layoutStage2 builds the line text, and moveRelative and
 * removeOverlap clip the line against the page window.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.RectF;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.widget.CNImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Floats are stored in mChildrenNodes in arrival order along with inline nodes, and are also kept
 * in mFloatChildren.
 */
public class LineEntry extends AbsCustomizeEntry {
	public static final int LINE_HEAD_FLOAT = 1;

	public static final int LINE_CONENT = 2;

	public static final int LINE_END_FLOAT = 3;

	private boolean mIsLineHead = false;

	/**
	 * Floats added after inline content, waiting for fixFloatingChildren. The list is null except
	 * during that window.
	 */
	private List mFloatingNodes;

	/**
	 * Every float added to this line, whether placed at once or deferred; getFloatChildren returns
	 * it, and it is null until the first float.
	 */
	private List mFloatChildren;

	/**
	 * X where the next inline node starts, computed by mark.
	 */
	public float mWillNodePosX = 0;

	public float mMaxDescent = 0;

	/**
	 * Ties replace the earlier child because addChild and addAll compare with <=, so
	 * mMaxLayoutInfo points to the latest of equally tall children.
	 */
	public float mMaxChildHeight = 0;
	
	public LayoutInfo mMaxLayoutInfo;

	/**
	 * Indent before the first inline node; addFloatChild sets it to 0 when ignoreIndent is passed
	 * for a head float.
	 */
	public float mIndentWidth = 0;

	/**
	 * Width taken by floats at the left edge, measured from mLayoutInfo.mPosX; mDirtyRightWidth is
	 * measured back from mPosX + mLayoutWidth.
	 */
	public float mDirtyLeftWidth = 0;

	public float mDirtyRightWidth = 0;

	public boolean mHasFloatNode = false;
	
	public boolean mHasChildren = false;

	/**
	 * Layout info of the latest inline child. While it is null the line has no inline content,
	 * which makes floats get placed immediately, makes isEmpty true and makes mark start at the
	 * line head.
	 */
	private LayoutInfo mLastNotFloatInfo;

	public LineEntry(LayoutInfo layoutStyle, int offset) {
		mLayoutInfo = layoutStyle;
		mOffset = offset;
	}

	/**
	 * Appends an inline node and raises the max height, but leaves mMaxDescent unchanged, unlike
	 * addAll and setChildren.
	 */
	public void addChild(LayoutableNode layoutNode, float childHeight,
			LayoutInfo childLayoutInfo) {
		if (mChildrenNodes == null) {
			mChildrenNodes = new ArrayList<LayoutableNode>();
		}
		mChildrenNodes.add(layoutNode);
		if (mMaxChildHeight <= childHeight) {
			mMaxChildHeight = childHeight;
			mMaxLayoutInfo = childLayoutInfo;
		}
		mLastNotFloatInfo = childLayoutInfo;
		mHasChildren = true;
		mHasChildren = true;
	}

	/**
	 * Only FLOAT_LEFT and FLOAT_RIGHT are treated as floats; any other position, including null,
	 * goes through addChild using the child's own height.
	 */
	public void addFloatChild(PositionType lastPosition,
			CustomizeNode customizeNode, LayoutInfo childLayoutInfo,
			boolean ignoreIndent) {
		if (lastPosition == PositionType.FLOAT_LEFT
				|| lastPosition == PositionType.FLOAT_RIGHT) {
			if (mChildrenNodes == null) {
				mChildrenNodes = new ArrayList<LayoutableNode>();
			}
			if (mFloatingNodes == null) {
				mFloatingNodes = new ArrayList<LayoutableNode>();
			}
			if (mFloatChildren == null) {
				mFloatChildren = new ArrayList<LayoutableNode>();
			}
			mFloatChildren.add(customizeNode);

			// Head float: no inline content exists yet, so the float can be fixed at the line's
			// current top without displacing text.
			if (mLastNotFloatInfo == null) {
				// 缩进
				if (ignoreIndent) {
					mIndentWidth = 0;
				}

				BlockContainer container = mLayoutInfo.mBlockContainer;
				LayoutInfo layoutInfo = container.mLayoutInfo;

				// Example: width 300, left 100, right 50 leaves 150; a 200-wide float does not
				// fit, so the container is asked for a lower area at least 200 wide. With no float
				// margins yet, a too-wide float stays on this line.
				float dirtyWidth = mLayoutInfo.mLayoutWidth - mDirtyLeftWidth
						- mDirtyRightWidth;
				float floatWidth = childLayoutInfo.getWidth();
				float rightX = mLayoutInfo.mPosX + mLayoutInfo.mLayoutWidth;
				// 判断是否能容下
				RectF lineContentRect = null;
				if (dirtyWidth < floatWidth
						&& (mDirtyLeftWidth != 0 || mDirtyRightWidth != 0)) {
					// 对齐
					lineContentRect = container.fixHorizonLayoutArea(
							mLayoutInfo.mPosX, rightX, mLayoutInfo.mPosY,
							floatWidth, true);
				}

				if (lineContentRect != null) {
					// The drop is added to mSkippedHeight only when earlier floats already sit on
					// the line, but the container's content height always grows by it.
					if(mHasChildren){
						mLayoutInfo.mSkippedHeight += lineContentRect.top
							- mLayoutInfo.mPosY;
					}
					layoutInfo.mContentHeight += lineContentRect.top
							- mLayoutInfo.mPosY;
					mLayoutInfo.mPosY = lineContentRect.top;

					mDirtyLeftWidth = lineContentRect.left - mLayoutInfo.mPosX;
					mDirtyRightWidth = rightX - lineContentRect.right;
				}

				float xOffset = childLayoutInfo.mPosX;

				float targetX = 0;
				// A right float's right edge meets rightX - mDirtyRightWidth; a left float starts
				// at mPosX + mDirtyLeftWidth. Example: mPosX 0, width 300, right dirty 50, float
				// width 80 gives x 170, so a child at x 10 moves by 160.
				if (lastPosition != null
						&& lastPosition == PositionType.FLOAT_RIGHT) {
					targetX = rightX - mDirtyRightWidth - floatWidth;
				} else {
					// 对齐到float左边
					targetX = mLayoutInfo.mPosX + mDirtyLeftWidth;
				}
				targetX -= childLayoutInfo.mPosX;

				// 向下
				float targetY = mLayoutInfo.mPosY - childLayoutInfo.mPosY;

				// Both targets are deltas from the child's own position, so nothing moves when it
				// already sits in place; vertically it is aligned to the line's current top.
				if (targetX != 0 || targetY != 0) {
					customizeNode.moveRelative(targetX, targetY);
				}
				// The float rect is registered before the second area query so that the returned
				// left and right bounds, and the new dirty widths, include this float.
				container.addFloatRect(lastPosition, customizeNode,
						childLayoutInfo);

				// 修整左右边框
				lineContentRect = container.fixHorizonLayoutArea(
						mLayoutInfo.mPosX, rightX, mLayoutInfo.mPosY, 0, false);
				if (lineContentRect != null) {
					if(mHasChildren){
						mLayoutInfo.mSkippedHeight += lineContentRect.top
							- mLayoutInfo.mPosY;
					}
					layoutInfo.mContentHeight += lineContentRect.top
							- mLayoutInfo.mPosY;
					mLayoutInfo.mPosY = lineContentRect.top;

					mDirtyLeftWidth = lineContentRect.left - mLayoutInfo.mPosX;
					mDirtyRightWidth = rightX - lineContentRect.right;
				}
			} else {
				// Inline content already exists, so this float waits for fixFloatingChildren.
				mFloatingNodes.add(customizeNode);
			}
			mHasChildren = true;
			mHasFloatNode = true;
			mChildrenNodes.add(customizeNode);
		} else {
			addChild(customizeNode, childLayoutInfo.getHeight(), childLayoutInfo);
		}
	}

	/**
	 * Places queued floats below the line, starting at its top plus getHeight(). The container is
	 * queried only when float margins exist or an earlier float in this pass was placed, so later
	 * floats avoid earlier ones. The list is nulled at the end so the pass runs once.
	 */
	private void fixFloatingChildren() {
		if (mFloatingNodes != null) {
			BlockContainer parentContainer = mLayoutInfo.mBlockContainer;
			LayoutInfo layoutInfo = parentContainer.mLayoutInfo;

			float pw = mLayoutInfo.mLayoutWidth;
			float leftMargin = mDirtyLeftWidth;
			float rightMargin = mDirtyRightWidth;
			float yOffset = mLayoutInfo.mPosY + mLayoutInfo.getHeight();

			float rightX = mLayoutInfo.mPosX + mLayoutInfo.mLayoutWidth;
			boolean placedFloat = false;

			// 找是否能容下
			Iterator<LayoutableNode> iterator = mFloatingNodes.iterator();
			while (iterator.hasNext()) {
				CustomizeNode customizeNode = (CustomizeNode) iterator.next();
				PositionType floatType = customizeNode.getFloatType();

				LayoutInfo childLayoutInfo = customizeNode.getLayoutInfo();

				float contentWidth = childLayoutInfo.getWidth();
				float offsetX = mLayoutInfo.mPosX;

				RectF lineContentRect = null;
				// 判断是否能容下
				if (mDirtyLeftWidth != 0 || mDirtyRightWidth != 0 || placedFloat) {
					// 对齐
					lineContentRect = parentContainer.fixHorizonLayoutArea(
							offsetX, rightX, yOffset, contentWidth, true);
				}

				float targetX = 0, targetY = 0;
				if (lineContentRect != null) {
					// Any drop the container imposes moves yOffset down for the following floats
					// and is added to the container's content height.
					float diffY = lineContentRect.top - yOffset;
					yOffset += diffY;
					layoutInfo.mContentHeight += diffY;
					float ypx = lineContentRect.left;
					targetY = lineContentRect.top;
					// A right float's right edge meets rect.right; a left float starts at
					// rect.left.
					if (floatType != null && floatType == PositionType.FLOAT_RIGHT) {
						targetX = lineContentRect.right - contentWidth;
					} else {
						targetX = lineContentRect.left;
					}
				} else {// 不能容下
					// With no rect, the float sits flush against the line's own edge at yOffset.
					if (floatType != null && floatType == PositionType.FLOAT_RIGHT) {
						targetX = rightX - contentWidth;
						targetY = yOffset;
					} else {
						targetX = mLayoutInfo.mPosX;
						targetY = yOffset;// 另起一行
					}
				}
				// 移动位置
				targetX = targetX - childLayoutInfo.mPosX;
				targetY = targetY - childLayoutInfo.mPosY;
				// Targets were absolute; they are turned into deltas before moving.
				if (targetX != 0 || targetY != 0) {
					customizeNode.moveRelative(targetX, targetY);
				}
				parentContainer.addFloatRect(floatType, customizeNode,
						childLayoutInfo);
				placedFloat = true;
			}
			mFloatingNodes.clear();
			mFloatingNodes = null;
		}
	}

	/**
	 * Used only for a line with no inline content that floats already narrow. When minWidth
	 * exceeds the width left, the line top moves down to an area wide enough and the container's
	 * content height grows by the drop. Returns true only then, so the caller restarts the node at
	 * the new position; a null rect returns false.
	 */
	public boolean fixLineArea(float minWidth) {
		boolean forceStartOnNodePos = false;
		float remainWidth = mLayoutInfo.mLayoutWidth - mDirtyLeftWidth
				- mDirtyRightWidth;
		if (mLastNotFloatInfo == null
				&& (mDirtyLeftWidth != 0 || mDirtyRightWidth != 0)) {

			// 判断是否能容下
			if (!(minWidth <= remainWidth)) {
				// 对齐
				BlockContainer container = mLayoutInfo.mBlockContainer;
				LayoutInfo layoutInfo = container.mLayoutInfo;

				float rightX = mLayoutInfo.mPosX + mLayoutInfo.mLayoutWidth;
				RectF lineContentRect = container
						.fixHorizonLayoutArea(mLayoutInfo.mPosX, rightX,
								mLayoutInfo.mPosY, minWidth, true);

				if (lineContentRect != null) {
					layoutInfo.mContentHeight += lineContentRect.top
							- mLayoutInfo.mPosY;
					mLayoutInfo.mPosY = lineContentRect.top;

					mDirtyLeftWidth = lineContentRect.left - mLayoutInfo.mPosX;
					mDirtyRightWidth = rightX - lineContentRect.right;
					forceStartOnNodePos = true;
				}
			}
		}
		return forceStartOnNodePos;
	}

	/**
	 * Appends a batch of inline nodes; a null list only updates the height, descent and
	 * last-inline info. mMaxDescent only grows.
	 */
	public void addAll(List nodes, float childHeight, float maxLineHeight,
			float descent, LayoutInfo childLayoutInfo) {
		if (mChildrenNodes == null) {
			mChildrenNodes = new ArrayList<LayoutableNode>();
		}
		if (nodes != null) {
			mChildrenNodes.addAll(nodes);
		}
		if (mMaxChildHeight <= childHeight) {
			mMaxChildHeight = childHeight;
			mMaxLayoutInfo = childLayoutInfo;
		}

		if (mMaxDescent < descent) {
			mMaxDescent = descent;
		}
		mLastNotFloatInfo = childLayoutInfo;
		mHasChildren = true;
	}

	/**
	 * Keeps the passed list itself as the children instead of appending; max height and descent
	 * still only grow, never reset.
	 */
	public void setChildren(List nodes, float childHeight, float maxLineHeight,
			float descent, LayoutInfo childLayoutInfo) {
		mChildrenNodes = nodes;
		if (mMaxChildHeight <= childHeight) {
			mMaxChildHeight = childHeight;
			mMaxLayoutInfo = childLayoutInfo;
		}

		if (mMaxDescent < descent) {
			mMaxDescent = descent;
		}
		mLastNotFloatInfo = childLayoutInfo;
		mHasChildren = true;
	}

	/**
	 * Exclusive end offset of the last child, such as offset 40 with length 5 giving 45; 0 when
	 * there are no children.
	 */
	public int caculateEndIndex() {
		int endIndex = 0;
		if (mChildrenNodes != null && mChildrenNodes.size() > 0) {
			LayoutableNode layoutNode = (LayoutableNode) mChildrenNodes
					.get(mChildrenNodes.size() - 1);

			endIndex = layoutNode.getOffset() + layoutNode.getContentLength();
		}
		return endIndex;
	}

	public boolean isLineHead() {
		return mIsLineHead;
	}

	/**
	 * Without inline content the next node starts at mPosX + mDirtyLeftWidth + mIndentWidth;
	 * otherwise it starts at the right edge of the last inline child. The line counts as head only
	 * when both positions coincide.
	 */
	public void mark() {

		mIsLineHead = false;
		mWillNodePosX = mLayoutInfo.mPosX + mDirtyLeftWidth + mIndentWidth;

		if (mLastNotFloatInfo != null) {
			mWillNodePosX = mLastNotFloatInfo.mPosX
					+ mLastNotFloatInfo.mContentWidth;
		}
		if (mWillNodePosX == mLayoutInfo.mPosX + mDirtyLeftWidth
				+ mIndentWidth) {
			mIsLineHead = true;
		}
	}

	public void trimEnd() {
	}

	/**
	 * A line with inline content takes its height and descent from the tallest child; a float-only
	 * line drops its bottom margin instead. Lines without children are cleared.
	 */
	@Override
	public void layoutStage1(MebPageEntry mebPageEntry, LayoutInfo layoutStyle,
			LayoutStage compriseStage, LayoutContext layoutContext) {
		boolean needClear = true;
		if (mChildrenNodes != null) {
			final int count = this.mChildrenNodes.size(); // 节点个数
			if (count > 0) {
				needClear = false;
				
				if(mLastNotFloatInfo != null){//有内容
					layoutStyle.mContentHeight = mMaxChildHeight;
					layoutStyle.mDescent = mMaxDescent;
				}else{//去下边距
					layoutStyle.mMarginBottom = 0;
				}
				 
				layoutStyle.mLayoutStage = LayoutStage.STAGE1;
				LayoutableNode firstNode = (LayoutableNode) mChildrenNodes
						.get(0);
				LayoutableNode lastNode = (LayoutableNode) mChildrenNodes
						.get(count - 1);
				
				//重设偏移位置和文本长度
				mOffset = firstNode.getOffset();
				mContentLength = lastNode.getOffset()
						+ lastNode.getContentLength() - mOffset;
				
				// Width runs to the right edge of the last inline child, or equals mDirtyLeftWidth
				// for a float-only line.
				layoutStyle.setContentWidth(mLastNotFloatInfo != null ? mLastNotFloatInfo.mPosX
						+ mLastNotFloatInfo.getWidth() - mLayoutInfo.mPosX
						: mDirtyLeftWidth);
				// Runs after the height values above are set, since deferred floats are placed at
				// mPosY plus getHeight().
				fixFloatingChildren();
			}
		}
		
		if (needClear) {
			clear();
		} 
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry mebPageEntry,
			LayoutInfo layoutStyle, LayoutContext layoutContext,
			LayoutableNode layoutNode, LayoutInfo childLayoutStyle) {
	}

	@Override
	public void setChildLayoutInfo(MebPageEntry mebPageEntry,
			LayoutInfo layoutStyle, LayoutContext layoutContext,
			LayoutableNode layoutNode, LayoutInfo compriseLayoutStyle,
			boolean isOnlyChild) {

	}

	@Override
	public boolean setLayoutInfo(MebPageEntry mebPageEntry,
			LayoutInfo layoutStyle, LayoutContext layoutContext) {
		return true;
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	/**
	 * Inclusive range over child indexes: 2..4 yields three characters, each child's fake
	 * character cast to char.
	 */
	public String getSelectText(int startIdx, int endIdx) {
		StringBuilder strElement = new StringBuilder();
		for (int i = startIdx; i <= endIdx; i++) {
			CustomizeNode element = (CustomizeNode) mChildrenNodes.get(i);
			LayoutInfo cInfo = element.getLayoutInfo();
			strElement.append((char) cInfo.getFakeCharactor());
		}
		return strElement.toString();
	}

	@Override
	public void layoutStage2(MebPageEntry mebPageEntry, LayoutInfo layoutStyle,
			LayoutContext layoutContext) {
		if (mChildrenNodes != null) {
			final int count = this.mChildrenNodes.size(); // 节点个数
			if (count > 0) {
				int start = 0;
				StringBuilder builder = new StringBuilder();
				// Walks backwards, prepending each character so the text keeps its order while
				// trailing whitespace is seen first. For children a, space, space the text is "a
				// " and both spaces get width 0; the flag turns off at the first non-whitespace.
				boolean startWhiteSpace = true;// 末尾连续的空白字符
				for (int i = count - 1; i >= start; i--) {
					LayoutableNode curNode = (LayoutableNode) mChildrenNodes
							.get(i);
					LayoutInfo nodeLayoutInfo = curNode.getLayoutInfo();
					float addWidth = nodeLayoutInfo.mMarginBottom;
					int ch = nodeLayoutInfo.getFakeCharactor();
					builder.insert(0, (char) (ch));
					if (startWhiteSpace) {
						if (isWhitespace(ch)) {
							nodeLayoutInfo.setContentWidth(0);
						} else {
							startWhiteSpace = false;
						}
					}
				}

				String text = builder.toString();
				layoutStyle.setText(text);

				trimEnd();
				// 计算线的位置
				TextHelper.parsingLinePosX(mebPageEntry,this, layoutStyle, text);
				layoutStyle.mLayoutStage = LayoutStage.STAGE2;

				LayoutableNode firstNode = (LayoutableNode) mChildrenNodes
				.get(0);
				setOffset(firstNode.getOffset());
				
				/**
				 * 计算真实占用宽度
				 */
				layoutStyle.setContentWidth(mLastNotFloatInfo != null ? mLastNotFloatInfo.mPosX
						+ mLastNotFloatInfo.getWidth() - mLayoutInfo.mPosX
						: mDirtyLeftWidth);
			}
		}
	}

	/**
	 * Only tab, line feed, form feed, carriage return and space match; other code points, such as
	 * 0xA0, return false.
	 */
	public static boolean isWhitespace(int codePoint) {
		switch (codePoint) {
		case 0x9:
		case 0xA:
		case 0xC:
		case 0xD:
		case 0x20:
			return true;
		default:
			return false;
		}
	}

	/**
	 * True only for exactly one child that is a CNImage.
	 */
	public boolean isImageBlock() {
		return mChildrenNodes != null && mChildrenNodes.size() == 1
				&& mChildrenNodes.get(0) instanceof CNImage;
	}

	/**
	 * True when no inline child was added, even if floats are present.
	 */
	public boolean isEmpty() {
		return mLastNotFloatInfo == null;
	}

	/**
	 * Shifts the line, then checks it against the page window. When getLayoutOrder() is true the
	 * bottom is tested against endY, otherwise the top against startY. Out of range with needSafe,
	 * images are rescaled to fit and code 3 is returned; without it the line is cleared and 2
	 * returned. Both report the range mOffset to mOffset + mContentLength.
	 */
	@Override
	public RemoveResult moveRelative(MebPageEntry pageEntry,float xOffset, float yOffset, float startY,
			float endY, boolean checkPageEnd, boolean needSafe) {
		RemoveResult result = null;
		if (mLayoutInfo != null) {
			mLayoutInfo.moveRelative(xOffset, yOffset);
			float beginPos = this.mLayoutInfo.mPosY;
			float endPos = this.mLayoutInfo.mPosY
					+ this.mLayoutInfo.getContentHeight();
			// 判断是否在可视范围内
			if (checkPageEnd) {
				if (pageEntry.getLayoutOrder()) {
					if (endPos > endY) {
						if (needSafe) {
							modifyScale(beginPos, endY, false);

							result = new RemoveResult(3,
									mOffset, mOffset + mContentLength);
						} else {
							clear();
							result = new RemoveResult(
									2, mOffset, mOffset
											+ mContentLength);
						}
					}
				} else {
					if (beginPos < startY) {
						if (needSafe) {
							modifyScale(startY, endPos, true);

							result = new RemoveResult(3,
									mOffset, mOffset + mContentLength);
						} else {
							clear();
							result = new RemoveResult(
									2, mOffset, mOffset
											+ mContentLength);
						}
					}
				}
			}

			// 再进行子节点
			if (result == null) {
				// Children move only while the line is kept unchanged, and always with needSafe
				// off.
				List children = getChildrenToDraw();
				if (children != null) {
					for (LayoutableNode child : (List<LayoutableNode>) children) {
						child.moveRelative(pageEntry,xOffset, yOffset, startY, endY,
								checkPageEnd, false);
					}
				}
			}
		} else {
			result = new RemoveResult(2, mOffset,
					mOffset + mContentLength);
		}

		return result;
	}

	/**
	 * Returns 0 when unchanged, 1 when shortened and 2 when removed. A line with floats runs a
	 * state machine: 1 for leading floats, 2 for inline content, 3 for floats after content.
	 * Floats test against endY minus the line's bottom border and margin, inline nodes test the
	 * line bottom against endY, and the first rejected node stops the walk.
	 */
	@Override
	public int removeOverlap(MebPageEntry page, float endY, boolean isDi) {
		int overlapResult = 0;
		if (mLayoutInfo != null) {
			if(mHasFloatNode){// 有浮动节点特殊处理
				int curIdx = -1;
				float beginPos = this.mLayoutInfo.mPosY
						+ this.mLayoutInfo.mContentHeight;
				float newEndY = endY - mLayoutInfo.mBorderBottom
						- mLayoutInfo.mMarginBottom;
				int state = 1;
				int newContentLength = 0;
				boolean needUpdate = false;

				for (LayoutableNode layoutNode : (List<LayoutableNode>) mChildrenNodes) {
					if (needUpdate) {
						break;
					}
					boolean isFloatNode = layoutNode.isFloatNode();
					curIdx += 1;
					// 根据状态来跳转
					switch (state) {
					case 1: // 行首浮动节点
						if (!isFloatNode) {// 非浮动节点
							if (beginPos > endY && !isDi) {// 下一页
								needUpdate = true;
								state = 2;
								continue;
							}
							// isDi lets only the line's first kept node through despite overlap;
							// it is cleared afterwards.
							isDi = false;
							newContentLength += layoutNode.getContentLength();
							state = 2;
							continue;
						} else {// 浮动
							if (((CustomizeNode) layoutNode).removeOverlap(page,
									newEndY, isDi) != 0) {
								needUpdate = true; // 更新标记
								continue;
							} else {
								isDi = false;
								newContentLength += layoutNode
										.getContentLength();
								continue;
							}
						}
					case 2: // 行内容
						if (isFloatNode) {// 浮动节点特殊处理
							state = 3;
							if (((CustomizeNode) layoutNode).removeOverlap(page,
									newEndY, isDi) != 0) {
								needUpdate = true; // 更新标记
								continue;
							}
							isDi = false;
							newContentLength += layoutNode.getContentLength();
							continue;
						}

						if (beginPos > endY && !isDi) {// 下一页
							needUpdate = true;
							continue;
						}
						isDi = false;
						newContentLength += layoutNode.getContentLength();
						continue;
					case 3:// 浮点节点判断,多个浮点节点处理
						if (!isFloatNode) {// 新的非浮动节点
							if (beginPos > endY && !isDi) {// 下一页
								needUpdate = true;
								state = 2;
								continue;
							}
							isDi = false;
							newContentLength += layoutNode.getContentLength();
							state = 2;
							continue;
						} else {// 浮动
							if (((CustomizeNode) layoutNode).removeOverlap(page,
									newEndY, isDi) != 0) {
								needUpdate = true; // 更新标记
								continue;
							} else {
								isDi = false;
								newContentLength += layoutNode
										.getContentLength();
								continue;
							}
						}
					}
				}

				// Nothing kept, so the whole line is removed.
				if (newContentLength == 0) {
					overlapResult = 2;
					mContentLength = newContentLength;
					clear();
					return overlapResult;
				}
				// 需要去除子节点
				if (needUpdate) {
					// curIdx is the index of the rejected node, since the loop breaks before
					// advancing it, so that node and all after it are dropped.
					mChildrenNodes = mChildrenNodes.subList(0, curIdx);
				}

				// 更新
				if (mContentLength != newContentLength) {
					mContentLength = newContentLength;
					overlapResult = 1;
				}
			}else{// 无浮点节点
				// Without floats the line is kept or removed as a whole by its bottom edge; isDi
				// keeps it regardless.
				if (mLayoutInfo.mPosY + mLayoutInfo.mContentHeight > endY && !isDi) {
					mContentLength = 0;
					clear();
					overlapResult = 2;
				}
			} 
		} else {
			overlapResult = 2;
		}
		return overlapResult;
	}

	/**
	 * Copied from mChildrenNodes on the first call and cached; later calls return the same list.
	 */
	@Override
	public List pickUpUnitNodes() {
		if (mUnitNodes == null) {
			mUnitNodes = new ArrayList<LayoutableNode>();
			if (mChildrenNodes != null) {
				mUnitNodes.addAll(mChildrenNodes);
			}
		}
		return mUnitNodes;
	}

	/**
	 * The bottom margin counts as elastic space only when the line has children; otherwise 0 is
	 * returned and nothing is stored.
	 */
	@Override
	public float caculateBottomElasticSpace() {
		float space = 0;

		if (mChildrenNodes != null && mChildrenNodes.size() > 0) {
			space = mLayoutInfo.mMarginBottom;
			mLayoutInfo.setElasticSpace(space);
		}
		return space;
	}

	/**
	 * Each CNImage child is asked to fit height = bottomPos - topPos. If any reports a change,
	 * stage 1 reruns with a null context to refresh height and width. isTop first moves the line
	 * top to topPos.
	 */
	public void modifyScale(float topPos, float bottomPos, boolean isTop) {
		if (mLayoutInfo != null) {
			float height = bottomPos - topPos;
			// modify height of children
			boolean isFirst = false;
			List children = getChildrenToDraw();
			for (LayoutableNode childNode : (List<LayoutableNode>) children) {
				if (childNode instanceof CNImage) {
					if (((CNImage) childNode).modifyScale(height) && !isFirst) {
						isFirst = true;
					}
				}
			}

			if (isTop) {
				mLayoutInfo.setPosY(topPos);
			}

			if (isFirst) {
				layoutStage1(mLayoutInfo.mPageEntry, mLayoutInfo, LayoutStage.STAGE1, null);
			}
		}
	}
	
	 
	/**
	 * Also drops both float lists so stale floats are not placed or returned later.
	 */
	@Override
	public void clear() {
		super.clear();
		if (mFloatingNodes != null) {
			mFloatingNodes.clear();
			mFloatingNodes = null;
		}
		
		if(mFloatChildren != null){
			mFloatChildren.clear();
			mFloatChildren = null;
		}
	}
	
	/**
	 * When the line has floats, a new filtered list is built; otherwise mChildrenNodes itself is
	 * returned, which may be null.
	 */
	public List getNotFloatChildren() {
		if(mHasFloatNode){
			if(mChildrenNodes != null){
				List children = new ArrayList();;
				for(LayoutableNode layoutNode : (List<LayoutableNode>)mChildrenNodes){
					if(!layoutNode.isFloatNode()){
						children.add(layoutNode);
					}
				}
				return children;
			}
		}
		return mChildrenNodes;
	}

	public List getFloatChildren() {
		return mFloatChildren;
	}

}
