/*
 * Lays out text runs into LineEntry lines inside a BlockContainer and then positions the
 * characters on those lines. The textLayout methods decide which part of a node belongs on the
 * current page from the page's chapter offset. They then reuse the container's open line or start
 * a new one, measure every character with a FontColorPaint, and call breakLineExact in a loop.
 * breakLineExact fills a line through breakLineMax and then pulls characters back so that words
 * and forbidden punctuation are not split across lines. parsingLinePosX later aligns a finished
 * line's children, spreading justification gaps over the word groups that
 * findIndepedentWordLengths finds with WORD_PATTER, while floatTextLayout adds each character as a
 * float child without breaking lines.
 */
package com.neusoft.html.elements.support.text;

import android.graphics.Paint;

import com.neusoft.paint.FontColorPaint;
import com.neusoft.paragraph.TextItem;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
		
	/**
	 * Lookup table for isPunStartedForbidden, which tests membership with indexOf; breakLineExact
	 * moves any of these characters so they never open a new line.
	 */
	public static final String PUN_NOTSTART_CHAR="\uff0c\u3002\u3001\uff1b\uff1a\uff1f\uff01\uff09}\u3011\u2026\uff5e\u2014\u2019\u300b\u201d,.;:?!\uff0e)\u3009\uff5d\uff3d\u300d]";
	/**
	 * Lookup table for isPunEndedForbidden; breakLineExact moves a trailing character from this
	 * set down to the next line.
	 */
	public static final String PUN_NOTEND_CHAR="[\u201c\uff08{\u3010\u2018\u300a\u3008\u300c\uff5b(";
	/**
	 * One match is one word group: an optional leading run from the first class (spaces, CR, LF
	 * and the control ranges among others), then optionally a two-char run from a small class, a
	 * run of printable ASCII, or any single char, then trailing characters from the last class,
	 * then an optional newline. For example "ab cd" matches as "ab" and " cd".
	 */
	public static final String INDEPEDENT_WORD="(([\u201c\u300c\uff08{\u3010\u2018\u300a\u3008\uff5b(\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x7f-\\x9f]*)((([\u2026\u2500]{2})|([\\x21-\\x7e]+)|(.))?)([\uff0c\u3002\u3001\uff1b\uff1a\uff1f\uff01\uff09}\u3011\u300d\u2026\uff5e\u2014\u2019\u300b\u201d,.;:?!\uff0e)\u3009\uff5d>\uff3d]*))\n?";
		
	/**
	 * Compiled once and shared; each call to findIndepedentWords or findIndepedentWordLengths
	 * creates its own matcher from it.
	 */
	public static final Pattern WORD_PATTER=Pattern.compile(INDEPEDENT_WORD);
	
	public static final String TAB_TO_SPACE="\u3000\u3000";
	/**
	 * Reassigned on every call to findIndepedentWords or findIndepedentWordLengths, so it holds
	 * the matcher of the most recent call.
	 */
	public static Matcher WORD_MATCHER;
	
	
	/**
	 * 文本排版
	 * @param mebPageEntry
	 * @param node
	 * @param layoutInfo
	 * @param mPaint 为空时根据节点的排版上下文创建画笔
	 */
    public static void textLayout(MebPageEntry mebPageEntry, HtmlTextNode node, LayoutInfo layoutInfo,FontColorPaint mPaint){
    	// Places the node's characters on lines for the current page, honouring mPaint when it is
    	// non-null. Nothing is done for empty text or when the page is already full.
    	String tmp_text=node.text();
    	if(tmp_text!= null && tmp_text.length() > 0 && !mebPageEntry.isPageLayoutOver()) {

	    	int contentNum = node.getContentLength();
	    	int offset=node.getOffset();
	    	
	    	int startPos = 0;
	    	LayoutInfo newLineLayoutInfo;
	    	LineEntry newLineEntry;
	    	
	    	// The page's position in the chapter, compared with the node's span [offset, offset +
	    	// contentNum) to choose which characters this page gets.
	    	int chapterOffset=mebPageEntry.getOffsetInChapter();
	    	
	    	BlockContainer blockContainer = layoutInfo.mBlockContainer;
	    	
	    	/**
	    	 * 这里处理段落开始的情况
	    	 */
	    	if(mebPageEntry.getLayoutOrder()) {//顺排重排情况判断
		    	boolean isParaHead=false;
		    	if(!blockContainer.isParaHeadConfirmed()) {
		    		if(chapterOffset == offset) {//重排中段落在当前节点开头，则确定为段落开头
		    			isParaHead = true;
		    			blockContainer.setIsParaHead(isParaHead);
		    			blockContainer.setIsParaHeadConfirmed(true);
		    		}else {
		    			if(chapterOffset >= (offset + contentNum)) {//重排中段落在当前节点之后，则确定为不是段落开头
		    				isParaHead = false;
		    				blockContainer.setIsParaHead(isParaHead);
		    				blockContainer.setIsParaHeadConfirmed(true);
		    				// The whole node precedes the page start, so none of it is laid out
		    				// here.
		    				return ;
		    			}
		    			if(chapterOffset >= offset) {//重排中段落在当前节点中，则确定为不是段落开头
		    				isParaHead = false;
		    				blockContainer.setIsParaHead(isParaHead);
		    				blockContainer.setIsParaHeadConfirmed(true);
		    			}
		    		}
		    	}
		    	if(chapterOffset >= (offset + contentNum)){//当前块已全部重排，不再进行
		    		return ;
		    	}else {
		    		// Clamped at 0 so that a node starting after chapterOffset is laid out from
		    		// its first character.
		    		startPos = Math.max(chapterOffset - offset, 0);
		    	}
	    	}else {
    			// In the other order, chapterOffset marks where the page ends. A node starting at
    			// or after it belongs to a later page.
    			if(chapterOffset <= offset) {//节点之前，不用重排
    				return ;
    			}else if(chapterOffset == (offset + contentNum)) {//节点末尾
    				startPos = 0;
    			}else if(chapterOffset > (offset + contentNum)){//节点之后
    				startPos = 0;
    			} else {//节点内
			    	// The page ends inside this node, so the paragraph is known to continue past
			    	// the page, and its end is recorded as not reached.
			    	if(!blockContainer.isParaEndConfirmed()) {
			    		blockContainer.setIsParaEnd(false);
			    		blockContainer.setIsParaEndConfirmed(true);
			    	}
			    	// Only the prefix before the page end is laid out. With offset 100 and
			    	// chapterOffset 130, contentNum becomes 30 and characters 0 to 29 are placed.
			    	contentNum = chapterOffset - offset;
	    		}
	    	}
	    	
	    	LayoutInfo blockContainerInfo=blockContainer.getLayoutInfo();
	    	LayoutContext blockContainerContext=blockContainer.getLayoutContext();
    		
    	    // If the container's last node is a line whose stage is still NONE, the text continues
    	    // on that open line. Otherwise a new LineEntry is created at the first laid-out
    	    // character and registered through lineBreaking.
    	    LayoutableNode curNode = blockContainer.endLastBlock(mebPageEntry,false,false);
    	    
    	    if(curNode!=null && curNode instanceof LineEntry) {
	    		LineEntry lastLineEntry=(LineEntry)curNode;
	    		LayoutInfo lastLineInfo=lastLineEntry.getLayoutInfo();
	    		if(lastLineInfo.mLayoutStage!=LayoutStage.NONE) {//上一行已封行
	    			newLineLayoutInfo = new LayoutInfo(mebPageEntry);
	    			newLineEntry = new LineEntry(newLineLayoutInfo,offset+startPos);
	        		newLineLayoutInfo.mOwner = newLineEntry;
	        		
	        		newLineLayoutInfo.setBlockContainer(blockContainer);
	        		blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, node, 
	        								  newLineEntry, newLineLayoutInfo, false);
	    		}else {
	    			newLineLayoutInfo=lastLineInfo;
	    			newLineEntry=lastLineEntry;
	    		}
    		}else {
    			newLineLayoutInfo = new LayoutInfo(mebPageEntry);
    			newLineEntry = new LineEntry(newLineLayoutInfo,offset+startPos);
        		newLineLayoutInfo.mOwner = newLineEntry;
        		
        		newLineLayoutInfo.setBlockContainer(blockContainer);
        		
        		blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, node, 
        								  newLineEntry, newLineLayoutInfo,false);
    		}

	    	LayoutContext textLayoutContext=node.getLayoutContext();
	    	// With no paint given, one is built from the node's layout context.
	    	FontColorPaint tp=mPaint==null?FontFactory.createTextpaint(mebPageEntry,HtmlViewer.getIntance().getApplication(),textLayoutContext):mPaint;
	    	
	    	Paint.FontMetrics fontMetrics=tp.getFontMetrics();
	    	
	    	float fontSize=tp.getTextSize();
	    	// The ascent is negative, so with ascent -24 and descent 6 the line height is 30 and
	    	// the baseline sits 24 below the line top.
	    	float lineHeight=-fontMetrics.ascent + (fontMetrics.descent);
	    	float baseline=lineHeight - fontMetrics.descent;
	    	float descent=fontMetrics.descent;
	    	
	    	char[] charArray=tmp_text.toCharArray();
	    	// Per-character widths, filled by getTextWidths for the whole text so that index i
	    	// matches charArray[i] and the chapter position offset + i.
	    	float[] texts=new float[charArray.length];
	    	
	    	tp.getTextWidths(tmp_text, texts);
	    	
	    	// The limit breakLineExact uses when deciding whether to pull a word or punctuation
	    	// run back to the next line. With a 16 px font, a run wider than 32 px stays split
	    	// instead.
	    	float exactTextSize=2*fontSize;


	    	List detached = new ArrayList();
	    	while(startPos < contentNum && !mebPageEntry.isPageLayoutOver()) {
	    		// 先保证行内能放下下一个字符
	    		newLineEntry.fixLineArea(texts[startPos]+newLineEntry.mIndentWidth);
		    	
		    	newLineEntry.mark();
		    	// Fills the line from mWillNodePosX up to the right edge less mDirtyRightWidth.
		    	// The returned list's size is the number of characters consumed.
		    	detached = breakLineExact(node, charArray, texts,startPos, contentNum, 
		    			baseline, lineHeight, descent, fontSize,tp,
       										newLineEntry.mWillNodePosX, newLineLayoutInfo.mPosX + newLineLayoutInfo.mLayoutWidth - newLineEntry.mDirtyRightWidth,
       										exactTextSize,newLineLayoutInfo.mPosY,offset,newLineEntry.isLineHead(),newLineEntry.isEmpty(),detached);
		    	
		    	int totalNum = detached.size();
		    	startPos += totalNum;
		    	
		    	if(totalNum > 0) {
    				// A line that already has children gets the new ones appended, and the list is
    				// cleared for the next pass. On a childless line the list is handed over with
    				// setChildren, so a fresh list is allocated instead of clearing it.
    				if(newLineEntry.mHasChildren) {
    					LayoutableNode lastChild = (LayoutableNode)detached.get(totalNum-1);
    					newLineEntry.addAll(detached,lineHeight,baseline,descent,lastChild.getLayoutInfo());
    					detached.clear();
    				}else {
    					LayoutableNode lastChild = (LayoutableNode)detached.get(totalNum-1);
    					newLineEntry.setChildren(detached,lineHeight,baseline,descent,lastChild.getLayoutInfo());
    					detached = new ArrayList();
    				}
		    	}
		    	
		    	// Returning leaves the last line open, so the next text node can continue on it.
		    	if(startPos >= contentNum) {
					return;
				}
				
				// 剩余文字放到新的一行
				newLineLayoutInfo = new LayoutInfo(mebPageEntry);
				// When nothing fit on a non-empty line, totalNum is 0 and the same characters are
				// retried on this fresh line. breakLineMax always places at least one character on
				// an empty line, so the loop makes progress.
				newLineEntry = new LineEntry(newLineLayoutInfo,offset+startPos);
				
				newLineLayoutInfo.mOwner = newLineEntry;
				
				newLineLayoutInfo.setBlockContainer(blockContainer);
				
				// The current line is ended before lineBreaking places the new one.
				blockContainer.endLastBlock(mebPageEntry,true,false);
				blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, node, 
										  newLineEntry, newLineLayoutInfo,false);
	    	}
    	}
    	
    }
    
    
    /**
     * Uses the same page-range and line selection as textLayout, but adds each character as a
     * float child with mPositionType instead of breaking it into lines.
     */
    public static void floatTextLayout(MebPageEntry mebPageEntry, HtmlTextNode node, LayoutInfo layoutInfo,FontColorPaint mPaint,PositionType mPositionType){
    	String tmp_text=node.text();
    	if(tmp_text!= null && tmp_text.length() > 0 && !mebPageEntry.isPageLayoutOver()) {
	    	int contentNum = node.getContentLength();
	    	int offset=node.getOffset();
	    	
	    	int startPos = 0;
	    	LayoutInfo newLineLayoutInfo;
	    	LineEntry newLineEntry;
	    	
	    	int chapterOffset=mebPageEntry.getOffsetInChapter();
	    	
	    	BlockContainer blockContainer = layoutInfo.mBlockContainer;
	    	
	    	/**
	    	 * 这里处理段落开始的情况
	    	 */
	    	if(mebPageEntry.getLayoutOrder()) {//顺排重排情况判断
		    	boolean isParaHead=false;
		    	if(!blockContainer.isParaHeadConfirmed()) {
		    		if(chapterOffset == offset) {//重排中段落在当前节点开头，则确定为段落开头
		    			isParaHead = true;
		    			blockContainer.setIsParaHead(isParaHead);
		    			blockContainer.setIsParaHeadConfirmed(true);
		    		}else {
		    			if(chapterOffset >= (offset + contentNum)) {//重排中段落在当前节点之后，则确定为不是段落开头
		    				isParaHead = false;
		    				blockContainer.setIsParaHead(isParaHead);
		    				blockContainer.setIsParaHeadConfirmed(true);
		    				return ;
		    			}
		    			if(chapterOffset >= offset) {//重排中段落在当前节点中，则确定为不是段落开头
		    				isParaHead = false;
		    				blockContainer.setIsParaHead(isParaHead);
		    				blockContainer.setIsParaHeadConfirmed(true);
		    			}
		    		}
		    	}
		    	if(chapterOffset >= (offset + contentNum)){//当前块已全部重排，不再进行
		    		return ;
		    	}else {
		    		startPos = Math.max(chapterOffset - offset, 0);
		    	}
	    	}else {
    			if(chapterOffset <= offset) {//节点之前，不用重排
    				return ;
    			}else if(chapterOffset == (offset + contentNum)) {//节点末尾
    				startPos = 0;
    			}else if(chapterOffset > (offset + contentNum)){//节点之后
    				startPos = 0;
    			} else {//节点内
			    	if(!blockContainer.isParaEndConfirmed()) {
			    		blockContainer.setIsParaEnd(false);
			    		blockContainer.setIsParaEndConfirmed(true);
			    	}
			    	contentNum = chapterOffset - offset;
	    		}
	    	}
	    	
	    	LayoutInfo blockContainerInfo=blockContainer.getLayoutInfo();
	    	LayoutContext blockContainerContext=blockContainer.getLayoutContext();
    		
    	    LayoutableNode curNode = blockContainer.endLastBlock(mebPageEntry,false,false);
    	    
    	    if(curNode!=null && curNode instanceof LineEntry) {
	    		LineEntry lastLineEntry=(LineEntry)curNode;
	    		LayoutInfo lastLineInfo=lastLineEntry.getLayoutInfo();
	    		if(lastLineInfo.mLayoutStage!=LayoutStage.NONE) {//上一行已封行
	    			newLineLayoutInfo = new LayoutInfo(mebPageEntry);
	    			newLineEntry = new LineEntry(newLineLayoutInfo,offset+startPos);
	        		newLineLayoutInfo.mOwner = newLineEntry;
	        		
	        		newLineLayoutInfo.setBlockContainer(blockContainer);
	        		blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, node, 
	        								  newLineEntry, newLineLayoutInfo, false);
	    		}else {
	    			newLineLayoutInfo=lastLineInfo;
	    			newLineEntry=lastLineEntry;
	    		}
    		}else {
    			newLineLayoutInfo = new LayoutInfo(mebPageEntry);
    			newLineEntry = new LineEntry(newLineLayoutInfo,offset+startPos);
        		newLineLayoutInfo.mOwner = newLineEntry;
        		
        		newLineLayoutInfo.setBlockContainer(blockContainer);
        		
        		blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, node, 
        								  newLineEntry, newLineLayoutInfo,false);
    		}
    		
	    	LayoutContext textLayoutContext=node.getLayoutContext();
	    	FontColorPaint tp=mPaint==null?FontFactory.createTextpaint(mebPageEntry,HtmlViewer.getIntance().getApplication(),textLayoutContext):mPaint;
	    	
	    	Paint.FontMetrics fontMetrics=tp.getFontMetrics();
	    	
	    	tp.getTextSize();
	    	float lineHeight=-fontMetrics.ascent + (fontMetrics.descent);
	    	float baseline=lineHeight - fontMetrics.descent;
	    	float descent=fontMetrics.descent;
	    	
	    	char[] charArray=tmp_text.toCharArray();
	    	float[] texts=new float[charArray.length];
	    	
	    	tp.getTextWidths(tmp_text, texts);
	    	
    		// Room is reserved only for the first character, and mark is called once, before all
    		// characters are added.
    		newLineEntry.fixLineArea(texts[startPos]);
	    	newLineEntry.mark();
	    	while(startPos < contentNum && !mebPageEntry.isPageLayoutOver()) {
	    		float wordLeft=newLineEntry.mWillNodePosX;

	    		float wordTop=newLineLayoutInfo.mPosY;
	    		
	    		// Each character gets its own LayoutInfo at the line's current x position and top,
	    		// using the width measured for it.
	    		LayoutInfo charInfo = new LayoutInfo(charArray[startPos],wordLeft,texts[startPos],lineHeight,descent,wordTop);
	    		
	    		com.neusoft.html.layout.nodes.Character ch = new com.neusoft.html.layout.nodes.Character(charInfo,offset+startPos,charArray[startPos],baseline,tp);
	    		charInfo.mOwner = ch;
	    		// The character's layout width is set to the whole line width, not to its own
	    		// glyph width.
	    		charInfo.setLayoutWidth(newLineLayoutInfo.mLayoutWidth);
	    		ch.mPositionType = mPositionType;
	    		
	    		newLineEntry.addFloatChild(mPositionType,ch, charInfo,true);
	    		
		    	startPos += 1;
	    	}
    	}
    }
    
    /**
     * 文本条目排版，从文本开头开始排
     */
    public static void textLayout(TextItem textItem, LayoutInfo layoutInfo, int layoutMode){
    	// Lays out the whole text of a TextItem from its first character, with chapter offset 0. A
    	// new paint is always created from the item's layout context.
    	MebPageEntry mebPageEntry = layoutInfo.mPageEntry;
    	String tmp_text=textItem.text();
    	if(tmp_text!= null && tmp_text.length() > 0 && !mebPageEntry.isPageLayoutOver()) {
    		char[] charArray=tmp_text.toCharArray();
	    	// Unlike the node version, the count is the string length, and no page-range trimming
	    	// is applied.
	    	int contentNum = tmp_text.length();
	    	
	    	int startPos = 0;
	    	LayoutInfo newLineLayoutInfo;
	    	LineEntry newLineEntry;
	    	
	    	BlockContainer blockContainer = layoutInfo.mBlockContainer;
	    	
	    	LayoutInfo blockContainerInfo=blockContainer.getLayoutInfo();
	    	LayoutContext blockContainerContext=blockContainer.getLayoutContext();
    		
    	    LayoutableNode curNode = blockContainer.endLastBlock(mebPageEntry,false,false);
    	    
    	    if(curNode!=null && curNode instanceof LineEntry) {
	    		LineEntry lastLineEntry=(LineEntry)curNode;
	    		LayoutInfo lastLineInfo=lastLineEntry.getLayoutInfo();
	    		if(lastLineInfo.mLayoutStage!=LayoutStage.NONE) {//上一行已封行
	    			newLineLayoutInfo = new LayoutInfo(mebPageEntry);
	    			newLineEntry = new LineEntry(newLineLayoutInfo,0);
	        		newLineLayoutInfo.mOwner = newLineEntry;
	        		
	        		newLineLayoutInfo.setBlockContainer(blockContainer);
	        		blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, textItem, 
	        								  newLineEntry, newLineLayoutInfo, false);
	    		}else {
	    			newLineLayoutInfo=lastLineInfo;
	    			newLineEntry=lastLineEntry;
	    		}
    		}else {
    			newLineLayoutInfo = new LayoutInfo(mebPageEntry);
    			newLineEntry = new LineEntry(newLineLayoutInfo,0);
        		newLineLayoutInfo.mOwner = newLineEntry;
        		
        		newLineLayoutInfo.setBlockContainer(blockContainer);
        		
        		blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, textItem, 
        								  newLineEntry, newLineLayoutInfo,false);
    		}

	    	LayoutContext textLayoutContext=textItem.getLayoutContext();
	    	FontColorPaint tp=FontFactory.createTextpaint(mebPageEntry,HtmlViewer.getIntance().getApplication(),textLayoutContext);
	    	
	    	Paint.FontMetrics fontMetrics=tp.getFontMetrics();
	    	
	    	float fontSize=tp.getTextSize();
	    	float lineHeight=-fontMetrics.ascent + (fontMetrics.descent);
	    	float baseline=lineHeight - fontMetrics.descent;
	    	float descent=fontMetrics.descent;
	    	
	    	float[] texts=new float[charArray.length];
	    	
	    	tp.getTextWidths(tmp_text, texts);
	    	
	    	float exactTextSize=2*fontSize;

	    	List detached = new ArrayList();
	    	while(startPos < contentNum && !mebPageEntry.isPageLayoutOver()) {
	    		// 先保证行内能放下下一个字符
	    		newLineEntry.fixLineArea(texts[startPos]+newLineEntry.mIndentWidth);
		    	
		    	newLineEntry.mark();
		    	// Character offsets are passed as 0, so positions are relative to the item text.
		    	detached = breakLineExact(textItem, charArray, texts,startPos, contentNum, 
		    			baseline, lineHeight, descent, fontSize,tp,
       										newLineEntry.mWillNodePosX, newLineLayoutInfo.mPosX + newLineLayoutInfo.mLayoutWidth - newLineEntry.mDirtyRightWidth,
       										exactTextSize,newLineLayoutInfo.mPosY,0,newLineEntry.isLineHead(),newLineEntry.isEmpty(),detached);
		    	
		    	int totalNum = detached.size();
		    	startPos += totalNum;
		    	
		    	if(totalNum > 0) {
    				if(newLineEntry.mHasChildren) {
    					LayoutableNode lastChild = (LayoutableNode)detached.get(totalNum-1);
    					newLineEntry.addAll(detached,lineHeight,baseline,descent,lastChild.getLayoutInfo());
    					detached.clear();
    				}else {
    					LayoutableNode lastChild = (LayoutableNode)detached.get(totalNum-1);
    					newLineEntry.setChildren(detached,lineHeight,baseline,descent,lastChild.getLayoutInfo());
    					detached = new ArrayList();
    				}
		    	}
		    	
		    	if(startPos >= contentNum) {
					return;
				}
				
				// 剩余文字放到新的一行
				newLineLayoutInfo = new LayoutInfo(mebPageEntry);
				// The new line's start is the index within the item text, since no chapter offset
				// applies here.
				newLineEntry = new LineEntry(newLineLayoutInfo,startPos);
				
				newLineLayoutInfo.mOwner = newLineEntry;
				
				newLineLayoutInfo.setBlockContainer(blockContainer);
				
				blockContainer.endLastBlock(mebPageEntry,true,false);
				blockContainer.lineBreaking(mebPageEntry,blockContainerInfo, blockContainerContext, textItem, 
										  newLineEntry, newLineLayoutInfo,false);
	    	}
    	}
    }
    
    /**
     * Aligns the non-float children of a laid-out line horizontally and places them vertically in
     * the line box, then sets their rectangles. text must hold one char per child, because the
     * word lengths from findIndepedentWordLengths(text) are used as counts of children.
     */
    public static void parsingLinePosX(MebPageEntry aPage,LineEntry line,LayoutInfo layoutInfo,String text) {
    	// Nothing is positioned when the line or its layout info is missing.
    	if(line == null||layoutInfo == null) return;
    	List children = line.getNotFloatChildren();
		
		// Content starts after the indent and the left dirty area. amWidth and amRight give the
		// usable width and its right edge.
		float left = layoutInfo.mPosX + line.mIndentWidth + line.mDirtyLeftWidth;
        float marginLeft=left;
		float amWidth = layoutInfo.mLayoutWidth - line.mDirtyLeftWidth - line.mIndentWidth - line.mDirtyRightWidth;
		float amRight = layoutInfo.mPosX + layoutInfo.mLayoutWidth - line.mDirtyRightWidth;
		
		PositionType position = layoutInfo.mPositionType;
		
		LayoutContext tempContext=line.getLayoutContext();
		float maxSpacingWidth = 0;
		try {
			// Justification gaps are capped at twice the base font size. If the attribute cannot
			// be read the cap stays 0, which turns every positive gap into 0.
			maxSpacingWidth = ((Float)tempContext.getAttr_BASE_FONT_SIZE().getValue())*2;
		}catch(Exception e) {
		}

		if(children != null) {
			int mLineLength = children.size();
			if(mLineLength > 0) {
				line.trimEnd();
				CustomizeNode  lastNode = (CustomizeNode)children.get(children.size() - 1);
				LayoutInfo lastChInfo = lastNode.getLayoutInfo();
				float abrLeft = lastChInfo.mPosX;
				float abrRight = lastChInfo.getContentWidth() + abrLeft;
				// The width currently occupied, from the line's content start to the right edge of
				// the last child.
				float nodeWidthSum = abrRight - marginLeft;
				//按照独立词把每一行的字符进行分组
				List<Integer> textLengths =findIndepedentWordLengths(text);
				// Word groups from the line text. Their lengths are used as counts of consecutive
				// children.
				int textLength = textLengths.size();
				//最后一个词的字符宽度是否全为0，是则不参与分配间距
				boolean flag = true;
				// Walks the children of the last word group from its first to its last. If every
				// one has zero width, flag stays true and that group takes no gap.
				int startNum = textLengths.get(textLength-1);
				float startX = 0;
				while (startNum >0){
					try {
						if(!(((CustomizeNode)children.get(mLineLength - startNum)).getLayoutInfo().getContentWidth() > 0)) {
							startNum--;
						}else {
							flag = false;
							break;
						}
					}catch (Exception e){
						e.printStackTrace();
						break;
					}
				}
				
				if(flag) {
					textLength -=1;
				}
				
				float fillNum = 0;
				switch (position){
					case CENTER:
						// Centring adds half the slack. With amWidth 300 and nodeWidthSum 270,
						// every child shifts right by 15.
						left += (amWidth - nodeWidthSum)/2;
						break;
					case RIGHT:
						left += (amWidth - nodeWidthSum);
						break;
					case LEFT:
						break;
					default:
						// Justification spreads the slack over the gaps between word groups. With
						// a slack of 30 and 4 groups, each gap is 10. The textLength <= 1 test
						// also discards the infinite or NaN result of dividing by zero.
						fillNum = (amWidth - nodeWidthSum)/(textLength-1);
						if (textLength <= 1 || fillNum > maxSpacingWidth || fillNum < 0){
							fillNum = 0;
						}
						break;
				}
				
				int listPosition = 0;
				int number = 0;
				int temp = 0;
				float lineTop = layoutInfo.mPosY;
				float lineBottom = lineTop + layoutInfo.mContentHeight;
				float posY = lineBottom - layoutInfo.mDescent;
				
				for (LayoutableNode aChild : (List<LayoutableNode>) children) {
					((CustomizeNode)aChild).setParentNode(line);//add for inherit attributes from parent
					// listPosition reaches number at the first child of each word group. The gap
					// is added before every group except the first and the zero-width trailing
					// group, then number advances to the start of the following group.
					if(listPosition == number){
						if (temp != 0 && !(flag && temp >= textLength)){
							left +=fillNum;
						}else {
							left +=startX;
						}
						number += textLengths.get(temp);
						temp ++;
					}
					

					LayoutInfo childInfo = aChild.getLayoutInfo();
					float nodeHeight = childInfo.getHeight();
					float posX = childInfo.mPosX;
					float posY2 = childInfo.mPosY;
					float nodePosY = 0;
					
					if (childInfo.mDescent != 0){
						// Children with a descent sit on the line baseline. With a line from 0 to
						// 30 and a descent of 6, the baseline is at 24; a child 20 high with
						// descent 4 gets top 8, putting its own baseline at 24.
						nodePosY = posY - nodeHeight + childInfo.mDescent;
					}else {
						// Children without a descent are centred vertically in the line box.
						nodePosY = lineTop + (lineBottom - lineTop - nodeHeight)/2;
					}
					
					float nodeWidth = childInfo.getWidth();
					// A child that would pass the right edge is pulled back to end exactly at
					// amRight.
					if(left + nodeWidth > amRight) {
						left = amRight - nodeWidth;
					}
					
					// Moves by the difference between the target and current positions, so
					// childInfo holds the new coordinates when the rectangles are built below.
					aChild.moveRelative(aPage,left - posX, nodePosY - posY2,0.0f,0.0f, false, false);
					int layY = (int)childInfo.mPosY;
					int layX = (int)childInfo.mPosX;
					int layRight = (int)(layX+childInfo.getContentWidth());
					int layBottom = (int)(lineBottom);
					
					// The max rectangle spans the full line height. The min rectangle starts at
					// the child's own top. Coordinates are truncated to ints.
					childInfo.setMaxRectangle(new Rectangle(layX,(int)lineTop,layRight,layBottom));
					childInfo.setMinRectangle(new Rectangle(layX,layY,layRight,layBottom));
					
					left += childInfo.getContentWidth();
					listPosition += 1;
				}
			}
		}
		
		/**
		 * 给当前行内的浮动节点设置最小矩形与最大矩形
		 */
		List floatChildren = line.getFloatChildren();
		if(floatChildren!=null) {
			// Float children keep their own positions; only their rectangles are set, both from
			// their own content box.
			for (LayoutableNode aChild : (List<LayoutableNode>) floatChildren) {
				LayoutInfo childInfo = aChild.getLayoutInfo();
				if(childInfo!=null) {
					int layY = (int)childInfo.mPosY;
					int layX = (int)childInfo.mPosX;
					int layRight = (int)(layX+childInfo.getContentWidth());
					int layBottom = (int)(layY+childInfo.getContentHeight());
					childInfo.setMaxRectangle(new Rectangle(layX,layY,layRight,layBottom));
					childInfo.setMinRectangle(new Rectangle(layX,layY,layRight,layBottom));
				}
			}
		}
    }
    
    /**
     * Returns the characters for one line. breakLineMax appends to detached and its size is taken
     * as the count placed, so detached should be empty on entry. The result is either detached
     * itself or a subList view of its first totalChar elements.
     */
    public static List breakLineExact(LayoutableNode node,char[] charList, float[] textList, int startPos, int contentNum, float baseline, 
    		float lineHeight, float lineDescent, float textSize, FontColorPaint textLayoutContext,
    		float left, float yEnd,float exactLineHeight, float nodePosY, int offset,boolean isHead,boolean isEmpty,List detached) {
    	if(charList != null && contentNum > startPos) {
	    	breakLineMax(node, charList, textList, startPos, contentNum, 
		    			baseline, lineHeight, lineDescent, textSize,textLayoutContext,
	    										left, yEnd,nodePosY,offset,isHead,isEmpty,detached);
    		/**
			 * 避免半截标点和单词被截断的问题
			 */
    		if(detached!=null&&detached.size()>0) {
	    		int totalChar = detached.size();
	    		// Index of the first character that would start the next line.
	    		int newStartPos = startPos + totalChar;
	    		float curPosX = 0;
	    		//行首是否为字母
	    		if(newStartPos < contentNum && newStartPos > startPos && isEnglishChar(charList[newStartPos])) {
	    			// If the next line would start with a letter, the letters before it are moved
	    			// down too. With "ab cde" and only "ab cd" fitting, newStartPos goes from 5 to
	    			// 3 and the line keeps "ab ".
	    			int length=0;
	    			while(newStartPos > startPos && isEnglishChar(charList[newStartPos-1])) {
	    				newStartPos=newStartPos-1;
	    				length=length+1;
	    				curPosX+=((CustomizeNode)detached.get(newStartPos-startPos)).getLayoutInfo().getContentWidth();
	    			}
	    			// A moved word wider than exactLineHeight is split instead, returning the
	    			// break as it stood before this step.
	    			if(length > 0 && (curPosX > exactLineHeight)) {
			    		return detached.subList(0, totalChar);
			    	}
	    			// If the whole line is one word, totalChar is not reduced, so the full line is
	    			// kept.
	    			if(totalChar > length) {
	    				totalChar = totalChar-length;
	    			}
	    		}
	    		
	    		//行首是否为Ascii可见字符
	    		if(newStartPos < contentNum && newStartPos > startPos && isAsciiChar(charList[newStartPos])) {
	    			// The same pull-back for printable ASCII runs, but the loop stops one
	    			// character after startPos so the line keeps at least one character.
	    			int length=0;
	    			while(newStartPos-1 > startPos && isAsciiChar(charList[newStartPos-1])) {
	    				newStartPos=newStartPos-1;
	    				curPosX+=((CustomizeNode)detached.get(newStartPos-startPos)).getLayoutInfo().getContentWidth();
	    				length=length+1;
	    			}
	    			if(length > 0 && (curPosX > exactLineHeight)) {
			    		return detached.subList(0, totalChar);
			    	}
	    			if(totalChar > length) {
	    				totalChar = totalChar-length;
	    			}
	    		}
	    		
	    		//1：行首不能是句号、逗号等标点符号
    			int startMarkShift=0;
    			
    			// While the next line would start with a forbidden character, one more preceding
    			// character is moved down with it, so the punctuation travels with the character
    			// before it.
    			while(newStartPos<contentNum&&newStartPos>startPos&&isPunStartedForbidden(charList[newStartPos])) {
    				newStartPos=newStartPos-1;
    				startMarkShift=startMarkShift+1;
    				curPosX+=((CustomizeNode)detached.get(newStartPos-startPos)).getLayoutInfo().getContentWidth();
    			}
    			
    			if(startMarkShift>0&&curPosX>exactLineHeight) {
    				return detached.subList(0, totalChar);
    			}else if(totalChar>startMarkShift) {
    				totalChar=totalChar-startMarkShift;
    			}
    			
    			//行首是否为字母
    			if(newStartPos<contentNum&&newStartPos>startPos&&isEnglishChar(charList[newStartPos])) {
	    			// After punctuation was pulled back, a letter run before it is moved down as
	    			// well, again keeping at least one character on the line.
	    			int wordShift=0;
	    			while(newStartPos-1>startPos && isEnglishChar(charList[newStartPos-1])) {
    					newStartPos=newStartPos-1;
    					curPosX+=((CustomizeNode)detached.get(newStartPos-startPos)).getLayoutInfo().getContentWidth();
    					wordShift=wordShift+1;
	    			}
	    			if(wordShift>0&&curPosX>exactLineHeight) {
	    				return detached.subList(0, totalChar);
	    			}else if(totalChar>wordShift) {
	    				totalChar=totalChar-wordShift;
	    			}
    			}
    			
    			/**
    			 *2：行尾不能是括号等标点符号
    			 */
    			int endMarkShift=0;
    			
    			// A character that may not end a line, found just before newStartPos, is moved to
    			// the next line.
    			while(newStartPos<contentNum&&newStartPos>startPos&&isPunEndedForbidden(charList[newStartPos-1])) {
    				newStartPos=newStartPos-1;
    				endMarkShift=endMarkShift+1;
    				curPosX+=((CustomizeNode)detached.get(newStartPos-startPos)).getLayoutInfo().getContentWidth();
    			}
    			if(endMarkShift>0&&curPosX>exactLineHeight) {
    				return detached.subList(0, totalChar);
    			}else if(totalChar>endMarkShift) {
    				totalChar=totalChar-endMarkShift;
    			}
    			
    			// The view is returned only when characters were pulled back; otherwise the full
    			// list is returned.
    			if(totalChar<detached.size()) {
    				return detached.subList(0, totalChar);
    			}
	    	}
    	}
    	return detached;
    }
    
    public static void breakLineMax(LayoutableNode node,char[] charList, float[] textList, int startPos, int contentNum, float baseline, 
    		float lineHeight, float lineDescent, float textSize, FontColorPaint textLayoutContext,
    			float left, float yEnd, float nodePosY, int offset,boolean isHead,boolean isEmpty,List detached) {
    int num=0;
    // Places characters one by one from startPos, advancing left by each width, until the next one
    // would pass yEnd, which here is the line's right x limit.
    while(startPos < contentNum) {

		LayoutInfo textLayoutInfo;
		float width;
		char c=charList[startPos];
		//行首不绘制的特殊字符宽度置为0
		if((isHead&&isLineHeadUndrawChar(c))) {
			width=0;
		}else {
			isHead=false;
			if(isControlCharactor(c)) {
				width=0;
			}else {
				width=textList[startPos];
				// Only NaN differs from itself, so an unmeasurable width falls back to the font
				// size.
				if (width != width){//宽度为NaN时以字号作为宽度
					width = textSize;
				}
			}
		}
		/**
		 * left为每个字符左边的横坐标
		 * width为每个字符的宽度
		 */
		float nodeENDPOSX=left + width;
		if(nodeENDPOSX > yEnd) {
			// An overflowing first character is still placed on an empty line, so every empty line
			// takes at least one character.
			if(num == 0&&isEmpty) {
				textLayoutInfo = new LayoutInfo(c,left,width,lineHeight,lineDescent,nodePosY);
	    		com.neusoft.html.layout.nodes.Character newNodeCharacter = new com.neusoft.html.layout.nodes.Character(textLayoutInfo,offset+startPos, c, baseline,textLayoutContext);
	    		textLayoutInfo.mOwner=newNodeCharacter;
	    		detached.add(newNodeCharacter);
			}
			break;
		}else {
			textLayoutInfo = new LayoutInfo(c,left,width,lineHeight,lineDescent,nodePosY);
    		com.neusoft.html.layout.nodes.Character newNodeCharacter = new com.neusoft.html.layout.nodes.Character(textLayoutInfo,offset+startPos, c, baseline,textLayoutContext);
    		textLayoutInfo.mOwner=newNodeCharacter;
    		detached.add(newNodeCharacter);
    		
    		left=nodeENDPOSX;
    		startPos += 1;
    		num++;
		}
    }
    }
    
    
    
    public static ArrayList findIndepedentWords(String text) {
    	// Returns the matched text of each word group for the given text.
    	ArrayList words = new ArrayList();
    	WORD_MATCHER = WORD_PATTER.matcher(text);
    	while(WORD_MATCHER.find()) {
    		words.add(WORD_MATCHER.group());
    	}
    	// The pattern can match empty text, so find ends with a zero-length match at the end of
    	// the input, and that match is dropped here.
    	words.remove(words.size()-1);
    	
    	return words;
    }

	public static ArrayList findIndepedentWordLengths(String text) {
		// Same grouping as findIndepedentWords but records each group's length. For "ab cd" this
		// gives [2, 3] once the trailing empty match is removed.
		ArrayList widthNum = new ArrayList();
		WORD_MATCHER = WORD_PATTER.matcher(text);
		while(WORD_MATCHER.find()) {
			widthNum.add(WORD_MATCHER.end() - WORD_MATCHER.start());
		}
		widthNum.remove(widthNum.size() - 1);
		return widthNum;
	}
    /**
     * 不得出现在行首的标点符号
     * @param ch
     * @return true:在停用表中, false:不在停用表中
     */
    public static boolean isPunStartedForbidden(char ch) {
    	// A char is forbidden when it occurs anywhere in PUN_NOTSTART_CHAR.
    	return PUN_NOTSTART_CHAR.indexOf(ch) != -1;
    }
    
    /**
     * 不得出现在行尾的标点符号
     * @param ch
     * @return true:不能出现在行尾, false:可以出现在行尾
     */
    public static boolean isPunEndedForbidden(char ch) {
    	// A char is forbidden when it occurs anywhere in PUN_NOTEND_CHAR.
    	return PUN_NOTEND_CHAR.indexOf(ch) != -1;
    }
    
    /**
     * 判断是否是Ascii码可见字符(0x21-0x7E)
     * @param ch
     * @return true:是, false表示非
     */
    public static boolean isAsciiChar(char ch) {
		// The inclusive range excludes the space (32) and DEL (127).
		return ch >= 33 && ch <= 126 ? true:false;
	}
	
    /**
     * 判断是否是英语的a-z A-Z
     */
	public static boolean isEnglishChar(char ch) {
		return (ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122) ? true:false;
	}
	
	/**
	 * 判断字符是否是控制字符
	 * @param ch
	 * @return true:是控制字符,false:不为控制字符
	 */
	
	public static boolean isControlCharactor(char ch) {
		// Covers the C0 range 0x00-0x1F and the range 0x7F-0x9F. breakLineMax gives these chars
		// zero width.
		return (ch >= 0x0000 && ch <= 0x001F) || (ch >= 0x007F && ch <= 0x009F) ? true:false;
	}
    
    /**
     * 行首不绘制的特殊字符
     * 32:半角空格(ASCII) 0x20
     * 160:非换行空格(ISO) 0xA0
     * 12288:全角空格 0x3000
     */
    public static boolean isLineHeadUndrawChar(char ch) {
    	// Also matches the listed single code points. breakLineMax gives every match zero width
    	// while it is at the start of a line.
    	return ( (ch >= 0x0000 && ch <= 0x0020) || 
    			 (ch >= 0x007F && ch <= 0x00A0) || 
    			 (ch == 0xE618) || (ch == 0xE011) || (ch == 0xE10B) ||
    			  ch == 32 || ch == 160 ||
    			  ch == 12288 || 
    			  ch == 57348);
    }
    /**
     * Splits the first textLength children into word lengths by their fake characters. No break
     * is made after an opening mark, before a closing mark, at a zero-width child, or between two
     * chars below 256. The lengths add up to textLength, e.g. "ab" followed by one character
     * above 255 gives [2, 1]. textLength must be at least 1, and the list must hold that many
     * children.
     */
    public static ArrayList findChildWordLengths(List children,int textLength) {
    	// A single child is one word of length 1.
    	ArrayList Words=new ArrayList();
    	if(textLength==1) {
    		Words.add(1);
    	}else {
    		// tmp is the index where the current word starts. Each pass compares child i with the
    		// child before it.
    		int tmp=0;
        	int i=1;
        	loop: {
        		while(true){
        			LayoutInfo layoutInfo=((CustomizeNode)children.get(i)).getLayoutInfo();
        			char prev=((CustomizeNode)children.get(i-1)).getLayoutInfo().getFakeCharactor();
        			char curr=layoutInfo.getFakeCharactor();
        			/**
        			 * 当前字符宽度是否大于0
        			 */
        			float cw=layoutInfo.getContentWidth();
        			
        			
        			// A zero-width child never opens a new word.
        			if(cw<=0) {
        				i += 1;
        				if(i==textLength) {
        					Words.add(i-tmp);
        					break loop;
        				}
        				continue;
        			}
        			if(isPunEndedForbidden(prev)) {
        				i=i+1;
        				if(i==textLength) {
        					Words.add(i-tmp);
        					break loop;
        				}
        				continue;
        			}
        			if(isPunStartedForbidden(curr)) {
        				i=i+1;
        				if(i==textLength) {
        					Words.add(i-tmp);
        					break loop;
        				}
        				continue;
        			}
        			if(prev>=0&&prev<256&&curr>=0&&curr<256) {
        				i+=1;
        				if(i==textLength) {
        					Words.add(i-tmp);
        					break loop;
        				}
        				continue;
        			}
        			// A break goes before child i: the word ending at i-1 is stored and the next
        			// word starts at i. If i was the last child, that one-child word is stored and
        			// the loop ends.
        			Words.add(i-tmp);
        			int tem=i;
        			i=i+1;
        			if(i==textLength) {
        				Words.add(i-tem);
        				break loop;
        			}
        			tmp=i-1;
        		}
        	}
    	}
    	
    	
    	return Words;
	}
}
