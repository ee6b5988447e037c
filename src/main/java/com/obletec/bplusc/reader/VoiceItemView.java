/*
 * A selectable tile for one TTS voice. The constructor inflates the item layout, puts the voice
 * name in three text views and, when given an icon resource, decodes it into itemImage. After
 * that, setVoiceSelected and the show methods switch which name view, cover, badge and checked
 * background are visible. Local male and female voices, recognized by their ReaderMenuItem tag,
 * show a badge for whether the voice resource is available. No show or select method may run after
 * release, since they read the fields it clears.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * 语音类型选项显示view.
 * 
 */
public final class VoiceItemView extends RelativeLayout {
	/**
	 * 封面资源id
	 */
	private int coverResId = -1;
	
	/**
	 * 选中时显示的名称
	 */
	private TextView voiceNameView;
	
	/**
	 * 当前语音名称
	 */
	private String voiceName;
	
	/**
	 * 未选中时显示的名称
	 */
	private TextView unselectedNameView;
	
	/**
	 * 本地语音名称
	 */
	private TextView localVoiceNameView;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 封面图片
	 */
	private ImageView coverImage;
	
	/**
	 * 语音图标
	 */
	private ImageView itemImage;
	
	/**
	 * 下载状态图
	 */
	private ImageView downloadImage;
	
	/**
	 * 选中图片
	 */
	private ImageView checkedBackground;
	
	/**
	 * 封面
	 */
	private Bitmap coverBitmap;

	/**
	 * 构造函数
	 * @param ctx 上下文
	 * @param name 名称
	 * @param resId 图片资源ID
	 */
	public VoiceItemView(final Context ctx, final String name, final int resId) {
		super(ctx);
		context = ctx;
		voiceName = name;
		coverResId = resId;
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tts_voice_item_layout, this);
		
		itemImage = (ImageView) findViewById(R.id.item_image);
		downloadImage = (ImageView) findViewById(R.id.download_image);
		checkedBackground = (ImageView) findViewById(R.id.item_bg_checked);
		voiceNameView = (TextView) findViewById(R.id.tts_voice_name);
		unselectedNameView = (TextView) findViewById(R.id.tts_voice_name_unselected);
		coverImage = (ImageView) findViewById(R.id.cover_image);
		localVoiceNameView = (TextView) findViewById(R.id.tts_local_voice_name);
		
		// No tag has been set yet, so this call clears the checked background before any caller
		// can tag the item.
		setVoiceSelected(false);
		InputStream inputStream = null;
		// 初始化图片
        if (coverResId != -1) {
        	// Decode failures, including OutOfMemoryError, are logged and leave itemImage empty;
        	// the stream is closed in finally in every case.
        	try {
	        	final BitmapFactory.Options options = new BitmapFactory.Options();
	        	options.outHeight = getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_height);
	        	options.outWidth = getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_width);
	        	// RGB_565 stores two bytes per pixel instead of four, which halves decode memory.
	        	options.inPreferredConfig = Bitmap.Config.RGB_565;
	        	// inPurgeable together with inInputShareable lets older platforms drop the pixels
	        	// and decode them again from the shared input; newer platforms ignore both flags.
	        	options.inPurgeable = true;
	        	options.inInputShareable = true;
	        	
	        	if (AppConfig.getScreenWidth() < 480) { // 小屏上减小图片大小，防止OOM
	        		// A sample size of 2 decodes at half width and half height, a quarter of the
	        		// pixels; for example, 200x300 becomes 100x150.
	        		options.inSampleSize = 2;
	        	}
	        	
