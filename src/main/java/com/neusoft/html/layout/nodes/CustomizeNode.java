/*
 * Extends LayoutableNode with the drawing, parent link, text, drawable children, plain move and
 * overlap removal calls that the node classes here implement.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;

import com.neusoft.html.layout.LayoutableNode;

import java.util.List;

/**
 * 标签结点处理接口。 标签结点类均要实现此接口。
 */
public interface CustomizeNode extends LayoutableNode {

	public void draw(Canvas canvas);

	public void setParentNode(LayoutableNode parentNode);

	public LayoutableNode getParentNode();

	public String getText();

	public List getChildrenToDraw();
	
	/**
	 * Shifts the node by a fixed offset, with no bounds and no result.
	 */
	public void moveRelative(float offsetX, float offsetY);

	/**
	 * 根据指定的y坐标对结点箱线内容进行裁剪，防止内容显示超出高度范围。
	 * 
	 * @param maxHeight
	 *            最大高度
	 * @param isOverlay
	 *            是否可溢出
	 * @return 裁剪后的状态码。
	 */
	public int removeOverlap(MebPageEntry entry, float maxHeight,
			boolean isOverlay);

}
