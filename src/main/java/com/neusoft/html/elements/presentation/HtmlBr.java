/*
 * Lays out a br element as a break node on the current line. layoutStage1 first compares the page
 * entry's chapter offset with the br's offset span to decide whether this br belongs on the page
 * being built. In forward layout it also decides whether the block starts a paragraph. It then
 * finds or creates a line entry, adds a CNBr node sized to the font's line height, and closes the
 * last block. caculateNodeLenght records the offset and the content length of 1 that these
 * comparisons use.
 */
package com.neusoft.html.elements.presentation;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNBr;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlBr extends AbsHtmlElement
{

    public static final String ELEMENT = "br";

    public HtmlBr(Tag tag, String url, Attributes attributes)
    {
        super(tag, url, attributes);
    }

    public HtmlBr(Tag tag, String url)
    {
        super(tag, url);
    }

    @Override
    public List getChildrenToLayout()
    {
        return null;
    }

    @Override
    public void layoutStage1(MebPageEntry mebRoot, LayoutInfo layoutInfo, LayoutStage layoutStage,
            LayoutContext context)
    {
        BlockContainer blockContainer = layoutInfo.mBlockContainer;
        // true selects the forward branch below and false the backward one; each treats the page
        // offset differently.
        boolean isForward = mebRoot.getLayoutOrder();
        int offset = mebRoot.getOffsetInChapter();

        if (isForward)
        {
            // The paragraph-head question is settled once per block container: whichever element
            // confirms it first decides it, and later br elements skip this section.
            if (!blockContainer.isParaHeadConfirmed())
            {
                int br_offset = mOffset;
                // A page starting exactly at the br makes the block a paragraph head, and layout
                // continues so the break is placed.
                if (offset == br_offset)
                {
                    blockContainer.setIsParaHead(true);
                    blockContainer.setIsParaHeadConfirmed(true);
                }
                else if (offset >= br_offset + mContentLength)
                {
                    blockContainer.setIsParaHead(false);
                    blockContainer.setIsParaHeadConfirmed(true);
                    return;
                }
                else if (offset >= br_offset)
                {
                    blockContainer.setIsParaHead(false);
                    blockContainer.setIsParaHeadConfirmed(true);
                    mebRoot.setOffsetInChapter(br_offset + mContentLength);
                    return;
                }
            }

            // Skips a br that ends at or before the page offset once the paragraph head is already
            // decided. A br starting after the offset falls through and is laid out.
            if (offset >= mOffset + mContentLength)
            {
                return;
            }
        }
        else
        {
            // Going backward, a br starting at or after the offset is not placed. One whose end
            // equals the offset or lies before it is laid out.
            if (offset <= mOffset)
            {
                return;
            }
            else if (offset == mOffset + mContentLength)
            {
                // 范围之内
            }
            else if (offset > mOffset + mContentLength)
            {
                // 范围之外
            }
            else
            {
                // 正好在<br />中间
                offset = mOffset;
                // An offset inside the br is moved back to its start, so the page boundary never
                // splits the br.
                mebRoot.setOffsetInChapter(offset);
                return;
            }
        }

        LineEntry lineEntry;
        LayoutInfo parentLineLayoutInfo;
        LayoutInfo parentBlockLayoutInfo = blockContainer.getLayoutInfo();
        LayoutContext parentBlockContext = blockContainer.getLayoutContext();

        // The returned node decides which line gets the break. A LineEntry still at
        // LayoutStage.NONE is reused; anything else, including null, leads to a new line starting
        // at the br's offset.
        LayoutableNode lastNode = blockContainer.endLastBlock(mebRoot, false, false);

        if (null != lastNode && lastNode instanceof LineEntry)
        {
            lineEntry = (LineEntry) lastNode;
            parentLineLayoutInfo = lineEntry.getLayoutInfo();
            if (parentLineLayoutInfo.mLayoutStage != LayoutStage.NONE)
            {
                parentLineLayoutInfo = new LayoutInfo(mebRoot);
                lineEntry = new LineEntry(parentLineLayoutInfo, mOffset);
                parentLineLayoutInfo.mOwner = lineEntry;
                parentLineLayoutInfo.setBlockContainer(blockContainer);

                // lineBreaking attaches the new line entry to the block container before the break
                // node is added to it.
                blockContainer.lineBreaking(mebRoot, parentBlockLayoutInfo, parentBlockContext, this, lineEntry,
                        parentLineLayoutInfo, false);
            }
        }
        else
        {
            parentLineLayoutInfo = new LayoutInfo(mebRoot);
            lineEntry = new LineEntry(parentLineLayoutInfo, mOffset);
            parentLineLayoutInfo.mOwner = lineEntry;
            parentLineLayoutInfo.setBlockContainer(blockContainer);
            blockContainer.lineBreaking(mebRoot, parentBlockLayoutInfo, parentBlockContext, this, lineEntry,
                    parentLineLayoutInfo, false);
        }

        lineEntry.mark();

        Paint paint = FontFactory.createTextpaint(mebRoot, HtmlViewer.getIntance().getApplication(), context);
        Paint.FontMetrics lineFontMetrics = paint.getFontMetrics();
        // Android font metrics give a negative ascent, so descent minus ascent is the full line
        // height: ascent -12 and descent 4 give 16.
        float lineHeight = lineFontMetrics.descent - lineFontMetrics.ascent;

        // The break goes where the line's next node would be placed, at the line's own vertical
        // position.
        float posX = lineEntry.mWillNodePosX;
        float posY = parentLineLayoutInfo.mPosY;

        CNBr cn = new CNBr();
        LayoutInfo brLayoutInfo = new LayoutInfo(mebRoot, cn);
        cn.setLayoutInfo(brLayoutInfo);
        cn.setOffset(mOffset);
        cn.setContentLength(mContentLength);
        brLayoutInfo.setPosX(posX);
        brLayoutInfo.setPosY(posY);
        brLayoutInfo.setLayoutHeight(lineHeight);

        // Lets the viewer customize the break node before it joins the line. It passes the
        // element's stored context rather than the context argument used for the paint.
        HtmlViewer.getIntance().layoutCustomizeNode(mebRoot, cn, layoutStage, mLayoutContext);

        lineEntry.addChild(cn, lineHeight, brLayoutInfo);

        // The last block is closed again, now with both flags true, after the break node has been
        // added to the line.
        blockContainer.endLastBlock(mebRoot, true, true);
    }

    @Override
    public boolean isBlockLayoutNode()
    {
        return false;
    }

    @Override
    public void layoutStage2(MebPageEntry mebRoot, LayoutInfo layoutInfo, LayoutContext context)
    {
    }

    /**
     * HtmlBr.calculateNodeLenght:计算BR长度
     */
    @Override
    public int caculateNodeLenght(int offset, int mebOffset, boolean isForward)
    {
        setOffset(offset);
        // A br takes one offset unit in the chapter but adds nothing to the meb content, so
        // mMebContentLength is zero while the returned length is 1.
        setContentLength(1);
        mMebContentLength = 0;
        mMebOffset = mebOffset;

        return mContentLength;
    }

}
