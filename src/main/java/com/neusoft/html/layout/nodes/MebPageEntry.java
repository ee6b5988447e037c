/*
 * Represents one laid-out page. layoutStage1 measures the child blocks, and layoutStage2 then runs
 * the children's second pass once and turns annotations, border, outline, background image and
 * colour into graphics objects. From the flattened unit nodes it lazily derives the page's
 * Character list, plain text, sentence split and CNView list, and caches each until clear or
 * clearExtraAnnotations drops it. Touch events go first to the collected views, then through a
 * Handler-timed state machine that tells taps, long presses and moves apart and hands footnote or
 * digest regions to the ClientInteractive. Widget media callbacks record the image, video or note
 * being shown and forward requests to that same client, while draw paints back objects, children,
 * then front objects.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.elements.support.border.BorderObject;
import com.neusoft.html.elements.support.graphic.BgImageObject;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.elements.support.graphic.RectFColorObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.widget.CNButton;
import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.layout.nodes.widget.CNNoteButton;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.layout.nodes.widget.CNView;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData.MediaUrl;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.annotion.SpanAnnotation;
import com.neusoft.html.view.region.BookDigestRegionSoul;
import com.neusoft.html.view.region.FootNoteRegionSoul;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.Soul;
import com.neusoft.html.view.region.TextRegion;
import com.neusoft.html.view.region.TextRegion.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 移动端排版入口节点
 * 排版后的页面
 * 继承自块级容器
 * 1、管理页面起始和结束ID
 * 2、管理页面图片集合
 * 3、管理页面字符
 * 4、管理句子集合
 * 5、管理额外笔记集合
 * 6、管理背景色、背景图、边框
 * 7、管理View
 * 
 *
 */
public class MebPageEntry extends BlockContainer implements EventCallback {

	/**
	 * Hit tolerance passed to TextRegion.hit by findSupportedRegion, findBookNoteRegion and the
	 * three-argument findRegion.
	 */
	public static final int MAX_DISTANCE = 10;
	/**
	 * Sentence end pattern with four alternatives: a run of line breaks, a run of dots at the very
	 * end of the text, a run of listed punctuation followed by any listed closing marks or blanks
	 * and optional line breaks, or dots followed by at least one closing mark. Each match ends a
	 * sentence and is kept as that sentence's tail.
	 */
	protected static final String SENTENCE_BREAK = "([\r\n]+)|((\\.)+$)|([\uff0c\u3002\uff1b\uff1a\uff1f\uff01\u2026\uff5e\u2014,;:?!\uff0e]+[\uff09}\u3011\u300d\uff5e\u2019\u300b\u201d\\)\u3009\uff5d>\uff3d\" \t\f]*([\r\n]+)?)|(\\.+[\uff09}\u3011\u300d\uff5e\u2019\u300b\u201d\\)\u3009\uff5d>\uff3d\" \t\f]+([\r\n]+)?)";
	/**
	 * Static, so every page shares one matcher, and findSentence() replaces it on each rebuild.
	 */
	protected static Matcher Sentence_MATCHER;
	/**
	 * Compiled once and used by the cached findSentence(); the String overload compiles its own
	 * pattern.
	 */
	protected static final Pattern Sentence_PATTER = Pattern.compile(SENTENCE_BREAK);
	/**
	 * Plain data bounds set and read only through their accessors; layout itself uses mOffset and
	 * the content length instead.
	 */
	protected int mStartInData=0;//起始位置
	protected int mFisrtParaLength = 0;//第一段文字长度
	protected int mEndInData=0;//结束位置
	protected String mPageContent = "";
	protected String mPageCharacterContent="";//页面字符
	/**
	 * Null until addImage first runs, and set back to null by clear.
	 */
	protected List mImageList = null;//页面图片集合
	protected String mChapterId = null;
	protected int mDataStart = 0;
	/**
	 * Cache filled by getSequenceCharacters; an empty list counts as not built, so a page without
	 * characters rebuilds it on every call.
	 */
	protected List mCharacters = new ArrayList();//字符集合
	/**
	 * Cache filled by findSentence(); findSentence(boolean) may later add or remove the incomplete
	 * trailing sentence in place.
	 */
	protected List mSentences = new ArrayList();//句子
	protected List mExtraAnnotions = new ArrayList();//额外笔记
	/**
	 * Searched before the background regions by findRegion; both lists are nulled by
	 * clearExtraAnnotations and recreated on the next add.
	 */
	protected List mFrontRegions = new ArrayList();//前景区域
	protected List mBackgroundRegions = new ArrayList();//背景区域
	
	public float mTopY;//当前页面顶部位置
	public float mBottomY;//当前页面底部位置
	
	protected boolean mHasFillExtraAnt = false;
	protected boolean mHasCreateExtraRegion = false;
	protected boolean isCompleteSentencesEnd = true;//默认为true;表示没有被截断的句子，即相对完整的句子在行尾
	protected int mOffsetInChapter;//此页在章中的偏移量
	/**
	 * Set only when getPageCharacterContent builds the text, so it reads 0 before that.
	 */
	private int mCharCount=0; //页面文字个数
	private PageType mPageType=PageType.NORMAL; //如果为IMGPAGE类型，则子节点直接作为UNITNODE
	/**
	 * Filled by getSequenceCharacters through addView; nulled by clear, after which addView drops
	 * views.
	 */
	private List mViewList = new ArrayList();//Textview imageview videoview集合;
	/**
	 * When true, layoutStage2 does nothing at all.
	 */
	public boolean mOnlySimpleData = false;//用来记录只是简单排版，不需要排字符UNIT
	public boolean mIsPageLayoutOver = false;//整页排版是否结束
	public float mDrawWidth = 480;//排版在图片上的宽度
	public float mDrawHeight = 854;//排版在图片上的高度
	/**
	 * Created at construction; postDelayed recreates it if it is null.
	 */
	private Handler mHandler = new Handler();
	protected ClientInteractive mClientInteractive;
	/**
	 * Image currently shown zoomed and hidden in the page; restored by recoverImage or replaced by
	 * the next showZoomedImage.
	 */
	private CNImage mProcessingImage;
	private CNNoteButton mProcessingNote;
	private CNVideo mProcessingVideo;
	/**
	 * Written by LongClickRunnable from the Handler and read in onTouchEvent, hence volatile.
	 */
	volatile boolean myLongClickPerformed;
	private boolean myScreenIsTouched;
	/**
	 * Position of the last ACTION_DOWN, used for the slop test and for the delayed single tap.
	 */
	int myPressedX, myPressedY;
	/**
	 * True from a down that armed the long-click timer until the up or the first move beyond slop.
	 */
	volatile boolean myPendingPress;
	private volatile boolean myPendingDoubleTap;
	volatile ShortClickRunnable myPendingShortClickRunnable;
	private volatile LongClickRunnable myPendingLongClickRunnable;
	/**
	 * Region under the last ACTION_DOWN, consumed (set to null) by the tap and long-press
	 * handlers.
	 */
	private TextRegion mTouchRegion = null;
	public HtmlDocumentRsp mDocumentRsp;//引用文档
	
