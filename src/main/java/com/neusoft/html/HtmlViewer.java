/*
 * An Android view that turns HTML chapter text into laid-out pages and draws the current page with
 * its note underlines and icons. parseHtmlDocument splits the input into body documents, parses
 * each one, and groups each body's top-level nodes into block units with running chapter offsets.
 * nextPage, prePage and seekToPageByOffset then find the body for an offset, lay out one page
 * forward or backward (using a per-body cache of page boundaries when whole-HTML layout is on),
 * and return a MebPageEntry that showPageEntry makes current for onDraw. Font size, color, family
 * and spacing live in the shared mLayoutContext, and setLayoutScale should run before layout so
 * page and draw sizes are set.
 */
package com.neusoft.html;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.paint.FontColorPaint;
import com.neusoft.paragraph.ParagraphSplitter;
import com.neusoft.paragraph.ParagraphEntry;
import com.neusoft.pagelayout.TextPageEntry;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlExtraBlock;
import com.neusoft.html.elements.presentation.HtmlExtralTitle;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.tree.Parser;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.BookDigestRegionSoul;
import com.neusoft.html.view.region.FootNoteRegionSoul;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.TextRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlViewer extends RelativeLayout {
	
	/**
	 * Group 1 captures the opening body tag with its attributes and group 2 the lazily matched
	 * inner text up to the nearest closing tag, so each body in a multi-body input is a separate
	 * match.
	 */
	public static final String HTML_BODY = "(<body\\s*?[\\s\\S]*?>)([\\s\\S]*?)</body>";
	public static final int PROCESS_START = 1;
	public static final int PROCESS_SUCCESS=2;
	public static final int PROCESS_FAILED=3;
	public static final Pattern HTML_BODY_PATTERN = Pattern.compile(HTML_BODY, Pattern.CASE_INSENSITIVE);
	/**
	 * Static and reassigned by every call to createHtmlContent or findBodys; it holds the matcher
	 * for the last input scanned.
	 */
	public static Matcher HTML_BODY_MATCHER = null;
	
	public static String DefaultImagePath = "";
	
	private Context mContext;
	private DisplayMetrics mMetrics;
	String TAG = "HtmlViewer";
	protected TextView tempTextView =null;
	protected TextView defaultTempTextView =null;
	
	
	/**
	 * Line-height multiplier: getLineHeight returns mFontHeight times this value.
	 */
	private float mLineSpaceMulti = 1f;
	private float mParSpaceMulti = 0f;
	/**
	 * Pixel size after setTextSize converts the dip argument through tempTextView, not the dip
	 * value passed in.
	 */
	private float mTextSize;
	private FontColorPaint mPaint;
	private float mFontHeight;
	/**
	 * Drawable content area, which is the page size minus the margins. init zeroes the width
	 * through initLocalValues, so the 480 default does not survive until setLayoutScale,
	 * setDrawScale or setDrawWidth is called.
	 */
	private float mDrawWidth = 480;
	private float mDrawHeight = 854;
	/**
	 * Full page size including margins. It is used as the LayoutInfo size and for the bottom edge
	 * of each page.
	 */
	private float mGloableWidth = 480;
	private float mGloableHeight = 854;
	private LayoutContext mLayoutContext;
	private Parser mParser;
	private int mTextColor;
	private int mExtralTitleColor;
	private boolean mIsParaIndented = false;
	
	//页边距
	private Margin mPageMargin = new Margin(0f,0f,0f,0f);
	/**
	 * Page drawn by onDraw; replaced by showPageEntry and setPageEntry and released by clear.
	 */
	private MebPageEntry mPageEntry = null;
	public Version version = Version.LAYOUT_2014_01;
	
	/**
	 * Static, so one setting applies to every viewer in the process.
	 */
	private static boolean needReverseColor = false;
	/**
	 * Static defaults shared by all viewers, changed through setDefaultTextAlign and
	 * setDefaultTextIndent.
	 */
	public static PositionType TextAlign =PositionType.NORMAL;
	public static float TextIndent =2f;
	
	/**
	 * Instance switch that decides, together with the per-call flag in parseHtmlDocument, whether
	 * bodies are split or merged.
	 */
	private boolean needBreakBodys = true;
	/**
	 * When true, seekToPageByOffset works from cached page boundaries per body; when false, it
	 * lays out straight from the requested offset.
	 */
	private boolean needLayoutWholeHtml = true;
	
	/**
	 * Most recently constructed viewer; clear resets it only when called on that same viewer.
	 */
	private static HtmlViewer mInstance;
	
	/**
	 * 下划线画笔
	 */
	private Paint mLinePaint;
	
	//脚注标签图片
	private Bitmap mFootNoteBitmap;
	//书签标签图片
	private Bitmap mBookMarkBitmap;
	
	/**
	 * Anti-aliased and bitmap-filtered paint handed to each FootNoteRegionSoul for drawing the
	 * note icon.
	 */
	private Paint mFootNotePaint;
	private FontColorPaint mTempPaint;
	
	/**
	 * Returns the last viewer built, or null once that viewer has been cleared.
	 */
	public static HtmlViewer getIntance(){
		return mInstance;
	}
	
	/**
	 * Registers the new view as the static instance before init, so getIntance already returns it
	 * while init runs.
	 */
	public HtmlViewer(Context context) {
		super(context);
		if(mInstance!=this){
			mInstance = null;
		}
		mInstance = this;
		init(context);
	}
	
	/**
	 * Builds the parser, layout context, paints and note icon. The context must be an Activity,
	 * because the display metrics are read through its window manager at the end and the cast
	 * would fail otherwise.
	 */
	private void init(Context context){
		this.mContext = context;
		this.tempTextView = new TextView(this.mContext);
		this.defaultTempTextView = new TextView(this.mContext);
		mLayoutContext = new LayoutContext(null);
		mParser = Parser.htmlParser();
		// Must follow the creation of tempTextView, defaultTempTextView and mLayoutContext, since
		// setTextSize and the default setters here use all three.
		initLocalValues(mLayoutContext);
		
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.parseColor("#cc3300"));
		mLinePaint.setStrokeWidth(sp2px(mContext,1.75f));
		
		mFootNotePaint = new Paint();
		mFootNotePaint.setAntiAlias(true);
		mFootNotePaint.setFilterBitmap(true);
		
		if(mBookMarkBitmap!=null&&!mBookMarkBitmap.isRecycled()){
			mBookMarkBitmap.recycle();
			mBookMarkBitmap = null;
		}
		if(mFootNoteBitmap!=null&&!mFootNoteBitmap.isRecycled()){
			mFootNoteBitmap.recycle();
			mFootNoteBitmap = null;
		}
		// The icon is a 14sp square drawn as a rounded rectangle whose radii are half its sides,
		// so it becomes a circle. At a scaledDensity of 1.5 that is 21x21 px, with 15 px text
		// placed at x 3 and baseline 16.
		int w = sp2px(mContext,14f);
		int h = sp2px(mContext,14f);
		mFootNoteBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas cl = new Canvas(mFootNoteBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#cc3300"));
		paint.setAntiAlias(true);
		paint.setTextSize(sp2px(mContext,10f));
		cl.drawRoundRect(new RectF(0,0,w,h),w/2,h/2,paint);
		paint.setColor(Color.WHITE);
		cl.drawText("笔", 3, paint.getTextSize()+1, paint);
		mTempPaint = new FontColorPaint();
		// getDensity falls back to 1.5 when these metrics are absent.
		mMetrics = new DisplayMetrics();
		((Activity)this.mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}
	
	/**
	 * 设置是否需要拆分body
	 * @param needBreakBodys
	 */
	public void setNeedBreakBodys(boolean needBreakBodys) {
		this.needBreakBodys = needBreakBodys;
	}

	/**
	 * 设置是否整体排版
	 * @param needLayoutWholeHtml
	 */
	public void setNeedLayoutWholeHtml(boolean needLayoutWholeHtml) {
		this.needLayoutWholeHtml = needLayoutWholeHtml;
	}

	/**
	 * Passes the title through as the extra heading inserted before the first body's content.
	 */
	public synchronized HtmlDocumentRsp loadHtmlContent(String htmlContent,HtmlParseType parseType, boolean needBreakBodys,int offset,String documentName,String title){
		return parseHtmlDocument(htmlContent,parseType,needBreakBodys,offset,documentName,title);
	}
	 
	/**
	 * Passes an empty document name and uses its last argument as the extra title, so the name
	 * given here ends up shown as the heading.
	 */
	public synchronized HtmlDocumentRsp loadHtmlContent(String htmlContent,HtmlParseType parseType, boolean needBreakBodys,int offset,String documentName){
		 return parseHtmlDocument(htmlContent, parseType, needBreakBodys, offset, "",documentName);
	 }

	
	/**
	 * Same argument mapping as the five-argument loadHtmlContent: the last parameter becomes the
	 * extra title and the document name is empty.
	 */
	public synchronized HtmlDocumentRsp parseHtmlDocument(String data,HtmlParseType parseType, boolean needBreakBodys,int offset,String documentName){
		return parseHtmlDocument(data, parseType, needBreakBodys, offset, "",documentName);
	}
	
	/**
	 * 初始化document,synchronized
	 * @param data
	 * @param parseType
	 * @param needBreakBodys
	 * @param offset
	 * @param extralTitle 额外添加的标题
	 */
	public synchronized HtmlDocumentRsp parseHtmlDocument(String data,HtmlParseType parseType, boolean needBreakBodys,int offset,String documentName,String extralTitle){
		
		// Null input returns null rather than an empty response.
		if(data==null){
			return null;
		}
		
		HtmlDocumentRsp rsp = new HtmlDocumentRsp(documentName);
		// Registration happens before any body is parsed in processMebDocumentRsp.
		HtmlElementFactory.registDocumentObserver(rsp);
		List<String> bodyList = new ArrayList<String>();
		// There are three cases. If both flags are true, each body match is wrapped as its own
		// html document, and the raw data is used when nothing matches. If only the per-call flag
		// is true, all bodies are merged into one by createHtmlContent. If the per-call flag is
		// false, the raw data is used as is. For example, input with two bodies and both flags on
		// gives two entries.
		if (needBreakBodys) {
			if (this.needBreakBodys) {
				List<String> list = findBodys(data);
				if (list != null && list.size() > 0) {
					for (String str : list) {
						bodyList.add("<html><head></head>" + str + "</html>");
					}
				} else {
					bodyList.add(data);
				}
			} else {
				bodyList.add(createHtmlContent(data));
			}
		} else {
			bodyList.add(data);
		}
		processMebDocumentRsp(rsp,bodyList, offset,extralTitle);
		return rsp;
	}
	
	/**
	 * Both running offsets start at the chapter offset and carry across bodies, so node offsets
	 * are continuous over the whole chapter. For example, nodes inline a (3), inline b (4), block
	 * c (10), inline d (2) at offset 0 become an extra block at 0 with length 7, then c, then an
	 * extra block at 17 with length 2.
	 */
	private synchronized void processMebDocumentRsp(HtmlDocumentRsp rsp,List<String> mBodyList,int mMebOffset,String mExtralTitle){
			
			int mContentLength = 0;
			int mMebContentLength = 0;
			int mOffset = mMebOffset;
			
			// Kept so later layout can subtract it and work with offsets relative to this data.
			rsp.setDataOffsetInChapter(mMebOffset);
			
			boolean isFirstBody = true;
			for(String mBodyStr:mBodyList){
				Document mRawDocument = mParser.parseInput(mBodyStr,"");
				//"html>body" only one body in mHtml
				HtmlBody mBodyElements = (HtmlBody) mRawDocument.children().first().children().last();
				mBodyElements.mMebOffset = mMebOffset;
				mBodyElements.mOffset = mOffset;
				rsp.mDocuments.add(mRawDocument);
				rsp.mBodyElements.add(mBodyElements);
				//取出第一个body，判断其是否含有图片页，如果含有，则这一章的图片页由这个body来展现
				if(isFirstBody){
					// The title node is added as the first child before getChildrenToLayout is
					// read below. It is only added when the title is non-empty and the body has a
					// child list.
					if(mExtralTitle!=null&&mExtralTitle.length()>0){
						if(mBodyElements.childNodes!=null){
							rsp.mExtralTitle = mExtralTitle;
							mBodyElements.childNodes.add(0,new HtmlExtralTitle(mExtralTitle));
						}
					}
					// Finds the deepest node covering offset 0. The page-image flag is set only
					// when that node is an HtmlImg.
					LayoutableNode mOffsetNode = getNodeByLayoutOffset(mBodyElements, 0);
					if(mOffsetNode!=null&&mOffsetNode instanceof HtmlImg){
						rsp.mHasPageImage = ((HtmlImg)mOffsetNode).isPageImg();
					}
					isFirstBody=false;
				}
				
				List<LayoutableNode> mLayoutableList = mBodyElements.getChildrenToLayout();
				List<LayoutableNode> mTempList = new ArrayList<LayoutableNode>();
				int extraLength = 0;
				int extraMebLength = 0;
				int bodyMebLength =0;
				int bodyLength = 0;
				HtmlExtraBlock mExtraBlock = null;
				List<LayoutableNode> mTempExtraList = null;
				for(LayoutableNode mNode:mLayoutableList){
					// Length is computed from the node's current start offsets. The offsets are
					// advanced at the bottom of the loop, so each node starts where the previous
					// one ended.
					int tempLength = mNode.caculateNodeLenght(mOffset, mMebOffset, false);
					int tempMebLength = mNode.getNodeMebLength();
					if(mNode.isBlockLayoutNode()){
						mTempList.add(mNode);
						// A block node closes the current inline group, so the next inline node
						// opens a new HtmlExtraBlock.
						if(mExtraBlock!=null){
							mExtraBlock = null;
							extraLength = 0;
							extraMebLength = 0;
							mTempExtraList = null;
						}
						
					}else{
						//连续的行内节点合并到一个HtmlExtraBlock中
						if(mExtraBlock==null){
							// The new group starts at the current offsets and is added to the list
							// at once. Its lengths are rewritten after every node joins, so they
							// always equal the sum of its members.
							mExtraBlock = new HtmlExtraBlock();
							mTempExtraList = new ArrayList<LayoutableNode>();
							mExtraBlock.setInlineNodes(mTempExtraList);
							mExtraBlock.setOffset(mOffset);
							mExtraBlock.setNodeMebOffset(mMebOffset);
							mTempList.add(mExtraBlock);
							extraLength = 0;
							extraMebLength = 0;
						}
						extraLength+=tempLength;
						extraMebLength+=tempMebLength;
						mTempExtraList.add(mNode);
						mExtraBlock.setContentLength(extraLength);
						mExtraBlock.setNodeMebLength(extraMebLength);
					}
					// Both offsets advance for block and inline nodes alike.
					mMebOffset+=tempMebLength;
					bodyMebLength+=tempMebLength;
					bodyLength+=tempLength;
					mOffset+=tempLength;
				}
				mBodyElements.mMebContentLength = bodyMebLength;
				mBodyElements.mContentLength = bodyLength;
				// This grouped list is what seekToPageByOffset and layoutPages lay out for this
				// body.
				rsp.mBodyParagraphs.put(mBodyElements, mTempList);
				
				mMebContentLength += bodyMebLength;
				mContentLength += bodyLength;
			}
		
			// These are totals over all bodies. layoutParagrapList uses mContentLength to clamp
			// offsets past the end.
			rsp.mContentLength = mContentLength;
			rsp.mMebContentLength = mMebContentLength;
			
	}
	
	/**
	 * Forward paging from an offset relative to the chapter data; prePage below is the backward
	 * counterpart.
	 */
	public synchronized MebPageEntry nextPage(HtmlDocumentRsp rsp,int offsetInChapter,boolean dirty){
		return seekToPageByOffset(rsp, offsetInChapter, true,dirty);
	}
	
	public synchronized MebPageEntry prePage(HtmlDocumentRsp rsp,int offsetInChapter,boolean dirty){
		return seekToPageByOffset(rsp, offsetInChapter, false,dirty);
	}
	
	/**
	 * Returns null when no body matches. In whole-HTML mode it first rebuilds the page cache if it
	 * is dirty, then looks up the cached page holding the offset, rebuilding and retrying once if
	 * none is found. It then lays out from that page's start. If the result's end disagrees with
	 * the cache, the cache is rebuilt and the page is laid out again from the new start.
	 */
	public synchronized MebPageEntry seekToPageByOffset(HtmlDocumentRsp rsp,int offsetInData,boolean seq,boolean dirty){
		MebPageEntry mPageEntry = null;
		
		HtmlBody mHtmlBody = rsp.findTagetBody(seq, offsetInData);
		if(mHtmlBody==null){
			return null;
		}else{
			// The grouped node list built in processMebDocumentRsp for this body.
			List<LayoutableNode> mLayoutList = (List<LayoutableNode>) rsp.mBodyParagraphs.get(mHtmlBody);
			if(needLayoutWholeHtml){
				//如果设置了需要将document整体排版，当切章、字体大小改变，需要重新对数据进行排版
				if(rsp.isDirty()||dirty){
					//先清除章缓存的节点
					rsp.clearPages();
					//对将要排版的章进行排版，划分缓存
					layoutPages(rsp, mHtmlBody, mLayoutList);
				}
				Page mCurPage = rsp.findPage(mHtmlBody, seq, offsetInData);
				if(mCurPage==null){
					//如果章缓存的节点不包含offsetInData对应的页面，则从头到尾对这一章进行排版
					layoutPages(rsp, mHtmlBody, mLayoutList);
					mCurPage = rsp.findPage(mHtmlBody, seq, offsetInData);
				}
				//找到缓存页时从页首向后排版，否则按原方向从offsetInData排版
				int mLayoutStart;
				// A cached page start is always a top-of-page boundary, so layout from it runs
				// forward whatever direction was requested.
				boolean mLayoutSeq = true;
				if(mCurPage!=null){
					mLayoutStart = mCurPage.mStart;
				}else{
					// If no cached page holds the offset, the page is laid out in the caller's
					// direction straight from the offset.
					mLayoutSeq = seq;
					mLayoutStart = offsetInData;
				}
				//根据mPageEntry的数据偏移进行排版
				mPageEntry = layoutParagrapList(rsp, mHtmlBody, mLayoutList, mLayoutStart, mLayoutSeq, false);
				if(mCurPage!=null){
					if(mCurPage!=null&&mPageEntry!=null){
						// A mismatch means the cached boundaries no longer agree with the current
						// layout, so the whole cache is cleared and rebuilt.
						if(mCurPage.mEnd!=mPageEntry.getEndInData()){
							//对这个页面重新进行排版
							rsp.clearPages();
							layoutPages(rsp, mHtmlBody, mLayoutList);
							Page mNewPage = rsp.findPage(mHtmlBody, seq, offsetInData);
							if(mNewPage!=null){
								// If the rebuilt cache has no page for the offset, the first
								// layout result is returned unchanged.
								mPageEntry = layoutParagrapList(rsp, mHtmlBody, mLayoutList, mNewPage.mStart, true, false);
							}
						}
					}
				}
			}else{
				mPageEntry = layoutParagrapList(rsp, mHtmlBody, mLayoutList, offsetInData, seq, false);
			}
		}
		return mPageEntry;
	}
	
	/**
	 * 缓存body所有的page
	 * @param docRsp
	 * @param mHtmlBody
	 * @param mLayoutList
	 */
	private void layoutPages(HtmlDocumentRsp docRsp,HtmlBody mHtmlBody,List<LayoutableNode> mLayoutList){
		// Offsets here are relative to the chapter data. With a data offset of 100, a body offset
		// of 100 and a length of 5000, pages are laid out from 0 until 5000 is reached. Each page
		// starts at the previous end and the loop advances only as long as each page ends beyond
		// its start.
		int mMebOffset = docRsp.mDataOffsetInChapter;
		int mStartNum2Layout = mHtmlBody.getOffset() - mMebOffset;
		int end = mHtmlBody.getOffset()+mHtmlBody.getContentLength()-mMebOffset;
		//这里的MebPageEntry用于缓存数据，所以不进行必要的样式排版
		MebPageEntry entry = null;
		
		// The response's font base is reset before any page of the cache is measured.
		docRsp.resetFontBase();
		List<Page> mPages = new ArrayList<Page>();
		while(mStartNum2Layout<end){
			// Simple-data mode lays out only what is needed to find page boundaries.
			entry = layoutParagrapList(docRsp, mHtmlBody, mLayoutList, mStartNum2Layout, true, true);
			mStartNum2Layout = entry.getEndInData();
			Page mPage = new Page(entry.getStartInData(), entry.getEndInData());
			mPages.add(mPage);
		}
		docRsp.mBodyPages.put(mHtmlBody, mPages);
		// Clearing both flags keeps the next seekToPageByOffset from rebuilding this cache again.
		docRsp.setIsDirty(false);
		docRsp.setIsColorDirty(false);
		
	}
	
	/**
	 * postInvalidate lets this be called from a non-UI thread, unlike setPageEntry below, which
	 * uses invalidate.
	 */
	public synchronized void showPageEntry(MebPageEntry pageEntry){
		mPageEntry = pageEntry;
		//UPDATE VIEW
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		if(mPageEntry!=null){
			mPageEntry.draw(canvas);
		}
	}
	
	public void setPageEntry(MebPageEntry entry){
		mPageEntry = entry;
		invalidate();
	}
	
	@SuppressWarnings("null")
	private synchronized MebPageEntry layoutParagrapList(HtmlDocumentRsp rsp,HtmlBody mHtmlBody,List<LayoutableNode> mChildList,int offsetInChapter,boolean seq,boolean mOnlySimpleData){
		
		MebPageEntry mPageEntry = null;
		if(mHtmlBody==null||mChildList==null){
			return null;
		}
		
		int mMebOffset = rsp.mDataOffsetInChapter;
		int mContentLength = rsp.mContentLength;
		
		LayoutInfo mCurrentLayoutInfo = new LayoutInfo(null);
		//重置坐标值
		mCurrentLayoutInfo.setPosX(0);
		mCurrentLayoutInfo.setPosY(0);
		mCurrentLayoutInfo.setMargin(mPageMargin.left, mPageMargin.top, mPageMargin.right, mPageMargin.bottom);
		mCurrentLayoutInfo.setLayoutHeight(mGloableHeight);
		mCurrentLayoutInfo.setLayoutWidth(mGloableWidth);
		mPageEntry = new MebPageEntry(mCurrentLayoutInfo,mLayoutContext,mHtmlBody.getOffset(),mHtmlBody.getContentLength());
		mCurrentLayoutInfo.mOwner = mPageEntry;
		mPageEntry.mDrawWidth = mDrawWidth;
		mPageEntry.mDrawHeight = mDrawHeight;
		mPageEntry.mOnlySimpleData = mOnlySimpleData;
		// Body styles are applied to the shared context before the body and its children are laid
		// out.
		mHtmlBody.applyStyleAttributes(mLayoutContext);
		
		mHtmlBody.setLayoutInfo(mPageEntry, mCurrentLayoutInfo, mLayoutContext);
		
		mPageEntry.mTopY = mCurrentLayoutInfo.mMarginTop;
		mPageEntry.mBottomY = mGloableHeight-mCurrentLayoutInfo.mMarginBottom;
		
		//根据偏移值获取到第一个节点的index
		int mFindedIndex = 0;
		// Node offsets are absolute, since they began at the chapter offset, so the relative
		// request is shifted by that offset before comparing.
		int mOffsetStart = mMebOffset+offsetInChapter;
		if(seq){
			for(LayoutableNode mNode:mChildList){
				int offset = mNode.getOffset();
				if(offset+mNode.getContentLength()<=mOffsetStart){
					mFindedIndex++;
				}else{
					break;
				}
			}
		}else{
			for(LayoutableNode mNode:mChildList){
				int offset = mNode.getOffset();
				if(offset+mNode.getContentLength()<mOffsetStart){
					mFindedIndex++;
				}else{
					break;
				}
			}
		}
		mPageEntry.setHtmlDocumentRsp(rsp);
		mPageEntry.setOffsetInChapter(mOffsetStart);
		
		// If no node reaches the offset, an empty page is returned at the offset clamped into [0,
		// length-1]. For example, a length of 500 and an offset of 600 give 499, and a length of 0
		// gives 0.
		if(mChildList==null||mChildList.size()<=0||mFindedIndex>=mChildList.size()){
			if(offsetInChapter>=mContentLength){
				offsetInChapter = mContentLength-1;
				if(offsetInChapter<0){
					offsetInChapter = 0;
				}
			}
			mPageEntry.setStartInData(offsetInChapter);
			mPageEntry.setEndInData(offsetInChapter);
		}else{
			mPageEntry.setLayoutOrder(seq);
			if(seq){
				mPageEntry = layoutForward(mPageEntry, mCurrentLayoutInfo, mChildList, mFindedIndex,mOffsetStart,mOnlySimpleData);
			}else{
				mPageEntry = layoutBackward(mPageEntry, mCurrentLayoutInfo, mChildList, mFindedIndex,mOffsetStart);
			}
			// Converts the page's absolute offset back to a position relative to the chapter data.
			mPageEntry.setStartInData(mPageEntry.getOffset()-mMebOffset);
			mPageEntry.setEndInData(mPageEntry.getStartInData()+mPageEntry.getContentLength());
		}
		
		return mPageEntry;
	}
	
	/**
	 * 
	 * @param mPageEntry 当前页的Entry
	 * @param mLayoutInfo 
	 * @param mChildList 节点集合
	 * @param mStartIndex
	 * @param offset
	 * @param mOnlySimpleData
	 * @return
	 */
	private synchronized MebPageEntry layoutForward(MebPageEntry mPageEntry,LayoutInfo mLayoutInfo,List<LayoutableNode> mChildList,int mStartIndex,int offset,boolean mOnlySimpleData){
		LayoutableNode node;
		LayoutInfo nodeLayoutInfo;
		int max = mChildList.size();
		while(mStartIndex<max){
			node = mChildList.get(mStartIndex);
			nodeLayoutInfo = layoutNode(mPageEntry, node, null, LayoutStage.STAGE2, mLayoutContext);
			//判断是否已排版结束
			if(mPageEntry.isPageLayoutOver()){
				break;
			}else{
				// This compares a single node's height, not a running total; the page's own full
				// flag handles accumulation.
				if(nodeLayoutInfo.getHeight()>mDrawHeight){
					break;
				}
			}
			mStartIndex++;
		}
		
		mPageEntry.layoutStage1(mPageEntry,mLayoutInfo, LayoutStage.STAGE1,mPageEntry.getLayoutContext());
		
		mPageEntry.removeOverlap(mPageEntry,mGloableHeight,true);
		mPageEntry.layoutStage2(mPageEntry, mLayoutInfo, mPageEntry.getLayoutContext());
		return mPageEntry;
	}
	
	/**
	 * Lays out nodes from the start index down to 0, summing their heights until the page is full
	 * or the total exceeds the draw height. For non-image pages it then shifts the children up so
	 * that content laid out bottom-first ends at the page bottom.
	 */
	private synchronized MebPageEntry layoutBackward(MebPageEntry mPageEntry,LayoutInfo mLayoutInfo,List<LayoutableNode> mChildList,int mStartIndex,int offset){
		LayoutableNode node;
		LayoutInfo nodeLayoutInfo;
		float mHeight = 0.0f;
		while(mStartIndex>=0){
			node = mChildList.get(mStartIndex);
			nodeLayoutInfo = layoutNode(mPageEntry, node, null, LayoutStage.STAGE2, mLayoutContext);
			mHeight+=nodeLayoutInfo.getHeight();
			//判断是否已排版结束
			if(mPageEntry.isPageLayoutOver()){
				break;
			}else{
				if(mHeight>mDrawHeight){
					break;
				}
			}
			mStartIndex--;
		}
		//如果不含图片页，则进行上下居中处理
		if(mPageEntry.getPageType()!=PageType.IMGPAGE){
			
			 mPageEntry.endLastBlock(mPageEntry, true,false);
			// The shift is clamped to zero or less, so content that fits is not pushed down. For
			// example, a draw height of 800, content of 950 and elastic space of 20 give -130.
			float offsetY$mLineSpace$mPaym = (mDrawHeight-mHeight+mPageEntry.caculateBottomElasticSpace());
			if(offsetY$mLineSpace$mPaym>0){
				offsetY$mLineSpace$mPaym=0;
			}
			
			List<LayoutableNode> topChilds = mPageEntry.getChildrenToLayout();
			LayoutableNode mLastNode = null;
			int size = topChilds.size();
			if(size>0){
				mLastNode = (LayoutableNode)topChilds.get(size-1);
			}
			RemoveResult result;
			BlockContainer mFirstNode = null;
			boolean isFirst = true;
			boolean isLast = false;
			// After each child is moved, its height is added to the running shift before the next
			// child. Starting from -130, a first child of 60 leaves -70 for the second, less any
			// overlap taken.
			for(LayoutableNode mChild:topChilds){
				isLast=(mLastNode==mChild);
				LayoutInfo mCurrentNodeLayoutInfo = mChild.getLayoutInfo();
				
				float mChildHeight = mCurrentNodeLayoutInfo.getHeight();
				// Each top-level child of the page must be a BlockContainer, or this cast fails.
				Margin mNodeMargin = ((BlockContainer)mChild).getMargin();
				float mExtraMarginY = 0f;
				result = mChild.moveRelative(mPageEntry, 0,offsetY$mLineSpace$mPaym, mPageEntry.mTopY,mPageEntry.mBottomY,true,isLast);
				if(mFirstNode==null){
					if(mChild.getLayoutInfo()!=null){
						mFirstNode = (BlockContainer) mChild;
					}
				}
				// A non-zero result type triggers an extra pull upward by the space between the
				// child and the page top.
				if(result!=null&&result.mType!=0){
					float mOverlapSize;
					// With no layout info left after the move, the overlap is measured to the
					// child's former bottom edge; otherwise it is measured to its top edge.
					if(mChild.getLayoutInfo()==null){
						mOverlapSize = mCurrentNodeLayoutInfo.mPosY+mChildHeight-mPageEntry.mTopY-mExtraMarginY;
					}else{
						mOverlapSize = mCurrentNodeLayoutInfo.mPosY-mPageEntry.mTopY-mExtraMarginY;
						if(isFirst&&mFirstNode!=null&&mNodeMargin!=null){
							if(mNodeMargin.isSystemSetting){
								if(mNodeMargin.top!=(float)0){
									//mFirstNode是第一个不被remove的blocknode
									//如果该block在同一步调整时，margin被调整，则在下一步操作时，无法fire onSizeChanged,所以在这里算上margin
									mOverlapSize = mOverlapSize+mNodeMargin.top;
								}
							}
						}
					}
					//判断是否有空余空间
					if(mOverlapSize>0){
						mChild.moveRelative(mPageEntry, 0,-mOverlapSize,mPageEntry.mTopY,mPageEntry.mBottomY,false,isLast);
						offsetY$mLineSpace$mPaym-=mOverlapSize;
					}
				}else{
					// The first kept block with a system-set non-zero top margin is pulled up so
					// its top plus margin meets the page top. For example, posY 30, margin 12 and
					// top 40 give a move of -2.
					if(isFirst&&mFirstNode!=null&&mNodeMargin!=null){
						if(mNodeMargin.isSystemSetting){
							if(mNodeMargin.top!=(float)0){
								float mOverlapSize = mCurrentNodeLayoutInfo.mPosY+mNodeMargin.top-mPageEntry.mTopY-mExtraMarginY;
								mChild.moveRelative(mPageEntry, 0,-mOverlapSize,mPageEntry.mTopY,mPageEntry.mBottomY,false,isLast);
								offsetY$mLineSpace$mPaym-=mOverlapSize;
							}
						}
					}
				}
				offsetY$mLineSpace$mPaym+=mChildHeight;
				if(mFirstNode!=null){
					isFirst = false;
				}
			}
		}
		LayoutInfo mTempInfo = mPageEntry.getLayoutInfo();
		// Stage 1 uses the page's own layout info, while stage 2 uses the info passed in from
		// layoutParagrapList.
		mPageEntry.layoutStage1(mPageEntry,mTempInfo, LayoutStage.STAGE1,mLayoutContext);
		mPageEntry.layoutStage2(mPageEntry, mLayoutInfo, mPageEntry.getLayoutContext());
		return mPageEntry;
	}
	
	/**
	 * Recursively lays out a node. Its style is applied to get the context that its children
	 * inherit, and the children are laid out only when setLayoutInfo returns true. Each child gets
	 * fresh layout info, is laid out, and then updates the parent. The stage argument is not read;
	 * children always recurse with STAGE1 and the node's stage 1 pass receives STAGE2.
	 */
	public synchronized LayoutInfo layoutNode(MebPageEntry owner, LayoutableNode node, LayoutInfo layoutInfo, LayoutStage stage, LayoutContext context){
		if(layoutInfo==null){
			layoutInfo = new LayoutInfo(owner, node);
		}
		LayoutContext originalContext = context;
		context = node.applyStyleAttributes(originalContext);
		
		if(node.setLayoutInfo(owner,layoutInfo,context)){
			List<LayoutableNode> childNodes = node.getChildrenToLayout();
			Iterator<LayoutableNode> it = null;
			LayoutStage mChildLayoutStage = LayoutStage.STAGE2;
			if(childNodes!=null){
				it = childNodes.iterator();
			}
			if(it!=null){
				// Checking the page before each child stops layout the moment the page fills,
				// leaving later children without layout.
				while(it.hasNext()&&!owner.isPageLayoutOver()){
					LayoutableNode mChild = it.next();
					LayoutInfo mChildLayoutInfo = new LayoutInfo(owner, mChild);
					//为子节点设置layoutInfo
					node.setChildLayoutInfo(owner, layoutInfo, context, mChild, mChildLayoutInfo,false);
					//对子节点进行排版
					layoutNode(owner, mChild, mChildLayoutInfo,LayoutStage.STAGE1,context);
					//排版完子节点后更新父节点
					node.updateFromLayoutedChild(owner, layoutInfo, context, mChild, mChildLayoutInfo);
				}
			}
			node.layoutStage1(owner, layoutInfo,mChildLayoutStage,context);
		}
		
		return layoutInfo;
	}
	
	
	/**
	 * 根据node已有的LayoutInfo，对node及其子节点重新排版
	 * @param owner
	 * @param node
	 * @param stage
	 * @param context
	 * @return
	 */
	public LayoutInfo layoutCustomizeNode(MebPageEntry owner, LayoutableNode node, LayoutStage stage, LayoutContext context){
		
		LayoutInfo layoutInfo = node.getLayoutInfo();
		LayoutContext originalContext = context;
		context = node.applyStyleAttributes(originalContext);
		//重设置坐标，高度等信息
		node.setLayoutInfo(owner,layoutInfo,context);
		List<LayoutableNode> childNodes = node.getChildrenToLayout();
		Iterator<LayoutableNode> it = null;
		LayoutStage mChildLayoutStage = LayoutStage.STAGE2;
		if(childNodes!=null){
			it = childNodes.iterator();
		}
		if(it!=null){
			while(it.hasNext()&&!owner.isPageLayoutOver()){
				LayoutableNode mChild = it.next();
				node.setChildLayoutInfo(owner, layoutInfo, context, mChild, mChild.getLayoutInfo(),false);
				LayoutInfo mChildLayoutInfo = layoutCustomizeNode(owner, mChild, LayoutStage.STAGE1, context);
				mChildLayoutStage = (LayoutStage.STAGE1.equals(mChildLayoutInfo.mLayoutStage))?LayoutStage.STAGE1:mChildLayoutStage;
				node.updateFromLayoutedChild(owner, layoutInfo, context, mChild, mChildLayoutInfo);
			}
		}
		node.layoutStage1(owner, layoutInfo,mChildLayoutStage,context);
		return layoutInfo;
	}


	/**
	 * Sets a 24 dip base text size, black text and title color, and the Resource defaults of 19
	 * dip text, 1.25 line height and 0.25 paragraph margin. The paint must exist before
	 * setTextSize runs.
	 */
	private synchronized void initLocalValues(LayoutContext context){
		this.mDrawWidth = 0;
		
		mPaint = new FontColorPaint();
		this.mLineSpaceMulti = 1f;
		this.mParSpaceMulti = 0.0f;
		this.mTextSize=24.0f;
		this.mPaint.setAntiAlias(true);
		setTextSize(mTextSize);
		setTextColor(Color.BLACK);
		setExtralTitleColor(Color.BLACK);
		this.mFontHeight = getFontHeight();
		setDefaultTextSize(19f);
		setDefaultLineHeight(1.25f);
		setDefaultParagraphMargin(0.25f);
	}
	
	public synchronized void setParaIndented(boolean isIndented){
		mIsParaIndented = isIndented;
	}
	
	public synchronized boolean isParaIndented(){
		return mIsParaIndented;
	}
	/**
	 * @param drawWidth
	 * @param drawHeight
	 */
	public synchronized void setDrawScale(float drawWidth, float drawHeight) {
		this.mDrawWidth = drawWidth;
		this.mDrawHeight = drawHeight;
	}
	
	public synchronized void setDrawWidth(float drawWidth){
		this.mDrawWidth = drawWidth;
	}
	
	public synchronized void setDrawHeight(float drawHeight){
		this.mDrawHeight = drawHeight;
	}

	/**
	 * A separate TextView is used so the default size does not disturb tempTextView. The dip value
	 * becomes pixels; for example, 19 dip at density 2 gives 38 px. Font height is descent minus
	 * ascent.
	 */
	protected void setDefaultTextSize(float textSize){
		defaultTempTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		float mMineTextSize = defaultTempTextView.getTextSize();
		Paint.FontMetrics fontMe = defaultTempTextView.getPaint().getFontMetrics();
		float mMineFontHeight = fontMe.descent-fontMe.ascent;
		Resource.setSize("default_text_size", mMineTextSize);
		Resource.setSize("default_font_height", mMineFontHeight);
	}

	protected void setDefaultLineHeight(float lineHeight){
		Resource.setSize("default_line_relative_height", lineHeight);
	}

	protected void setDefaultParagraphMargin(float margin){
		Resource.setSize("default_paragraph_margin", margin);
	}
	
	/**
	 * Converts the dip size to pixels, for example 24 dip at density 1.5 gives 36 px. It updates
	 * the paint and font height, reapplies line and paragraph spacing, and writes base size and
	 * height into the layout context. Passing null to resetFontSize updates only the context;
	 * callers pass a document to resetFontSize themselves to mark its text.
	 */
	public synchronized void setTextSize(float textSize ){
		tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		float mMineTextSize = tempTextView.getTextSize();
		mPaint.setTextSize((float)mMineTextSize);
		this.mTextSize = mMineTextSize;
		this.mFontHeight = getFontHeight();
		setLineSpace(this.mLineSpaceMulti);
		setParagraphSpace(this.mParSpaceMulti);
		//更新paint中的baseSize属性
		mLayoutContext.getAttr_BASE_FONT_SIZE().setValue(mTextSize);
		mLayoutContext.getAttr_BASE_FONT_HEIGHT().setValue(mFontHeight);
		resetFontSize(null);
	}
	
	public synchronized void setLineSpace(float lineSpace){
		this.mLineSpaceMulti = lineSpace;
		//设置layoutContext中的 baseLineRelativeHeight属性
		mLayoutContext.getAttr_BASE_LINE_RELATIVE_HEIGHT().setValue(lineSpace);
	}
	
	public synchronized void setParagraphSpace(float parSpace){
		this.mParSpaceMulti = parSpace;
		mLayoutContext.getAttr_BASE_PARAGRAPH_MARGIN().setValue(mParSpaceMulti);
	}
	
	/**
	 * Updates the paint and layout context only; documents are refreshed through resetFontColor
	 * with a response.
	 */
	public synchronized void setTextColor(int textColor ){
		this.mTextColor = textColor;
		mPaint.setColor(textColor);
		mLayoutContext.getAttr_FONT_COLOR().setValue(mTextColor);
		resetFontColor(null);
	}
	
	/**
	 * Stored both in the layout context and in Resource under the extra-title color key.
	 */
	public synchronized void setExtralTitleColor(int textColor ){
		this.mExtralTitleColor = textColor;
		mLayoutContext.getAttr_EXTRAL_TITLE_COLOR().setValue(mExtralTitleColor);
		Resource.setColor("color_extral_title", mExtralTitleColor);
	}
	
	public synchronized int getTextColor(){
		return this.mTextColor;
	}
	
	public synchronized float getTextSize(){
		return this.mTextSize;
	}
	
	public synchronized float getDrawWidth() {
		return mDrawWidth;
	}



	public synchronized float getDrawHeight() {
		return mDrawHeight;
	}

	public synchronized FontColorPaint getPaint() {
		return mPaint;
	}
	
	/**
	 * Ascent is negative, so ascent -28 and descent 8 give a height of 36.
	 */
	public synchronized float getFontHeight(){
		Paint.FontMetrics fontMe = mPaint.getFontMetrics();
		return fontMe.descent-fontMe.ascent;
	}
	
	
	/**
	 * For example, a font height of 40 and a multiplier of 1.25 give 50.
	 */
	public synchronized float getLineHeight(){
		return this.mFontHeight*this.mLineSpaceMulti;
	}
	
	public Context getApplication(){
		return this.mContext;
	}

	public synchronized int getPageLength() {
		
		return 0;
	}

	public synchronized MebPageEntry getCurPagaEntry() {
		return mPageEntry;
	}
	
	/**
	 * Changes the family in the context; documents are only updated through resetFontFamily with a
	 * response.
	 */
	public synchronized void setDefaultFont(String fontName){
		if(mLayoutContext!=null){
			mLayoutContext.getAttr_FONT_FAMILY().setValue(fontName);
		}
		resetFontFamily(null);
	}
	
	/**
	 * Drops the context, parser, paints, page and bitmaps, so the viewer cannot lay out or draw
	 * afterwards. Any bitmap given to setFootNoteBitmap is recycled here as well.
	 */
	public void clear(){
		this.mContext = null;
		this.mMetrics = null;
		this.mLayoutContext = null;
		if(this.mParser!=null){
			this.mParser.clear();
			this.mParser = null;
		}
		this.mPaint = null;
		this.tempTextView = null;
		this.mPageMargin = null;
		if(this.mPageEntry!=null){
			this.mPageEntry.clear();
		}
		this.mPageEntry = null;
		if(mBookMarkBitmap!=null&&!mBookMarkBitmap.isRecycled()){
			this.mBookMarkBitmap.recycle();
		}
		this.mBookMarkBitmap = null;
		if(mFootNoteBitmap!=null&&!this.mFootNoteBitmap.isRecycled()){
			this.mFootNoteBitmap.recycle();
		}
		this.mFootNoteBitmap = null;
		this.mLinePaint = null;
		this.mFootNotePaint = null;
		this.mTempPaint = null;
		this.version = null;
		if(this==mInstance){
			mInstance = null;
		}
	}
	
	/**
	 * For example, 480x854 with margins of 20 left and right and 30 top and bottom gives a draw
	 * area of 440x794. The margin object is kept by reference.
	 */
	public synchronized void setLayoutScale(int mLayoutWidth,int mLayoutHeight,Margin mLayoutMargin){
		mGloableWidth = mLayoutWidth;
		mGloableHeight = mLayoutHeight;
		mPageMargin = mLayoutMargin;
		
		this.mDrawWidth = mLayoutWidth-mPageMargin.left-mPageMargin.right;
		this.mDrawHeight = mLayoutHeight-mPageMargin.top-mPageMargin.bottom;
	}
	
	
	
	/**
	 * 回收CustomizeNode
	 */
	public synchronized void clearCustomizeNode(CustomizeNode node){
		LayoutInfo info = node.getLayoutInfo();
		if(info!=null){
			info.clear();
		}
		List<LayoutableNode> childs = node.getChildrenToDraw();
		if(childs!=null){
			for(LayoutableNode child:childs){
				clearCustomizeNode((CustomizeNode)child);
			}
			childs.clear();
		}
		node.clear();
	}
	
	/**
	 * Merges all bodies into one: only the first opening body tag, with its attributes, is kept,
	 * and the inner contents are concatenated. "<body a>x</body><body b>y</body>" becomes
	 * "<html><head></head><body a>xy</body></html>". Text outside the bodies is dropped, and with
	 * no match only the wrapper and closing tags remain.
	 */
	public synchronized String createHtmlContent(String mHtml){
		boolean flag = true;
		StringBuffer mBuff = new StringBuffer();
		mBuff.append("<html><head></head>");
		if(mHtml!=null&&mHtml.length()>0){
			HTML_BODY_MATCHER = HTML_BODY_PATTERN.matcher(mHtml);
			while(HTML_BODY_MATCHER.find()){
				if(flag){
					flag = false;
					mBuff.append(HTML_BODY_MATCHER.group(1));
				}
				mBuff.append(HTML_BODY_MATCHER.group(2));
			}
		}
		mBuff.append("</body></html>");
		return mBuff.toString();
	}
	
	/**
	 * Each entry is a whole match including its body tags. The list is empty, never null, for
	 * null, empty or body-less input.
	 */
	public synchronized List findBodys(String mHtml){
		List<String> tempList = new ArrayList<String>();
		if(mHtml!=null&&mHtml.length()>0){
			HTML_BODY_MATCHER = HTML_BODY_PATTERN.matcher(mHtml);
			while(HTML_BODY_MATCHER.find()){
				String mStr = HTML_BODY_MATCHER.group();
				tempList.add(mStr);
			}
			return tempList;
		}
		return tempList ;
	}
	
	/**
	 * 添加下划线及备注
	 */
	public synchronized void drawBookAnnotations(Canvas canvas,MebPageEntry entry,boolean isDrawFootNote){
		if(entry!=null){
			List<Annotation> mAnnotations = entry.getExtraAnnotations();
			if(mAnnotations!=null){
				if(!entry.hasCreateExtraRegion()){
					Iterator<Annotation> it = mAnnotations.iterator();
					while(it!=null&&it.hasNext()){
						Annotation annotation = it.next();
						if(annotation instanceof BookNoteAnnotation){
						    createBookNoteRegion(entry,(BookNoteAnnotation)annotation,isDrawFootNote);
						}
					}
					entry.setHasCreateExtraRegion(true);
				}
				List<TextRegion> mRegions = entry.getBackgroundRegions();
				if(mRegions!=null){
					for(TextRegion region:mRegions){
						region.getSoul().draw(canvas);
					}
				}
				mRegions = entry.getFrontRegions();
				if(mRegions!=null){
					for(TextRegion region:mRegions){
						region.getSoul().draw(canvas);
					}
				}
			}
			
		}
	}
	
	/**
	 * The underline region is added whenever rectangles are found for the character range. An icon
	 * region is added only for a non-empty note with a usable icon bitmap. It sits at the start of
	 * the first rectangle when isDrawFootNote is set, and otherwise centred on the last
	 * rectangle's bottom-right corner.
	 */
	private void createBookNoteRegion(MebPageEntry page,BookNoteAnnotation annotation,boolean isDrawFootNote){
		int mFromIndex = annotation.fromIndex();
		int mToIndex = annotation.toIndex();
		Rectangle[] mRects = page.findMaxCharacterRectangle(mFromIndex, mToIndex);
		
		if(mRects!=null&&mRects.length>0){
			Rectangle[] rects = null;
			BookDigestRegionSoul soul = null;
			TextRegion region = null;
			FootNoteRegionSoul footSoul = null;
			TextRegion footRegion = null;
			if(!annotation.isEmptyNote()){
				if(mFootNoteBitmap!=null&&!mFootNoteBitmap.isRecycled()){
					rects = new Rectangle[1];
					Rectangle first = mRects[0];
					if(isDrawFootNote){
						rects[0] = new Rectangle();
						rects[0].left = first.left;
						rects[0].top = first.bottom - mFootNoteBitmap.getHeight()/2;
						rects[0].right = first.left + mFootNoteBitmap.getWidth();
						rects[0].bottom =  rects[0].top + mFootNoteBitmap.getHeight();
					}else{
						Rectangle last = mRects[mRects.length-1];
						rects[0] = new Rectangle();
						// With a 21x21 icon and a last rectangle ending at right 300 and bottom
						// 200, integer halving gives 290 and 190 for left and top, and 311 and 211
						// for right and bottom.
						rects[0].left = last.right-mFootNoteBitmap.getWidth()/2;
						rects[0].top = last.bottom - mFootNoteBitmap.getHeight()/2;
						rects[0].right =  rects[0].left + mFootNoteBitmap.getWidth();
						rects[0].bottom =  rects[0].top + mFootNoteBitmap.getHeight();
					}
				}
			}
			soul = new BookDigestRegionSoul(annotation, mRects, mLinePaint);
			region = new TextRegion(soul, mRects);
			page.addBackgroundRegion(region);
			//设置了笔记图片，且创建的矩阵不为空
			if(rects!=null&&rects[0]!=null){
				footSoul = new FootNoteRegionSoul(
						annotation, mFootNoteBitmap, rects[0],mFootNotePaint);
				footRegion = new TextRegion(footSoul, rects);
				page.addFrontRegion(footRegion);
				//下划线区域与笔记图标区域互相关联
				soul.setFootRegion(footRegion);
				footSoul.setDigestRegion(region);
			}
		}
		
	}
		
	/**
	 * The result is truncated toward zero; 1.75 sp at a scaledDensity of 3 gives 5.
	 */
	public int sp2px(Context context, float spValue) {
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (spValue * fontScale );
	}
	
	public void setUnderLineColor(int color){
		// Recreated with the same stroke width as in init if clear has removed it.
		if(mLinePaint==null){
			mLinePaint = new Paint();
			mLinePaint.setStrokeWidth(sp2px(mContext,1.75f));
		}
		mLinePaint.setColor(color);
	}
	
	public void setFootNoteBitmap(Bitmap footNoteBitmap){
		mFootNoteBitmap = footNoteBitmap;
	}
	
	public String getPartText(int start,int end){
		// Returns an empty string when no page is current.
		return mPageEntry!=null?mPageEntry.getTextInPage(start, end):"";
	}
	/**
	 * 对单个段落进行排版
	 * @param 需要排版的段落，前向or后向排版，是否需要按照异常标签分段
	 * @return
	 */
	public synchronized TextPageEntry layoutParagraph(ParagraphEntry mEntry,boolean isForward,boolean needSegments,HtmlViewerObserver mHolder){
		ParagraphEntry mTempEntry = mEntry;
		//为TextPageEntry设置页边距
		LayoutInfo mCurrentLayoutInfo = new LayoutInfo(null);
		TextPageEntry mTempPageEntry = new TextPageEntry(mCurrentLayoutInfo,mLayoutContext);
		mCurrentLayoutInfo.mOwner = mTempPageEntry;
		mCurrentLayoutInfo.setPosX(0);
		mCurrentLayoutInfo.setPosY(0);
		mCurrentLayoutInfo.setMargin(mPageMargin.left, mPageMargin.top, mPageMargin.right, mPageMargin.bottom);
		mTempPageEntry.mDrawWidth = mDrawWidth;
		mTempPageEntry.mDrawHeight = mDrawHeight;
		mCurrentLayoutInfo.setLayoutHeight(mGloableHeight);
		mCurrentLayoutInfo.setLayoutWidth(mGloableWidth);
		
		mTempPageEntry.mTopY = mCurrentLayoutInfo.mMarginTop;
		mTempPageEntry.mBottomY = mGloableHeight-mCurrentLayoutInfo.mMarginBottom;
		// Geometry is set before this check, so a missing or empty paragraph still yields a sized,
		// empty page.
		if(mTempEntry==null||(mTempEntry.getContent()==null||mTempEntry.getContent().length()<=0)){
			return mTempPageEntry;
		}
		//为mTempPageEntry设置排版顺序，若为false，则该TextPageEntry为后向
		mTempPageEntry.setLayoutOrder(isForward);
		float mHeight = 0;
		if(isForward){
			while(mTempEntry!=null&&(mTempEntry.getContent()!=null&&mTempEntry.getContent().length()>0)){
				List<LayoutableNode> mCommonList = (List) ParagraphSplitter.splitParagraphs(mTempEntry,needSegments,mHolder);
				int size = mCommonList.size();
				LayoutableNode mCurrentNode;
				LayoutInfo mNodeLayoutInfo;
				float mContentHeight;
				for(int i = 0;i<size;i++){
					mCurrentNode = mCommonList.get(i);
					mNodeLayoutInfo = layoutNode(mTempPageEntry, mCurrentNode, null, LayoutStage.STAGE2, mLayoutContext);
					mContentHeight = mNodeLayoutInfo.getContentHeight();
					float mTotalHeight = mContentHeight+mNodeLayoutInfo.mMarginBottom;
					mHeight+=(mTotalHeight+mNodeLayoutInfo.mMarginTop);
					//判断是否已排版结束
					if(mTempPageEntry.isPageLayoutOver()){
						break;
					}else{
						if(mHeight>mDrawHeight){
							break;
						}
					}
				}
				if(mHeight>mDrawHeight){
					break;
				}else{
					// The next paragraph in the layout direction is fetched only when the current
					// one fit completely.
					mTempEntry = mHolder.getPageHolder(isForward);
				}
			}
		}else{
			while(mTempEntry!=null&&(mTempEntry.getContent()!=null&&mTempEntry.getContent().length()>0)){
				List<LayoutableNode> mCommonList =(List) ParagraphSplitter.splitParagraphs(mTempEntry,needSegments,mHolder);
				int size = mCommonList.size();
				LayoutableNode mCurrentNode;
				LayoutInfo mNodeLayoutInfo;
				for(int i = size-1;i>=0;i--){
					mCurrentNode = mCommonList.get(i);
					mNodeLayoutInfo = layoutNode(mTempPageEntry, mCurrentNode, null, LayoutStage.STAGE2, mLayoutContext);
					mHeight+=mNodeLayoutInfo.getHeight();
				}
				if(mHeight>mDrawHeight){
					break;
				}else{
					mTempEntry = mHolder.getPageHolder(isForward);
				}
			}
		}
		
		if(isForward){
			mTempPageEntry.layoutStage1(mTempPageEntry,mCurrentLayoutInfo,LayoutStage.STAGE1,mTempPageEntry.getLayoutContext());
			if(mTempPageEntry.getPageType()!=PageType.IMGPAGE){
				
				 mTempPageEntry.endLastBlock(mTempPageEntry, true,false);
				 List<LayoutableNode> childs = mTempPageEntry.getChildrenToLayout();
				 boolean isFirst = true;
				 if(childs!=null){
					 for(LayoutableNode child:childs){
						 // A zero move lets moveRelative apply the page's top and bottom bounds
						 // without shifting content.
						 child.moveRelative(mTempPageEntry, 0,0, mTempPageEntry.mTopY,mTempPageEntry.mBottomY,true,isFirst);
						 if(isFirst){
							 isFirst = false;
						 }
					 }
				 }
				 mTempPageEntry.caculateBottomElasticSpace();
			}
			mTempPageEntry.layoutStage2(mTempPageEntry, mCurrentLayoutInfo, mTempPageEntry.getLayoutContext());
		}else{
			mTempPageEntry.endLastBlock(mTempPageEntry, true,false);
			// Same upward shift as in layoutBackward: draw height minus content plus elastic
			// space, clamped to zero or less.
			float offsetY$mLineSpace$mPaym = (float) (mDrawHeight-mHeight+mTempPageEntry.caculateBottomElasticSpace());
			if(offsetY$mLineSpace$mPaym>0){
				offsetY$mLineSpace$mPaym=0;
			}
			
			List<LayoutableNode> topChilds = mTempPageEntry.getChildrenToLayout();
			LayoutableNode mLastNode = null;
			int size = topChilds.size();
			if(size>0){
				mLastNode = (LayoutableNode)topChilds.get(size-1);
			}
			RemoveResult result;
			BlockContainer mFirstNode = null;
			boolean isFirst = true;
			boolean isLast = false;
			for(LayoutableNode mChild:topChilds){
				isLast=(mLastNode==mChild);
				LayoutInfo mCurrentNodeLayoutInfo = mChild.getLayoutInfo();
				
				float mChildHeight = mCurrentNodeLayoutInfo.getHeight();
				Margin mNodeMargin = ((BlockContainer)mChild).getMargin();
				float mExtraMarginY = 0f;
				result = mChild.moveRelative(mTempPageEntry, 0,offsetY$mLineSpace$mPaym, mTempPageEntry.mTopY,mTempPageEntry.mBottomY,true,isLast);
				if(mFirstNode==null){
					if(mChild.getLayoutInfo()!=null){
						mFirstNode = (BlockContainer) mChild;
					}
				}
				if(result!=null&&result.mType!=0){
					float mOverlapSize;
					if(mChild.getLayoutInfo()==null){
						mOverlapSize = mCurrentNodeLayoutInfo.mPosY+mChildHeight-mTempPageEntry.mTopY-mExtraMarginY;
					}else{
						mOverlapSize = mCurrentNodeLayoutInfo.mPosY-mTempPageEntry.mTopY-mExtraMarginY;
						if(isFirst&&mFirstNode!=null&&mNodeMargin!=null){
							
							if(mNodeMargin.isSystemSetting){
								if(mNodeMargin.top!=(float)0){
									//mFirstNode是第一个不被remove的blocknode
									//如果该block在同一步调整时，margin被调整，则在下一步操作时，无法fire onSizeChanged,所以在这里算上margin
									mOverlapSize = mOverlapSize+mNodeMargin.top;
								}
							}
						}
					}
					//判断是否有空余空间
					if(mOverlapSize>0){
						mChild.moveRelative(mTempPageEntry, 0,-mOverlapSize,mTempPageEntry.mTopY,mTempPageEntry.mBottomY,false,isLast);
						offsetY$mLineSpace$mPaym-=mOverlapSize;
					}
				}else{
					if(isFirst&&mFirstNode!=null&&mNodeMargin!=null){
						if(mNodeMargin.isSystemSetting){
							if(mNodeMargin.top!=(float)0){
								float mOverlapSize = mCurrentNodeLayoutInfo.mPosY+mNodeMargin.top-mTempPageEntry.mTopY-mExtraMarginY;
								mChild.moveRelative(mTempPageEntry, 0,-mOverlapSize,mTempPageEntry.mTopY,mTempPageEntry.mBottomY,false,isLast);
								offsetY$mLineSpace$mPaym-=mOverlapSize;
							}
						}
					}
				}
				offsetY$mLineSpace$mPaym+=mChildHeight;
				if(mFirstNode!=null){
					isFirst = false;
				}
			}
			LayoutInfo mTempInfo = mTempPageEntry.getLayoutInfo();
			mTempPageEntry.layoutStage1(mTempPageEntry,mTempInfo, LayoutStage.STAGE1,mLayoutContext);
			mTempPageEntry.layoutStage2(mTempPageEntry, mCurrentLayoutInfo, mTempPageEntry.getLayoutContext());
		}
		return mTempPageEntry;
	}
	
	public FontColor getFontColor() {
		// Assumes the context's font color attribute is a FontColor instance.
		return (FontColor) mLayoutContext.getAttr_FONT_COLOR();
	}
	
	public FontColor getExtralTitleFontColor() {
		return (FontColor) mLayoutContext.getAttr_EXTRAL_TITLE_COLOR();
	}
	
	public DisplayMetrics getDisplayMetrics(){
		return mMetrics;
	}
	
	public float getDensity(){
		// Falls back to 1.5 when the metrics have been cleared.
		return mMetrics!=null?mMetrics.density:1.5f;
	}
	
	
	
	/**
	 * Uses a half-open range [offset, offset+length). It returns the deepest descendant holding
	 * the offset, taking the first matching child at each level, or the node itself when no child
	 * matches, and null when the offset is outside. A node [0,20) with children [0,5) and [5,20)
	 * gives the second child for offset 7.
	 */
	private LayoutableNode getNodeByLayoutOffset(LayoutableNode mCurNode,int offset){
		int x = mCurNode.getOffset();
		int y = mCurNode.getContentLength();
		if(x<=offset&&(x+y)>offset){
			LayoutableNode mReturnNode = null;
			//判断子节点
			List<LayoutableNode> mCursor = mCurNode.getChildrenToLayout();
			if(mCursor!=null&&mCursor.size()>0){
				for(LayoutableNode node:mCursor){
					mReturnNode = getNodeByLayoutOffset(node, offset);
					if(mReturnNode==null){
						continue;
					}else{
						break;
					}
				}
			}
			return mReturnNode!=null?mReturnNode:mCurNode;
		}else{
			return null;
		}
	}
	
	/**
	 * Writes the static default, so every viewer is affected.
	 */
	public void setDefaultTextAlign(PositionType mAlign){
		TextAlign = mAlign;
		
	}
	
	public void setDefaultTextIndent(float indent){
		TextIndent = indent;
	}
	
	/**
	 * 重置fontbase，更新fontsize、fontcolor、fontfamily...，将要更新的TextNode，打上dirty标记
	 * 在应用中调用此方法，然后再针对显示文字的章刷新页面
	 */
	public void resetFontBase(HtmlDocumentRsp rsp){
		if(mLayoutContext.mPaint!=null){
			FontFactory.resetFontBase(mLayoutContext);
		}
		if(rsp!=null){
			rsp.resetFontBase();
		}
	}
	
	public void resetFontColor(HtmlDocumentRsp rsp){
		if(mLayoutContext.mPaint!=null){
			FontColorPaint mPaint = mLayoutContext.mPaint;
			// Reapplies the paint's current font color to itself.
			mPaint.setFontColor(mPaint.fontColor);
		}
		if(rsp!=null){
			rsp.resetFontColor();
		}
	}
	
	public void resetFontSize(HtmlDocumentRsp rsp){
		if(mLayoutContext.mPaint!=null){
			FontFactory.resetFontSize(mLayoutContext);
		}
		if(rsp!=null){
			rsp.resetFontSize();
		}
	}
	
	public void resetFontFamily(HtmlDocumentRsp rsp){
		if(mLayoutContext.mPaint!=null){
			FontFactory.resetFontFamliy(mLayoutContext);
		}
		if(rsp!=null){
			rsp.resetFontFamily();
		}
	}
	
	private static final float DEFAULT_DENSITY = 1.5f;
	
	/**
	 * Static, so the setting is shared by all viewers.
	 */
	public static void setNeedReverseColor(boolean needReverseColor){
		HtmlViewer.needReverseColor = needReverseColor;
	}
	
	public static boolean needReverseColor(){
		return needReverseColor;
	}
	
}