	        	inputStream = context.getResources().openRawResource(coverResId);
	        	coverBitmap = BitmapFactory.decodeStream(inputStream, null, options);
	        	itemImage.setImageBitmap(coverBitmap);
	        } catch (OutOfMemoryError e) {
	        	e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } finally {
	        	if (inputStream != null) {
	        		try {
	        			inputStream.close();    	        	
	        		} catch (IOException e) {
	        			e.printStackTrace();
	                }
	        	}
	        }
        }
        
        unselectedNameView.setText(voiceName);
        voiceNameView.setText(voiceName);
        localVoiceNameView.setText(voiceName);
        // All three name views hold the same text, and visibility alone decides which one appears;
        // the selected-name view starts hidden.
        voiceNameView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 封面图片
	 */
	public static final int[] voiceIcons = {0, 0, //男声, 女声
		R.drawable.tts_voice_male, //精品男声
		R.drawable.tts_voice_female, //精品女声
		R.drawable.tts_voice_xiaoling, //小玲
		R.drawable.tts_voice_xiaohui, //小慧
		R.drawable.tts_voice_xiaoying, //小颖
		R.drawable.tts_voice_xiaoxin, // 小欣
		R.drawable.tts_voice_guangdong, //广东
		R.drawable.tts_voice_sichuan, //四川
		R.drawable.tts_voice_dongbei, //东北
		R.drawable.tts_voice_hunan
	};
	
	/**
	 * 本地封面图片
	 */
	public static final int[] localVoiceIcons = {
		R.drawable.tts_local_voice_male, //本地男声
		R.drawable.tts_local_voice_female, //本地女声
		R.drawable.tts_voice_male, //精品男声
		R.drawable.tts_voice_female, //精品女声
		R.drawable.tts_voice_xiaoling, //小玲
		R.drawable.tts_voice_xiaohui, //小慧
		R.drawable.tts_voice_xiaoying, //小颖
		R.drawable.tts_voice_xiaoxin, // 小欣
		R.drawable.tts_voice_guangdong, //广东
		R.drawable.tts_voice_sichuan, //四川
		R.drawable.tts_voice_dongbei, //东北
		R.drawable.tts_voice_hunan
	};
	
	/**
	 * 设置选项是否被选中
	 * @param isSelected 是否被选中
	 */
	public final void setVoiceSelected(boolean isSelected) {
		// Tags are compared by identity, so the tag must be the ReaderMenuItem constant itself.
		// For local voices, the badge depends on PluginManager.isMaleTtsResourceAvailable or isFemaleTtsResourceAvailable.
		if (ReaderMenuItem.LOC_VOICE_MALE == getTag()) {
			// Both local branches make the badge visible; only its drawable differs.
			showLocalNameOnly();
			if (PluginManager.isMaleTtsResourceAvailable()) {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
			} else {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
			}
		} else if (ReaderMenuItem.LOC_VOICE_FEMALE == getTag()) {
			showLocalNameOnly();
			if (PluginManager.isFemaleTtsResourceAvailable()) {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
			} else {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
			}
		} else {
			// Any other tag, including none, hides the download badge.
			downloadImage.setVisibility(View.GONE);
		}
		// Selecting a local voice replaces the badge with the local checked background and leaves
		// the name views as set above. Selecting an online voice switches to the selected-name
		// view.
		if (isSelected) {
			if (ReaderMenuItem.LOC_VOICE_MALE == getTag() 
				|| ReaderMenuItem.LOC_VOICE_FEMALE == getTag()) {
				checkedBackground.setBackgroundResource(R.drawable.tts_local_voice_select);
				downloadImage.setVisibility(View.GONE);
			} else {
				showSelectedName();
				checkedBackground.setBackgroundResource(R.drawable.tts_online_item_selected);
			}
		} else {
			// Deselecting only clears the checked background. It does not undo showSelectedName;
			// showUnselectedName does that.
			checkedBackground.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * 展示选中状态时的名称
	 */
	public final void showSelectedName() {
		// The cover hides while the selected name shows, and showUnselectedName reverses all three
		// visibilities.
		unselectedNameView.setVisibility(View.INVISIBLE);
		voiceNameView.setVisibility(View.VISIBLE);
		coverImage.setVisibility(View.GONE);
	}
	
	/**
	 * 展示未选中状态时的名称
	 */
	public final void showUnselectedName() {
		unselectedNameView.setVisibility(View.VISIBLE);
		voiceNameView.setVisibility(View.INVISIBLE);
		coverImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 释放封面资源
	 */
	public final void release() {
		// Each field is nulled once handled, so a second release finds nothing left to do.
		if (itemImage != null) {
			itemImage.setImageBitmap(null);
			itemImage.setBackgroundDrawable(null);
			itemImage = null;
		}
		// The icon is recycled only after itemImage has let go of it, so the view never draws a
		// recycled bitmap.
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		if (checkedBackground != null) {
			checkedBackground.setBackgroundDrawable(null);
			checkedBackground = null;
		}
		if (unselectedNameView != null) {
			unselectedNameView = null;
		}
		if (voiceNameView != null) {
			voiceNameView = null;
		}
		if (localVoiceNameView != null) {
			localVoiceNameView = null;
		}
		if (coverImage != null) {
			coverImage.setBackgroundDrawable(null);
			coverImage = null;
		}
	}

	/** 展示本地语音 */
	public final void showLocalVoice() {
		// Unlike setVoiceSelected, this shows the local name view for every tag and leaves the
		// checked background alone. Only the badge depends on the tag, and for any non-local tag
		// the badge keeps its previous visibility.
		localVoiceNameView.setVisibility(View.VISIBLE);
		voiceNameView.setVisibility(View.GONE);
		unselectedNameView.setVisibility(View.GONE);
		coverImage.setVisibility(View.GONE);
		if (this.getTag() == ReaderMenuItem.LOC_VOICE_MALE) {
			if (PluginManager.isMaleTtsResourceAvailable()) {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
			} else {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
			}
		} else if (this.getTag() == ReaderMenuItem.LOC_VOICE_FEMALE) {
			if (PluginManager.isFemaleTtsResourceAvailable()) {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.local_voice_downloaded);
			} else {
				downloadImage.setVisibility(View.VISIBLE);
				downloadImage.setBackgroundResource(R.drawable.tts_download_tag_image);
			}
		}
	}

	/** 仅展示本地语音名称 */
	public final void showLocalNameOnly() {
		// Makes the same visibility changes as the first four steps of showLocalVoice, without
		// touching the download badge.
		localVoiceNameView.setVisibility(View.VISIBLE);
		voiceNameView.setVisibility(View.GONE);
		unselectedNameView.setVisibility(View.GONE);
		coverImage.setVisibility(View.GONE);
	}
}
