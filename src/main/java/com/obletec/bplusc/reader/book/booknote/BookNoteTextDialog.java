/*
 * Pops up a small bubble showing a note's text next to the highlighted block it belongs to, with
 * an arrow pointing at the block. The constructor builds the views once. showAt fills in the note,
 * limits the text to the free screen width and measures the layout. It then positions the window
 * with absolute x and y, below the block when there is room and above it otherwise. Tapping the
 * text goes to TextDialogClickListener.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taltato.prein.R;
import com.obletec.bplusc.view.SimpleTextView;
import com.neusoft.html.view.region.Rectangle;

/**
 * 显示笔记内容的对话框
 **/
public final class BookNoteTextDialog extends Dialog {

	/** 所属应用程序上下文 */
	private Context context;
	/** 位于底部的箭头指示标识图片 */
	private ImageView bottomTriangle;
	/** 位于顶部的箭头指示标识图片 */
	private ImageView topTriangle;
	/** 文本视图 */
	private SimpleTextView textView;
	/** 内容区域具备滚动功能 */
	private ScrollView scrollView;
	/** 属于中间的线性布局 */
	private LinearLayout container;
	/** 当前笔记 */
	BookNote note;
	/** 笔记 - 事件回调 */
	BookNoteListener callback;
	/** 屏幕尺寸 */
	private DisplayMetrics metrics;
	/** 箭头高度 */
	private float arrowHeight;
	/** 根布局 */
	private RelativeLayout rootLayout;