	/**
	 * Align and indent are copied from HtmlViewer's static settings here, so later changes there
	 * do not reach existing pages.
	 */
	public MebPageEntry(LayoutInfo li,LayoutContext lc){
		super(null, li);
		this.mLayoutContext = lc;

		mTextAlign = HtmlViewer.TextAlign;
		mTextIndent = HtmlViewer.TextIndent;
	}
	
	/**
	 * start and end go into the node offset and length fields as given; end is stored as the
	 * length without subtracting start.
	 */
	public MebPageEntry(LayoutInfo li, LayoutContext lc,int start,int end){
		super(null, li);
		this.mNodeOffset = start;
		this.mNodeLength = end;
		this.mLayoutContext = lc;
		mTextAlign = HtmlViewer.TextAlign;
		mTextIndent = HtmlViewer.TextIndent;
	}
	
	/**
	 * Returns true without touching anything; this page's LayoutInfo comes from the constructor.
	 */
	@Override
	public boolean setLayoutInfo(MebPageEntry post, LayoutInfo pli,
			LayoutContext lc) {
		return true;
	}
	
	@Override
	public void setChildLayoutInfo(MebPageEntry nui,LayoutInfo li,LayoutContext lc,LayoutableNode child, LayoutInfo cli, boolean isLast) {
	}
	
	@Override
	public void updateFromLayoutedChild(MebPageEntry nui,LayoutInfo li,LayoutContext lc,
			LayoutableNode child, LayoutInfo cli) {
	}
	
	
	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	/**
	 * Measures the page from its children. Content height is the sum of each child's content
	 * height plus its vertical margins and borders, and children without layout info are dropped.
	 * The page's offset and length span from the first child's offset to the end of the last
	 * child: a first child at 100 and a last child at 380 with length 20 give offset 100 and
	 * length 300. With no usable child the page clears itself.
	 */
	@Override
	public void layoutStage1(MebPageEntry nui, LayoutInfo li,
			LayoutStage ls, LayoutContext lc) {
		if(null != li && null != mChildrenNodes){
			int size = mChildrenNodes.size();
			if (size > 0) {
				LayoutableNode childNode;
				LayoutInfo cli;
				float contentHeight = 0;
				for (int i = 0; i < size; i++) {
					childNode = (LayoutableNode) mChildrenNodes.get(i);
					cli = childNode.getLayoutInfo();
					if (null != cli) {
						contentHeight = cli.getContentHeight()+cli.mMarginBottom+cli.mMarginTop+cli.mBorderTop+cli.mBorderBottom+contentHeight;
					} else {
						// Removing the child shrinks the list, so both the bound and the index
						// step back to visit the element that moved into slot i.
						size--;
						i--;
						mChildrenNodes.remove(childNode);
					}
				}
				if(size>0){
					// Content width is the layout width minus horizontal margins and borders, e.g.
					// 480 - 10 - 10 - 0 - 0 = 460.
					li.setContentWidth(li.mLayoutWidth-li.mMarginLeft-li.mMarginRight-li.mBorderLeft-li.mBorderRight);
					li.setContentHeight(contentHeight);
					
					LayoutableNode firstChild = (LayoutableNode) mChildrenNodes.get(0);
					mOffset = firstChild.getOffset();
					LayoutableNode lastChild = (LayoutableNode) mChildrenNodes.get(size-1);
					setContentLength(lastChild.getContentLength() + lastChild.getOffset() - mOffset);
					
					// The stage is recorded only when at least one child remains.
					li.mLayoutStage = ls;
				}else{
					clear();
				}
			}else{
				clear();
			}
		}else{
			clear();
		}
	}
	
	/**
	 * Second pass: runs each child's own second pass once, then turns annotations, outline,
	 * border, background image and colour into graphics objects. It then flattens the unit nodes
	 * and builds the character and view lists. A page marked mOnlySimpleData skips all of it.
	 */
	@Override
	public void layoutStage2(MebPageEntry nui,LayoutInfo li,LayoutContext lc) {
		if(!mOnlySimpleData){/*标记是否需要完整保存所有节点，如果为简单数据，即使保存单个节点也可以*/
			
			if(null != li && null != mChildrenNodes && mChildrenNodes.size()>0){
				
				// The stage guard keeps a repeated call from laying the children out twice.
				if(li.mLayoutStage!=LayoutStage.STAGE2){
					LayoutableNode child;
					for(int i=0,size=mChildrenNodes.size();i<size;i++){
						child = (LayoutableNode) mChildrenNodes.get(i);
						child.layoutStage2(nui, child.getLayoutInfo(), child.getLayoutContext());
					}
				}
				li.mLayoutStage = LayoutStage.STAGE2;
			}
			
			// Decorations are added only for a page that covers some content; back annotations and
			// the background colour go to nui's layout info rather than this page's.
			if(null != li && mContentLength>0){
				LayoutInfo pli = nui.mLayoutInfo;
				
				if(null != mFrontAnnotions && mFrontAnnotions.size()>0){
					List units;
					SpanAnnotation ant;
					// Every front annotation gets the same cached unit list to build its graphics
					// from.
					units = this.pickUpUnitNodes();
					for(int i=0,size=mFrontAnnotions.size();i<size;i++){
						ant = (SpanAnnotation) mFrontAnnotions.get(i);
						li.addGraphicsObjects(ant.createGraphicObjects(units));
					}
				}

				float sX = 0;
				float sY = 0;
				float eX = 0;
				float eY = 0;
				//计算圆角最大值是否大于1/2高度，避免重叠
				if(mRadius>0){
					float halfHeight = li.mLayoutHeight/2;
					if(mRadius>halfHeight){
						mRadius = halfHeight;
					}
				}
				
				float sXPadding = 0;
				// The outline is placed at the page's own origin over the full layout size, and
				// its width becomes the inset of the inner border.
				if (mOutline != null) {// 将外边框最大宽度换成PADDING区域
					sXPadding = mOutline.getWidth();
					mOutline.setLayoutParams(0, 0, li.mLayoutWidth, li.mLayoutHeight);//设置位置为相对位置
					GraphicsObject borderObj = new BorderObject(mOutline);
					li.addGraphicsObject(borderObj);
				}
				if (mBorder != null) {
					// The border is inset by the outline width on every side: an outline of 2 on a
					// 480 by 854 page spans 2,2 to 478,852. As a front object it is painted over
					// the children.
					mBorder.setLayoutParams(sXPadding, sXPadding,
							li.mLayoutWidth - sXPadding, li.mLayoutHeight
									- sXPadding);
					GraphicsObject borderObj = new BorderObject(mBorder);
					li.addFrontObject(borderObj);
				}
				
				if(null!=mBackAnnotions && mBackAnnotions.size()>0){
					List units;
					SpanAnnotation ant;
					units = this.pickUpUnitNodes();
					for(int i=0,size=mBackAnnotions.size();i<size;i++){
						ant = (SpanAnnotation) mBackAnnotions.get(i);
						pli.addBackGraphicsObjects(ant.createGraphicObjects(units));
					}
				}
				
				// Page rectangle in absolute coordinates, used by both the background image and
				// the background colour.
				sX = li.mPosX;
				sY = li.mPosY;
				eX = li.mPosX + mLayoutInfo.mLayoutWidth;
				eY = li.mPosY + mLayoutInfo.mLayoutHeight;
				

				if(null!=mBackgroundImage){
					// A single-page background image appears only on the page at chapter offset 0;
					// any other background image is added to every page. Its path is recorded on
					// nui so hasImage can find it.
					if(!mBackgroundImage.mIsSinglePage || mOffsetInChapter==0){
						BgImageObject obj = new BgImageObject(mBackgroundImage.getLocalPath(), mBackgroundImage.getScaleType(), mBackgroundImage.getPositionType(), (int)(eX-sX), (int)(eY-sY), (int)sX, (int)sY);
						obj.setImageExtralInfo(mBackgroundImage.getRepeatType(), -1, -1, mRadius);
						obj.setRadius(mRadius);
						li.addBackGraphicObject(obj);
						/*添加背景图到文档*/
						nui.addImage(mBackgroundImage.getLocalPath());
					}
				}
				
				if(null!=mBackgroundColor && mBackgroundColor.length()>0){
					// -1 is the fallback given to stringToColor and is taken as "no colour".
					int color = AttributeHelper.stringToColor(mBackgroundColor, -1);
					if(color != -1){
						RectFColorObject obj = new RectFColorObject(sX, sY, eX, eY, color);
						obj.setRadius(mRadius);
						pli.addBackGraphicObject(obj);
					}
				}
			}
			// Fills mUnitNodes before getSequenceCharacters reads it.
			this.pickUpUnitNodes();
			if(null!=mPageType){
				if(mPageType==PageType.IMGPAGE){
					// Image pages get an opaque black rectangle the size of the page as a graphics
					// object.
					GraphicsObject gObj = new RectFColorObject(0, 0, li.mLayoutWidth, li.mLayoutHeight, Color.BLACK,false);
					li.addGraphicsObject(gObj);
				}
			}
			
			// Builds mCharacters and registers every CNView unit into mViewList so touch events
			// can reach it.
			getSequenceCharacters();
		}
	}
	
