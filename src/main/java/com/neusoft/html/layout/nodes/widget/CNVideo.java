/*
 * Lays out a video widget as a box whose height follows its width: a preview image at the top, a
 * row of three quality radio buttons under it, and a square play button centred over the image.
 * setData stores the media and the matching source, and refreshQualityDrawable checks the radio
 * button for that source's quality. setLayoutInfo rebuilds every child each time it runs, and the
 * radio buttons exist only after that. So setData refreshes the buttons only once a layout stage
 * has been recorded, which layoutStage1 does before it refreshes them itself.
 */
package com.neusoft.html.layout.nodes.widget;

import android.util.Log;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.MediaBackgoundColorObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData.MediaUrl;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

public class CNVideo  extends CNView {
	
	/**
	 * Each ratio scales the layout width. For a width of 400 this gives a height of 268, a padding
	 * of 6 and an image width of 388. The image height is 0.5628 × 388 ≈ 218.4, and the play
	 * button side is 0.3 × 218.4 ≈ 65.5.
	 */
	private static final float IMGWH_RATIO = 0.5628f;
	private static final float IMG_PADDING_RATIO = 0.015f;
	private static final float IMGW_RATIO = 0.97f;
	private static final float WH_RATIO = 0.67f;
	private static final float PLAY_RATIO = 0.3f;


	
	/**
	 * These children stay null until setLayoutInfo creates them. Each later layout pass replaces
	 * them.
	 */
	CNImage mShotImage;
	CNRadioButton mLRadioButton;
	CNRadioButton mMRadioButton;
	CNRadioButton mHRadioButton;
	CNButton mPlayButton;
	MediaData mData = new MediaData();
	MediaUrl mMediaUrl = new MediaUrl();
	private CNButton.OnCheckedChangeListener mRadioCheckedChangeListener;
	private OnClickListener mOnClickListener;

