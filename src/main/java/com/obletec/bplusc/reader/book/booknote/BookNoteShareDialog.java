/*
 * Shows a bottom-anchored panel with a single share action for one note. The constructor inflates
 * the layout, styles the window like BookNoteOperateDialog and sizes the share icon by screen
 * width. showFor stores the note and shows the dialog. A tap on either the icon or its layout goes
 * to ShareDialogClickListener, which passes the note to onNoteAdded and dismisses.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 分享笔记的对话框
 **/
public final class BookNoteShareDialog extends Dialog {

	/** 操作回调接口 */
	BookNoteListener callback = null;

	/** 当前上下文环境 */
	private Context context; 

	/** 即将分享的笔记 */
	BookNote note = null; 

	/**
	 * 构造方法
	 * @param context 当前上下文环境
	 **/
	public BookNoteShareDialog(Context context, BookNoteListener callback) {
		super(context, R.style.booknote_text_dialog);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 为对话框设置内容视图
		setContentView(R.layout.booknote_share_dialog);

		// 设置操作回调接口
		this.callback = callback;
		this.context = context;

		// 设置对话框布局参数
		Window w = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.95f; // 透明度
		lp.dimAmount = 0.25f; // 背景阴影的变换值
		w.setGravity(Gravity.BOTTOM); // 设置位置在底部
		w.setWindowAnimations(R.style.mystyle); // 设置进入和退出的动画
		// Writes lp back so that the alpha and dim values take effect.
		getWindow().setAttributes(lp);
		// 防止操作对话框时，后面的背景变亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 设置当掉屏幕时，对话框消失
		setCanceledOnTouchOutside(true);

		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 分享图标
		shareLayout = (View) findViewById(R.id.booknote_operate_share_layout);
		shareImage = (View) findViewById(R.id.booknote_operate_share_image);
		// Both views get the same listener, so a tap anywhere in the share area triggers a single
		// share.
		shareImage.setOnClickListener(listener);
		shareLayout.setOnClickListener(listener);

		// 根据屏幕宽度设置图标大小
		// 图片
		Drawable deleteDrawable = ResourceHelper.getDrawable(R.drawable.share_image);
		ViewGroup.LayoutParams params = shareImage.getLayoutParams();
		// These are the same scale steps as the operate dialog: half up to 320 px, two thirds
		// below 720, one and a half above 800, and unchanged from 720 to 800.
		if (metrics.widthPixels <= 320) {
			params.height = deleteDrawable.getIntrinsicHeight() / 2;
			params.width = deleteDrawable.getIntrinsicWidth() / 2;
		} else if (metrics.widthPixels < 720) {
			params.height = deleteDrawable.getIntrinsicHeight() * 2 / 3;
			params.width = deleteDrawable.getIntrinsicWidth() * 2 / 3;
		} else if (metrics.widthPixels > 800) {
			params.height = deleteDrawable.getIntrinsicHeight() * 3 / 2;
			params.width = deleteDrawable.getIntrinsicWidth() * 3 / 2;
		} else {
			params.height = deleteDrawable.getIntrinsicHeight();
			params.width = deleteDrawable.getIntrinsicWidth();
		}
		shareImage.setLayoutParams(params);
	}

	/**
	 * 显示对话框
	 * @param note 当前即将处理的笔记对象
	 **/
	public final void showFor(BookNote note) {
		// The note is kept for the click listener, and a null note is passed on unchanged to the
		// callback.
		this.note = note;

		super.show();
	}

	/** 分享图标 */
	private View shareImage;

	/** 分享布局 */
	private View shareLayout;

	/**
	 * 按钮点击事件监听。
	 **/
	private View.OnClickListener listener = new ShareDialogClickListener(this);
}