	/**
	 * Places a new child block by setting its position and width in cli. In forward order the
	 * child is appended and placed below the content measured so far; otherwise it is inserted
	 * first and placed at the top, inside margin and border. The width is the container width (or
	 * the width attribute when valid) minus horizontal margins and borders, and is never below
	 * 0.01.
	 */
	@Override
	public void addBlock(MebPageEntry nui,BlockContainer child,LayoutInfo cli,int level){
		child.mTextAlign = this.mTextAlign;
		// The indent always comes from HtmlViewer's global value, while the alignment is inherited
		// from this page.
		child.mTextIndent = HtmlViewer.TextIndent;
		float cX,cY,cW;
		float w;
		if(mIsForwardOrder){
			this.mExtraBlockContainer = null;
			this.mChildrenNodes.add(child);
			
			cX = mLayoutInfo.mPosX + mLayoutInfo.mMarginLeft + mLayoutInfo.mBorderLeft;
			// Y sits below the current content height, so appended children stack: posY 0, content
			// height 200 and margin top 10 give 210.
			cY = mLayoutInfo.mPosY + mLayoutInfo.getContentHeight() + mLayoutInfo.mMarginTop + mLayoutInfo.mBorderTop;
			cW = mLayoutInfo.mLayoutWidth;
			/*当设置的宽度小与排版出来的宽度时,使用设置值进行排版*/
			if(isWidthAttrValide){
				cW = width;
			}
			
			w = cW-mLayoutInfo.mMarginLeft-mLayoutInfo.mMarginRight-mLayoutInfo.mBorderLeft-mLayoutInfo.mBorderRight;
			// When the start x is already past the right edge, the child becomes a 0.01-wide
			// sliver at that edge instead of getting a negative width.
			if(cX > mLayoutInfo.mPosX+cW){
				cX = mLayoutInfo.mPosX+cW-0.01f;
				w = 0.01f;
			}
			
			if(w<0){
				w = 0.01f;
			}
			
			cli.setPosX(cX);
			cli.setPosY(cY);
			cli.setLayoutWidth(w);
		}else{
			this.mChildrenNodes.add(0,child);
			
			cX = mLayoutInfo.mPosX + mLayoutInfo.mMarginLeft + mLayoutInfo.mBorderLeft;
			cY = mLayoutInfo.mPosY + mLayoutInfo.mMarginTop + mLayoutInfo.mBorderTop;
			cW = mLayoutInfo.mLayoutWidth;
			/*当设置的宽度小与排版出来的宽度时,使用设置值进行排版*/
			if(isWidthAttrValide){
				cW = width;
			}
			
			w = cW-mLayoutInfo.mMarginLeft-mLayoutInfo.mMarginRight-mLayoutInfo.mBorderLeft-mLayoutInfo.mBorderRight;
			if(cX > mLayoutInfo.mPosX+cW){
				cX = mLayoutInfo.mPosX+cW-0.01f;
				w = 0.01f;
			}else if(w<0){
				w = 0.01f;
			}
			
			cli.setPosX(cX);
			cli.setPosY(cY);
			cli.setLayoutWidth(w);
			
		}
	}

	
	/**
	 * 页面起始offset
	 * 
	 * @param startInData
	 */
	public void setStartInData(int startInData) {
		mStartInData = startInData;
	}

	public int getStartInData() {
		return mStartInData;
	}

	public void setEndInData(int endInData) {
		this.mEndInData = endInData;
	}

	public int getEndInData() {
		return mEndInData;
	}

	/**
	 * 获得页面数据
	 * @return
	 */
	public String getPageCharacterContent() {
		//如果为空，重新生成
		if(null==mPageCharacterContent || mPageCharacterContent.length()==0){
			// Joins the text of every Character from getSequenceCharacters and caches it, with its
			// length in mCharCount. An empty page yields an empty string that is rebuilt on each
			// call.
			StringBuilder sb = new StringBuilder();
			mCharacters = getSequenceCharacters();
			for (Iterator iterator = mCharacters.iterator(); iterator.hasNext();) {
				Character characNode = (Character) iterator.next();
				sb.append(characNode.getText());
			}
			mPageCharacterContent = sb.toString();
			mCharCount = mPageCharacterContent.length();
		}
		return mPageCharacterContent;
	}

	/**
	 * Releases every page list and the document reference before the parent's clear. Afterwards
	 * the lazy getters rebuild empty lists, but mViewList stays null, so addView ignores views.
	 */
	@Override
	public void clear(){
		if(mViewList!=null){
			mViewList.clear();
			mViewList = null;
		}
		if(null!=mUnitNodes){
			mUnitNodes.clear();
			mUnitNodes = null;
		}
		
		if(null!=mChildrenNodes){
			mChildrenNodes.clear();
			mChildrenNodes = null;
		}
		
		if(null!=mImageList){
			mImageList.clear();
			mImageList = null;
		}
		
		mPageContent = null;
		if(null!=mExtraAnnotions){
			mExtraAnnotions.clear();
			mExtraAnnotions = null;
		}
		
		if(null!=mSentences){
			mSentences.clear();
			mSentences = null;
		}
		
		if(null!=mCharacters){
			mCharacters.clear();
			mCharacters = null;
		}
		
		mInCompleteSentence = null;
		mDocumentRsp = null;
		super.clear();
	}
	
	
	/**
	 * 添加图片
	 * @param image
	 */
	public void addImage(String image){
		// Creates the list on first use, including after clear; duplicates are kept.
		if(null==mImageList)
			mImageList = new ArrayList();
		mImageList.add(image);
	}
	
