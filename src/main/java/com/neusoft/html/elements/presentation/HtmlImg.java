/*
 * Lays out an HTML image element on a paginated page. At construction it reads the size,
 * percent-size, source path and class attributes once, and derives a position type from the class.
 * During stage-one layout, layoutStage1 compares the page's chapter offset with the single content
 * unit the image occupies to decide whether the image belongs on this page. It then dispatches on
 * class and position type to one helper, which ends or reuses the container's current line,
 * positions a cloned layout info, asks the viewer to lay out a CNImage or note button, and
 * attaches it to a line as a normal or float child. Page images instead clear the page and fill it
 * alone; mOffset and mContentLength, set in caculateNodeLenght, are the shared state every helper
 * reads.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.layout.nodes.widget.CNNoteButton;
import com.neusoft.html.layout.nodes.widget.CNView;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.select.Elements;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlImg extends AbsHtmlElement {
	public static final String ELEMENT = "img";
	/**
	 * Package-visible and set only through setImageNote; the click listener reads it when the
	 * click happens, so a later call still changes what the gesture view shows.
	 */
	String mImageNote = null;
	private String mImageWidth = null;
	private String mImageHeight = null;
	
	/**
	 * Percent fields hold only the numeric part of a CSS width or height whose unit is "%", and
	 * stay null for any other unit or when the style has no such entry.
	 */
	private String mPercentWidth = null;
	private String mPercentHeight = null;
	private String mLocalPath = null;
	private String mImageClass = null;
	/**
	 * Derived from the class attribute at construction and never refreshed, so changing the class
	 * afterwards does not change how the image is laid out.
	 */
	private PositionType mPositonType = null;
	
	public HtmlImg(Tag tag, String baseUri) {
		super(tag, baseUri);
		initImageAttr();
	}
	
	public HtmlImg(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
		initImageAttr();
	}
	
	/**
	 * Both constructors call this, so every field above is filled before the element takes part in
	 * layout.
	 */
	private void initImageAttr() {
		mImageWidth = getImageWidth();
		mImageHeight = getImageHeight();
		mPercentHeight = getPercentHeight();
		mPercentWidth = getPercentWidth();
		mLocalPath = getImagePath();
		mImageClass = getClassAttr();
		mPositonType = AttributeHelper.parseImageType(mImageClass);		
		// Called last, after every field is set, so the factory sees this element fully populated.
		HtmlElementFactory.handleHtmlImage(this);
	}
	
	/**
	 * Updates the path used by later layout passes and mirrors it into the "filepath" attribute,
	 * leaving "src" unchanged.
	 */
	public void setLocalPath(String localPath) {
		mLocalPath = localPath;
		attr("filepath", mLocalPath);
	}
	
	/**
	 * The image has no children to lay out; parseNoteData still reads descendant elements directly
	 * through getElementsByTag.
	 */
	@Override
	public List getChildrenToLayout() {
		return null;
	}
	
	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, LayoutContext layoutContext) {
		
		String localPath = mLocalPath;
		BlockContainer container = layoutInfo.mBlockContainer;
		// getLayoutOrder separates forward filling (true) from backward filling (false); each
		// direction has its own rule for whether the image's unit [mOffset, mOffset +
		// mContentLength) falls on this page.
		boolean isNextPage = page.getLayoutOrder();
		int offsetInChapter = page.getOffsetInChapter();
		if (isNextPage) {
			// The first image a container meets on a forward page decides whether the container's
			// paragraph starts on this page. An image exactly at the page start is a paragraph
			// head; one that already ended before the page start is not, and is skipped.
			if (!container.isParaHeadConfirmed()) {
				if (offsetInChapter == mOffset) {
					container.setIsParaHead(true);
					container.setIsParaHeadConfirmed(true);
				} else if (offsetInChapter >= mOffset + mContentLength) {

					container.setIsParaHead(false);
					container.setIsParaHeadConfirmed(true);
					return;
				} else if (offsetInChapter >= mOffset) {
					// The page start falls inside the image's unit, so the page offset is pushed
					// to the unit's end and nothing is drawn. With mOffset 40 and length 1 there
					// is no integer strictly inside, so this branch needs a longer content length.
					container.setIsParaHead(false);
					container.setIsParaHeadConfirmed(true);
					
					page.setOffsetInChapter(mOffset + mContentLength);
					return;
				}
			}

			// Once the head is confirmed, any image ending at or before the page start belongs to
			// an earlier page and is skipped.
			if (offsetInChapter >= mOffset + mContentLength) {
				return;
			}
		} else {
			// Backward filling lays out content ending at the page offset. An image starting at or
			// after it (offset 40 <= mOffset 40) is not on this page; one straddling it pulls the
			// page offset back to mOffset.
			if (offsetInChapter <= mOffset) {
				return;
			} else if (offsetInChapter != mOffset + mContentLength && offsetInChapter <= mOffset + mContentLength) {
			
				offsetInChapter = mOffset;
				page.setOffsetInChapter(mOffset);

				return;
			}
		}
		// Reaching here means the image is on this page: forward when offsetInChapter is below the
		// unit's end, backward when it equals mOffset + mContentLength.
		PositionType posType = mPositonType;
		
		// Set on the shared layoutInfo before the clone is taken on the following lines.
		layoutInfo.setFakeCharactor('\uE004');
		LayoutInfo imageLayoutInfo = container.getLayoutInfo();
		LayoutContext imageLayoutContext = container.getLayoutContext();
		// The clone is passed to every helper in the imageInListLayoutInfo slot and becomes the
		// layout info of the image node, so helpers can set its position and margins without
		// touching layoutInfo itself.
		LayoutInfo imageOwerLineLayoutInfo = layoutInfo.clone();
		
		String classStr = mImageClass;
		// Dispatch order matters: the page-image test runs first, then the "note" class, and only
		// then the position type. A note image with a float class is therefore laid out as a note.
		if(isPageImg(classStr)){
			layoutPageImage(page, offsetInChapter, imageOwerLineLayoutInfo, layoutContext, localPath);
			
		} else if(classStr != null && classStr.equalsIgnoreCase("note")){
			// note image
			layoutNoteImage(page, layoutInfo, layoutStage, container, imageLayoutInfo, imageLayoutContext, null, null, imageOwerLineLayoutInfo, localPath, posType);
			
		} else {
			// Each branch null-checks posType. A null type falls through to layoutCommonImage, as
			// does any type not named here.
			if (posType != null && (posType == PositionType.FLOAT_LEFT || posType == PositionType.FLOAT_RIGHT)) {
				// float image
				layoutFloatImage(page, layoutInfo, layoutStage, container, imageLayoutInfo, imageLayoutContext, null, null, imageOwerLineLayoutInfo, localPath, posType);
			} else if(posType != null && posType == PositionType.INLINE){
				// inline image
				layoutInlineImage(page, layoutInfo, layoutStage, container, imageLayoutInfo, imageLayoutContext, null, null, imageOwerLineLayoutInfo, localPath, posType);
			} else if(posType != null && posType == PositionType.TOPIMAGE){
				// top image
				layoutTopImage(page, layoutInfo, layoutStage, container, imageLayoutInfo, imageLayoutContext, null, null, imageOwerLineLayoutInfo, localPath, posType);
				
			}else if(posType != null && (posType == PositionType.LEFTIMAGE || posType == PositionType.RIGHTIMAGE)){
				// left/right image
				layoutLeftImage(page, layoutInfo, layoutStage, container, imageLayoutInfo, imageLayoutContext, null, null, imageOwerLineLayoutInfo, localPath, posType);
				
				
			} else {
				// common layout
				layoutCommonImage(page, layoutInfo, layoutStage, container, imageLayoutInfo, imageLayoutContext, null, null, imageOwerLineLayoutInfo, localPath, posType);
			}
		}
		// Recorded for every image that reached layout, including page images; createPageImg also
		// records the path itself.
		page.addImage(localPath);	
	}

	/**
	 * Lays out a full-width image on a line of its own. It closes the open block, breaks a fresh
	 * line, scales the image to the page width, and cancels its offset with negative margins.
	 */
	private void layoutTopImage(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, BlockContainer container,
			LayoutInfo imageLayoutInfo, LayoutContext imageLayoutContext, LineEntry imageOwnerLine,
			LayoutInfo imageOwerLineLayoutInfo, LayoutInfo imageInListLayoutInfo, String localPath, PositionType posType) {
		CNImage cnImage = new CNImage(imageInListLayoutInfo, page);
		cnImage.setLocalPath(localPath);
		cnImage.setOffset(mOffset);
		cnImage.setContentLength(mContentLength);
		cnImage.setImageHeight(mImageHeight);
		cnImage.setImageWidth(mImageWidth);
		cnImage.setSupportDefaultImage(false);

		// Ending the last block first guarantees the fresh line below starts below any preceding
		// text.
		container.endLastBlock(page, true, true);
		LayoutInfo lineLayoutInfo = new LayoutInfo(page);
		LineEntry lineEntry = new LineEntry(lineLayoutInfo, mOffset);
		lineLayoutInfo.mOwner = lineEntry;
		lineLayoutInfo.setBlockContainer(container);
		container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, true);
		lineEntry.mark();

		LayoutInfo layoutInfoBeforeAddFloatChild = page.getLayoutInfo();//图片将被布局的面积
		float bfacrMarginR = layoutInfoBeforeAddFloatChild.mMarginRight;
		imageInListLayoutInfo.setPosX(lineEntry.mWillNodePosX);
		imageInListLayoutInfo.setPosY(lineLayoutInfo.mPosY);
		// The layout box is the whole remaining page area, so MATCH_WIDTH scaling is bounded by
		// the page rather than by the line.
		imageInListLayoutInfo.setLayoutWidth(layoutInfoBeforeAddFloatChild.mLayoutWidth);
		imageInListLayoutInfo.setLayoutHeight(layoutInfoBeforeAddFloatChild.mLayoutHeight);
		
		cnImage.setScaleType(ScaleType.MATCH_WIDTH);
		HtmlViewer.getIntance().layoutCustomizeNode(page, cnImage, layoutStage, mLayoutContext);

		layoutInfo.setContentWidth(imageInListLayoutInfo.getWidth());

		// Margins are the negatives of the position; for an image at x 20, y 100 they become left
		// -20 and top -100, and the right margin cancels the page's right margin.
		imageInListLayoutInfo.setMarginTop(-imageInListLayoutInfo.mPosY);
		imageInListLayoutInfo.setMarginLeft(-imageInListLayoutInfo.mPosX);
		imageInListLayoutInfo.setMarginRight(-bfacrMarginR);
		lineEntry.addChild(cnImage, imageInListLayoutInfo.getHeight(), imageInListLayoutInfo);
		
		// Only a line still at stage NONE is finished here, left-aligned, so a line already laid
		// out is not laid out twice.
		if(LayoutStage.NONE.equals(lineLayoutInfo.mLayoutStage)){
			lineLayoutInfo.setPositionType(PositionType.LEFT);
			lineEntry.layoutStage1(page, lineLayoutInfo, LayoutStage.STAGE1,null);
		}
	}

	/**
	 * Places a LEFTIMAGE or RIGHTIMAGE as a float scaled to the available height. It reuses the
	 * open line when one is still at stage NONE, and otherwise breaks a new one.
	 */
	private void layoutLeftImage(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, BlockContainer container,
			LayoutInfo imageLayoutInfo, LayoutContext imageLayoutContext, LineEntry imageOwnerLine,
			LayoutInfo imageOwerLineLayoutInfo, LayoutInfo imageInListLayoutInfo, String localPath, PositionType posType) {
		CNImage cnImage = new CNImage(imageInListLayoutInfo, page);
		cnImage.setLocalPath(localPath);
		cnImage.setOffset(mOffset);
		cnImage.setContentLength(mContentLength);
		cnImage.setImageHeight(mImageHeight);
		cnImage.setImageWidth(mImageWidth);
		cnImage.setSupportDefaultImage(false);

		LineEntry lineEntry = null;
		// With false, false the open block is left open, and its returned last node is reused as
		// the host line when it is a LineEntry.
		LayoutableNode node = container.endLastBlock(page, false, false);
		LayoutInfo lastLineLayoutInfo = null;
		if (node != null && node instanceof LineEntry) {
			lineEntry = (LineEntry) node;
			lastLineLayoutInfo = lineEntry.getLayoutInfo();
			// This width is provisional; it is replaced by the page area's width before the viewer
			// lays the image out.
			imageInListLayoutInfo.setLayoutWidth(lastLineLayoutInfo.mLayoutWidth );
			// A line whose stage is no longer NONE has already been laid out and cannot accept
			// children, so a fresh line is opened at this image's offset.
			if(lastLineLayoutInfo.mLayoutStage != LayoutStage.NONE){
				LayoutInfo lineLayoutInfo = new LayoutInfo(page);
				lineEntry = new LineEntry(lineLayoutInfo, mOffset);
				lineLayoutInfo.mOwner = lineEntry;
				lineLayoutInfo.setBlockContainer(container);
				container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
				lineEntry.mark();
				lastLineLayoutInfo = lineLayoutInfo;
			}
		} else {
			LayoutInfo lineLayoutInfo = new LayoutInfo(page);
			lineEntry = new LineEntry(lineLayoutInfo, mOffset);
			lineLayoutInfo.mOwner = lineEntry;
			lineLayoutInfo.setBlockContainer(container);
			container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
			lineEntry.mark();
			lastLineLayoutInfo = lineLayoutInfo;
			imageInListLayoutInfo.setLayoutWidth(lineLayoutInfo.mLayoutWidth);
		}

		LayoutInfo layoutInfoBeforeAddFloatChild = page.getLayoutInfo();//图片将被布局的面积
		imageInListLayoutInfo.setPosX(lastLineLayoutInfo.mPosX);
		imageInListLayoutInfo.setPosY(lastLineLayoutInfo.mPosY);

		// Gap between image and text is half the base font size; a 32 base size gives 16. It goes
		// on the side that faces the text.
		float spacing = (Float) mLayoutContext.getAttr_BASE_FONT_SIZE().getValue() * 0.5f;
		if(posType == PositionType.RIGHTIMAGE){
			imageInListLayoutInfo.setMarginLeft(spacing);
		} else {
			imageInListLayoutInfo.setMarginRight(spacing);
		}
		
		imageInListLayoutInfo.setLayoutWidth(layoutInfoBeforeAddFloatChild.mLayoutWidth );
		imageInListLayoutInfo.setLayoutHeight(layoutInfoBeforeAddFloatChild.mLayoutHeight );
		// MATCH_HEIGHT scales the image to the page area's height set just above, unlike
		// layoutTopImage, which matches width.
		cnImage.setScaleType(ScaleType.MATCH_HEIGHT);
		HtmlViewer.getIntance().layoutCustomizeNode(page, cnImage, layoutStage, mLayoutContext);

		layoutInfo.setContentHeight(imageInListLayoutInfo.getHeight());
		layoutInfo.setContentWidth(imageInListLayoutInfo.getWidth());

		cnImage.mPositionType = posType;

		// The negative top margin equals the line's y, and the negative side margin equals its x,
		// on the side the float is attached to.
		imageInListLayoutInfo.setMarginTop(-imageInListLayoutInfo.mPosY);
		// RIGHTIMAGE maps to FLOAT_RIGHT and every other type to FLOAT_LEFT when the child is
		// attached.
		if(posType == PositionType.RIGHTIMAGE){
			imageInListLayoutInfo.setMarginRight(-imageInListLayoutInfo.mPosX);
			lineEntry.addFloatChild(PositionType.FLOAT_RIGHT, cnImage, imageInListLayoutInfo,false);
		} else {
			imageInListLayoutInfo.setMarginLeft(-imageInListLayoutInfo.mPosX);
			lineEntry.addFloatChild(PositionType.FLOAT_LEFT, cnImage, imageInListLayoutInfo,false);
		}
	}

	/**
	 * Places an image inside the running text line. It wraps to a new line when the image would
	 * overrun the line's right edge, and shifts the image if fitting the line moves the insertion
	 * point.
	 */
	private void layoutInlineImage(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, BlockContainer container,
			LayoutInfo imageLayoutInfo, LayoutContext imageLayoutContext, LineEntry imageOwnerLine,
			LayoutInfo imageOwerLineLayoutInfo, LayoutInfo imageInListLayoutInfo, String localPath, PositionType posType) {
		LineEntry lineEntry = null;
		LayoutableNode node = container.endLastBlock(page, false, false);
		LayoutInfo lastLineLayoutInfo = null;
		if (node != null && node instanceof LineEntry) {
			lineEntry = (LineEntry) node;
			lastLineLayoutInfo = lineEntry.getLayoutInfo();
			if(lastLineLayoutInfo.mLayoutStage != LayoutStage.NONE){
				LayoutInfo lineLayoutInfo = new LayoutInfo(page);
				lineEntry = new LineEntry(lineLayoutInfo, mOffset);
				lineLayoutInfo.mOwner = lineEntry;
				lineLayoutInfo.setBlockContainer(container);
				container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
				lastLineLayoutInfo = lineLayoutInfo;
			}
		} else {
			LayoutInfo lineLayoutInfo = new LayoutInfo(page);
			lineEntry = new LineEntry(lineLayoutInfo, mOffset);
			lineLayoutInfo.mOwner = lineEntry;
			lineLayoutInfo.setBlockContainer(container);
			container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
			lastLineLayoutInfo = lineLayoutInfo;
		}
		// Marking happens once here for both the reused and the fresh line, unlike the float
		// helpers, which mark inside each branch.
		lineEntry.mark();
		
		CNImage cnImage = new CNImage(imageInListLayoutInfo, page);
		cnImage.setLocalPath(localPath);
		cnImage.setOffset(mOffset);
		cnImage.setContentLength(mContentLength);
		cnImage.setImageHeight(mImageHeight);
		cnImage.setImageWidth(mImageWidth);
		cnImage.setPercentWidth(mPercentWidth);
		cnImage.setPercentHeight(mPercentHeight);
		// The click listener is attached only for inline, float and common images; top, left/right
		// and page images get none.
		setOnclickListener(cnImage);

		imageInListLayoutInfo.setPosX(lineEntry.mWillNodePosX);
		imageInListLayoutInfo.setPosY(lastLineLayoutInfo.mPosY);
		imageInListLayoutInfo.setLayoutWidth(lastLineLayoutInfo.mLayoutWidth);
		// Layout runs before the wrap check so the image's final width is known; the image may
		// then be moved rather than laid out again.
		HtmlViewer.getIntance().layoutCustomizeNode(page, cnImage, layoutStage, mLayoutContext);

		layoutInfo.setContentHeight(imageInListLayoutInfo.getHeight());
		layoutInfo.setContentWidth(imageInListLayoutInfo.getWidth());

		// start a new line when the image does not fit into the remaining width
		float willRight = lastLineLayoutInfo.mPosX + lastLineLayoutInfo.mLayoutWidth - lineEntry.mDirtyRightWidth;
		float atomicW = imageInListLayoutInfo.getWidth();
		// An empty line never wraps, so an image wider than the line is still placed on it rather
		// than looping onto new lines.
		if (!lineEntry.isEmpty() && lineEntry.mWillNodePosX + atomicW > willRight) {
			// Passing true here closes the current line before the next one is broken.
			container.endLastBlock(page, true, false);

			LayoutInfo lineLayoutInfoNext = new LayoutInfo(page);
			lineEntry = new LineEntry(lineLayoutInfoNext, mOffset);
			lineLayoutInfoNext.mOwner = lineEntry;
			lineLayoutInfoNext.setBlockContainer(container);
			container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfoNext, false);
			lastLineLayoutInfo = lineLayoutInfoNext;
		}

		
		// fixLineArea gets the image width plus the line indent and reports whether the insertion
		// point moved; if so, the already laid-out image is shifted by the difference in x and y.
		boolean moved = lineEntry.fixLineArea(atomicW + lineEntry.mIndentWidth);
		lineEntry.mark();
		if (moved) {
			float newAftX = lineEntry.mWillNodePosX;
			float newAftY = lastLineLayoutInfo.mPosY;
			float deltaX = newAftX - imageInListLayoutInfo.mPosX;
			float deltaY = newAftY - imageInListLayoutInfo.mPosY;
			cnImage.moveRelative(deltaX, deltaY);
		}
		lineEntry.addChild(cnImage, imageInListLayoutInfo.getHeight(), imageInListLayoutInfo);
	}

	/**
	 * Decides whether a full-page image is drawn on this page or ends the page. Forward, an image
	 * starting after the page offset stops layout so it can start its own page; backward, the test
	 * is against the unit's end.
	 */
	private void layoutPageImage(MebPageEntry page, int offsetInChapter, LayoutInfo imageOwerLineLayoutInfo,
			LayoutContext layoutContext, String localPath) {
		boolean isNextPage = page.getLayoutOrder();
		if (isNextPage) {
			if (offsetInChapter < mOffset) {
				// Stopping here leaves the page to its earlier content; the image then begins the
				// next forward page, where offsetInChapter equals mOffset.
				page.setIsPageLayoutOver(true);
			} else if (offsetInChapter == mOffset) {
				createPageImg(page, localPath, imageOwerLineLayoutInfo, layoutContext);
			}
		} else {
			if (offsetInChapter > mOffset + mContentLength) {
				page.setIsPageLayoutOver(true);
			} else if (offsetInChapter == mOffset + mContentLength) {
				createPageImg(page, localPath, imageOwerLineLayoutInfo, layoutContext);
			}
		}
	}

	/**
	 * Lays out a "note" image as a square note button inline in the text. The button is sized from
	 * screen density rather than from the image attributes.
	 */
	private void layoutNoteImage(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, BlockContainer container,
			LayoutInfo imageLayoutInfo, LayoutContext imageLayoutContext, LineEntry imageOwnerLine,
			LayoutInfo imageOwerLineLayoutInfo, LayoutInfo imageInListLayoutInfo, String localPath, PositionType posType) {
		
				// note button size, scaled by screen density
				final float noteW = 25 * (HtmlViewer.getIntance().getDensity()/1.5f);
				LineEntry lineEntry = null;
				LayoutableNode node = container.endLastBlock(page, false, false);
				LayoutInfo lastLineLayoutInfo = null;
				if (node != null && node instanceof LineEntry) {
					lineEntry = (LineEntry) node;
					lastLineLayoutInfo = lineEntry.getLayoutInfo();
					// Only a reused line at stage NONE gets the wrap check against the button
					// width; a freshly broken line is assumed to have room.
					if(lastLineLayoutInfo.mLayoutStage != LayoutStage.NONE){
						LayoutInfo lineLayoutInfo = new LayoutInfo(page);
						lineEntry = new LineEntry(lineLayoutInfo, mOffset);
						lineLayoutInfo.mOwner = lineEntry;
						lineLayoutInfo.setBlockContainer(container);
						container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
						lastLineLayoutInfo = lineLayoutInfo;
					} else {
						lineEntry.mark();
						float willRight = lastLineLayoutInfo.mPosX + lastLineLayoutInfo.mLayoutWidth - lineEntry.mDirtyRightWidth;
						// Same right-edge rule as inline images: a non-empty line whose next x
						// plus noteW passes willRight is closed and a new line is started.
						if (!lineEntry.isEmpty() && lineEntry.mWillNodePosX + noteW > willRight) {
							container.endLastBlock(page, true, false);
			
							LayoutInfo lineLayoutInfoNext = new LayoutInfo(page);
							lineEntry = new LineEntry(lineLayoutInfoNext, mOffset);
							lineLayoutInfoNext.mOwner = lineEntry;
							lineLayoutInfoNext.setBlockContainer(container);
							container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfoNext, false);
							lastLineLayoutInfo = lineLayoutInfoNext;
						}
					}
				} else {
					LayoutInfo lineLayoutInfo = new LayoutInfo(page);
					lineEntry = new LineEntry(lineLayoutInfo, mOffset);
					lineLayoutInfo.mOwner = lineEntry;
					lineLayoutInfo.setBlockContainer(container);
					container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
					lastLineLayoutInfo = lineLayoutInfo;
				}
				
				// When fitting the line moves the insertion point, the button is placed at the new
				// x; it has not been laid out yet, so it is positioned rather than moved.
				boolean moved = lineEntry.fixLineArea(noteW + lineEntry.mIndentWidth);
				lineEntry.mark();
				if (moved) {
					float newAftX = lineEntry.mWillNodePosX;
					float newAftY = lastLineLayoutInfo.mPosY;
					imageInListLayoutInfo.setPosX(newAftX);
					imageInListLayoutInfo.setPosY(newAftY);
				} else {
					imageInListLayoutInfo.setPosX(lineEntry.mWillNodePosX);
					imageInListLayoutInfo.setPosY(lastLineLayoutInfo.mPosY);
					
				}
				
				CNNoteButton imgView = new CNNoteButton(imageInListLayoutInfo, page);
				imgView.setOffset(mOffset);
				imgView.setContentLength(mContentLength);
				imgView.setText(null);
				imgView.setCheckSateResId(Resource.getDrawable("note_release"),Resource.getDrawable("note_pressed"));
				// Note text and title are parsed from child elements only for full page data;
				// pages built with mOnlySimpleData keep a button without them.
				if(!page.mOnlySimpleData){
					imgView.setData(parseNoteData());
				}				
				// Size is fixed to noteW on both axes before the viewer lays the button out.
				imageInListLayoutInfo.setLayoutWidth(noteW);
				imageInListLayoutInfo.setLayoutHeight(noteW);
				layoutInfo.setContentHeight(noteW);
				layoutInfo.setContentWidth(noteW);
				HtmlViewer.getIntance()
						.layoutCustomizeNode(page, imgView, layoutStage, mLayoutContext);
				
				// The line height passed is the button's content height, not getHeight as the
				// image helpers use.
				lineEntry.addChild(imgView, imageInListLayoutInfo.mContentHeight, imageInListLayoutInfo);
		
		
	}

	/**
	 * Places a FLOAT_LEFT or FLOAT_RIGHT image at the start of the host line as a float child. It
	 * reuses the open line when possible, and keeps a half-font-size gap on the text side and
	 * below.
	 */
	private void layoutFloatImage(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, BlockContainer container,
			LayoutInfo imageLayoutInfo, LayoutContext imageLayoutContext, LineEntry imageOwnerLine,
			LayoutInfo imageOwerLineLayoutInfo, LayoutInfo imageInListLayoutInfo, String localPath, PositionType posType) {
		CNImage cnImage = new CNImage(imageInListLayoutInfo, page);
		cnImage.setLocalPath(localPath);
		cnImage.setOffset(mOffset);
		cnImage.setContentLength(mContentLength);
		cnImage.setImageHeight(mImageHeight);
		cnImage.setImageWidth(mImageWidth);
		cnImage.setPercentWidth(mPercentWidth);
		cnImage.setPercentHeight(mPercentHeight);
		setOnclickListener(cnImage);
		
		LineEntry lineEntry = null;
		LayoutableNode node = container.endLastBlock(page, false, false);
		LayoutInfo lastLineLayoutInfo = null;
		if (node != null && node instanceof LineEntry) {
			lineEntry = (LineEntry) node;
			lastLineLayoutInfo = lineEntry.getLayoutInfo();
			imageInListLayoutInfo.setLayoutWidth(lastLineLayoutInfo.mLayoutWidth );
			// A line already past stage NONE is replaced by a fresh line at this image's offset,
			// as in the other line-reusing helpers.
			if(lastLineLayoutInfo.mLayoutStage != LayoutStage.NONE){
				LayoutInfo lineLayoutInfo = new LayoutInfo(page);
				lineEntry = new LineEntry(lineLayoutInfo, mOffset);
				lineLayoutInfo.mOwner = lineEntry;
				lineLayoutInfo.setBlockContainer(container);
				container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
				lineEntry.mark();
				lastLineLayoutInfo = lineLayoutInfo;
			} 
		} else {
			LayoutInfo lineLayoutInfo = new LayoutInfo(page);
			lineEntry = new LineEntry(lineLayoutInfo, mOffset);
			lineLayoutInfo.mOwner = lineEntry;
			lineLayoutInfo.setBlockContainer(container);
			container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, false);
			lineEntry.mark();
			lastLineLayoutInfo = lineLayoutInfo;
			imageInListLayoutInfo.setLayoutWidth(lineLayoutInfo.mLayoutWidth);
		}

		imageInListLayoutInfo.setPosX(lastLineLayoutInfo.mPosX);
		imageInListLayoutInfo.setPosY(lastLineLayoutInfo.mPosY);
		float spacing = (Float) mLayoutContext.getAttr_BASE_FONT_SIZE().getValue() * 0.5f;
		// FLOAT_LEFT puts its gap on the right, and any other type puts it on the left; both keep
		// a bottom gap.
		if(posType == PositionType.FLOAT_LEFT){
			imageInListLayoutInfo.setMarginRight(spacing);
			imageInListLayoutInfo.setMarginBottom(spacing);
		} else {
			imageInListLayoutInfo.setMarginLeft(spacing);
			imageInListLayoutInfo.setMarginBottom(spacing);
		}
		// Width is reset to the host line's width after the margins are set, so the viewer scales
		// within the line.
		imageInListLayoutInfo.setLayoutWidth(lastLineLayoutInfo.mLayoutWidth );

		HtmlViewer.getIntance().layoutCustomizeNode(page, cnImage, layoutStage, mLayoutContext);

		layoutInfo.setContentHeight(imageInListLayoutInfo.getHeight());
		layoutInfo.setContentWidth(imageInListLayoutInfo.getWidth());

		cnImage.mPositionType = posType;
		// Unlike layoutLeftImage, the float side is the position type itself, with no negative
		// margins.
		lineEntry.addFloatChild(posType, cnImage, imageInListLayoutInfo,false);
		
	}

	/**
	 * Lays out a block image alone on its own line, aligned by position type. It closes the open
	 * block, breaks a fresh line, fits the line to the image width, and finishes the line's
	 * stage-one layout.
	 */
	private void layoutCommonImage(MebPageEntry page, LayoutInfo layoutInfo, LayoutStage layoutStage, BlockContainer container,
			LayoutInfo imageLayoutInfo, LayoutContext imageLayoutContext, LineEntry imageOwnerLine,
			LayoutInfo imageOwerLineLayoutInfo, LayoutInfo imageInListLayoutInfo, String localPath, PositionType posType) {
		CNImage cnImage = new CNImage(imageInListLayoutInfo, page);
		cnImage.setLocalPath(localPath);
		cnImage.setOffset(mOffset);
		cnImage.setContentLength(mContentLength);
		cnImage.setImageHeight(mImageHeight);
		cnImage.setImageWidth(mImageWidth);
		cnImage.setPercentWidth(mPercentWidth);
		cnImage.setPercentHeight(mPercentHeight);
		setOnclickListener(cnImage);

		container.endLastBlock(page, true, true);
		LayoutInfo lineLayoutInfo = new LayoutInfo(page);
		LineEntry lineEntry = new LineEntry(lineLayoutInfo, mOffset);
		lineLayoutInfo.mOwner = lineEntry;
		lineLayoutInfo.setBlockContainer(container);
		// The final true gives this line the same treatment as in layoutTopImage, so the image
		// never shares a line with preceding text.
		container.lineBreaking(page, imageLayoutInfo, imageLayoutContext, this, lineEntry, lineLayoutInfo, true);
		lineEntry.mark();
		
		imageInListLayoutInfo.setPosX(lineEntry.mWillNodePosX);
		imageInListLayoutInfo.setPosY(lineLayoutInfo.mPosY);
		imageInListLayoutInfo.setLayoutWidth(lineLayoutInfo.mLayoutWidth);
		HtmlViewer.getIntance().layoutCustomizeNode(page, cnImage, layoutStage, mLayoutContext);

		layoutInfo.setContentWidth(imageInListLayoutInfo.getWidth());

		float imageWidth = cnImage.getWidth();
		// Unlike inline images, only the image width is passed, without the line indent.
		boolean moved = lineEntry.fixLineArea(imageWidth);
		lineEntry.mark();
		if (moved) {
			float newAftX = lineEntry.mWillNodePosX;
			float newAftY = lineLayoutInfo.mPosY;
			float deltaX = newAftX - imageInListLayoutInfo.mPosX;
			float deltaY = newAftY - imageInListLayoutInfo.mPosY;
			cnImage.moveRelative(deltaX, deltaY);
		}
		lineEntry.addChild(cnImage, imageInListLayoutInfo.getHeight(), imageInListLayoutInfo);
		
		
		// Only a line still at stage NONE is aligned and laid out here. BLOCK_LEFT aligns left and
		// BLOCK_RIGHT right; every other type is centered.
		if(LayoutStage.NONE.equals(lineLayoutInfo.mLayoutStage)){
			switch(posType){
				case BLOCK_LEFT:
					lineLayoutInfo.setPositionType(PositionType.LEFT);
					break;
				case BLOCK_RIGHT: 
					lineLayoutInfo.setPositionType(PositionType.RIGHT);
					break;
				default: 
					lineLayoutInfo.setPositionType(PositionType.CENTER);
			}
			lineEntry.layoutStage1(page, lineLayoutInfo, LayoutStage.STAGE1,null);
		}
	
	}
	
	protected String getImagePath() {
		return attr("src");
		
	}

	protected String getImageHeight() {

		return attr("height");
	}

	protected String getImageWidth() {
		return attr("width");
	}
	
	/**
	 * The img-style attribute wins over a style-map entry of the same name; null when neither is
	 * present.
	 */
	protected String getImageStyle(){
		String ret = attr("img-style");
		if(ret == null){
			ret = (String) mStyleMap.get("img-style");
		}
		return ret;
	}
	
	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	/**
	 * A page image needs class "imgpage", in any case, and must be the only child of a p element
	 * directly inside body. A second child in that p turns it back into a normal image.
	 */
	private boolean isPageImg(String classStr) {
		if(classStr != null && classStr.equalsIgnoreCase("imgpage") && this.parentNode instanceof HtmlP &&
				this.parentNode.parentNode instanceof HtmlBody && this.parentNode.childNodes.size() == 1){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPageImg() {
		String classStr = mImageClass;
		if(classStr != null && classStr.equalsIgnoreCase("imgpage") && this.parentNode instanceof HtmlP &&
				this.parentNode.parentNode instanceof HtmlBody && this.parentNode.childNodes.size() == 1){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Makes the image the page's only content. It marks layout over, drops existing children, sets
	 * the page type, and lays the image out at 0,0 over the full page area with FIT_CENTER
	 * scaling.
	 */
	private void createPageImg(MebPageEntry page, String localPath,
			LayoutInfo layoutInfo, LayoutContext layoutContext) {
		page.setIsPageLayoutOver(true);
		// Clearing must precede addChild so the page ends up with the image alone.
		page.clearChildren();
		page.setPageType(PageType.IMGPAGE);
		LayoutInfo pageInfo = page.getLayoutInfo();
		CNImage pageImage = new CNImage(layoutInfo, page);
		pageImage.setIsPageImage(true);
		pageImage.setImageHeight(getImageHeight());
		pageImage.setImageWidth(getImageWidth());
		pageImage.setScaleType(ScaleType.FIT_CENTER);
		
		pageImage.setLocalPath(localPath);
		pageImage.setOffset(mOffset);
		pageImage.setContentLength(mContentLength);
		layoutInfo.setPosX(0);
		layoutInfo.setPosY(0);
		layoutInfo.setLayoutWidth(pageInfo.mLayoutWidth);
		layoutInfo.setLayoutHeight(pageInfo.mLayoutHeight);
		// The image is added to the page before the viewer lays it out, and fitImage runs after
		// that layout.
		page.addChild(pageImage);
		
		HtmlViewer.getIntance().layoutCustomizeNode(page, pageImage, LayoutStage.STAGE1,layoutContext);
		pageImage.fitImage();
		
		page.addImage(localPath);
	}
	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean caculateAll) {
		int precessCount = 1;
		setOffset(offset);
		setContentLength(precessCount);
		mMebContentLength = 0;
		mMebOffset = mebOffset;
		return mContentLength;
	}
	
	/**
	 * Fields stay unset when no descendant element matches; text of all matching content or
	 * notetitle elements is taken together.
	 */
	private CNNoteButton.NoteData parseNoteData(){
		CNNoteButton.NoteData ret = new CNNoteButton.NoteData();
		Elements content = getElementsByTag("content");
		if(content != null){
			ret.noteContent = content.text();
		}
		Elements title = getElementsByTag("notetitle");
		if(title != null){
			ret.title= title.text();
		}
		return ret;
	}
	
	/**
	 * Reads the style map, not the width attribute. It returns the first part from parseSize only
	 * when the second part is exactly "%", and null otherwise.
	 */
	public String getPercentWidth() {
		String width = (String) mStyleMap.get("width");
		if (width != null) {
			String[] values = AttributeHelper.parseSize(width);
			if (values != null && values[1] != null && "%".equals(values[1])) {
				return values[0];
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Same rule as getPercentWidth, applied to the style height.
	 */
	public String getPercentHeight() {
		String width = (String) mStyleMap.get("height");
		if (width != null) {
			String[] values = AttributeHelper.parseSize(width);
			if (values != null && values[1] != null && "%".equals(values[1])) {
				return values[0];
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	public void setImageNote(String imageNote){
		mImageNote = imageNote;
	}
	/**
	 * The listener is attached only when img-style is absent or exactly "pop"; any other value
	 * leaves the image not clickable.
	 */
	private void setOnclickListener(final CNImage cnImage) {
		String imageStyle = getImageStyle();
		if (imageStyle == null || "pop".equals(imageStyle)) {
			cnImage.setOnClickListener(new CNView.OnClickListener() {
				@Override
				public void onClick(CNView v) {
					cnImage.showImageGestureView(mImageNote);
				}
			});
		}
	}
}
