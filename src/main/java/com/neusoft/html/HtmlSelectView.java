/*
 * Draws a text-selection highlight and a read-aloud highlight over the page that an HtmlViewer
 * shows, and reports changes through a SelectStatusNotify. A selection starts in setTouchSelect,
 * which hit-tests a point against the current page's unit nodes and makes one selectable character
 * both the begin and the end. After that, touchEvent moves one end chosen by setDragArea: it calls
 * caculateSelectNode to pick the new node, then calculateSelectArea to rebuild the highlight Path
 * and send the popup anchors. The begin and end node and line LayoutInfo fields are shared by the
 * drag, text-extraction and path code, so setTouchSelect must succeed before any drag.
 * caculateVoiceArea maps offsets to cached sentences and builds voicePath the same way, and onDraw
 * or drawTextSelector paints both highlights.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.Sentence;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.model.PageLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The view used to provide select function.
 */
public class HtmlSelectView extends View {
    /**
     * Values for dragArea and for the dragPoint argument of caculateSelectNode; DRAG_NONE means
     * plain hit-testing with no handle being dragged.
     */
    public static final int DRAG_NONE = -1;
    public static final int DRAG_BEGIN = 0;
    public static final int DRAG_END = 1;
    /**
     * touchEvent shifts the touch point by these amounts before hit-testing: it adds them for the
     * begin handle and subtracts them for the end handle.
     */
    public static final int PICKER_BALL_R = 19;
    public static final int PICKER_BALL_HEIGHT = 47;
    public static int POINT_END_ERROR = 0;
    /**
     * Static, so setDrawMode changes it for every instance. LINE_CONTAINER fills one outline Path,
     * while CHARACTER_CONTAINER fills the per-character rectangles from the page entry.
     */
    public static SelectDrawMode DRAWMODE = SelectDrawMode.LINE_CONTAINER;
    String TAG = "SelectTextView";

    private Paint mSelectedPaint;// 画选中区域
    private Paint testPaint;

    private SelectStatusNotify mNotify;

    private boolean mSelectAble = false;

    private int dragArea = DRAG_NONE;

    private Path mLastPath;// 最后绘制区域的路径
    /**
     * Subtracted from raw screen coordinates in touchEvent; it starts at 0,0 and getLayoutOrigin
     * rewrites it after each successful touch selection.
     */
    private int[] mLocation = new int[2];// 该值用于矫正位置，到真正显示区域当中
    /**
     * Anchor points reported to showSharePopup; y is the bottom of the begin or end line, and x is
     * the left of that node.
     */
    private PointF mBeginPoint = new PointF(0, 0);
    private PointF mEndPoint = new PointF();
    private HtmlViewer mPageView;
    private MebPageEntry mPageEntry;

    /**
     * Line info is the parent line of the begin or end character, and node info is the character
     * itself, whose mOwner supplies offsets. All four are null until setTouchSelect succeeds and
     * again after clearCache.
     */
    private LayoutInfo mBeginLineInfo;// 起始行信息
    private LayoutInfo mEndLineInfo;
    private LayoutInfo mBeginNodeInfo;// 起始节点信息
    private LayoutInfo mEndNodeInfo;

    /**
     * Replaced by setLayoutScale; its left and top, plus mDrawWidth and mDrawHeight, give the
     * edges used for path building and bottom clipping.
     */
    private Margin mPageMargin = new Margin(0, 0, 0, 0);// 用于确定此次显示后的区域
    private float mCurrX;// 当前X,Y值
    private float mCurrY;

    private int mDrawWidth = 0;
    private int mDrawHeight = 0;
    private int mGloableWidth = 0;
    private int mGloableHeight = 0;

    /**
     * Unit nodes of the current page, refreshed by getTextInPage; when no page entry is available,
     * the list from the last call is reused.
     */
    private List mNodeList = new ArrayList<LayoutableNode>();

    /**
     * Filled only in CHARACTER_CONTAINER mode by calculateSelectArea.
     */
    private Rectangle[] mSelectRects = null;// 记录所有被选中的矩形节点
    private Rectangle[] mVoiceRects = null;// 当前需要朗读部分的矩形节点,用于绘制朗读区域

    /**
     * Bounds of the current voice range as indices into mCharacterList. The range-based branch of
     * caculateVoiceArea compares against mVoiceEndIndex to keep a range stable, and clearVoiceArea
     * resets both to -1.
     */
    public int mVoiceStartIndex;
    public int mVoiceEndIndex;
    public Path voicePath;

    /**
     * Cached together with mSentencePageEntry; caculateVoiceArea reloads it and mCharacterList
     * when the page changes or either list is null.
     */
    public List mSentenceList;// 记录句子的
    private MebPageEntry mSentencePageEntry;// 句子和文字列表所属的页面
    private List mCharacterList = new ArrayList<CustomizeNode>();

    public HtmlSelectView(Context context) {
        super(context);
        init();
    }

