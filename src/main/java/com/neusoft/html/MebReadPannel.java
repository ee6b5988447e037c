/*
 * A RelativeLayout implementation of LayoutView that stacks two full-size children. An
 * HtmlSelectView handles selection, highlights and voice areas, and an HtmlViewer above it renders
 * the page on a transparent background. Style setters forward to the viewer, while setLayoutScale
 * sends the same Margin to both children so that selection geometry matches the rendering.
 * setPageContent hands a MebPageEntry to the viewer and drops the selection cache when the page
 * object changes. clear releases both children, after which only the null-guarded methods can be
 * called.
 */
package com.neusoft.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.model.PageLocation;

public class MebReadPannel extends RelativeLayout implements LayoutView{
    private HtmlViewer mPageView;
    private HtmlSelectView mSelectView;

    private Context mContext;
    /**
     * Fill-parent in both directions; used for the panel and for both children.
     */
    private ViewGroup.LayoutParams DEFAULT_PARAMS = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    private Object mPageInfo ;

    //提取的可设置属性
    private float mLineSpace;
    /**
     * Cached only so the getters can return the value last set.
     */
    private float mFontSize;
    private float mParagraphSpace;

    public MebReadPannel(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(DEFAULT_PARAMS);
        initView();
    }

    private void initView(){
        mPageView = new HtmlViewer(mContext);
        mSelectView = new HtmlSelectView(mContext);
        mSelectView.setPageView(mPageView);
        addView(mSelectView, DEFAULT_PARAMS);
        // The page view is added after the select view, so it is drawn above it.
        addView(mPageView, DEFAULT_PARAMS);
        // Color 0 is transparent, so the select view's drawing shows through.
        mPageView.setBackgroundColor(0);
    }

    public void setTextColor(int color){
    	mPageView.setTextColor(color);
    }
    
    public void setLineSpace(float space){
        mLineSpace = space;
        mPageView.setLineSpace(space);
    }

    public float getLineSpace(){
        return mLineSpace;
    }

    public void setFontSize(float space){
        mFontSize = space;
        mPageView.setTextSize(space);
    }

    public int getCurPageWordCount(){
        return mPageView.getPageLength();
    }

    public float getDrawWidth(){
        return mPageView.getWidth();
    }

    public float getDrawHeight(){
        return mPageView.getHeight();
    }

    public Paint getPaint(){
        return mPageView.getPaint();
    }

    public float getTextSize(){
        return mFontSize;
    }

    public float getLineHeight(){
        return mPageView.getLineHeight();
    }

    public Object getLayoutLibrary(){
        return mPageView;
    }

    public void setPageContent(Object pageInfo){
        if(mPageView != null){
            mPageView.setPageEntry((MebPageEntry)pageInfo);
        }
        // This is an identity comparison, so passing the same entry object again keeps the
        // selection cache.
        if(mPageInfo != pageInfo && mSelectView != null){
            mSelectView.clearCache();
        }
        mPageInfo = pageInfo;
    }

    public void setSelectAble(boolean selectAble){
        mSelectView.setSelectAble(selectAble);
    }

    public void clear(){
        // Nulls the layout params and both children before removing the views; after this only the
        // null-guarded methods can be called.
        DEFAULT_PARAMS = null;
        if(mSelectView != null){
            mSelectView.clear();
            mSelectView = null;
        }
        if(mPageView != null){
            mPageView.clear();
            mPageView = null;
        }
        mPageInfo = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }

    @Override
    public String getSelectText() {
        return mSelectView.getSelectedText();
    }

    @Override
    public int[] getLocation() {
        // Stays {0, 0} when the select view has been released.
        int[] location = new int[2];
        if(mSelectView != null){
            mSelectView.getLayoutOrigin(location);
        }
        return location;
    }

    @Override
    public void registSelectObserver(Object observer) {
        // The observer is cast to SelectStatusNotify, so any other type throws ClassCastException.
        mSelectView.registerSelectedNotify((SelectStatusNotify)observer);

    }

    @Override
    public void setDragArea(int area) {
        if(mSelectView != null){
            mSelectView.setDragArea(area);
        }
    }

    @Override
    public boolean setTouchSelect(MotionEvent event) {
        boolean select = false;
        // Only touches inside the select view's layout bounds count. The point is made relative to
        // its layout origin, so a touch at (300, 500) with origin (20, 40) becomes (280, 460).
        Rect mSelectViewBounds = new Rect();
        mSelectView.getLayoutBounds(mSelectViewBounds);
        if(mSelectViewBounds.contains((int)event.getX(),(int)event.getY())){
            int[] location = new int[2];
            mSelectView.getLayoutOrigin(location);
            int left = (int)event.getX() - location[0];
            int top = (int)event.getY() - location[1];
            select = mSelectView.setTouchSelect(new PointF(left, top));
        }
        return select;
    }