	/**
	 * 判断是否存在图片
	 * @param image
	 * @return
	 */
	public boolean hasImage(String image){
		// Substring test: a stored path matches when it contains the given string, so a partial
		// name also counts.
		if(null!=mImageList){
			for (Iterator iterator = mImageList.iterator(); iterator.hasNext();) {
				String storedImage = (String) iterator.next();
				if(storedImage.contains(image)){
					return true;
				}
			}
		}
		return false;
	}
	
	public void setIsPageLayoutOver(boolean isPageLayoutOver) {
		this.mIsPageLayoutOver = isPageLayoutOver;
	}
	
	public boolean isPageLayoutOver() {
		return this.mIsPageLayoutOver;
	}
	
	/**
	 * 取得字符节点
	 * 返回Character集合
	 * @return
	 */
	public List getSequenceCharacters() {
		// Rebuilt only when the cache is null or empty. It walks the unit nodes in order, keeping
		// Character units and handing CNView units to addView, so the view list grows only during
		// this rebuild.
		if(null==mCharacters || mCharacters.size()<=0){
			mCharacters = new ArrayList();
			this.mUnitNodes = pickUpUnitNodes();
			LayoutableNode ln;
			for(int i=0,size=mUnitNodes.size();i<size;i++){
				ln = (LayoutableNode) mUnitNodes.get(i);
				if(ln instanceof Character){
					mCharacters.add(ln);
				}else if(ln instanceof CNView){
					addView((CNView) ln);
				}
			}
		}
		
		return mCharacters;
	}

	public List getExtraAnnotations() {
		return mExtraAnnotions;
	}

	public void addExtraAnnotion(Annotation ant) {
		if (null == mExtraAnnotions)
			mExtraAnnotions = new ArrayList();
		// contains uses equals, so an equal annotation is stored only once.
		if (!mExtraAnnotions.contains(ant))
			mExtraAnnotions.add(ant);
	}

	public void addFrontRegion(TextRegion region) {
		if (null == mFrontRegions)
			mFrontRegions = new ArrayList();
		mFrontRegions.add(region);
	}

	public void addBackgroundRegion(TextRegion region) {
		if (null == mBackgroundRegions)
			mBackgroundRegions = new ArrayList();
		mBackgroundRegions.add(region);
	}

	public List getFrontRegions() {
		return mFrontRegions;
	}

	public List getBackgroundRegions() {
		return mBackgroundRegions;
	}

	public void clearExtraAnnotations() {
		// Empties the annotation list, drops both region lists and resets both flags, so
		// annotations and regions are filled and created again next time.
		if (null != mExtraAnnotions)
			mExtraAnnotions.clear();
		if (null != mFrontRegions) {
			mFrontRegions.clear();
			mFrontRegions = null;
		}
		if (null != mBackgroundRegions) {
			mBackgroundRegions.clear();
			mBackgroundRegions = null;
		}
		mExtraAnnotions = null;
		mHasFillExtraAnt = false;
		mHasCreateExtraRegion = false;
	}

	public void setChapterId(String chapterId){
		this.mChapterId = chapterId;
	}
	
	public String getChapterId() {
		return mChapterId;
	}

	public void setHasFillExtraAnt(boolean hasFillExtraAnt) {
		this.mHasFillExtraAnt = hasFillExtraAnt;
	}

	public boolean hasFillExtraAnt() {
		return mHasFillExtraAnt;
	}

	public void setHasCreateExtraRegion(boolean hasCreateExtraRegion) {
		this.mHasCreateExtraRegion = hasCreateExtraRegion;
	}

	public boolean hasCreateExtraRegion() {
		return mHasCreateExtraRegion;
	}

	public BookNoteAnnotation[] findIntersectBookNote(int offset, int end) {
		
		// Collects book notes whose [fromIndex, toIndex) overlaps [offset, end): offset 10 and end
		// 20 match a note from 15 to 25 but not one from 20 to 30. The result is trimmed to the
		// matches. With no match it is the full-size array of nulls, or null when there are no
		// extra annotations.
		BookNoteAnnotation[] temp = null;
		int index = 0;
		if(null!=mExtraAnnotions){
			temp = new BookNoteAnnotation[mExtraAnnotions.size()];
			
			Annotation ant;
			for (Iterator iterator = mExtraAnnotions.iterator(); iterator
					.hasNext();) {
				ant = (Annotation) iterator.next();
				if(ant instanceof BookNoteAnnotation){
					
					int aOffset = ant.fromIndex();
					int aEnd = ant.toIndex();
					
					if(offset<aEnd && end>aOffset){
						temp[index++] = (BookNoteAnnotation) ant;
					}
				}
			}
		}
		
		BookNoteAnnotation[] rets = temp;
		if(index>0 && null!=temp){
			rets = new BookNoteAnnotation[index];
			System.arraycopy(temp, 0, rets, 0, index);
		}
		
		return rets;
	}
	
	public String getTextInPage(int offset,int end){
		// Concatenates getFakeCharactor of each unit whose offset lies in [offset, end), in unit
		// order, then strips the placeholder character. It reads mUnitNodes directly, so it
		// returns an empty string while that field is null.
		StringBuilder sb = new StringBuilder("");
		LayoutableNode ln;
		LayoutInfo li;
		
		if(null!=this.mUnitNodes){
			for(int i=0,size=mUnitNodes.size();i<size;i++){
				ln = (LayoutableNode) mUnitNodes.get(i);
				li = ln.getLayoutInfo();
				int dataPoint = ln.getOffset();
				if(null!=li && dataPoint>=offset && dataPoint<end){
					sb.append(li.getFakeCharactor());
				}
			}
		}
		
		/*移除占位符*/
		return sb.toString().replaceAll("\ue004", "");
		
	}
	
	protected Sentence mInCompleteSentence = null;//不完整句子
	/**
	 *  公共 匹配句
	 *  不完整句子为最后半句
	 * @return
	 */
	public List findSentence(){
		
		// Splits the page text once and caches the result. Each match closes a sentence stored as
		// start, match start, match end, complete flag and text, and text after the last match
		// becomes mInCompleteSentence. For example, "Hi! Yo" gives the sentence 0,2,4 "Hi! " and
		// the incomplete 4,6,6 "Yo".
		if(mSentences==null || mSentences.size()<=0){
			mSentences = new ArrayList();
			mInCompleteSentence = null;
			isCompleteSentencesEnd = true; //完整句子在页尾
			String cs = getPageCharacterContent();
			Sentence_MATCHER = Sentence_PATTER.matcher(cs);
			
			int length = cs.length();
			int start = 0;
			int end = 0;
			while(Sentence_MATCHER.find()){
				int tailStart = Sentence_MATCHER.start();
				end = Sentence_MATCHER.end();
				mSentences.add(new Sentence(start, tailStart, end, true, cs.substring(start, end)));
				start = end;
			}
			
			if(start<length){//结尾(未完成)
				isCompleteSentencesEnd = false; //不完整句子在页尾
				mInCompleteSentence = new Sentence(start, length, length, false, cs.substring(end));
				mSentences.add(mInCompleteSentence);
			}
			
			// With one piece or none there is nothing to split off: a lone unterminated piece
			// stays in the list, and the page is marked as ending complete with
			// mInCompleteSentence cleared.
			if(mSentences.size()<=1){//只有一句时，表示不需要考虑不完整句子
				isCompleteSentencesEnd = true;
				mInCompleteSentence = null;
			}
		}
		
		return mSentences;
	}
	
	
	/**
	 *  公共 匹配句
	 * @param cs 要匹配的字符
	 * @return
	 */
	public List findSentence(String cs) {
		// Same split as findSentence() applied to any string, without caching, shared state or the
		// one-sentence rule; the pattern is compiled on every call.
		String regEx = SENTENCE_BREAK;
		Pattern pattern = Pattern.compile(regEx);
		List sentences = new ArrayList();
		Matcher matcher = pattern.matcher(cs);
		int length = cs.length();
		int start = 0;
		int end = 0;
		while (matcher.find()) {
			int tailStart = matcher.start();
			end = matcher.end();
			sentences.add(new Sentence(start, tailStart, end, true, cs.substring(start, end)));
			start = end;
		}

		if (start < length) {
			sentences.add(new Sentence(start, length, length, false, cs.substring(end)));
		}

		return sentences;
	}
	
	
	
