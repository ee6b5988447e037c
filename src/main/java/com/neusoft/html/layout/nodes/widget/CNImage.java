/*
 * Lays out an image node and handles taps and page-fit adjustments for it. layoutStage1 builds an
 * image object in one of two ways. A page image is sized against the layout box. An inline image
 * is sized from its width, height and percentage strings against the page's draw area. The layout
 * entry is then sized to the image. After layout, fitImage, modifyScale and removeOverlap change
 * that same image object and layout info so the image fits the page or is dropped from it.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.GraphicHelper;
import com.neusoft.html.elements.support.graphic.ImageObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

public class CNImage extends CNView{

	private String mLocalPath;
	
	private String mImageWidth;
	
	private String mImageHeight;
	
	private String mPercentWidth;
	
	private String mPercentHeight;
	
	private ImageObject mImageObject;
	private boolean mIsPageImage=false;
	
	private boolean mSupportDefaultImage = true;
	
	public CNImage(LayoutInfo layoutInfo, EventCallback callback) {
		super(layoutInfo, callback);
	}
	
	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo info, LayoutStage stage,
			LayoutContext context) {
		String path = getImageLocalPath();
		
		if(mIsPageImage){
			mImageObject = GraphicHelper.createPageImageObject(path, getImageWidth(), getImageHeight(), info.mLayoutWidth, info.mLayoutHeight);
		}else{
			float docWidth=0;	
			float docHeight=0;
			
			// Percentage sizes are resolved against the page's drawing area, not the layout box.
			docWidth=pageEntry.mDrawWidth;
			docHeight=pageEntry.mDrawHeight;
	        mImageObject = GraphicHelper.createImageObject(path, getImageWidth(), getImageHeight(),
				   mPercentWidth, mPercentHeight, info.mLayoutWidth, info.mLayoutHeight, docWidth, docHeight, mScaleType);
	        // The default-image flag is copied only on this inline path and only when an object
	        // was created.
	        if (mImageObject != null)
	        	mImageObject.supportDefaultImage = mSupportDefaultImage;
		}

		info.addGraphicsObject(mImageObject);
		info.setContentWidth(mImageObject.width);
		info.setContentHeight(mImageObject.height);
		info.setFakeCharactor((char)0xe004);
		
		info.mLayoutStage = stage;
	}
	
	public void setIsPageImage(boolean isPageImage){
		mIsPageImage=isPageImage;
	}

	/**
	 * Counts as a block for layout, while isBlock still reports false.
	 */
	public boolean isBlockLayoutNode() {
		return true;
	}
	
	public boolean isBlock() {
		return false;
	}
	
	public void setLocalPath(String path) {
		mLocalPath = path;
	}
	
	public String getImageLocalPath() {
		return mLocalPath;
	}
	
	public String getImageWidth() {
		return mImageWidth;
	}
	
	public String getImageHeight() {
		return mImageHeight;
	}
	
	public void setImageWidth(String size) {
		mImageWidth = size;
	}
	
	public void setImageHeight(String size) {
		mImageHeight = size;
	}
	
	public void setPercentWidth(String size){
		mPercentWidth=size;
	}
	
	public void setPercentHeight(String size){
		mPercentHeight=size;
	}
	
	public void showImageGestureView(String name) {
		// Without a callback or layout info the request is dropped silently.
		if(mEventCallback == null || mLayoutInfo == null) {
			return;
		}
		
		mEventCallback.showZoomedImage(this, this.getImageLocalPath(), mLayoutInfo.createRect(), name);
	}
	
	@Override
	void onFingerSingleTap(int x, int y) {
		// Taps are ignored while there is no image object or while its bitmap is still awaited.
		if(mImageObject != null) {
			if(mImageObject.isWaitBmp) {
				return;
				
			}
		} else {
			return;
		}
	
		super.onFingerSingleTap(x, y);
	}
	
	public void fitImage() {
		if(mImageObject != null) {
			// Folds the image's offset into the entry position and zeroes it, so the drawn spot
			// stays the same: posX 50 with left 10 becomes posX 60 with left 0.
			mLayoutInfo.setPosX(mLayoutInfo.mPosX + mImageObject.left);
			mLayoutInfo.setPosY(mLayoutInfo.mPosY + mImageObject.top);
			
			mImageObject.left = 0;
			mImageObject.top = 0;
		}
			
	}
	
	public boolean modifyScale(float heightThreshold) {
		boolean flag=false;
		
		if(mLayoutInfo != null && mImageObject != null)
		{
			// 根据当前所有的图片大小和页面的高度调整(缩放作用)
			float currentHeight = mImageObject.width;
			if (mImageObject.height > heightThreshold) {
				mImageObject.width = (int) (currentHeight * heightThreshold * 1.0f / mImageObject.height);
				mImageObject.height = (int) heightThreshold;
				mLayoutInfo.setContentWidth(mImageObject.width);
				mLayoutInfo.setContentHeight(mImageObject.height);
				flag=true;
			}
			
		}
		
		return flag;
	}
	
	@Override
	public int removeOverlap(MebPageEntry parent, float downY, boolean firstNode) {
		if(mLayoutInfo == null) {
			return 2;
		}
		
		float upY = mLayoutInfo.mPosY;
		float downImageY =upY+mLayoutInfo.getHeight();
		
		// The first node on a page is kept even if it runs past downY; any other image that does
		// is emptied and reported with 2.
		if(downImageY > downY && !firstNode) {
			mContentLength = 0;
			clear();
			return 2;
		}
		
		return 0;
	}
	
	public void setSupportDefaultImage(boolean isSupport) {
		mSupportDefaultImage = isSupport;
	}
	
	public boolean isSupportDefaultImage() {
		return mSupportDefaultImage;
	}
}