    @Override
    public boolean touchEvent(MotionEvent event) {
        // The event is consumed only while selection is enabled.
        if(!mSelectView.isSelectAble()){
            return false;
        }else{
            mSelectView.touchEvent(event);
            return true;
        }
    }

    @Override
    public void setDefaultFont(String fontName) {
    	// A null font name leaves the current default in place.
    	if(fontName != null) {
    		mPageView.setDefaultFont(fontName);
    	}
    }

    @Override
    public void setLayoutScale(int screenHeight, int footLineHeight,
                               float left, float right, float mLineTop, float mLineBottom) {
        // The four floats become one Margin, shared by both views together with the screen and
        // footer heights.
        Margin margin = new Margin(left, right, mLineTop, mLineBottom);

        mPageView.setLayoutScale(screenHeight, footLineHeight, margin);
        mSelectView.setLayoutScale(screenHeight, footLineHeight, margin);
    }

    @Override
    public void setHightlightColor(int color) {
        if(mSelectView != null){
            mSelectView.setHightlightColor(color);
        }
    }

    @Override
    public void clearVoiceArea() {
        if(mSelectView != null){
            mSelectView.clearVoiceArea();
        }
    }

    @Override
    public void caculateVoiceArea(int behindLen, int length, int offset, boolean isSelectedText) {
        if(mSelectView != null){
            mSelectView.caculateVoiceArea(behindLen, length, offset, isSelectedText);
        }
    }

    @Override
    public PageLocation getSelectedContent() {
        return mSelectView != null ? mSelectView.getSelectedContent() : null;
    }

    @Override
    public void drawBookAnnotations(Canvas canvas, MebPageEntry BookNotePage, boolean drawLastPage) {
        // Goes through the static HtmlViewer.getIntance() rather than mPageView.
        HtmlViewer.getIntance().drawBookAnnotations(canvas, BookNotePage, drawLastPage);
    }

    @Override
    public void drawTextSelector(Canvas canvas) {
        if(mSelectView != null) {
            mSelectView.drawTextSelector(canvas);
        }
    }

    @Override
    public String getPartText(int currentPageStrat, int currentPageEnd) {
        // Returns an empty string once the viewer has been released.
        return mPageView != null ? mPageView.getPartText(currentPageStrat, currentPageEnd) : "";
    }

    @Override
    public void setBookNoteFootBitmap(Bitmap bitmap) {
        if(mPageView != null) {
            mPageView.setFootNoteBitmap(bitmap);
        }
    }

    @Override
    public void setUnderLineColor(int color) {
        if(mPageView != null){
            mPageView.setUnderLineColor(color);
        }
    }

    @Override
    public void setParagraphSpace(float paragraphSpace) {
        mParagraphSpace = paragraphSpace;
        mPageView.setParagraphSpace(mParagraphSpace);
    }

    @Override
    public void setExtralTitleColor(int extralTitleColor) {
        if(mPageView != null){
            mPageView.setExtralTitleColor(extralTitleColor);
        }
    }

    @Override
    public void setDefaultTextSize(float textSize) {
        if(mPageView != null) {
            mPageView.setDefaultTextSize(textSize);
        }
    }

    @Override
    public void setDefaultLineHeight(float textSize) {
        if(mPageView != null) {
            mPageView.setDefaultLineHeight(textSize);
        }
    }

    @Override
    public void setDefaultParagraphMargin(float textSize) {
        if(mPageView != null) {
            mPageView.setDefaultParagraphMargin(textSize);
        }

    }

    /**
     * Font resets are routed through the viewer together with the chapter's document response.
     */
    public void resetFontColor(HtmlDocumentRsp mDocumentRsp) {
        if(mPageView != null){
            mPageView.resetFontColor(mDocumentRsp);
        }
    }

    public void resetFontSize(HtmlDocumentRsp mDocumentRsp) {
        if(mPageView != null){
            mPageView.resetFontSize(mDocumentRsp);
        }
    }

    public void resetFontFamily(HtmlDocumentRsp mDocumentRsp) {
        if(mPageView != null){
            mPageView.resetFontFamily(mDocumentRsp);
        }
    }
}