    public HtmlSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void init() {
        // Selection and voice areas both fill with this paint, so setHightlightColor recolors
        // both.
        mSelectedPaint = new Paint();
        mSelectedPaint.setStyle(Paint.Style.FILL);// 设置填充
        mSelectedPaint.setAntiAlias(true);// 去除锯齿
        mSelectedPaint.setColor(Color.rgb(174, 231, 232));// 设置颜色

        // The later setColor(Color.RED) replaces the rgb color set just before it.
        testPaint = new Paint();
        testPaint.setStyle(Paint.Style.FILL);// 设置填充
        testPaint.setAntiAlias(true);// 去除锯齿
        testPaint.setColor(Color.rgb(174, 231, 232));// 设置颜色
        testPaint.setTextSize(24);
        testPaint.setColor(Color.RED);
    }

    public void registerSelectedNotify(SelectStatusNotify notify) {
        mNotify = notify;
    }

    public void setHightlightColor(int color) {
        mSelectedPaint.setColor(color);
    }

    public void setPageView(HtmlViewer h) {
        mPageView = h;
    }

    public void setSelectAble(boolean b) {
        // Resets the drag handle, path and rectangles but keeps the begin and end node info, so
        // getSelectedText and getSelectedContent still return the last range after selection is
        // turned off.
        dragArea = DRAG_NONE;
        mLastPath = null;
        mSelectAble = b;
        mSelectRects = null;
        this.invalidate();
    }

