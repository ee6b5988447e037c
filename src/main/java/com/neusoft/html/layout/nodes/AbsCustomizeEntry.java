/*
 * Provides the default behaviour for layout tree nodes that hold an ordered list of child nodes
 * and a LayoutInfo box. Most work recurses over the children. layoutStage2 lays them out and then
 * takes this node's offset and length from its first and last child. moveRelative shifts the box
 * and passes the move down. draw paints the node's own graphics, then the children, then the
 * foreground objects. pickUpUnitNodes gathers the children's unit nodes into a cached list, and
 * clear releases the children, the cache and the layout info.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The auxilary nodes's entry to LayoutableNode.<br />
 * 辅助性ＨＴＭＬ标签结点类。均继承自此类。
 */
public class AbsCustomizeEntry implements CustomizeNode {

	/**
	 * 允许顶跟隙，用于监理字符点击情下点是否在字符范围内。
	 */
	public static final int MAX_DISTANCE = 10;
	/**
	 * Start of this node's content in the offset space its children use; layoutStage2 sets it from
	 * the first child.
	 */
	protected int mOffset;
	protected int mMebOffset;
	protected int mMebContentLength;
	/**
	 * Number of content units this node covers; layoutStage2 derives it from the children, and
	 * removeOverlap sets it to 0 before clearing.
	 */
	protected int mContentLength = 0;
	/**
	 * Null means not floating; isFloatNode counts FLOAT_LEFT, FLOAT_RIGHT, LEFTIMAGE and
	 * RIGHTIMAGE as floats.
	 */
	public PositionType mPositionType = null;
	/**
	 * 在页面中的排版信息。
	 */
	public LayoutInfo mLayoutInfo;

	/** 节点的排版上下文数据封装。 */
	protected LayoutContext mLayoutContext;

	/**
	 * When null, getParentNode and getParentLayoutNode return this node itself, so neither returns
	 * null.
	 */
	protected LayoutableNode mParentNode;

	/**
	 * Cache filled by the first pickUpUnitNodes call and reset to null by clear.
	 */
	protected List mUnitNodes;
	/** 显示内容 */
	protected String mText;

	/**
	 * Created only by the LayoutInfo constructor; with the no-argument constructor it stays null,
	 * so the methods that walk it check for null first.
	 */
	protected List mChildrenNodes;

	protected Object mObjectTag;

	public AbsCustomizeEntry() {
	}

	public AbsCustomizeEntry(LayoutInfo layoutInfo) {
		this.mLayoutInfo = layoutInfo;
		mChildrenNodes = new ArrayList();
	}

	public List getChildrenToLayout() {
		return mChildrenNodes;
	}

	public List getChildrenToDraw() {
		return mChildrenNodes;
	}

	public LayoutContext applyStyleAttributes(LayoutContext layoutContext) {
		mLayoutContext = layoutContext;
		return mLayoutContext;
	}

	/**
	 * @param layoutInfo layout info.
	 */
	public void layoutStage1(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutStage layoutStage, LayoutContext context) {
	}

	/**
	 * layout stage2.
	 */
	public void layoutStage2(MebPageEntry mebPageEntry, LayoutInfo layoutInfo,
			LayoutContext context) {

		// With no layout info or no children list nothing happens; an empty list also leaves the
		// offset and length unchanged.
		if ((layoutInfo != null) && (mChildrenNodes != null)) {

			int size = mChildrenNodes.size();
			if (size > 0) {
				// Children are laid out only once; when the stage is already STAGE2, a repeat call
				// just recomputes the offset and length.
				if (layoutInfo.mLayoutStage != LayoutStage.STAGE2) {
					for (LayoutableNode node : (List<LayoutableNode>)mChildrenNodes) {
						LayoutableNode childNode = node;
						LayoutInfo childLayoutInfo = childNode
								.getLayoutInfo();
						childNode.layoutStage2(mebPageEntry, childLayoutInfo,
								childNode.getLayoutContext());
					}
				}
				layoutInfo.mLayoutStage = LayoutStage.STAGE2;
				LayoutableNode first = (LayoutableNode) mChildrenNodes.get(0);
				LayoutableNode last = (LayoutableNode) mChildrenNodes.get(size - 1);
				// The span runs from the first child's start to the last child's end, so children
				// must be stored in offset order: first at 10 and last at 24 with length 3 give
				// offset 10 and length 24 + 3 - 10 = 17.
				setOffset(first.getOffset());
				setContentLength(last.getOffset() + last.getContentLength()
						- mOffset);
			}
		}
	}

