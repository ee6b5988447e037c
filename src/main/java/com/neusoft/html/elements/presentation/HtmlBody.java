/*
 * Represents the body element during page layout, mainly through setLayoutInfo. That method copies
 * the background to the page entry, works out border, outline and corner radius, and widens the
 * layout margins so content sits inside them. The style context is the parent's context, captured
 * the first time applyStyleAttributes runs. The child layout hooks are empty, and getLayoutInfo
 * and getNextNode return null, so the body contributes margins and decoration rather than laid-out
 * content of its own.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlBody extends AbsHtmlElement {
    private MultiBorder mBorder = null;

    private MultiBorder mOutline = null;

    public static final String ELEMENT = "body";

    /**
     * Set after the first setLayoutInfo call so border and outline are computed once and reused on
     * every later page.
     */
    private boolean mIsBorderConfirmed = false;

    public HtmlBody(Tag tag, String url, Attributes attributes) {
        super(tag, url, attributes);
        initBodyAttr();
    }

    public HtmlBody(Tag tag, String url) {
        super(tag, url);
        initBodyAttr();
    }

    @Override
    public boolean setLayoutInfo(MebPageEntry mebRoot, LayoutInfo layoutInfo,
                                   LayoutContext context) {
        // Background colour and image are pushed to the page entry on every call, so each page
        // laid out carries the body's background.
        mebRoot.setBackgroundColor(mBackgroundColor);
        mebRoot.setBackgroundImage(mBackgroundImage);

        if (!mIsBorderConfirmed) {
            mBorder = processBorder(mebRoot, layoutInfo, context);
            mOutline = processOutline(mebRoot, layoutInfo, context);

            mIsBorderConfirmed = true;
        }

        // The radius is stored relative to the base font size: tl_radius 0.5 with a base font of
        // 16 gives 8. Only the top-left value is read and applied as the single radius.
        float fontSize = (Float) context.getAttr_BASE_FONT_SIZE().getValue();
        float radius = 0;
        if (mRadius != null) radius = mRadius.tl_radius * fontSize;
        float width = layoutInfo.mLayoutWidth;
        if (isWidthAttrValide) {
            width = this.width;
        }
        // The radius is capped at half the width left after the current margins. With a width of
        // 300 and margins of 10 and 10 the inner width is 280, so a computed radius of 160 becomes
        // 140.
        float realWidth = width - layoutInfo.mMarginLeft
                - layoutInfo.mMarginRight;
        if (radius > (realWidth / 2)) {
            radius = realWidth / 2;
        }
        float marginLeft = 0;
        float marginTop = 0;
        float marginRight = 0;
        float marginBottom = 0;
        // Outline widths are added first and border widths after, so the inset on each side is the
        // sum of both.
        if (mOutline != null) {
            marginLeft += mOutline.getLeftBorder().getWidth();
            marginTop += mOutline.getTopBorder().getWidth();
            marginRight += mOutline.getRightBorder().getWidth();
            marginBottom += mOutline.getBottomBorder().getWidth();
            mebRoot.setOutline(mOutline);
        }
        if (mBorder != null) {
            mBorder.setBorderRadius(radius);
            marginLeft += mBorder.getLeftBorder().getWidth();
            marginTop += mBorder.getTopBorder().getWidth();
            marginRight += mBorder.getRightBorder().getWidth();
            marginBottom += mBorder.getBottomBorder().getWidth();
            mebRoot.setBorder(mBorder);
        }

        // The caller's layoutInfo is changed in place, so its margins grow by these amounts each
        // time this method runs on the same object.
        if (mOutline != null || mBorder != null) {
            layoutInfo.mMarginLeft += marginLeft;
            layoutInfo.mMarginTop += marginTop;
            layoutInfo.mMarginRight += marginRight;
            layoutInfo.mMarginBottom += marginBottom;
        }
        // The radius is added to all four margins as well, keeping content clear of the rounded
        // corners. With a radius of 8 and a border 2 wide, each margin grows by 10.
        if (radius > 0) {
            layoutInfo.mMarginLeft += radius;
            layoutInfo.mMarginTop += radius;
            layoutInfo.mMarginRight += radius;
            layoutInfo.mMarginBottom += radius;
            mebRoot.setRadius(radius);
        }
        return true;
    }

    @Override
    public void setTag(Object obj) {
        super.setTag(obj);
    }

    @Override
    public void layoutStage1(MebPageEntry mebRoot, LayoutInfo layoutInfo,
                                LayoutStage layoutStage, LayoutContext context) {

    }

    @Override
    public void updateFromLayoutedChild(MebPageEntry mebRoot,
                                           LayoutInfo layoutInfo, LayoutContext context,
                                           LayoutableNode child, LayoutInfo childLayoutInfo) {

    }

    @Override
    public void setChildLayoutInfo(MebPageEntry mebRoot,
                                      LayoutInfo layoutInfo, LayoutContext context,
                                      LayoutableNode child, LayoutInfo childLayoutInfo,
                                      boolean isLastLineInCurLineEntry) {

    }

    @Override
    public LayoutableNode getParentLayoutNode() {
        return super.getParentLayoutNode();
    }

    @Override
    public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
        if (mLayoutContext == null) {
            mLayoutContext = parentContext;
        }
        return mLayoutContext;
    }

    @Override
    public LayoutContext getLayoutContext() {
        return super.getLayoutContext();
    }

    @Override
    public List getChildrenToLayout() {
        return super.getChildrenToLayout();
    }

    @Override
    public LayoutInfo getLayoutInfo() {
        return null;
    }

    @Override
    public void setLayoutInfo(LayoutInfo mLayoutInfo) {

    }

    @Override
    public Object getTag() {
        return super.getTag();
    }

    @Override
    public void setOffset(int offset) {
        super.setOffset(offset);
    }

    @Override
    public int getOffset() {
        return super.getOffset();
    }

    @Override
    public boolean isBlockLayoutNode() {
        return false;
    }

    @Override
    public LayoutableNode getNextNode(int layoutOffset) {
        return null;
    }

}
