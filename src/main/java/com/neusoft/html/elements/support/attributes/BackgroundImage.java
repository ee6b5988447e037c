/*
 * Parses the CSS-like background parts handed to the constructor (url, repeat, position, size and
 * a fixed flag) into typed fields that the getters expose; afterwards only the local path and the
 * scale type can be changed.
 */
package com.neusoft.html.elements.support.attributes;

import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

/**
 * BackgroundImage
 * 背景图片
 */
public class BackgroundImage {
	
	/**
	 * 背景图片地址	如：url("http://localhost/img/xx.jpg")
	 * */
	private String mUrl;
	
	/**
	 * 背景图片对应的本地地址
	 * */
	private String mLocalPath;
	
	/**
	 *  图片的缩放类型	cover对应FILL，contain对应FIT，auto及未设置时为AUTO
	 * */
	private ScaleType mScaleType = null;
	
	/**
	 * 图片的位置，默认为center
	 * */
	private PositionType mPositionType = null;
	
	/**
	 * 图片的缩放		如：10px 20px可对照css中background-size的要求来解析
	 * */
	private String[] mWidth;
	private String[] mHeight;
	
	/**
	 * 图片的重复方式	repeat：水平和垂直都重复；repeat-x：水平重复；repeat-y：垂直重复；no-repeat：不重复，只显示一张图片
	 * */
	private RepeatType mRepeatType = null;
	
	/**
	 * 是否是单页图片
	 * */
	public boolean mIsSinglePage = false;
	
	public BackgroundImage(String url, String repeat, String bgRelativeFixed, String position, String size){
		// An empty url returns at once, leaving every field at its default: url, types and sizes
		// null and mIsSinglePage false.
		int len = url.length();
		if(len == 0) return ;
		// Takes the text between the first '(' and the last ')'; url("a.jpg") gives "a.jpg" with
		// its quotes kept, and a bare a.jpg is taken whole because -1 + 1 starts at 0 and u_end
		// falls back to the length.
		int u_start = url.indexOf("("),u_end;
		u_end = (u_end = url.lastIndexOf(")")) >= 0 ? u_end : len;
		mUrl = url.substring(u_start +1, u_end);
		
		mRepeatType = AttributeHelper.parseRepeatType(repeat);
		mPositionType = AttributeHelper.parseBgImagePositionType(position);
		if(mPositionType == null)
			mPositionType = PositionType.CENTER;
		if(size != null){
			if("cover".equals(size))
				mScaleType = ScaleType.FILL;
			else if("contain".equals(size)){
				mScaleType = ScaleType.FIT;
			}else if("auto".equals(size))
				mScaleType = ScaleType.AUTO;
			else{
				// Any other size is split into two values that are parsed as width and height; the
				// scale type then stays null and becomes AUTO below.
				String[] sizes = AttributeHelper.parseMultiValues(size, 2);
				if(sizes != null){
					mWidth = AttributeHelper.parseSize(sizes[0]);
					mHeight = AttributeHelper.parseSize(sizes[1]);
				}
			}
		}
		if(mScaleType == null){
			mScaleType = ScaleType.AUTO;
		}
		if("1".equals(bgRelativeFixed))
			mIsSinglePage = true;
		else
			mIsSinglePage = false;
	}

	/**
	 * 设置背景图片对应的本地地址
	 * @param localPath
	 */
	public void setLocalPath(String localPath){
		this.mLocalPath = localPath;
	}
	
	public String getUrl(){
		return mUrl;
	}
	
	/**
	 * 返回图片本地路径
	 * @return
	 */
	public String getLocalPath(){
		return mLocalPath;
	}
	
	public ScaleType getScaleType() {
		return mScaleType;
	}
	
	public void setScaleType(ScaleType scaleType){
		this.mScaleType = scaleType;
	}
	
	public PositionType getPositionType(){
		return mPositionType;
	}
	
	public RepeatType getRepeatType(){
		return mRepeatType;
	}

	public String[] getWidth(){
		return mWidth;
	}
	
	public String[] getHeight(){
		return mHeight;
	}
	
}
