/*
 * Contract between the reader and a page view: touch handling and text selection, page content and
 * text extraction, voice-reading areas, annotation and selector drawing, and style setters for
 * fonts, spacing and colors. MebReadPannel implements it by splitting these calls between a page
 * renderer and a selection view, and getLayoutLibrary hands out the renderer object itself.
 */
package com.neusoft.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.model.PageLocation;

public interface LayoutView {
    public boolean touchEvent(MotionEvent event);
    public String getPartText(int currentPageStrat, int currentPageEnd);
    public String getSelectText();
    public int[] getLocation();
    public void clear();
    /**
     * MebReadPannel reads the first two values as screen height and footer line height, and packs
     * the four floats into one Margin.
     */
    public void setLayoutScale(int top, int bottom, float left, float right, float mLineTop, float mLineBottom);
    public Object getLayoutLibrary();
    public void setPageContent(Object pageInfo);
    public void setSelectAble(boolean selectAble);
    public void registSelectObserver(Object observer);
    public void setDragArea(int area);
    public boolean setTouchSelect(MotionEvent event);
    public void setBookNoteFootBitmap(Bitmap bitmap);
    public void setHightlightColor(int color);
    public PageLocation getSelectedContent();
    public void clearVoiceArea();
    public void caculateVoiceArea(int behindLen, int length, int offset, boolean isSelectedText);
    public void drawBookAnnotations(Canvas canvas, MebPageEntry BookNotePage, boolean drawLastPage);
    public void drawTextSelector(Canvas canvas);
    public void setUnderLineColor(int color);
    public void setFontSize(float textSize);
    public void setLineSpace(float lineSpace);
    public void setParagraphSpace(float paragraphSpace);
    public void setTextColor(int color);
    public void setExtralTitleColor(int color);
    public void setDefaultFont(String defaultFontName);
    public void setDefaultTextSize(float textSize);
    public void setDefaultLineHeight(float textSize);
    public void setDefaultParagraphMargin(float textSize);
}
