package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * Bar with the comment and share buttons.
 * 
 */
public class MnPaperCommentBar extends RelativeLayout {

	/**
	 * Comment Icon.
	 */
	private TextView commentView;
	/**
	 * Share Icon.
	 */
	private ImageView shareView;

	/**
	 * @param context
	 *            context
	 */
	public MnPaperCommentBar(Context context) {
		// The children are not found here when inflated from XML, because they are added after the
		// constructor. onFinishInflate repeats the lookup.
		super(context);
		findViews();
	}

	/**
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public MnPaperCommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		findViews();
	}

	/**
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public MnPaperCommentBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Find View.
	 */
	private void findViews() {
		commentView = (TextView) findViewById(R.id.comment);
		shareView = (ImageView) findViewById(R.id.share);
	}

	/**
	 * @param listener
	 *            On click of the comment button.
	 */
	public final void setOnCommentClickListener(View.OnClickListener listener) {
		// Needs findViews to have found R.id.comment first. Before onFinishInflate, commentView is
		// still null.
		commentView.setOnClickListener(listener);
	}

	/**
	 * @param listener
	 *            On click of the share button.
	 */
	public final void setOnShareClickListener(View.OnClickListener listener) {
		shareView.setOnClickListener(listener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only at this point, so this lookup fills the fields that both
		// listener setters rely on.
		findViews();
	}

}