	/**
	 * 默认 不添加最后不完整句子到到集合中 
	 * @param isAddIncompleteSentence
	 * @return
	 */
	public List findSentence(boolean isAddIncompleteSentence){
		
		// Adds or removes the trailing incomplete sentence in the cached list. The change
		// persists, because later findSentence() calls return a non-empty cache without rebuilding
		// it.
		mSentences = findSentence();

		if (isAddIncompleteSentence && !isCompleteSentencesEnd	&& mInCompleteSentence != null){
			if(!mSentences.contains(mInCompleteSentence))
				mSentences.add(mInCompleteSentence);
		}else if(!isAddIncompleteSentence && !isCompleteSentencesEnd
				&& mInCompleteSentence != null){
			if(mSentences.contains(mInCompleteSentence))
				mSentences.remove(mInCompleteSentence);
		}
		
		return mSentences;
	}
	

	
	/**
	 * 返回不完整句子
	 * @return
	 */
	public Sentence incompleteSentence(){
		
		// Runs the split for its side effect. The result is null when the page ends on a complete
		// sentence or has only one sentence.
		mSentences = findSentence();
		
		return mInCompleteSentence;
	}
	
	
	/**
	 * 获得字符内容
	 * 拼接 起始句 (startSentenceIndex) 和结束句 (endSentenceIndex 不包括）
	 * @param startSentenceIndex
	 * @param endSentenceIndex
	 * @return
	 */
	public String getCharacterContent(int startSentenceIndex, int endSentenceIndex){
		
		StringBuffer sb = new StringBuffer("");
		
			try {
				// Joins sentences in [start, end). An index out of range is caught and returns
				// what was joined so far: with 5 sentences, indices 3 to 8 join sentences 3 and 4.
				mSentences = findSentence();
				for (int i = startSentenceIndex; i < endSentenceIndex; i++) {
					Sentence s = (Sentence) mSentences.get(i);
					sb.append(s.content);
				}
			}catch (Exception e) {
				return sb.toString();
			}
			
		return sb.toString();
	}

	/**
	 * 拼读时 拼上前缀和句子
	 * 
	 * @param usePagePrefix
	 *            前缀
	 * @param isAddIncompleteSentence
	 *            是否添加不完整句子
	 * @return
	 */
	public String getVoicePageContent(String usePagePrefix,
			boolean isAddIncompleteSentence) {
		StringBuffer sb = new StringBuffer("");
		// findSentence(boolean) shapes the list first, so the incomplete tail is included only
		// when asked for. The later getSequenceCharacters and incompleteSentence calls only
		// refresh caches and do not change the output.
		mSentences = findSentence(isAddIncompleteSentence);
		mCharacters = getSequenceCharacters();
		if (usePagePrefix != null && usePagePrefix.length() > 0) {
			sb.append(usePagePrefix); //前缀
		}
		
		mInCompleteSentence = incompleteSentence();
		// 取所有句子
		for (Iterator iterator = mSentences.iterator(); iterator.hasNext();) {
			Sentence s = (Sentence) iterator.next();
			sb.append(s.content);
		}
		
		return sb.toString();
	}

	
	/**
	 * 返回不在句子集合中的不完整句子的副本
	 * @return
	 */
	public Sentence getTrashSentence(){
		
		// Returns a clone only when an incomplete sentence exists and has been removed from the
		// list, as after findSentence(false); otherwise it returns null.
		mInCompleteSentence = incompleteSentence();
		//如果句子集合中不包含不完整句子
		if(null==mSentences || null==mInCompleteSentence || mSentences.contains(mInCompleteSentence))
			return null;
		
		return (Sentence) mInCompleteSentence.clone();
	}
	
	/**
	 * 取出垃圾句子内容
	 * @return
	 */
	public String getTrashSentenceContent(){
		// Same test as getTrashSentence, but returns the text itself rather than a clone.
		mInCompleteSentence = incompleteSentence();
		
		if(null==mSentences || null==mInCompleteSentence || mSentences.contains(mInCompleteSentence))
			return null;
		
		return mInCompleteSentence.content;
	}
	
	
	/**
	 * 页面中字符个数
	 * @return
	 */
	public int getCharacterCount() {
		return mCharCount;
	}
	
	
	public boolean exsitParagraph(){
		// Returns true when the page has no children, false otherwise.
		if(null==mChildrenNodes || mChildrenNodes.size()<=0)
			return true;
		else
			return false;
	}
	
	
	/**
	 * 根据索引，点查找笔记区域
	 * @param x
	 * @param y
	 * @return
	 */
	public TextRegion findRegion(int x, int y,int distance, Filter filter){
		// The first accepted hit among the front regions wins. Background regions are searched
		// only when none hits, and their first accepted hit is returned. The result is null when
		// nothing matches; filter is dereferenced for every region.
		TextRegion ret = null;
		if(null!=this.mFrontRegions){
			Iterator iterator = mFrontRegions.iterator();
			while(iterator.hasNext()) {
				TextRegion region = (TextRegion) iterator.next();
				if(filter.accept(region) && region.hit(x, y, distance)) {
					ret = region;
					return ret;
				}
			}
		}
		if(null!=this.mBackgroundRegions){
			Iterator iterator = mBackgroundRegions.iterator();
			while(iterator.hasNext()) {
				TextRegion region = (TextRegion) iterator.next();
				if(filter.accept(region) && region.hit(x, y, distance)) {
					ret = region;
					break;
				}
			}
		}
		return ret;
	}

	public TextRegion findSupportedRegion(int x,int y){
		return findRegion(x, y, MAX_DISTANCE, TextRegion.SupportedRegionFilter);
	}
	
	public TextRegion findBookNoteRegion(int x,int y){
		return findRegion(x, y, MAX_DISTANCE, TextRegion.BookNoteRegionFilter);
	}

	public TextRegion findRegion(int x, int y, Filter filter) {
		return findRegion(x, y, MAX_DISTANCE, filter);
	}
	
	public void setOffsetInChapter(int offset){
		this.mOffsetInChapter = offset;
	}

	public int getOffsetInChapter() {
		return mOffsetInChapter;
	}
	
	
	public PageType getPageType() {
		return mPageType;
	}
	
	public void setPageType(PageType type) {
		mPageType = type;
	}
	
