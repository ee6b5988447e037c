package com.neusoft.html.layout;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.List;

/**
 * 如果一个节点是可布局的，则必须实现该接口。
 * 
 */
public interface LayoutableNode {

	/**
	 * Plain point test. LayoutInfo.hit takes an extra tolerance margin.
	 */
	public boolean hit(int x, int y);
	
	/**
	 * The returned LayoutInfo may hold this node as mOwner. LayoutInfo.clear() drops that link.
	 */
	public LayoutInfo getLayoutInfo();
	
	public int getNodeMebOffset();

	public int getNodeMebLength();

	public String getTextContent();

	/**
	 * LayoutInfo.clear() sets the stored position type to null.
	 */
	public PositionType getFloatType();

	public boolean isFloatNode();
	
	public float caculateBottomElasticSpace();
	
	public boolean isBlockLayoutNode();
	
	public void setOffset(int offset);

	/**
	 * 返回自身影响的元素
	 *
	 * @return
	 */
	public List pickUpUnitNodes();

    /**
     * Compare LayoutInfo.moveRelative, which shifts the position and truncates the deltas to int
     * for its rectangles.
     */
    public RemoveResult moveRelative(MebPageEntry pageEntry, float deltaX,float deltaY,
    		float leftSpace, float rightSpace, boolean updateXY, boolean havePreFloat);
    
	/**
	 * 返回自身所使用的布局上下文。
	 * 
	 * @return
	 */
	public LayoutContext getLayoutContext();

	/**
	 * 应用布局属性。返回布局上下文。
	 */
	public LayoutContext applyStyleAttributes(LayoutContext context);

	/**
	 * 布局本节点。
	 * 
	 * @param pageEntry
	 * @param layoutInfo
	 * @param stage
	 * @param context
	 */
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo layoutInfo,
			LayoutStage stage, LayoutContext context);

	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo layoutInfo,LayoutContext context);
	/**
	 * 获取本节点的孩子中，可以布局的节点列表。
	 * 
	 * @return
	 */
	public List getChildrenToLayout();

	/**
	 * 获取parent layout node.如果没有，则返回null.
	 * 
	 * @return
	 */
	public LayoutableNode getParentLayoutNode();

	/**
	 * Called before a child node layouts. The parent can modify the context =
	 * child.getLayoutContext() if needed.
	 * 
	 * 在这里修改孩子的布局属性。作为一个特殊particial layout node可以修改孩子所使用的context。
	 * 
	 * @param pageEntry
	 * @param layoutInfo
	 * @param parentContext
	 * @param child
	 * @param childLayoutInfo
	 * @param hasFloatItem
	 */
	public void setChildLayoutInfo(MebPageEntry pageEntry, LayoutInfo layoutInfo,
			LayoutContext parentContext, LayoutableNode child,
			LayoutInfo childLayoutInfo, boolean hasFloatItem);
	
	/**
	 * 如果容器采用自适应窄行模式，窄行的发起者在setChildLayoutInfo设置之后返回True，否则返回False。
	 * @param pageEntry
	 * @param layoutInfo
	 * @param context
	 * @return
	 */
	public boolean setLayoutInfo(MebPageEntry pageEntry, LayoutInfo layoutInfo,
			LayoutContext context);
	
	/**
	 * Pairs with setChildLayoutInfo, which runs before the child lays out.
	 */
	public void updateFromLayoutedChild(MebPageEntry pageEntry,
			LayoutInfo layoutInfo, LayoutContext parentContext,
			LayoutableNode child, LayoutInfo childLayoutInfo);

	// 以上可以归为flow布局

	public int getContentLength();
	
	public int getOffset();

	/**
	 * LayoutInfo.clear() drops owner, text and graphics objects and marks the info dirty.
	 */
	public void clear();
	
	public int caculateNodeLenght(int start,  int phrase,boolean buildpara);
}
