/*
 * Shows a bottom-anchored panel with share, edit and delete actions for one note. The constructor
 * inflates the layout, styles the window and sizes the three icons. showFor stores the note,
 * decides which actions are visible and shows the dialog. Clicks go to ShareClickListener,
 * EditClickListener and DeleteClickListener, which read callback and note from this dialog and
 * then dismiss it.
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
 * 处理笔记时操作的对话框
 **/
public final class BookNoteOperateDialog extends Dialog {

	/** 操作回调接口 */
	BookNoteListener callback = null;
	
	private Context context; 

	/** 选择删除时即将处理的笔记 */
	BookNote note = null; 

	/**
	 * 构造方法
	 * @param context 当前上下文环境
	 **/
	public BookNoteOperateDialog(Context context, BookNoteListener callback) {
		super(context, R.style.booknote_text_dialog);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 为对话框设置内容视图
		setContentView(R.layout.booknote_operat_layout);

		// 设置操作回调接口
		this.callback = callback;
		this.context = context;

		// 设置对话框布局参数
		Window w = getWindow();
		// lp comes from the same window as w, and it is written back with setAttributes below so
		// that alpha and dim take effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.95f; // 透明度
		lp.dimAmount = 0.25f; // 背景阴影的变换值
		w.setGravity(Gravity.BOTTOM); // 设置位置在底部
		w.setWindowAnimations(R.style.mystyle); // 设置进入和退出的动画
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
		shareButton = findViewById(R.id.booknote_share_layout);
		shareButton.setOnClickListener(shareListener);
		// 修改图标
		editLayout = (View) findViewById(R.id.booknote_operate_edit_layout);
		editImage = (View) findViewById(R.id.booknote_operate_edit_image);
		editButton = findViewById(R.id.booknote_edit_layout);
		editButton.setOnClickListener(editListener);
		// 删除图标
		deleteLayout = (View) findViewById(R.id.booknote_operate_delete_layout);
		deleteImage = (View) findViewById(R.id.booknote_operate_delete_image);
		// Unlike share and edit, the delete listener is attached to the outer delete layout, not
		// to a separate button view.
		deleteLayout.setOnClickListener(deleteListener);

		// 根据屏幕宽度设置图标大小
		// 图片
		Drawable deleteDrawable = ResourceHelper
				.getDrawable(R.drawable.share_image);
		ViewGroup.LayoutParams params = shareImage.getLayoutParams();
		// Icons are scaled by screen width in pixels: half size up to 320, two thirds below 720,
		// one and a half above 800, and unscaled from 720 to 800. For example, a 60 px icon on a
		// 480 px screen becomes 40 px.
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
		// One LayoutParams object, taken from the share icon, is set on all three icons, so they
		// share one size and any later change to it affects each of them.
		shareImage.setLayoutParams(params);
		editImage.setLayoutParams(params);
		deleteImage.setLayoutParams(params);
	}

	/**
	 * 显示对话框
	 * @param note 当前即将处理的笔记对象
	 **/
	public final void showFor(BookNote note) {
		this.note = note;
		// The dialog is reused, so all actions are made visible again before some are hidden for
		// this note.
		shareLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.VISIBLE);
		deleteLayout.setVisibility(View.VISIBLE);

		//判断跳转至页面是否为可知晓页面。
		if ((note != null)
				&& ((note.getChapterTitle() == null) || (note
						.getChapterTitle().length() == 0))) {
			// A note without a chapter title keeps share and delete but cannot be edited.
			editLayout.setVisibility(View.GONE);
		} else if ((note.getContent() == null)|| (note.getContent().length() == 0)) {
			editLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}

		super.show();
	}

	/** 分享图标 */
	private View shareImage;

	/** 分享布局 */
	private View shareLayout;

	/** 分享按钮 */
	private View shareButton;

	/** 修改图标 */
	private View editImage;

	/** 修改布局 */
	private View editLayout;

	/** 修改按钮 */
	private View editButton;

	/** 删除图标 */
	private View deleteImage;

	/** 删除布局 */
	private View deleteLayout;

	/**
	 * 分享按钮点击事件监听。
	 **/
	private View.OnClickListener shareListener = new ShareClickListener(this);

	/**
	 * 修改按钮点击事件监听。
	 **/
	private View.OnClickListener editListener = new EditClickListener(this);

	/**
	 * 删除按钮点击事件监听。
	 **/
	private View.OnClickListener deleteListener = new DeleteClickListener(this);
}