    public boolean touchEvent(MotionEvent event) {
        // Returns true for every event while selection is enabled, whatever the action, and false
        // otherwise; coordinates are made relative to mLocation first.
        boolean isHandle = false;

        if (mSelectAble) {
            mCurrX = event.getRawX() - mLocation[0];
            mCurrY = event.getRawY() - mLocation[1];

            isHandle = true;

            switch (event.getAction()) {
                case (MotionEvent.ACTION_DOWN): {
                    // 拖动开始，通知系统
                    if (mNotify != null)
                        mNotify.hideHandles();
                    break;
                }
                case (MotionEvent.ACTION_MOVE): {
                    // In DRAG_NONE no end moves, but calculateSelectArea below still rebuilds the
                    // path from the unchanged begin and end info.
                    switch (dragArea) {
                        case HtmlSelectView.DRAG_BEGIN: {
                            // 得到区域，并对选中节点左边进行设定
                            mCurrX += PICKER_BALL_R;
                            mCurrY += PICKER_BALL_HEIGHT;
                            // With mLocation at 0,0, a raw touch at (100, 300) becomes (119, 347)
                            // before the begin node is looked up.
                            LayoutableNode beginN = caculateSelectNode(mCurrX,mCurrY,DRAG_BEGIN);
                            mBeginNodeInfo = beginN.getLayoutInfo();
                            mBeginLineInfo = beginN.getParentLayoutNode().getLayoutInfo();
                            mBeginPoint.x = mBeginNodeInfo.mPosX;
                            // The begin anchor sits at the bottom of its line: line top plus line
                            // content height.
                            mBeginPoint.y = mBeginLineInfo.mPosY + mBeginLineInfo.getContentHeight();
                            break;
                        }
                        case HtmlSelectView.DRAG_END: {
                            mCurrX -= PICKER_BALL_R;
                            mCurrY -= PICKER_BALL_HEIGHT;
                            // A raw touch at (100, 300) becomes (81, 253) here, the opposite shift
                            // from the begin handle.
                            LayoutableNode endN = caculateSelectNode(mCurrX,mCurrY,DRAG_END);
                            mEndNodeInfo = endN.getLayoutInfo();
                            mEndLineInfo = endN.getParentLayoutNode().getLayoutInfo();
                            mEndPoint.x = mEndNodeInfo.mPosX;
                            mEndPoint.y = mEndLineInfo.mPosY + mEndLineInfo.getContentHeight();
                            break;
                        }
                        default: {
                            // 不处理，不在合法区域
                            break;
                        }
                    }
                    // 计算选中区域
                    calculateSelectArea();
                    break;
                }
                case (MotionEvent.ACTION_UP): {
                    // 拖动结束，通知系统
                    if (mNotify != null) {
                        // Handles hidden on ACTION_DOWN come back here once the finger lifts.
                        mNotify.showHandles();
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return isHandle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both highlights are painted before super.onDraw. The selection is painted only while
        // selectable, but the voice area is painted whenever voicePath exists.
        if (mSelectAble)
            drawSelectArea(canvas);
        drawVoiceArea(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制选中区域和朗读区域
     */
    public void drawTextSelector(Canvas canvas) {
        // Same painting as onDraw, for a caller that draws this view's highlights onto its own
        // canvas.
        if (mSelectAble)
            drawSelectArea(canvas);
        drawVoiceArea(canvas);
    }

    /**
     * 画选着区域
     * 
     * @param canvas
     */
    private void drawSelectArea(Canvas canvas) {
        // 画选择的区域到窗口
        if (mLastPath != null) {
            // mLastPath gates drawing in both modes; in CHARACTER_CONTAINER mode the path itself
            // is not drawn, only the stored rectangles.
            switch (DRAWMODE) {
                case CHARACTER_CONTAINER:
                    if (mSelectRects != null) {
                        for (Rectangle recangle : mSelectRects) {
                            canvas.drawRect(recangle.left, recangle.top, recangle.right, recangle.bottom, mSelectedPaint);
                        }
                    }
                    break;
                case LINE_CONTAINER:
                default:
                    canvas.drawPath(mLastPath, mSelectedPaint);
                    break;
            }
        }
    }

    private void drawVoiceArea(Canvas canvas) {
        // voicePath gates the voice drawing the same way mLastPath gates the selection.
        if (voicePath != null) {
            switch (DRAWMODE) {
                case CHARACTER_CONTAINER:
                    if (mVoiceRects != null) {
                        for (Rectangle recangle : mVoiceRects) {
                            canvas.drawRect(recangle.left, recangle.top, recangle.right, recangle.bottom, mSelectedPaint);
                        }
                    }
                    break;
                case LINE_CONTAINER:
                default:
                    canvas.drawPath(voicePath, mSelectedPaint);
                    break;
            }
        }
    }

    /**
     * 从页面文件中，得到正确的可选择文本
     */
    public String getSelectedText() {
        // 查询节点列表
        if (mBeginNodeInfo != null && mEndNodeInfo != null) {
            // The range is half-open: begin offset up to end offset plus end content length. For
            // example, begin at 10 and a one-char end at 14 give 10 to 15, so offsets 10 to 14.
            int start = mBeginNodeInfo.mOwner.getOffset();
            int end = mEndNodeInfo.mOwner.getOffset() + mEndNodeInfo.mOwner.getContentLength();
            return getTextInPage(start, end);
        }

        return "";
    }

    /**
     * 据当前的起始信息，计算绘制路径
     */
    private void calculateSelectArea() {
        try {
            // The outline covers the start line from the start node to the right edge, every
            // middle line from left to right edge, and the end line from the left edge to the end
            // node's right side; top is the bottom of the first line and bottom the bottom of the
            // last.
            float left = mPageMargin.left;
            float right = mPageMargin.left + mDrawWidth;
            float top_start_y = mBeginLineInfo.mPosY;
            float top_end_y = mEndLineInfo.mPosY;
            float top_start_x = mBeginNodeInfo.mPosX;
            float top_end_x = mEndNodeInfo.mPosX;
            float last_end_w = mEndNodeInfo.getContentWidth();
            float last_start_h = mBeginLineInfo.getContentHeight();
            float last_end_h = mEndLineInfo.getContentHeight();
            float bottom = top_end_y + last_end_h;
            float top = top_start_y + last_start_h;

            // 结束行超出底部边界时，截到底部边界
            if (bottom > mPageMargin.top + mDrawHeight) {
                // Example: top margin 20 and draw height 800 give a limit of 820; an end line at y
                // 800 with height 30 would reach 830, so bottom becomes 820 and last_end_h becomes
                // 20.
                bottom = mPageMargin.top + mDrawHeight;
                last_end_h = bottom - top_end_y;
                if (mBeginLineInfo == mEndLineInfo) {// 如果开始和结束行是同一行，且超了底部边界,则起始行也要更新
                    last_start_h = last_end_h;
                    top = bottom;
                }
            }
            // Create path
            Path path = new Path();
            // For a single line, top equals bottom, so the spurs to the right and left edges
            // enclose no area and the fill is just the rectangle from the start x to the end
            // node's right side.
            path.moveTo(top_start_x, top_start_y);// 开始到开始行
            path.lineTo(right, top_start_y);// 画右边
            path.lineTo(right, top_end_y);// 转到结束行
            path.lineTo(top_end_x + last_end_w, top_end_y);// 达到右侧
            path.lineTo(top_end_x + last_end_w, bottom);// 到下边
            path.lineTo(left, bottom);// 向左
            path.lineTo(left, top);// 向上
            path.lineTo(top_start_x, top);// 向左
            path.lineTo(top_start_x, top_start_y);// 向上
            path.close();// 闭合
            mLastPath = path;
            // Relies on mPageEntry, which caculateSelectNode and setTouchSelect set from the page
            // view.
            switch (DRAWMODE) {
                case CHARACTER_CONTAINER:
                    int start = mBeginNodeInfo.mOwner.getOffset();
                    int end = mEndNodeInfo.mOwner.getOffset() + mEndNodeInfo.mOwner.getContentLength();
                    mSelectRects = mPageEntry.findMaxCharacterRectangle(start, end);
                    break;
                default:
                    break;
            }
            // 报告选中区域更新
            if (mNotify != null) {
                // Both modes report the same anchors: begin at the bottom of the first line, end
                // at the clipped bottom of the last line with x at the end node's right side, plus
                // each line's height.
                switch (DRAWMODE) {
                    case CHARACTER_CONTAINER:
                        mBeginPoint.x = top_start_x;
                        mBeginPoint.y = top_start_y + last_start_h;
                        mEndPoint.x = top_end_x;
                        mEndPoint.y = top_end_y + last_end_h;
                        mNotify.showSharePopup(new PointF(mBeginPoint.x, mBeginPoint.y), last_start_h, new PointF(mEndPoint.x + last_end_w, mEndPoint.y), last_end_h);
                        break;
                    default:// LINE_CONTAINER

                        mBeginPoint.x = top_start_x;
                        mBeginPoint.y = top;
                        mEndPoint.x = top_end_x;
                        mEndPoint.y = bottom;

                        mNotify.showSharePopup(new PointF(mBeginPoint.x, mBeginPoint.y), last_start_h, new PointF(mEndPoint.x + last_end_w, mEndPoint.y), last_end_h);
                        break;
                }
            }

        } catch (Exception e) {
            // If an exception occurs before the new path is stored, the previous mLastPath stays
            // and is repainted by the invalidate below.
            e.printStackTrace();
        }
        this.invalidate();
    }

    /**
     * 计算拖动点对应的可选择文本子节点
     * 
     * @param touchX
     * @param touchY
     * @param dragPoint
     *            DRAG_BEGIN: 拖动起始点 DRAG_END: 拖动结束点 DRAG_NONE: 取触摸点命中的节点
     */
    public LayoutableNode caculateSelectNode(float touchX, float touchY, int dragPoint) {
        // Returns null when there is no page view or page entry; otherwise it reloads mPageEntry
        // on every call, which calculateSelectArea later uses in character mode.
        if(mPageView == null){
            return null;
        }
        // 进行节点选择
        mPageEntry = mPageView.getCurPagaEntry();
        if (mPageEntry == null)
            return null;
        List nodeList = mPageEntry.pickUpUnitNodes();

        LayoutableNode tmpFoundNode = null;
        int start = 0;
        int end = 0;
        switch (dragPoint) {
            // Needs both begin and end node info to be set. start and end are the offsets of the
            // current begin and end characters, and the begin may not move to or past end.
            case DRAG_BEGIN:{
                // from start select drag, current x,y is the begin select point
                LayoutableNode AnchorNode = mBeginNodeInfo.mOwner;
                LayoutableNode PreNode =  mEndNodeInfo.mOwner;
                start = AnchorNode.getOffset();
                end = PreNode.getOffset();
                LayoutableNode defaultNode = null;
                boolean defaultIsSelectable = true;
                LayoutableNode nextSelectableNode = null;
                LayoutableNode prevSelectableNode = null;
                LayoutableNode lastSelectableNode = null;
                Rectangle defaultRect = null;
                Rectangle nodeRect = null;

                // Keeps the node whose max rectangle is closest to the touch by
                // closerThanRectYPriority, skipping nodes without a rectangle. When a
                // non-selectable node becomes the closest, prevSelectableNode takes the last
                // selectable node seen before it, and nextSelectableNode is cleared so the first
                // selectable node after it is recorded.
                for (Object item : nodeList) {
                    tmpFoundNode = (LayoutableNode) item;
                    nodeRect = tmpFoundNode.getLayoutInfo().getMaxRectangle();
                    if (nodeRect == null) {
                        Log.i(TAG, "rect = null");
                        continue;
                    }
                    boolean isSelectable = isSelectableNode(tmpFoundNode);
                    if (isSelectable) {
                        // 记录不可选默认节点之后的第一个可选节点
                        if (!defaultIsSelectable && nextSelectableNode == null) {
                            nextSelectableNode = tmpFoundNode;
                        }
                        lastSelectableNode = tmpFoundNode;
                    }
                    if (defaultRect == null) {
                        defaultNode = tmpFoundNode;
                        defaultRect = nodeRect;
                        defaultIsSelectable = isSelectable;
                    } else if (nodeRect.closerThanRectYPriority(defaultRect, touchX, touchY)) {
                        // Y distance less? x distance less?
                        if(!isSelectable){
                            nextSelectableNode = null;
                            prevSelectableNode = lastSelectableNode;
                        }
                        defaultNode = tmpFoundNode;
                        defaultRect = nodeRect;
                        defaultIsSelectable = isSelectable;
                    }
                }

                // If the closest node cannot be selected (whitespace, zero width or not a
                // Character), a neighbor replaces it. Past the current begin, the previous
                // selectable node is preferred; otherwise the next one is. The other neighbor is
                // used when the preferred one is null.
                if(defaultNode != null && !defaultIsSelectable){
                    // Ensure in current line and less is must ok.
                    int defaultNodeOffset = defaultNode.getOffset();
                    if(defaultNodeOffset > start){
                        defaultNode = prevSelectableNode == null ? nextSelectableNode : prevSelectableNode;
                    }else{
                        defaultNode = nextSelectableNode == null ? prevSelectableNode : nextSelectableNode;
                    }
                }
                // Check next line must ok in this page.
                if(defaultNode != null && defaultNode.getOffset() >= end){
                    CustomizeNode parentLayoutNode = (CustomizeNode)PreNode.getParentLayoutNode();
                    List childrenToDraw = parentLayoutNode.getChildrenToDraw();
                    LayoutableNode nextLineDefault = null;
                    LayoutableNode nextLineNextSelectable = null;
                    LayoutableNode nextLinePrevSelectable = null;
                    boolean nextLineDefaultIsSelectable = true;
                    if (childrenToDraw != null) {
                        Rectangle lastAvailbleRect  = null;
                        LayoutableNode nextLineLastSelectable = null;
                        for (Object childrenNode : childrenToDraw) {
                            tmpFoundNode = (LayoutableNode)childrenNode;
                            if(tmpFoundNode.getOffset() > end){
                                break;
                            }
                            Rectangle rect = tmpFoundNode.getLayoutInfo().getMaxRectangle();
                            boolean isSelectable = isSelectableNode(tmpFoundNode);
                            if (isSelectable) {
                                if (!nextLineDefaultIsSelectable && nextLineNextSelectable == null) {
                                    nextLineNextSelectable = tmpFoundNode;
                                }
                                nextLineLastSelectable = tmpFoundNode;
                            }
                            if(lastAvailbleRect == null){
                                lastAvailbleRect = rect;
                                nextLineDefault = tmpFoundNode;
                            }else if(rect.closerThanRectYPriority(lastAvailbleRect, touchX, touchY)){
                                if(!isSelectable){
                                    nextLineNextSelectable = null;
                                    nextLinePrevSelectable = nextLineLastSelectable;
                                }
                                lastAvailbleRect = rect;
                                nextLineDefault = tmpFoundNode;
                                nextLineDefaultIsSelectable = isSelectable;
                            }
                        }
                    }
                    if(nextLineDefault != null && !nextLineDefaultIsSelectable){
                        if(nextLineDefault.getOffset() > start){
                            nextLineDefault = nextLinePrevSelectable == null ? nextLineNextSelectable : nextLinePrevSelectable;
                        }else{
                            nextLineDefault = nextLineNextSelectable == null ? nextLinePrevSelectable : nextLineNextSelectable;
                        }
                    }
                    defaultNode = nextLineDefault;
                }
                // With no candidate at all, the begin moves onto the current end node, collapsing
                // the selection to one character.
                if(defaultNode == null){
                    defaultNode = PreNode;
                }
                return defaultNode;
            }
            case DRAG_END:{
                // from end select drag, current x,y is the end select point
                LayoutableNode AnchorNode = mBeginNodeInfo.mOwner;
                // Mirrors DRAG_BEGIN: the end may not move before start, and the non-selectable
                // fallback direction is judged against end instead of start.
                LayoutableNode PreNode =  mEndNodeInfo.mOwner;
                start = AnchorNode.getOffset();
                end = PreNode.getOffset();
                LayoutableNode defaultNode = null;
                boolean defaultIsSelectable = true;
                LayoutableNode nextSelectableNode = null;
                LayoutableNode prevSelectableNode = null;
                LayoutableNode lastSelectableNode = null;
                Rectangle defaultRect = null;
                Rectangle nodeRect = null;

                for (Object item : nodeList) {
                    tmpFoundNode = (LayoutableNode) item;
                    nodeRect = tmpFoundNode.getLayoutInfo().getMaxRectangle();
                    if (nodeRect == null) {
                        Log.i(TAG, "rect = null");
                        continue;
                    }
                    boolean isSelectable = isSelectableNode(tmpFoundNode);
                    if (isSelectable) {
                        // 记录不可选默认节点之后的第一个可选节点
                        if (!defaultIsSelectable && nextSelectableNode == null) {
                            nextSelectableNode = tmpFoundNode;
                        }
                        lastSelectableNode = tmpFoundNode;
                    }
                    if (defaultRect == null) {
                        defaultNode = tmpFoundNode;
                        defaultRect = nodeRect;
                        defaultIsSelectable = isSelectable;
                    } else if (nodeRect.closerThanRectYPriority(defaultRect, touchX, touchY)) {
                        // Y distance less? x distance less?
                        if(!isSelectable){
                            nextSelectableNode = null;
                            prevSelectableNode = lastSelectableNode;
                        }
                        defaultNode = tmpFoundNode;
                        defaultRect = nodeRect;
                        defaultIsSelectable = isSelectable;
                    }
                }

                if(defaultNode != null && !defaultIsSelectable){
                    // Ensure in current line and less is must ok.
                    int defaultNodeOffset = defaultNode.getOffset();
                    if(defaultNodeOffset > end){
                        defaultNode = prevSelectableNode == null ? nextSelectableNode : prevSelectableNode;
                    }else{
                        defaultNode = nextSelectableNode == null ? prevSelectableNode : nextSelectableNode;
                    }
                }
                // Check previous line must ok in this page.
                if(defaultNode != null && defaultNode.getOffset() < start){
                    // An end before start is searched again only among the begin node's line
                    // children from offset start onward, and this pass picks the closest node
                    // without checking selectability.
                    Rectangle lastAvailbleRect  = null;
                    LayoutableNode preLineDefault = null;
                    LayoutableNode parentLayoutNode =  AnchorNode.getParentLayoutNode();
                    List childrenToDraw = ((CustomizeNode)parentLayoutNode).getChildrenToDraw();
                    if (childrenToDraw != null) {
                        for (Object childrenNode : childrenToDraw) {
                            tmpFoundNode = (LayoutableNode)childrenNode;
                            if(tmpFoundNode.getOffset() < start){
                                continue;
                            }
                            Rectangle rect = tmpFoundNode.getLayoutInfo().getMaxRectangle();
                            if(lastAvailbleRect == null){
                                lastAvailbleRect = rect;
                                preLineDefault = tmpFoundNode;
                            }else if(rect.closerThanRectYPriority(lastAvailbleRect, touchX, touchY)){
                                lastAvailbleRect = rect;
                                preLineDefault = tmpFoundNode;
                            }
                        }
                    }
                    defaultNode = preLineDefault;
                }
                // With no candidate, the end stays on the current end node.
                if(defaultNode == null){
                    defaultNode = PreNode;
                }
                return defaultNode;
            }
            case DRAG_NONE:{
                // Returns the first node in page order whose hit test contains the point truncated
                // to int, or null when none does.
                for (Object item : nodeList) {
                    tmpFoundNode = (LayoutableNode) item;
                    tmpFoundNode.getLayoutInfo().getMaxRectangle();
                    if (tmpFoundNode.hit((int)touchX, (int)touchY)) {
                        return tmpFoundNode;
                    }
                }
                break;
            }
            default:
                break;
        }
        return null;
    }


    /**
     * 设定/选中可选择查找区域
     * 
     * @param none
     *            DRAG_BEGIN: 拖动起始点 DRAG_END: 拖动结束点 DRAG_NONE: 不拖动
     */
    public void setDragArea(int none) {
        // The value stays in effect for every later ACTION_MOVE until changed here or reset by
        // setSelectAble.
        dragArea = none;
    }

    public boolean setTouchSelect(PointF scalePoint) {
        // Returns false when there is no page view, no page entry, no hit node, or the hit node
        // cannot be selected; on success both ends are that one character, selection is enabled,
        // the path is built and handles are shown.
        if (mPageView == null) {
            return false;
        } else {
            mPageEntry = mPageView.getCurPagaEntry();
        }
        if (mPageEntry == null)
            return false;
        //这里不在计算父节点,直接计算字符节点,保证在同一页计算的选择文本是一致的
        LayoutableNode maxChar = caculateSelectNode(scalePoint.x,scalePoint.y,DRAG_NONE);
        if(maxChar != null && isSelectableNode(maxChar)){
            mBeginLineInfo = mEndLineInfo = ((CustomizeNode) maxChar.getParentLayoutNode()).getLayoutInfo();
            mBeginNodeInfo = mEndNodeInfo = ((CustomizeNode) maxChar).getLayoutInfo();
            mLastPath = null;
            mSelectAble = true;

            mBeginPoint.x = mEndPoint.x = mBeginNodeInfo.mPosX;
            mBeginPoint.y = mEndPoint.y = mBeginLineInfo.mPosY + mBeginLineInfo.getContentHeight();
            // 计算可以选中区域
            calculateSelectArea();
            // Runs after calculateSelectArea, so the new origin only affects later touch events.
            getLayoutOrigin(mLocation);
            if (mNotify != null)
                mNotify.showHandles();// 通知可选择区域已确定，可以开始移动等操作
            return true;
        }
        return false;
    }

    /**
     * Only Character nodes with layout info, a positive width and a character that isWhitespace
     * rejects count as selectable; null and any other node type return false.
     */
    private boolean isSelectableNode(LayoutableNode tmp) {
        LayoutInfo nodeInfo = null;
        if (tmp != null && tmp instanceof com.neusoft.html.layout.nodes.Character) {
            nodeInfo = tmp.getLayoutInfo();
            if (nodeInfo != null) {
                char fakeCharactor = nodeInfo.getFakeCharactor();
                if (nodeInfo.getWidth() <= 0 || isWhitespace(fakeCharactor))
                    return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean isSelectAble() {
        return mSelectAble;
    }

    /**
     * 清除
     */
    public void clear() {
        // Drops references, including the paint, margin and location array, without sending any
        // notification, unlike clearCache.
        TAG = null;

        mSelectedPaint = null;// 画选中区域
        mNotify = null;
        mLastPath = null;// 最后绘制区域的路径
        mLocation = null;// 该值用于矫正位置，到真正显示区域当中
        mPageView = null;
        mPageEntry = null;
        mBeginLineInfo = null;// 起始行信息
        mEndLineInfo = null;
        mBeginNodeInfo = null;// 起始节点信息
        mEndNodeInfo = null;
        mPageMargin = null;// 用于确定此次显示后的区域
        voicePath = null;
        mSentenceList = null;
        mSelectRects = null;
        mVoiceRects = null;
        mSentenceList = null;
    }

    /**
     * 更新显示时，如在不同界面动态切换，需要更新区域
     */
    public void setLayoutScale(int globalWidth, int gloableHeight, Margin margin) {
        // Example: width 720 with left and right margins of 30 gives mDrawWidth 660, so the path's
        // right edge is at 30 + 660 = 690; the int cast truncates fractional margins.
        mGloableWidth = globalWidth;
        mGloableHeight = gloableHeight;
        mPageMargin = margin;

        mDrawWidth = (int) (mGloableWidth - mPageMargin.left - mPageMargin.right);
        mDrawHeight = (int) (mGloableHeight - mPageMargin.top - mPageMargin.bottom);
    }

    /**
     * 计算朗读区域 <br/>
     * speakSelect 为 true 时取 readOffset 所在的句子 <br/>
     * 否则取 nodeStartOffset 之后到 nodeEndOffset 所在句子之间的句子
     * 
     * @param readOffset
     * @param nodeStartOffset
     * @param nodeEndOffset
     * @param speakSelect
     */
    public void caculateVoiceArea(int readOffset,int nodeStartOffset,int nodeEndOffset,boolean speakSelect) {
        MebPageEntry curEntry = mPageView.getCurPagaEntry();
        // Sentences and characters are reloaded only when the page entry differs from the cached
        // one or a cached list is null, such as after clearCache.
        if (mSentencePageEntry == null || mSentencePageEntry != curEntry || mSentenceList == null || mCharacterList == null) {
            mPageEntry = curEntry;
            mSentencePageEntry = curEntry;
            if (mPageEntry == null)
                return;
            mSentenceList = mPageEntry.findSentence();
            // 查询页面所有文字节点
            mCharacterList = mPageEntry.getSequenceCharacters();
        }
        if (mPageEntry == null || mSentenceList == null || mSentenceList.size() <= 0)
            return;

        int start_voice_po = -1;
        int end_voice_po = -1;
        if (speakSelect) {
            int softOffset = readOffset;
            // 找起始指针在句子的哪里
            int index = 0;
            // Picks the first sentence whose endIndex is at least readOffset + 1. With sentences
            // ending at 10 and 25, readOffset 9 picks the first and readOffset 10 picks the
            // second; offsets past the last sentence clamp to it.
            int softReadOffset = softOffset + 1;
            for (Object item : mSentenceList) {
                Sentence sentence = (Sentence) item;
                if (softReadOffset > sentence.endIndex) {
                    index++;
                } else {
                    break;
                }
            }

            if (index >= mSentenceList.size()) {
                index = mSentenceList.size() - 1;
            }
            start_voice_po = ((Sentence) mSentenceList.get(index)).startIndex;
            // endIndex is treated as exclusive, so the last voiced character is endIndex - 1.
            end_voice_po = ((Sentence) mSentenceList.get(index)).endIndex - 1;

            mVoiceStartIndex = start_voice_po;
            mVoiceEndIndex = end_voice_po;
        } else {
            // i becomes the first sentence whose tagIndex exceeds nodeStartOffset, and j the first
            // whose endIndex reaches nodeEndOffset. If i was not found by then or lies after j, it
            // takes j; if no j exists, both fall back to the last sentence.
            int softOffset = nodeStartOffset;
            int softEndOffset = nodeEndOffset;
            int i = -1;// 起始句
            int j = -1;// 结束句
            Sentence sentence = null;
            int length = mSentenceList.size();
            for (int index = 0; index < length; index++) {
                sentence = (Sentence) mSentenceList.get(index);
                if (i == -1 && sentence.tagIndex > softOffset) {
                    i = mSentenceList.indexOf(sentence);
                }
                if (sentence.endIndex >= softEndOffset) {
                    j = mSentenceList.indexOf(sentence);
                    if (i == -1 || i > j) {
                        i = j;
                    }
                    break;
                }
            }
            if (i == -1 || j == -1) {
                i = mSentenceList.size() - 1;
                j = mSentenceList.size() - 1;
            }

            start_voice_po = ((Sentence) mSentenceList.get(i)).startIndex;
            end_voice_po = ((Sentence) mSentenceList.get(j)).endIndex - 1;

            // 如果是选中起始点->选中结束点之间的一句话
            if (end_voice_po == mVoiceEndIndex) {// 还是原来的结束点，即表示在同一句中朗读
                start_voice_po = mVoiceStartIndex;
                end_voice_po = mVoiceEndIndex;
            } else {
                mVoiceStartIndex = start_voice_po;
                mVoiceEndIndex = end_voice_po;
            }
        }

        float right = mPageMargin.left + mDrawWidth;
        float left = mPageMargin.left;
        // Sentence indices address positions in the page's character sequence, and each
        // character's line comes from getParentNode.
        CustomizeNode start_character = (CustomizeNode) mCharacterList.get(start_voice_po);
        CustomizeNode end_character = (CustomizeNode) mCharacterList.get(end_voice_po);
        LayoutInfo start_info = start_character.getLayoutInfo();
        LayoutInfo end_info = end_character.getLayoutInfo();
        LayoutInfo start_line_info = ((CustomizeNode) start_character.getParentNode()).getLayoutInfo();
        LayoutInfo end_line_info = ((CustomizeNode) end_character.getParentNode()).getLayoutInfo();
        float top_start_y = start_line_info.mPosY;// 起始
        float top_end_y = end_line_info.mPosY;// 结束
        float top_start_x = start_info.mPosX;
        float top_end_x = end_info.mPosX;
        float last_end_w = end_info.getContentWidth();
        float last_start_h = start_line_info.getContentHeight();
        float last_end_h = end_line_info.getContentHeight();
        // Create path
        Path path = new Path();
        path.moveTo(top_start_x, top_start_y);// 开始到开始行
        path.lineTo(right, top_start_y);// 画右边
        path.lineTo(right, top_end_y);// 转到结束行
        path.lineTo(top_end_x + last_end_w, top_end_y);// 达到右侧
        path.lineTo(top_end_x + last_end_w, top_end_y + last_end_h);// 到下边
        path.lineTo(left, top_end_y + last_end_h);// 向左
        path.lineTo(left, top_start_y + last_start_h);// 向上
        path.lineTo(top_start_x, top_start_y + last_start_h);// 向左
        path.lineTo(top_start_x, top_start_y);// 向上
        path.close();// 闭合
        voicePath = path;
        // 再设定TTS区域
        switch (DRAWMODE) {
            // voicePath is stored in both modes because drawVoiceArea uses it to decide whether to
            // draw the rectangles.
            case CHARACTER_CONTAINER:
                int fromOffset = start_info.mOwner.getOffset();
                int endOffset = end_info.mOwner.getOffset() + end_info.mOwner.getContentLength();
                mVoiceRects = mPageEntry.findMaxCharacterRectangle(fromOffset, endOffset);
                break;
            case LINE_CONTAINER:
            default:
                voicePath = path;
                break;
        }
        this.invalidate();
    }

    public void clearVoiceArea() {
        // With the end at -1, the next range-based caculateVoiceArea call uses its computed start
        // instead of reusing an old one.
        mVoiceStartIndex = -1;
        mVoiceEndIndex = -1;
        voicePath = null;
        mVoiceRects = null;
        this.invalidate();
    }

    /**
     * 取选中内容（可包括无可选择字符）
     */
    public PageLocation getSelectedContent() {
        // Uses the same half-open offset range as getSelectedText, and returns null when no
        // selection exists.
        if (mBeginNodeInfo != null && mEndNodeInfo != null) {
            int start = mBeginNodeInfo.mOwner.getOffset();
            int end = mEndNodeInfo.mOwner.getOffset() + mEndNodeInfo.mOwner.getContentLength();
            String content = getTextInPage(start, end);
            
            start = mBeginNodeInfo.mOwner.getOffset();
            end = mEndNodeInfo.mOwner.getOffset() + mEndNodeInfo.mOwner.getContentLength();
            return new PageLocation(start, end, content);
        }
        return null;
    }

    /**
     * 设置画模式
     * 
     * @param mode
     */
    public void setDrawMode(SelectDrawMode mode) {
        DRAWMODE = mode;
    }

    // /////////////////////////////////////////////////////////////////////
    // Point //
    // /////////////////////////////////////////////////////////////////////
    /**
     * 取该View的可见显示矩形，主要用于后面计算的参考
     */
    public void getLayoutBounds(Rect rect) {
        // The bounds are the global size given to setLayoutScale, with the origin at 0,0.
        rect.set(0, 0, mGloableWidth, mGloableHeight);
    }

    /**
     * 取该View的显示起始位置
     */
    public void getLayoutOrigin(int[] location) {
        location[0] = 0;
        location[0] = 0;
    }

    /**
     * 强制重画
     */
    @Override
    public void invalidate() {
        // Every repaint, including those from selection and voice updates, is also reported
        // through refreshContent.
        super.invalidate();
        if (mNotify != null)
            mNotify.refreshContent();
    }

    /**
     * 计算选中区域拖动点在页面文件当中的内容
     * 
     * @param start
     * @param end
     */
    public String getTextInPage(int start, int end) {
        // Reloads the unit node list when a page is available; otherwise it scans whatever
        // mNodeList last held.
        if (mPageView != null && mPageView.getCurPagaEntry() != null) {
            mPageEntry = mPageView.getCurPagaEntry();
            mNodeList = mPageEntry.pickUpUnitNodes();
        }
        StringBuilder builder = new StringBuilder("");
        if (mNodeList != null) {
            LayoutableNode tmp = null;
            LayoutInfo l = null;
            int offset;
            // Appends the character of every node with offset from start up to but not including
            // end, in list order. Whitespace nodes are included here, though they are never chosen
            // as selection ends.
            for (Object item : mNodeList) {
                tmp = (LayoutableNode) item;
                l = tmp.getLayoutInfo();
                offset = tmp.getOffset();
                if (l != null && offset >= start && offset < end) {
                    builder.append(l.getFakeCharactor());
                }
            }
        }
        return builder.toString().replaceAll("\ue004", "");
    }

    public void clearCache() {
        // The cleared notice goes out first. Dropping the sentence cache and character list makes
        // the next caculateVoiceArea reload them; mSelectAble is left unchanged and no repaint is
        // requested.
        if (mNotify != null)
            mNotify.notifySelectionCleared();// 发送取消选择通知，清除选中菜单
        if (voicePath != null) {
            voicePath = null;
        }
        if (mSelectRects != null) {
            mSelectRects = null;
        }
        if (mVoiceRects != null) {
            mVoiceRects = null;
        }
        if (mSentenceList != null) {
            mSentenceList = null;
        }
        if (mPageEntry != null) {
            mPageEntry = null;
        }
        mBeginLineInfo = null;
        mEndLineInfo = null;
        mBeginNodeInfo = null;
        mEndNodeInfo = null;
        mLastPath = null;
        mCharacterList = null;
    }

    public boolean isWhitespace(int ch) {
        // A char argument is widened to int. Space, tab, newline, form feed, carriage return and
        // the three other listed code points return true.
        return ((ch == ' ') || (ch == '\t') || (ch == '\n')
                || (ch == '\f') || (ch == '\r') || (ch == 160)
                || (ch == 0x3000) || (ch == 0xe004)
        );
    }
}