	/**
	 * 添加子节点
	 * 
	 * @param child
	 */
	public void addChild(LayoutableNode child){
		if(null==mChildrenNodes){
			mChildrenNodes = new ArrayList();
		}
		mChildrenNodes.add(child);
	}
	
	/**
	 * 清除子节点
	 */
	public void clearChildren(){
		if(null!=mChildrenNodes){
			mChildrenNodes.clear();
		}
	}
	
	@Override
	public List pickUpUnitNodes(){
		// Built once while mUnitNodes is null. An image page uses its direct children as units;
		// any other page concatenates each child's own unit nodes in child order.
		if(null==mUnitNodes){
			mUnitNodes = new ArrayList();
			if(null!=mChildrenNodes && mChildrenNodes.size()>0){
				
				if(mPageType==PageType.IMGPAGE){
					mUnitNodes.addAll(mChildrenNodes);
				}else{
					LayoutableNode child;
					for (Iterator iterator = mChildrenNodes.iterator(); iterator
							.hasNext();) {
						child = (LayoutableNode) iterator.next();
						mUnitNodes.addAll(child.pickUpUnitNodes());
					}
				}
			}
		}
		
		return mUnitNodes;
	}
	
	
	public boolean onTouchEvent(MotionEvent event) {
		// Views registered by getSequenceCharacters get the event first, and the first one that
		// consumes it ends handling. Otherwise a down arms a long-press timer, or marks a double
		// tap if a delayed single tap is still pending. An up resolves to a double tap, a release
		// after a long press, a single tap or a plain release. A move beyond slop turns the
		// pending press into press-and-move. Apart from views, true comes only from a direct
		// onFingerSingleTap.
		if(mViewList!=null){
			Iterator iterator = mViewList.iterator();
			while(iterator.hasNext()){
				CNView view = (CNView) iterator.next();
				if(view.onTouchEvent(event)){
					return true;
				}
			}
		}
		
    	final int x = (int)event.getX();
    	final int y = (int)event.getY();
    	boolean tb= false;
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				mTouchRegion = null;
				// A pending short click means this down came within the double-tap timeout of the
				// last up, so the single tap is cancelled and a double tap is awaited.
				if(null!=this.myPendingShortClickRunnable){
					/*取消单击操作*/
					removeCallbacks(myPendingShortClickRunnable);
					myPendingShortClickRunnable = null;
					/*等待双击响应*/
					myPendingDoubleTap = true;
					
				}else{
					/*注册长按响应*/
					postLongClickRunnable();
					myPendingPress = true;
				}
				
				// The region under the down point is kept for the tap and long-press handlers.
				mTouchRegion = findRegion((int)x,(int)y, TextRegion.SupportedRegionFilter);
					
				myScreenIsTouched = true;
				myPressedX = x;
				myPressedY = y;
				break;
			}
				
