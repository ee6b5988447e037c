/*
 * Holds the parsed state of one chapter: its documents, body elements, per-body page lists, the
 * images gathered through DocumentObserver callbacks, and layout contexts whose paints can be
 * restyled together. Positions exist in two offset spaces that both start at mDataOffsetInChapter.
 * Layout offsets are bounded by mContentLength and MEB offsets by mMebContentLength, and
 * transformOffset converts between them by walking each body tree with the recursive node
 * searches. findTagetBody and then findPage locate a page for a position through the mBodyPages
 * map. Those lookups read mBodyElements and mBodyPages, which clearDocumentData and clear set to
 * null, so lookups work only before clearing.
 */
package com.neusoft.html;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.DocumentObserver;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.presentation.HtmlVideo;
import com.neusoft.html.elements.support.attributes.BackgroundImage;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutableNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HtmlDocumentRsp implements DocumentObserver {

    public List mDocuments; // 章节文档
    public List mBodyElements; // body的解析
    public HashMap mBodyParagraphs;
    /**
     * findPage casts each value to a List of Page and scans it either front to back or back to
     * front.
     */
    public HashMap mBodyPages; // body的分页 key:body ,value: arraylist
    // of page
    public List mBackgoundImageList; // 背景图片列表
    public List mImageList; // 图片节点list
    public List mLayoutContexts; // 保存字体上下文
    private String mChapterId ;
    /**
     * transformOffset uses this as the lower clamp in both conversion directions.
     */
    public int mDataOffsetInChapter;
    /**
     * Upper bound, added to mDataOffsetInChapter, for results mapped into layout space.
     */
    public int mContentLength; // 读入的text数据长度
    /**
     * Upper bound, added to mDataOffsetInChapter, for results mapped into MEB space.
     */
    public int mMebContentLength; // meb计算的长度

    public String mExtralTitle; // 章节加章节名称

    public boolean mHasPageImage = false;
    /**
     * These flags are only stored here for callers; resetFontColor is the one place in this class
     * that clears the color flag.
     */
    private boolean mIsColorDirty = false;
    private boolean mIsDirty = false;


    public HtmlDocumentRsp(String chapterId) {
        mDocuments = new ArrayList();
        mBodyElements = new ArrayList();
        mBodyParagraphs = new HashMap();
        mBodyPages = new HashMap();
        mBackgoundImageList = new ArrayList();
        mImageList = new ArrayList();
        mLayoutContexts = new ArrayList();
        this.mChapterId = chapterId;
        mDataOffsetInChapter = 0;
        mMebContentLength = 0;
        mExtralTitle = null;
    }
    
    public boolean isColorDirty() {
		return mIsColorDirty;
	}
	
	public boolean isDirty() {
		return mIsDirty;
	}
	
	public void setIsColorDirty(boolean isDirty) {
		mIsColorDirty = isDirty;
	}
	
	public void setIsDirty(boolean isDirty) {
		mIsDirty = isDirty;
	}

	/**
	 * Re-applies each paint's own stored fontColor through setFontColor and skips contexts without
	 * a paint. It then clears the color-dirty flag, even when the context list is null.
	 */
	public void resetFontColor() {
        if(mLayoutContexts != null) {
            Iterator iter = mLayoutContexts.iterator();
            while(iter.hasNext()) {
                LayoutContext context = (LayoutContext)iter.next();
                if(context.mPaint != null) {
                    context.mPaint.setFontColor(context.mPaint.fontColor);
                }
            }
        }
		mIsColorDirty = false;
    }

    /**
     * Delegates each context that has a paint to FontFactory; unlike resetFontColor, it leaves the
     * dirty flags untouched.
     */
    public void resetFontSize() {
        if(mLayoutContexts != null) {
            Iterator iter = mLayoutContexts.iterator();
            while(iter.hasNext()) {
                LayoutContext context = (LayoutContext)iter.next();
                if(context.mPaint != null) {
                    FontFactory.resetFontSize(context);
                }
            }
        }

    }

    public void resetFontFamily() {
        if(mLayoutContexts != null) {
            Iterator iter = mLayoutContexts.iterator();
            while(iter.hasNext()) {
                LayoutContext context = (LayoutContext)iter.next();
                if(context.mPaint != null) {
                    FontFactory.resetFontFamliy(context);
                }
            }
        }

    }

    public void resetFontBase() {
        if(mLayoutContexts != null) {
            Iterator iter = mLayoutContexts.iterator();
            while(iter.hasNext()) {
                LayoutContext context = (LayoutContext)iter.next();
                if(context.mPaint != null) {
                    FontFactory.resetFontBase(context);
                }
            }
        }

    }

    @Override
    public void handleBackgroundImage(BackgroundImage mBkImage) {
        if (mBkImage != null) {
            mBackgoundImageList.add(mBkImage);
        }
    }

    @Override
    public void handleHtmlImg(HtmlImg mImage) {
        if (mImage != null) {
            mImageList.add(mImage);
        }
    }

    /**
     * Drops the document data, then empties and nulls the image list and the page map. Background
     * images and layout contexts are kept, so the font resets still walk their contexts
     * afterwards.
     */
    public void clear() {
        clearDocumentData();
        if (mImageList != null) {
            mImageList.clear();
            mImageList = null;
        }
        if (mBodyPages != null) {
            mBodyPages.clear();
        }
        mBodyPages = null;
    }

    /**
     * Post-order teardown: every child subtree is cleared before the child list is emptied, and
     * the node itself is cleared last.
     */
    private void clearLayoutableNode(LayoutableNode node) {
        List childList = node.getChildrenToLayout();
        if (childList != null) {
            Iterator it = childList.iterator();
            while (it.hasNext()) {
                LayoutableNode child = (LayoutableNode) it.next();
                clearLayoutableNode(child);
            }
            childList.clear();
        }
        node.clear();
    }

    /**
     * Empties and nulls the document, body and paragraph collections. After this, findTagetBody
     * and the offset searches have no body list to read.
     */
    public synchronized void clearDocumentData() {
        if (mDocuments != null) {
            mDocuments.clear();
            mDocuments = null;
        }
        if (mBodyElements != null) {
            mBodyElements.clear();
            mBodyElements = null;
        }
        if (mBodyParagraphs != null) {
            mBodyParagraphs.clear();
            mBodyParagraphs = null;
        }
    }

    public String getChapterId() {
        return mChapterId;
    }

    public void setChapterId(String chapterId) {
        mChapterId = chapterId;
    }

    public void setDataOffsetInChapter(int dataOffset) {
        mDataOffsetInChapter = dataOffset;
    }

    public int getDataOffsetInChapter() {
        return mDataOffsetInChapter;
    }

    /**
     * 将页面内层偏移转换成绝对偏移
     */
    public int transformOffset(int offset, boolean layoutOffset) {
        // With layoutOffset true, a layout offset is mapped to its MEB position and clamped to
        // mDataOffsetInChapter through mDataOffsetInChapter plus mMebContentLength. Otherwise an
        // MEB offset is mapped back to layout space. Example for false, with data offset 100, MEB
        // length 50 and content length 60: 90 gives 100, 120 goes through findOffsetFromMebOffset,
        // and 200 gives 160.
        if (layoutOffset) {
            if (offset < mDataOffsetInChapter) {
                return mDataOffsetInChapter ;
            }

            // When the chapter end is at or below zero the search is skipped; with offset and
            // length both 0 this returns -1.
            if (mContentLength + mDataOffsetInChapter <= 0) {
                return mDataOffsetInChapter + mContentLength - 1 ;
            } 

            offset = findOffsetFromLayoutOffset(offset);
            if (offset < mDataOffsetInChapter) {
                offset = mDataOffsetInChapter ;
            } else if (offset > mDataOffsetInChapter + mMebContentLength) {
                offset = mDataOffsetInChapter + mMebContentLength;
            }
        } else {
            if (offset <= mDataOffsetInChapter) {
                return mDataOffsetInChapter ;
            }

            // MEB offsets past the MEB range jump straight to the layout end instead of being
            // searched.
            if (offset <= mDataOffsetInChapter + mMebContentLength) {
                offset = findOffsetFromMebOffset(offset);
            } else {
                offset = mDataOffsetInChapter + mContentLength;
            }
        }
        return offset ;
    }

    /**
     * UI偏移转换成绝对偏移
     */
    private int findOffsetFromLayoutOffset(int offset) {
        // Searches each body's top-level children in order for the deepest node that covers the
        // layout offset, and stops at the first hit. Images, videos and text nodes with MEB length
        // 0 map to their MEB start. Other nodes keep the distance into the node: layout offset 40,
        // MEB offset 130 and input 45 give 135. With no hit, the input itself is clamped.
        Iterator bodyIter = mBodyElements.iterator();
        int findStartOff = offset;
        while (bodyIter.hasNext()) {
            HtmlBody body = (HtmlBody) bodyIter.next();
            List children = body.getChildrenToLayout();
            boolean isOk = false;
            if (children != null) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    LayoutableNode findNode = getNodeByLayoutOffset(
                            (LayoutableNode) it.next(), offset);
                    if (findNode != null) {
                        // 找到该临近的text
                        if (findNode instanceof HtmlTextNode) {
                            if (findNode.getNodeMebLength() == 0) {
                                findStartOff = findNode
                                        .getNodeMebOffset();
                            } else {
                                findStartOff = findNode
                                        .getNodeMebOffset()
                                        + offset
                                        - findNode.getOffset();
                            }
                        } else if (findNode instanceof HtmlImg
                                || findNode instanceof HtmlVideo) {
                            findStartOff = findNode.getNodeMebOffset();
                        } else {
                            findStartOff = findNode
                                    .getNodeMebOffset()
                                    + offset
                                    - findNode.getOffset();
                        }
                        isOk = true;
                        break;
                    }
                }
            }
            if (isOk) {
                break;
            } 
        }
        // 超出内容范围时限定在内容范围内
        if (findStartOff < mDataOffsetInChapter) {
            return mDataOffsetInChapter ;
        }
        if (findStartOff > mDataOffsetInChapter + mMebContentLength) {
            return mDataOffsetInChapter + mMebContentLength ;
        }
        return findStartOff;
    }

    /**
     * MEB偏移转换成绝对偏移
     */
    private int findOffsetFromMebOffset(int offset) {
        // Mirrors the layout search but maps an MEB offset into layout space, with images and
        // videos snapping to their layout start. The inner break ends only the current body, so
        // the outer loop continues and a match in a later body replaces an earlier one. No
        // clamping happens here; transformOffset calls this only for in-range input.
        Iterator bodyIter = mBodyElements.iterator();
        int findStartOff = offset;
        while (bodyIter.hasNext()) {
            HtmlBody body = (HtmlBody) bodyIter.next();
            List children = body.getChildrenToLayout();
            if (children != null) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    LayoutableNode findNode = getNodeByMebOffset(
                            (LayoutableNode) it.next(), offset);
                    if (findNode != null) {
                        // 找到该临近的text
                        if (findNode instanceof HtmlTextNode) {
                            findStartOff = findNode.getOffset() + offset
                                    - findNode.getNodeMebOffset();
                        } else if (findNode instanceof HtmlImg
                                || findNode instanceof HtmlVideo) {
                            findStartOff = findNode.getOffset();
                        } else {
                            findStartOff = findNode.getOffset() + offset
                                    - findNode.getNodeMebOffset();
                        }
                        break;
                    }
                }
            }
        }
        return findStartOff;
    }

    /**
     * 通过界面offset查找该byte所代表的node
     */
    private LayoutableNode getNodeByLayoutOffset(LayoutableNode parent,
            int offset) {
        // Returns the deepest node whose half-open range, from getOffset up to getOffset plus
        // getContentLength, holds the offset. It takes the first matching child in list order,
        // returns the parent itself when no child matches, and returns null when the parent
        // misses. A zero-length node never matches.
        LayoutableNode findNode = null;
        int parentOffset = parent.getOffset();
        int parentLength = parent.getContentLength();
        if (parentOffset <= offset && parentOffset + parentLength > offset) {
            // 在该区域内
            findNode = null;
            List children = parent.getChildrenToLayout();
            if (children != null && children.size() > 0) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    findNode = getNodeByLayoutOffset((LayoutableNode) it.next(),
                            offset);
                    if (findNode == null) {
                        continue;
                    }
                    break;
                }
            }
            if (findNode == null) {

                findNode = parent;
            }
        }
        return findNode;
    }

    /**
     * 通过meb offset查找该byte所代表的node
     */
    private LayoutableNode getNodeByMebOffset(LayoutableNode parent, int offset) {
        // Same descent, but over the MEB range given by getNodeMebOffset and getNodeMebLength.
        LayoutableNode findNode = null;
        int parentOffset = parent.getNodeMebOffset();
        int parentLength = parent.getNodeMebLength();
        if (parentOffset <= offset && parentOffset + parentLength > offset) {
            // 在该区域内
            findNode = null;
            List children = parent.getChildrenToLayout();
            if (children != null && children.size() > 0) {
                Iterator it = children.iterator();
                while (it.hasNext()) {
                    findNode = getNodeByMebOffset((LayoutableNode) it.next(),
                            offset);
                    if (findNode == null) {
                        continue;
                    }
                    break;
                }
            }
            if (findNode == null) {
                findNode = parent;
            }
        }
        return findNode;
    }

    public HtmlBody findTagetBody(boolean isPageup, int startOffset) {
        // Returns null only when there are no bodies. Searching forward, if no body ends after
        // startOffset, the last body comes back because the loop leaves body on the final element.
        // Searching backward, if no body starts before startOffset, index 0 comes back. Example
        // with bodies 0 to 100 and 100 to 250: forward at 120 gives the second body, and backward
        // at 100 gives the first, because 100 < 100 fails.
        HtmlBody body = null;
        Iterator bodyIter = null;
        if (isPageup) {
            // 查找第一个结束位置大于该偏移的body
            bodyIter = mBodyElements.iterator();
            while (bodyIter.hasNext()) {
                body = (HtmlBody) bodyIter.next();
                if (body.getOffset() + body.getContentLength() > startOffset) {
                    break;
                }
            }
        } else {
            // 从后往前查找第一个起始位置小于该偏移的body
            for (int i = mBodyElements.size() - 1; i >= 0; i--) {
                body = (HtmlBody) mBodyElements.get(i);
                if (body.getOffset() < startOffset) {
                    break;
                }
            }
        }
        return body;
    }

    public Page findPage(HtmlBody body, boolean isPageup, int startOffset) {
        // Returns null when the body has no page list or an empty one. Example with Page(0, 50)
        // and Page(50, 120): forward at 50 gives the second page, since only its mEnd exceeds 50,
        // and backward at 50 gives the first, since only its mStart is below 50.
        List pages = (List) mBodyPages.get(body);
        Page findPage = null;
        Page page = null;
        if (pages != null) {
            int size = pages.size();
            // 该body没有分页时返回null
            if (size == 0) {
                return null;
            }
            Iterator pageIt = null;
            if (isPageup) {
                // 查找第一个结束位置大于该偏移的页面，找不到时取最后一页
                pageIt = pages.iterator();
                while (pageIt.hasNext()) {
                    page = (Page) pageIt.next();
                    if (page.mEnd > startOffset) {
                        findPage = page;
                        break;
                    }
                }
                if (findPage == null) {
                    findPage = (Page) pages.get(size - 1);
                }
            } else {
                // 从后往前查找第一个起始位置小于该偏移的页面，找不到时取第一页
                for (int i = size - 1; i >= 0; i--) {
                    page = (Page) pages.get(i);
                    if (page.mStart < startOffset) {
                        findPage = page;
                        break;
                    }
                }
                if (findPage == null) {
                    findPage = (Page) pages.get(0);
                }
            }
        }
        return findPage;
    }

    /**
     * Unlike clear, this empties the map but keeps it, so pages can be stored again.
     */
    public void clearPages() {
        if (mBodyPages != null) {
            mBodyPages.clear();
        }
    }
}