	public boolean setLayoutInfo(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext context) {
		mLayoutInfo = layoutInfo;
		return true;
	}

	public void setChildLayoutInfo(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode layoutableNode, LayoutInfo childLayoutInfo,
			boolean horizontal) {
	}

	public void updateFromLayoutedChild(MebPageEntry mebPageEntry,
			LayoutInfo layoutInfo, LayoutContext context,
			LayoutableNode childNode, LayoutInfo childLayoutInfo) {
	}

	public boolean isBlockLayoutNode() {
		return false;
	}

	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	public void setContentLength(int lenght) {
		mContentLength = lenght;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public LayoutInfo getLayoutInfo() {
		return mLayoutInfo;
	}

	public void setLayoutInfo(LayoutInfo layoutInfo) {
		mLayoutInfo = layoutInfo;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public String getText() {
		return mText;
	}

	public boolean isBlock() {
		return false;
	}

	/**
	 * Children are only removed from the list, not cleared themselves; the layout info is cleared
	 * and then dropped.
	 */
	public void clear() {
		if (mChildrenNodes != null) {
			mChildrenNodes.clear();
			mChildrenNodes = null;
		}
		mLayoutContext = null;

		if (mLayoutInfo != null) {
			mLayoutInfo.clear();
		}
		if (mUnitNodes != null) {
			mUnitNodes.clear();
			mUnitNodes = null;
		}

		mLayoutInfo = null;
	}

	public void setParentNode(LayoutableNode parentNode) {
		this.mParentNode = parentNode;
	}

	public LayoutableNode getParentNode() {
		return mParentNode == null ? this : mParentNode;
	}
	
	@Override
	public String getTextContent() {
		return null;
	}
	
	public LayoutableNode getParentLayoutNode() {
		return mParentNode == null ? this : mParentNode;
	}

	public void setTag(Object tag) {
		mObjectTag = tag;
	}

	public Object getTag() {
		return mObjectTag;
	}

	public void setOffset(int offset) {
		this.mOffset = offset;
	}

	public int getOffset() {
		return mOffset;
	}

	public LayoutableNode getNextNode(int originalOffset) {
		return null;
	}

	public RemoveResult moveRelative(MebPageEntry mebPageEntry, float moveX,
			float moveY, float topBound, float bottomBound, boolean isInMargin,
			boolean directMove) {

		RemoveResult ret = null;
		if (mLayoutInfo != null) {
			mLayoutInfo.moveRelative(moveX, moveY);
			List children = getChildrenToDraw();
			// Children get bounds narrowed by this node's border and margin: topBound 100 with
			// border 2 and margin 5 gives 107.
			float currTopBound = topBound + mLayoutInfo.mBorderTop
					+ mLayoutInfo.mMarginTop;
			float currBottomBound = bottomBound - mLayoutInfo.mBorderBottom
					- mLayoutInfo.mMarginBottom;
			if (children != null) {

				for (LayoutableNode node : (List<LayoutableNode>)children) {
					LayoutableNode child = node;
					RemoveResult result = child.moveRelative(mebPageEntry,
							moveX, moveY, currTopBound, currBottomBound,
							isInMargin, directMove);
					// Only the first child sees the caller's directMove value; every later child
					// gets false.
					if (directMove) {
						directMove = false;
					}
					// Keeps the first non-null child result and ignores the rest.
					if (ret == null && result != null) {
						ret = result;
					}
				}
			}
		}
		// A non-zero result type makes the node lay itself out again through layoutStage1. That
		// method is empty here and does work only where a subclass overrides it.
		if (ret != null && ret.mType != 0) {
			layoutStage1(mebPageEntry, mLayoutInfo, LayoutStage.STAGE1, null);
		}
		return ret;
	}

	public int removeOverlap(MebPageEntry mebPageEntry, float overlapLength,
			boolean isOverlay) {
		if (mLayoutInfo != null) {

			// Bottom edge of the box; the node is cleared only when that edge passes overlapLength
			// and overlay is not allowed.
			float height = mLayoutInfo.mPosY + mLayoutInfo.getHeight();

			if (height > overlapLength && !isOverlay) {
				mContentLength = 0;
				clear();
			} else {
				// 0 means the node is kept as is; 2 is returned after clearing or when there is no
				// layout info.
				return 0;
			}
		}
		return 2;
	}

	public List pickUpUnitNodes() {
		// Built once, so later calls return the same list even if the children change, until clear
		// resets it.
		if (mUnitNodes == null) {

			mUnitNodes = new ArrayList();

			if (mChildrenNodes != null) {

				for (LayoutableNode node : (List<LayoutableNode>)mChildrenNodes) {
					LayoutableNode child = node;
					mUnitNodes.addAll(child.pickUpUnitNodes());
				}
			}
		}
		return mUnitNodes;

	}

	/**
	 * caculate node bottom elastic space.
	 */
	public float caculateBottomElasticSpace() {
		int number;
		float space = 0;
		LayoutableNode node;
		LayoutInfo layoutInfo;
		if (mChildrenNodes != null && mChildrenNodes.size() > 0) {
			number = mChildrenNodes.size();
			// Drops children that have no layout info, stepping i back so the element shifted into
			// slot i is also checked; number tracks the shrinking size.
			for (int i = 0; i < number; i++) {
				node = (LayoutableNode) mChildrenNodes.get(i);
				layoutInfo = node.getLayoutInfo();
				if (layoutInfo == null) {
					number--;
					i--;
					mChildrenNodes.remove(node);
				}
			}

			// Only the last remaining child gives the elastic space, which is also stored on this
			// node's layout info.
			if (number > 0) {
				space = ((LayoutableNode) mChildrenNodes.get(number - 1))
						.caculateBottomElasticSpace();
				mLayoutInfo.setElasticSpace(space);
			}
		}
		return space;
	}

	public void onDraw(Canvas canvas) {
		draw(canvas);
	}

	/**
	 * 绘制。
	 * 
	 */
	public void draw(Canvas canvas) {
		if (mLayoutInfo != null) {
			// Graphics are painted from the margin box's top-left corner, not from the raw
			// position.
			float marginLeft = mLayoutInfo.mPosX + mLayoutInfo.mMarginLeft;
			float marginTop = mLayoutInfo.mPosY + mLayoutInfo.mMarginTop;

			// 绘制本身
			List<GraphicsObject> list = mLayoutInfo.getGraphicObjects();
			// Own graphics come first, then children, then front objects, so the front objects end
			// up above the children.
			for (GraphicsObject go : list) {
				GraphicsObject graphicsObject = (GraphicsObject) go;
				graphicsObject.paint(marginLeft, marginTop, canvas);
			}
			// 绘制子标签
			if (mChildrenNodes != null) {
				for (LayoutableNode node : (List<LayoutableNode>)mChildrenNodes) {
					// Each child must also implement CustomizeNode, or this cast throws.
					CustomizeNode child = (CustomizeNode) node;
					child.draw(canvas);
				}
			}
			// 绘制前景
			List<GraphicsObject> frontObjects = mLayoutInfo.getFrontObjects();
			if (frontObjects != null) {
				for (GraphicsObject go : frontObjects) {
					GraphicsObject graphicsObject = (GraphicsObject) go;
					graphicsObject.paint(marginLeft, marginTop, canvas);
				}
			}
		}
	}

	public int getNodeMebLength() {
		return mMebContentLength;
	}

	public int getNodeMebOffset() {
		return mMebOffset;
	}

	public boolean hit(int x, int y) {
		if (mLayoutInfo != null) {
			// Hit testing allows MAX_DISTANCE of slack around the layout box.
			return mLayoutInfo.hit(x, y, MAX_DISTANCE);
		}
		return false;
	}

	/**
	 * Ignores start, end and isTest and returns the whole content length.
	 */
	public int caculateNodeLenght(int start, int end, boolean isTest) {
		return mContentLength;
	}

	/**
	 * Moves this box and every descendant by the same offset, with no bounds and no result, unlike
	 * the seven-argument overload.
	 */
	public void moveRelative(float offsetX, float offsetY) {
		if (mLayoutInfo != null) {
			mLayoutInfo.moveRelative(offsetX, offsetY);
			List children = getChildrenToDraw();
			if (children != null) {

				for (LayoutableNode node : (List<LayoutableNode>)children) {
					CustomizeNode child = (CustomizeNode) node;
					child.moveRelative(offsetX, offsetY);
				}
			}
		}
	}

	public boolean isFloatNode() {
		return mPositionType != null
				&& (mPositionType == PositionType.FLOAT_LEFT
						|| mPositionType == PositionType.FLOAT_RIGHT
						|| mPositionType == PositionType.LEFTIMAGE 
						|| mPositionType == PositionType.RIGHTIMAGE);
	}

	public PositionType getFloatType() {
		return mPositionType;
	}
}