	public CNVideo(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo, eventCallback);
		// 选中一个清晰度时取消其他清晰度的选中状态
		mRadioCheckedChangeListener = new CNButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CNButton button, boolean isChecked) {
				if (!isChecked) {
					return;
				}
				if (button != mLRadioButton) {
					mLRadioButton.setChecked(false);
				}
				if (button != mMRadioButton) {
					mMRadioButton.setChecked(false);
				}
				if (button != mHRadioButton) {
					mHRadioButton.setChecked(false);
				}
			}
		};
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(CNView view) {
				// The play button hands the source shown to the page, whose reader plays quality 1 (its own address).
				mEventCallback.playVideo(CNVideo.this, mMediaUrl, 1);
			}
		};
	}

	// 设置媒体数据
	public void setData(MediaData media) {
		mData = media;
		// The source is looked up from the new media's src. If no match is found, an empty
		// MediaUrl is used, so mMediaUrl is never left null here.
		mMediaUrl = MediaData.matchResource(mData,media.src);
		if(mMediaUrl == null)
		{
			mMediaUrl = new MediaUrl();
		}
		// Before any layout stage the radio buttons have not been built yet. Refreshing them at
		// that point would dereference null fields.
		if (mLayoutInfo != null && mLayoutInfo.mLayoutStage != LayoutStage.NONE) {
			refreshQualityDrawable();
		}
	}
	
	// 将锚点切换至视频数据当前媒体质量
	final void refreshQualityDrawable() {
		// MEDIUM applies only when mMediaUrl is null. Otherwise the source's own quality decides
		// which of the three buttons ends up checked.
		MediaQuality quality = MediaQuality.MEDIUM;
		if (mMediaUrl != null) {
			quality = mMediaUrl.mQuality;
		}
		switch (quality) {
		case LOW:
			mHRadioButton.setChecked(false);
			mMRadioButton.setChecked(false);
			mLRadioButton.setChecked(true);
			break;
		case MEDIUM:
			mHRadioButton.setChecked(false);
			mMRadioButton.setChecked(true);
			mLRadioButton.setChecked(false);
			break;
		case HIGH:
			mHRadioButton.setChecked(true);
			mMRadioButton.setChecked(false);
			mLRadioButton.setChecked(false);
			break;
		default:
			break;
		}
	}

	// ------------------------------------ 布局-------------------------------------*/
	@Override
	public boolean setLayoutInfo(MebPageEntry rootNode, LayoutInfo thisLayoutInfo, LayoutContext context) {
		float posX = thisLayoutInfo.mPosX;
		float posY = thisLayoutInfo.mPosY;
		float layoutWidth = thisLayoutInfo.mLayoutWidth;

		float layoutHeight = WH_RATIO * layoutWidth;
		float padding = IMG_PADDING_RATIO * layoutWidth;
		float imageX = posX + padding;
		float imageY = posY + padding;
		float imageWidth = IMGW_RATIO * layoutWidth;
		float imageHeight = IMGWH_RATIO * imageWidth;

		// Clearing first keeps repeated layout passes from piling up duplicate children.
		mChildrenNodes.clear();
		LayoutInfo shotImageLayoutInfo = new LayoutInfo(rootNode);
		mShotImage = new CNImage(shotImageLayoutInfo, rootNode);
		shotImageLayoutInfo.mOwner = mShotImage;

		String localPath = mData.imageAttr[0];
		mShotImage.setLocalPath(localPath);
		mShotImage.setScaleType(ScaleType.FILL);
		// With no preview path, the computed box size is passed on as strings. With a path,
		// imageAttr[1] is taken as the height and imageAttr[2] as the width.
		if (localPath == null || localPath.trim().length() == 0) {
			mShotImage.setImageHeight(imageHeight + "");
			mShotImage.setImageWidth(imageWidth + "");
		} else {
			mShotImage.setImageHeight(mData.imageAttr[1]);
			mShotImage.setImageWidth(mData.imageAttr[2]);
		}

		mChildrenNodes.add(mShotImage);

		shotImageLayoutInfo.setPosX(imageX);
		shotImageLayoutInfo.setPosY(imageY);
		shotImageLayoutInfo.setLayoutWidth(imageWidth);
		shotImageLayoutInfo.setLayoutHeight(imageHeight);

		// The radio row sits one padding below the image. For width 400, the row width is 388 − 24
		// = 364 and its height is 268 − 218.4 − 18 ≈ 31.6. It starts at posX + 18, and each of the
		// three cells is about 121.3 wide.
		float radioY = imageY + imageHeight + padding;
		float radioWidth = imageWidth - 4 * padding;
		float radioHeight = layoutHeight - imageHeight - 3 * padding;
		float radioX = posX + (layoutWidth - radioWidth) / 2;
		radioWidth = radioWidth / 3;
		LayoutInfo lRadioButtonLayoutInfo = new LayoutInfo(rootNode);
		mLRadioButton = new CNRadioButton(lRadioButtonLayoutInfo, true, rootNode);
		mLRadioButton.setOnCheckedChangeListener(mRadioCheckedChangeListener);
		mLRadioButton.setText("流畅");
		mLRadioButton.setScaleType(ScaleType.CENTER_LEFT);
		mChildrenNodes.add(mLRadioButton);

		lRadioButtonLayoutInfo.setPosX(radioX);
		lRadioButtonLayoutInfo.setPosY(radioY);
		lRadioButtonLayoutInfo.setLayoutWidth(radioWidth);
		lRadioButtonLayoutInfo.setLayoutHeight(radioHeight);

		LayoutInfo mRadioButtonLayoutInfo = new LayoutInfo(rootNode);
		mMRadioButton = new CNRadioButton(mRadioButtonLayoutInfo, false, rootNode);
		mMRadioButton.setOnCheckedChangeListener(mRadioCheckedChangeListener);
		mMRadioButton.setText("标清");
		mMRadioButton.setScaleType(ScaleType.CENTER);
		mChildrenNodes.add(mMRadioButton);
		mRadioButtonLayoutInfo.setPosX(radioX + radioWidth);
		mRadioButtonLayoutInfo.setPosY(radioY);
		mRadioButtonLayoutInfo.setLayoutWidth(radioWidth);
		mRadioButtonLayoutInfo.setLayoutHeight(radioHeight);

		LayoutInfo hRadioButtonLayoutInfo = new LayoutInfo(rootNode);
		mHRadioButton = new CNRadioButton(hRadioButtonLayoutInfo, false, rootNode);
		mHRadioButton.setOnCheckedChangeListener(mRadioCheckedChangeListener);
		mHRadioButton.setText("高清");
		mHRadioButton.setScaleType(ScaleType.CENTER_RIGHT);
		mChildrenNodes.add(mHRadioButton);
		hRadioButtonLayoutInfo.setPosX(radioX + 2 * radioWidth);
		hRadioButtonLayoutInfo.setPosY(radioY);
		hRadioButtonLayoutInfo.setLayoutWidth(radioWidth);
		hRadioButtonLayoutInfo.setLayoutHeight(radioHeight);

		// The play button is square and centred across the whole width. Its vertical centring uses
		// the image height measured from posY, not from imageY. For width 400 it sits at posY +
		// (218.4 − 65.5) / 2 ≈ posY + 76.4.
		float playSideLength = imageHeight * PLAY_RATIO;
		float playX = (layoutWidth - playSideLength) / 2 + posX;

		LayoutInfo playButtonLayoutInfo = new LayoutInfo(rootNode);
		mPlayButton = new CNButton(playButtonLayoutInfo, rootNode);
		mPlayButton.setOnClickListener(mOnClickListener);
		mPlayButton.setText("");
		mPlayButton.setCheckSateResId(Resource.getDrawable("video_release"), Resource.getDrawable("video_pressed"));
		mChildrenNodes.add(mPlayButton);
		playButtonLayoutInfo.setPosX(playX);
		playButtonLayoutInfo.setPosX(playX);
		playButtonLayoutInfo.setPosY(posY + (imageHeight - playSideLength) / 2);
		playButtonLayoutInfo.setLayoutWidth(playSideLength);
		playButtonLayoutInfo.setLayoutHeight(playSideLength);

		return true;
		
	}

	@Override
	public void layoutStage1(MebPageEntry rootNode, LayoutInfo thisLayoutInfo, LayoutStage layoutStage, LayoutContext context) {
		Log.i("", "zxc video layoutstage!");
		float layoutWidth = thisLayoutInfo.mLayoutWidth;
		// The content height uses the same width ratio as setLayoutInfo, so the box and its
		// children agree. The background rectangle covers that box from the local origin.
		float layoutHeight = WH_RATIO * layoutWidth;
		thisLayoutInfo.setContentWidth(layoutWidth);
		thisLayoutInfo.setContentHeight(layoutHeight);
		thisLayoutInfo.addBackGraphicObject(new MediaBackgoundColorObject(0.0f, 0.0f, layoutWidth, layoutHeight));
		// The stage is recorded before the refresh. Later setData calls depend on this to know the
		// radio buttons exist.
		thisLayoutInfo.mLayoutStage = layoutStage;
		refreshQualityDrawable();
	}
}