			case MotionEvent.ACTION_UP: {
				// An up without a tracked down is ignored.
				if (!myScreenIsTouched) {
					/*ignore devises we don't support*/
					mTouchRegion = null;
					break;
				}
				
				if(myPendingDoubleTap){
					/*双击事件*/
					onFingerDoubleTap(x, y);
				}
					
				if (myLongClickPerformed) {
					onFingerReleaseAfterLongPress(x, y);
					tb = false;
				} else {
					if (myPendingLongClickRunnable != null) {
						removeCallbacks(myPendingLongClickRunnable);
						myPendingLongClickRunnable = null;
					}
					if (myPendingPress) {
						// In this class isDoubleTapSupported returns false, so the tap is handled
						// at once rather than after the double-tap timeout.
						if (/*接收双击*/isDoubleTapSupported()) {
							/*开启单击定时器*/
							if(myPendingShortClickRunnable==null){
								myPendingShortClickRunnable = new ShortClickRunnable();
							}
							postDelayed(myPendingShortClickRunnable,ViewConfiguration.getDoubleTapTimeout());
							tb = false;
						} else {
							/*处理单击事件*/
							tb = onFingerSingleTap(x, y);
						}
					} else {
						onFingerRelease(x, y);
						tb = false;
					}
				}
					
				// Every tracked up resets the press state.
				myPendingDoubleTap = false;
				myPendingPress = false;
				myScreenIsTouched = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (!myScreenIsTouched) {
					mTouchRegion = null;
					break;
				}
				final ViewConfiguration vc = ViewConfiguration.get(HtmlViewer.getIntance().getApplication());
				final int slop = vc.getScaledTouchSlop();
				// Movement counts once either axis differs from the down point by more than the
				// scaled touch slop.
				final boolean isAMiniMove = Math.abs(myPressedX - x) > slop ||
						Math.abs(myPressedY - y) > slop;
				if (isAMiniMove) {
					myPendingDoubleTap = false;
				}
				if (myLongClickPerformed) {
					onFingerMoveAfterLongPress(x, y);
				} else {
					// The first move beyond slop cancels both timers and reports the press at the
					// original down point; later moves go to onFingerMove.
					if (myPendingPress && isAMiniMove) {
						if (myPendingShortClickRunnable!=null) {
							removeCallbacks(myPendingShortClickRunnable);
							myPendingShortClickRunnable = null;
						}
						if (myPendingLongClickRunnable != null) {
							removeCallbacks(myPendingLongClickRunnable);
						}
						onFingerPress(myPressedX, myPressedY);
						myPendingPress = false;
					}
					if (!myPendingPress) {
						onFingerMove(x, y);
					}
				}
				break;
			}
			// Any other action, such as a cancel, drops the touch and the region.
			default: {
				myScreenIsTouched = false;
				mTouchRegion = null;
				break;
			}
		}
		return tb;
	}
	
	private void postLongClickRunnable() {
		// Resets the long-click flag and arms the timer at twice the platform long-press timeout,
		// reusing a single runnable.
		myLongClickPerformed = false;
		myPendingPress = false; /*如果没有指定长按时间超过，则不允许处理单击事件*/
		if(myPendingLongClickRunnable==null){
			myPendingLongClickRunnable = new LongClickRunnable();
		}
		postDelayed(myPendingLongClickRunnable,
				ViewConfiguration.getLongPressTimeout() * 2);
	}
	
	/*注册定时器*/
	private void postDelayed(Runnable callback, long delayMillis) {
		// The Handler is recreated lazily if it is null.
		if(null==mHandler)
			mHandler = new Handler();
		mHandler.postDelayed(callback, delayMillis);
	}

	/*移除定时器*/
	private void removeCallbacks(Runnable callback) {
		if(null!=mHandler)
			mHandler.removeCallbacks(callback);
	}
	
	class ShortClickRunnable implements Runnable {
		/**
		 * Fires after the double-tap timeout when no second down has arrived, tapping at the
		 * stored down point.
		 */
		public void run() {
			onFingerSingleTap(myPressedX, myPressedY);
			mTouchRegion = null;
			myPendingShortClickRunnable = null;
		}
	}

	class LongClickRunnable implements Runnable {
		public void run() {
			if (!myLongClickPerformed && performLongClick()) {
				myLongClickPerformed = true;
			}
		}
	}

	/*无处理*/
	public boolean performLongClick(){
		// Returns false here, so LongClickRunnable never sets myLongClickPerformed in this class.
		return false;
	}
	
	
	/*是否支持双击*/
	boolean isDoubleTapSupported(){
		return /**UN接收双机事件**/false;
	}
	
	/*双击事件*/
	void onFingerDoubleTap(int x, int y) {}
	/*长按事件后的释放操作*/
	void onFingerReleaseAfterLongPress(int x, int y) {}
	boolean onFingerSingleTap(int x, int y) {
		// Handles a tap only on a footnote region with a client attached: the region is consumed
		// and the client adds a note at the region's first rectangle. Returns the client's answer,
		// or false otherwise.
		if (mTouchRegion != null) {
			//有效触点
			if(null!=mTouchRegion && null!=mTouchRegion.getSoul()){
				
				if(mTouchRegion.getSoul() instanceof FootNoteRegionSoul){
					//处理笔记
					if( mClientInteractive!=null){
						FootNoteRegionSoul soul = (FootNoteRegionSoul) mTouchRegion.getSoul();
						if (null != soul) {
							Rectangle[] rects = mTouchRegion.getRects();
							mTouchRegion = null;
							return mClientInteractive.addNoteAt(soul.getBookNoteAnnotation(), rects[0]);
						}
					}
				}
			}
		}
		return false;
	}
	/*前面无单双击时，弹起事件*/
	void onFingerRelease(int x, int y) {}
	/*长按后移动操作*/
	void onFingerMoveAfterLongPress(int x, int y) {}
	/*触点按下事件*/
	void onFingerPress(int x, int y) {}
	/*触点移动事件*/
	void onFingerMove(int x, int y) {}
	
	public void addView(CNView view){
		// Ignored once clear has nulled the list.
		if(null!=mViewList)
			mViewList.add(view);
	}
	
	/**交互类
	 * @param mClientInteractive
	 */
	public void setClientInteractive(ClientInteractive mClientInteractive) {
		this.mClientInteractive = mClientInteractive;
	}
	
	
	@Override
	public void changeVideoQuality(CNVideo video,MediaUrl url) {
		// Only records the video, then asks the client to clear its selection and invalidate its
		// view.
		if( mClientInteractive!=null){
			CNVideo oldVideo = mProcessingVideo;
			mProcessingVideo = video;
			
			mClientInteractive.clearSelection();
			mClientInteractive.invalidateView();
		}
	}
	
	/**播放视频
	 * @param video
	 * @param uriPath
	 */
	@Override
	public void playVideo(CNVideo video, MediaUrl uriPath,int
			currentPosition) {
		// Records the video and asks the client to play the given url from currentPosition.
		if(mClientInteractive!=null){
			CNVideo oldVideo = mProcessingVideo;//
			mProcessingVideo = video;
			
			//通知播放器播放
			mClientInteractive.setVideoQuality(uriPath, currentPosition);
			
		}
	}
	
	public void showBookNote(CNButton button,  String uriPath,Rectangle buttonRegion){
	}
	
	/**显示笔记
	 * @param button
	 * @param uriPath
	 */
	@Override
	public void showNote(CNNoteButton button,  String uriPath,Rectangle buttonRegion){
		// Records the note button and asks the client's showImage to display uriPath over the
		// button region.
		if(mClientInteractive!=null){
			CNNoteButton oldButton = mProcessingNote;
			mProcessingNote = button;
			mClientInteractive.showImage(uriPath,buttonRegion);
		}
	}
	
	/**显示图片
	 * @param image
	 * @param uriPath
	 */
	@Override
	public void showZoomedImage(CNImage image, String uriPath,Rectangle imageViewRegion,String chapterId){
		// Keeps at most one image hidden. A different image already in process is made visible
		// again (0) before the new one is hidden (1). The client then clears its selection and
		// shows uriPath over the image region for the chapter.
		if(mClientInteractive!=null){
			//如果存在另一张正在处理的图片
			if (null != mProcessingImage && mProcessingImage != image) {
				//恢复使用原图片
				mProcessingImage.setVisibility(0);
			}
			//重置正要处理的图片
			mProcessingImage = image;
			//隐藏当前图片
			mProcessingImage.setVisibility(1);
			
			mClientInteractive.clearSelection();
			mClientInteractive.showNoteAt(uriPath, imageViewRegion,chapterId);
		}
	}
	
	@Override
	public void invalidate(Rectangle rect) {
		// Only logs while a client is attached; nothing is redrawn.
		if(mClientInteractive!=null){
			Log.i("", "zxc invalidate(Rectangle rect)");
		}
	}
	
	public void recoverImage(){
		// Reverses showZoomedImage: makes the image visible again, forgets it and clears the
		// client's selection.
		if(null!=mProcessingImage){
			mProcessingImage.setVisibility(0);
			mProcessingImage = null;
			
			if(mClientInteractive!=null){
				mClientInteractive.clearSelection();
			}
		}
	}
	
	
	public void resetMedia(){
		// Forgets the image and video without changing the image's visibility; the selection is
		// cleared only if something was forgotten.
		boolean reset = false;
		if(mProcessingImage!=null){
			mProcessingImage = null;
			reset = true;
		}
		
		if(mProcessingVideo!=null){
			mProcessingVideo = null;
			reset = true;
			
		}
		
		if(reset && mClientInteractive!=null){
			mClientInteractive.clearSelection();
		}
	}
	
	/**
	 * 查找位置在行上的，字符边界，边界在相邻字符间的合并
	 * @param start
	 * @param end
	 * @return
	 */
	public Rectangle[] findMaxCharacterRectangle(int start,int end) {
		
		// Returns one rectangle per character whose offset falls in the range clamped to the page.
		// When two consecutive characters share a parent, the earlier one's right edge is moved to
		// the later one's left, so the boxes join. For a page at 100 with length 50, a request
		// from 90 to 120 becomes 100 to 120 and a 20-slot array is trimmed to the count found.
		// Null when nothing falls in range.
		List characters = getSequenceCharacters();
		
		Rectangle[] ret = null;
		int pageStart = this.getOffset();
		int pageEnd = pageStart+this.getContentLength();
		if(start>end || end<pageStart || start>pageEnd || null==characters)
			return ret;
		

		if(start<pageStart)
			start = pageStart;
		
		if(end>pageEnd)
			end = pageEnd;
		
		// From here end holds the span length, and the loop compares offsets against end+start.
		end = end-start;
		
		int count = 0;
		if(end<0)
			return ret;
		else if(end==0)
			end = 1;
		
		ret = new Rectangle[end];
		
		LayoutInfo layoutInfo;
		LayoutableNode ch;
		Rectangle rect = null;
		Rectangle prevRect = null;
		LayoutableNode parent,punit = null;
		for (Iterator iterator = characters.iterator(); iterator.hasNext();) {
			ch = (LayoutableNode) iterator.next();
			int chStart = ch.getOffset();
			if(chStart<start)
				continue;
			
			// The break relies on characters being in offset order, so the first one past the
			// range ends the scan.
			if(chStart>=end+start)
				break;
			
			rect = new Rectangle();
			ret[count++] = rect;
			layoutInfo = ch.getLayoutInfo();
			Rectangle charRect = layoutInfo.getMaxRectangle();
			
			float top = charRect.top;
			float left = charRect.left;
			rect.set(left, top, charRect.right, charRect.bottom);
			
			parent = ch.getParentLayoutNode();
			if(null!=prevRect && punit==parent){
				prevRect.set(prevRect.left, prevRect.top, left, prevRect.bottom);
			}
			punit = parent;
			prevRect = rect;
		}
		
		if(count==0){
			ret = null;
			return ret;
		}
		
		if(count<ret.length){
			Rectangle[] temp = new Rectangle[count];
			System.arraycopy(ret, 0, temp, 0, count);
			ret = temp;
		}
		
		return ret;
	}
	
	public Rectangle[] findMaxRectangle(int start,int end) {
		
		// Same as findMaxCharacterRectangle but over all unit nodes, so images and views get
		// rectangles too; an empty or reversed range returns null instead of one slot.
		List characters = pickUpUnitNodes();
		
		Rectangle[] ret = null;
		int pageStart = this.getOffset();
		int pageEnd = pageStart+this.getContentLength();
		if(start>=end || end<=pageStart || start>pageEnd  || null==characters)
			return ret;
		

		if(start<pageStart)
			start = pageStart;
		
		if(end>pageEnd)
			end = pageEnd;
		
		// Sized by the range length; fewer units than offsets leave slots that are trimmed below.
		ret = new Rectangle[end-start];
		
		LayoutInfo layoutInfo;
		LayoutableNode unit;
		LayoutableNode parent,punit = null;
		Rectangle rect = null;
		Rectangle prevRect = null;
		int count = 0;
		for (Iterator iterator = characters.iterator(); iterator.hasNext();) {
			unit = (LayoutableNode) iterator.next();
			
			int uStart = unit.getOffset();
			if(uStart<start)
				continue;
			
			if(uStart>=end)//考虑IMG
				break;
			
			rect = new Rectangle();
			ret[count++] = rect;
			layoutInfo = unit.getLayoutInfo();
			Rectangle charRect = layoutInfo.getMaxRectangle();
			
			float top = charRect.top;
			float left = charRect.left;
			rect.set(left, top, charRect.right, charRect.bottom);
			
			parent = unit.getParentLayoutNode();
			if(null!=prevRect && punit==parent){
				prevRect.set(prevRect.left, prevRect.top, left, prevRect.bottom);
			}
			punit = parent;
			prevRect = rect;
		}
		
		if(count==0){
			ret = null;
			return ret;
		}
		
		if(count<ret.length){
			Rectangle[] temp = new Rectangle[count];
			System.arraycopy(ret, 0, temp, 0, count);
			ret = temp;
		}
		
		return ret;
	}
	
	public boolean isImagePage(){
		// True only for a page with no Character units whose units are all CNImage; a page with no
		// units is false.
		List units = this.getSequenceCharacters();
		if(units!=null && units.size()>0)
			return false;
		
		units = this.pickUpUnitNodes();
		if(null!=units && units.size()>0){
			for (Iterator iterator = units.iterator(); iterator.hasNext();) {
				LayoutableNode unit = (LayoutableNode) iterator.next();
				if(!(unit instanceof CNImage))
					return false;
			}
			return true;
		}
		
		return false;
	}
	
	public boolean isMediaPage(){
		// Same rule as isImagePage, with CNVideo also allowed.
		List units = this.getSequenceCharacters();
		if(units!=null && units.size()>0)
			return false;
		
		units = this.pickUpUnitNodes();
		if(null!=units && units.size()>0){
			for (Iterator iterator = units.iterator(); iterator.hasNext();) {
				LayoutableNode unit = (LayoutableNode) iterator.next();
				if(!(unit instanceof CNImage || unit instanceof CNVideo))
					return false;
			}
			return true;
		}
		
		return false;
	}
	
	public boolean isNoneTextPage(){
		// True when there are no Character units, including a page with no units at all.
		List units = this.getSequenceCharacters();
		if(units==null || units.size()<=0)
			return true;
		
		return false;
	}
	
	public void setHtmlDocumentRsp(HtmlDocumentRsp doc){
		this.mDocumentRsp = doc;
	}
	
	public HtmlDocumentRsp getHtmlDocumentRsp(){
		return this.mDocumentRsp;
	}
	
	public int transformOffset(int offset, boolean next){
		// Delegates to the document when one is attached; otherwise the offset is returned
		// unchanged.
		if(null!=mDocumentRsp)
			offset = mDocumentRsp.transformOffset(offset, next);
		
		return offset;
	}

	public boolean onLongPress(MotionEvent event){
		// For a digest or footnote region under the last down, consumes the region and asks the
		// client to add the region's book note; both kinds make the same call. Returns false when
		// there is no region, soul or client.
		if (mTouchRegion != null) {
			if(null!=mTouchRegion && null!=mTouchRegion.getSoul() && mClientInteractive!=null){
				Soul soul = mTouchRegion.getSoul();
				Rectangle[] rects = mTouchRegion.getRects();
				//处理笔记
				if(soul instanceof BookDigestRegionSoul) {
					mTouchRegion = null;
	    			return mClientInteractive.addNote(((BookDigestRegionSoul) soul).getBookNoteAnnotation());
	    		}else if(mTouchRegion.getSoul() instanceof FootNoteRegionSoul ){
					//处理笔记
					if( mClientInteractive!=null){
						FootNoteRegionSoul footNoteSoul = (FootNoteRegionSoul) mTouchRegion.getSoul();
						if (null != footNoteSoul) {
							mTouchRegion = null;
							return mClientInteractive.addNote(((FootNoteRegionSoul) soul).getBookNoteAnnotation());
						}
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isFirstChild(LayoutableNode child) {
		// In reverse order no child is reported as first.
		if(mIsForwardOrder)
			return super.isFirstChild(child);
		else
			return false;
	}
	
	@Override
	public boolean isFloatNode() {
		return true;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		
		if(null!=mLayoutInfo){
			float aX = mLayoutInfo.mPosX;
			float aY = mLayoutInfo.mPosY;
			
			List backObjs = mLayoutInfo.getGraphicObjects();
			List frontObjs;
			for (Iterator iterator = backObjs.iterator(); iterator.hasNext();) {
				GraphicsObject obj = (GraphicsObject) iterator.next();
				obj.paint(aX, aY, canvas);
			}
			
			if(null!=mChildrenNodes){
				for (Iterator childIterator = mChildrenNodes.iterator(); childIterator.hasNext();) {
					LayoutableNode node = (LayoutableNode) childIterator.next();
					((CustomizeNode)node).draw(canvas);
				}
			}
			
			frontObjs = mLayoutInfo.getFrontObjects();
			if(null!=frontObjs){
				for (Iterator frontIterator = frontObjs.iterator(); frontIterator
						.hasNext();) {
					GraphicsObject obj = (GraphicsObject) frontIterator.next();
					obj.paint(aX, aY, canvas);
				}
			}
		}
	}
	
	public boolean hasBorder(){
		// Only the inner border counts; the outline is ignored.
		return null!=mBorder;//此处，外边框不需要考虑
	}

	@Override
	public int removeOverlap(MebPageEntry nui, float offsetY, boolean isSubNode) {
		// Passes offsetY minus the bottom margin to the parent implementation and returns 2
		// whatever it did.
		if(null!=mLayoutInfo){
			super.removeOverlap(nui, offsetY-mLayoutInfo.mMarginBottom, isSubNode);
		}
		
		return 2;
	}
	
}