	/**
	 * 构造方法
	 * @param context 当前应用程序上下文
	 **/
	public BookNoteTextDialog(Context context, BookNoteListener callback) {
		super(context, R.style.booknote_text_dialog);
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context must be an Activity, because its window manager supplies the screen metrics
		// that showAt uses.
		this.callback = callback;

		// 计算对话框 - 尺寸
		metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
		.getMetrics(metrics);

		// 设置视图
		setContentView(R.layout.booknote_text_dialog_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.booknote_text_dialog_layout);
		// 设置线性布局使用背景图
		container = (LinearLayout) findViewById(R.id.booknote_text_dialog_container);
		container.setBackgroundResource(R.drawable.annotation_bg);
		// 设置文本视图
		textView = (SimpleTextView) findViewById(R.id.booknote_text_dialog_text);
		// 设置滚动视图
		scrollView = (ScrollView) findViewById(R.id.booknote_text_dialog_scrollview);
		bottomTriangle = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image);
		bottomTriangle.setBackgroundResource(R.drawable.annotation_triangle_bottom);
		topTriangle = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image2);
		topTriangle.setBackgroundResource(R.drawable.annotation_triangle_top);

		// 设置文字颜色
		textView.setTextColor(Color.BLACK);
		// 当点击屏幕时，对话框消失
		setCanceledOnTouchOutside(true);
		
		// 禁止滚动条的四边光晕
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setFadingEdgeLength(0);
		// 设置透明背景
		scrollView.setBackgroundColor(Color.TRANSPARENT);

		// 设置字号
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// 添加点击文本事件
		textView.setOnClickListener(new TextDialogClickListener(this));
	}

	/**
	 * 根据给定的坐标弹出对话框。
	 * @param note - 需要显示的笔记
	 * @param rect - 照显示对话框原始块的坐标
	 **/
	public final void showAt(BookNote note, Rectangle rect) {
		this.note = note;
		// The text shown comes from the note's author field, which the loader fills with the
		// note's content element.
		String text = note.getAuthor();
		// 设置布局
		RelativeLayout.LayoutParams srcopert = (RelativeLayout.LayoutParams) container.getLayoutParams();

		RelativeLayout.LayoutParams bottomTriangleParams = (RelativeLayout.LayoutParams) bottomTriangle.getLayoutParams();
		RelativeLayout.LayoutParams topTriangleParams = (RelativeLayout.LayoutParams) topTriangle.getLayoutParams();
		// measure(0, 0) uses an unspecified spec, which gives the arrow image's natural width for
		// centring.
		bottomTriangle.measure(0, 0);
		int triangleWidth = bottomTriangle.getMeasuredWidth();

		arrowHeight = context.getResources().getDimension(R.dimen.note_array_height);
		// The bubble is inset by half the arrow height at top and bottom. Each arrow is pulled
		// outward by a full arrow height so that it overlaps the bubble's edge.
		srcopert.topMargin = (int) arrowHeight/2;
		srcopert.bottomMargin = (int) arrowHeight/2;

		bottomTriangleParams.bottomMargin = -(int)arrowHeight;
		topTriangleParams.topMargin = -(int)arrowHeight;

		// 设置对话框布局参数
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();		

		// 计算理想中的对话框大小
		float left = 25; // 距离左边不得小于25像素
		float right = 25; // 距离右边不得小于25像素
		final float SCROLL_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_scroll_margin);
		final float TEXT_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.note_text_dialog_text_margin);
		// Resets the scroll so that a reused dialog starts at the top of the new text.
		scrollView.scrollTo(0, 0);
		scrollView.setMinimumWidth(60);
		// 高度不大于屏幕的一半
		int height = (int) ((metrics.heightPixels
				- 25f - 40f) / 2f);
		// Side margins are 25 px unless the block is closer to the edge, so rect.left 10 gives
		// left 10. The height cap is half the screen less 65 px, which is 367 on an 800 px screen.
		left = 25 > rect.left ? rect.left : 25;
		right = 25 > metrics.widthPixels - rect.right ?
				metrics.widthPixels - rect.right : 25;
		// 理想中的宽度
		int screenWidthPotential = (int) (metrics.widthPixels - left - right);

		//设置总共可以显示的有效的宽度(窗体的最大可扩展宽度).
		textView.setMaxWidth((int) (screenWidthPotential - 2 * SCROLL_MARGIN - 2 * TEXT_MARGIN));

		// 设置对应的显示文字.
		textView.setWrappedText(text);

		// The text must be set before this measure so that the natural width and height include
		// it. The height is then capped by the earlier limit.
		rootLayout.measure(0, 0);
		int width = rootLayout.getMeasuredWidth();
		height = Math.min(rootLayout.getMeasuredHeight()+(int) arrowHeight, height);

		float centerX = (rect.left + rect.right) / 2f;

		int dialogLeft;
		// 选中区域在屏幕左部
		if (rect.left < metrics.widthPixels / 2) {
			// 水平位置计算
			int posX = screenWidthPotential;
			// The bubble is no wider than the available width, then centred on the block and
			// clamped between the two margins. For example, centerX 105 and width 300 give -45,
			// which is moved to a left of 10.
			posX = Math.min(width, posX);
			// 计算对话框坐标，并限制水平位置不出屏幕
			dialogLeft = (int) (centerX - posX / 2);
			if (dialogLeft < left) {
				dialogLeft = (int) left;
			} else if (dialogLeft + posX > metrics.widthPixels
					- right) {
				dialogLeft = (int) (metrics.widthPixels - right - posX);
			}

			// 设置箭头水平位置
			bottomTriangleParams.leftMargin = (int)(rect.left -dialogLeft + (rect.right - rect.left) / 2f - triangleWidth /2);
			topTriangleParams.leftMargin = (int)(rect.left -dialogLeft + (rect.right - rect.left) / 2f - triangleWidth /2);
			// 对话框尺寸
			width = posX;
		} else {// 选中区域在屏幕右部
			// 水平位置计算
			int posX = screenWidthPotential;
			posX = Math.min(width, posX);
			// 计算对话框坐标，并限制水平位置不出屏幕
			dialogLeft = (int) (centerX - posX / 2);
			if (dialogLeft < left) {
				dialogLeft = (int) left;
			} else if (dialogLeft + posX > metrics.widthPixels
					- right) {
				dialogLeft = (int) (metrics.widthPixels - right - posX);
			}

			// 设置箭头水平位置
			bottomTriangleParams.leftMargin = (int)(rect.left -dialogLeft + (rect.right - rect.left) / 2f - triangleWidth /2);
			topTriangleParams.leftMargin = (int)(rect.left -dialogLeft + (rect.right - rect.left) / 2f - triangleWidth /2);
			// 对话框尺寸
			width = posX;
		}

		bottomTriangle.setLayoutParams(bottomTriangleParams);
		topTriangle.setLayoutParams(topTriangleParams);
		container.setLayoutParams(srcopert);

		int top;
		// The bubble goes below the block when the space under it, less 25 px, exceeds the bubble
		// height. Otherwise the bubble's bottom is placed at the block's top.
		if (metrics.heightPixels - rect.bottom - 25 > height) {// 选中区域位于屏幕上部
			// 竖直位置计算
			top = (int) rect.bottom;
			// 隐藏上方箭头，显示下方箭头
			topTriangle.setVisibility(View.GONE);
			bottomTriangle.setVisibility(View.VISIBLE);
		} else {// 选中区域位于屏幕下部
			// 竖直位置计算
			top = (int) (rect.top - height);
			// 隐藏下方箭头，显示上方箭头
			bottomTriangle.setVisibility(View.GONE);
			topTriangle.setVisibility(View.VISIBLE);
		}
		// 设置对话框尺寸和位置
		lp.width = width;
		lp.height = height;
		lp.x = dialogLeft;
		lp.y = top;
		// With TOP | LEFT gravity, x and y are offsets from the top-left corner of the window
		// area.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		window.setAttributes(lp);

		// 显示对话框
		super.show();
	}
}
