/*
 * Builds the reader's top bar by inflating a layout into this RelativeLayout and wiring its back,
 * add-to-bookshelf, bookmark, share and more controls to one shared click listener and one shared
 * touch listener. Each of those controls is tagged with the ReaderMenuItem it stands for. Callers
 * then show or hide single buttons, update the bookmark and bookshelf states, and track one
 * selected action that drives the more icon's selected state. release() nulls every view field, so
 * calling most other methods after it throws a NullPointerException.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public class TitleBar extends RelativeLayout{

	public static void prepare(){
	}

	public final void show(){
		// Only the inflated child changes visibility; this TitleBar stays visible. GONE also frees
		// the space the bar took in its parent.
		rootView.setVisibility(VISIBLE);
	}

	public final void hide(){
		rootView.setVisibility(GONE);
	}

	public final void setListener(ToolsListener listener){
		this.listener = listener;
	}

	/**
	 * Bookmark uses GONE so it collapses, while the others use INVISIBLE and keep their space so
	 * neighbouring buttons do not shift. Any item without a case, for example LEAVEREADERPAGE,
	 * hides the bookshelf, comment, share and more buttons at once, but leaves back and bookmark
	 * alone. A null argument throws, because a switch on an enum dereferences it.
	 */
	final public void hideButton(ReaderMenuItem button){
		switch (button){
		case ADDTOBOOKSHELF:
			addToBookshelfLayout.setVisibility(View.INVISIBLE);
			break;
		case BOOKMARKBUTTON:
			bookmarkLayout.setVisibility(View.GONE);
			break;
		case SHAREBUTTON:
			shareLayout.setVisibility(View.INVISIBLE);
			break;
		case MOREBUTTON:
			moreLayout.setVisibility(View.INVISIBLE);
			break;
		case COMMENT:
			commentLayout.setVisibility(View.INVISIBLE);
			break;
		case ABSTRACTPAGE:
		case DOWNLOAD:
			break;
		default:
			addToBookshelfLayout.setVisibility(View.INVISIBLE);
			commentLayout.setVisibility(View.INVISIBLE);
			shareLayout.setVisibility(View.INVISIBLE);
			moreLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Items without a case do nothing here; there is no counterpart to the hide-several default in
	 * hideButton.
	 */
	final public void showButton(ReaderMenuItem button){
		switch (button){
		case ADDTOBOOKSHELF:
			addToBookshelfLayout.setVisibility(View.VISIBLE);
			break;
		case BOOKMARKBUTTON:
			bookmarkLayout.setVisibility(View.VISIBLE);
			break;
		case SHAREBUTTON:
			shareLayout.setVisibility(View.VISIBLE);
			break;
		case MOREBUTTON:
			moreLayout.setVisibility(View.VISIBLE);
			break;
		case COMMENT:
			commentLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Each child layout is emptied and loses its background before its field is nulled, and
	 * finally this bar drops the inflated root. The null checks let release run twice without
	 * throwing.
	 */
	final public void release(){
		context = null;
		if (rootView != null){
			rootView.setBackgroundDrawable(null);
			rootView = null;
		}
		listener = null;
		if (backLayout != null){
			backLayout.removeAllViews();
			backLayout.setBackgroundDrawable(null);
			backLayout = null;
		}
		if (addToBookshelfLayout != null){
			addToBookshelfLayout.removeAllViews();
			addToBookshelfLayout.setBackgroundDrawable(null);
			addToBookshelfLayout = null;
		}
		if (commentLayout != null){
			commentLayout.removeAllViews();
			commentLayout.setBackgroundDrawable(null);
			commentLayout = null;
		}
		if (bookmarkLayout != null){
			bookmarkLayout.removeAllViews();
			bookmarkLayout.setBackgroundDrawable(null);
			bookmarkLayout = null;
		}
		if (shareLayout != null){
			shareLayout.removeAllViews();
			shareLayout.setBackgroundDrawable(null);
			shareLayout = null;
		}
		if (moreLayout != null){
			moreLayout.removeAllViews();
			moreLayout.setBackgroundDrawable(null);
			moreLayout = null;
		}

		if (backButton != null){
			backButton.setBackgroundDrawable(null);
			backButton = null;
		}
		if (addToBookshelfButton != null){
			addToBookshelfButton.setBackgroundDrawable(null);
			addToBookshelfButton = null;
		}
		if (commentImage != null){
			commentImage.setBackgroundDrawable(null);
			commentImage.setImageDrawable(null);
			commentImage = null;
		}
		if (bookmarkImage != null){
			bookmarkImage.setBackgroundDrawable(null);
			bookmarkImage.setImageDrawable(null);
			bookmarkImage = null;
		}
		if (shareImage != null){
			shareImage.setBackgroundDrawable(null);
			shareImage.setImageDrawable(null);
			shareImage = null;
		}
		if (moreImage != null){
			moreImage.setBackgroundDrawable(null);
			moreImage.setImageDrawable(null);
			moreImage = null;
		}

		selectedAction = null;
		removeAllViews();
		setBackgroundDrawable(null);
	}


	/**
	 * Inside a BookReader or LocalBookReader the whole call is ignored and the flag is not even
	 * stored. For example, setBookmarked(true) there still leaves isBookmarked() returning false.
	 */
	public final void setBookmarked(boolean bookmarked){
		if (!(context instanceof BookReader) && !(context instanceof LocalBookReader)){
			this.bookmarked = bookmarked;
			if(this.bookmarked){
				bookmarkImage.setImageDrawable(ResourceHelper.getDrawable(R.drawable.topbar_bookmark_icon_click));
			}
			else{
				bookmarkImage.setImageDrawable(ResourceHelper.getDrawable(R.drawable.topbar_bookmark_icon));
			}

		}
	}

	public final void setEnabledFlag(boolean enabled){
		this.enabled =enabled;
	}

	/**
	 * In a BookReader the bookmark view gets the comment drawable as its background. The stored
	 * flag is then reapplied, which only changes the icon outside the two reader contexts.
	 */
	public final void refreshBookmarkIcon(){
		if (context instanceof BookReader){
			bookmarkImage.setBackgroundResource(R.drawable.topbar_comment);
		}
		setBookmarked(bookmarked);
	}

	public final boolean isBookmarked(){
		return bookmarked;
	}

	/**
	 * This does nothing once the views are null, for example after release().
	 */
	public final void updateAddToBookshelf(boolean added){
		if (addToBookshelfLayout != null && addToBookshelfButton != null) {
			if (added) {
				// “已加入书架”
				addToBookshelfButton.setText(context.getResources().getString(R.string.add_to_bookshelf_completed));
				// The dimension resource is already in pixels, so the size is passed as
				// COMPLEX_UNIT_PX to avoid scaling it a second time.
				addToBookshelfButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						context.getResources().getDimensionPixelSize(R.dimen.title_bar_addtoBooshelf_completed_text_size));

				addToBookshelfButton.setTextColor(ResourceHelper.getColor(R.color.add_to_bookshelf_completed_text_color));
				addToBookshelfButton.setBackgroundResource(R.drawable.bookreader_has_added_to_bookshelf);
				// Disabling the button and removing both click listeners means an added book
				// cannot be added again. The else branch restores the same listener that initViews
				// attached.
				addToBookshelfButton.setEnabled(false);
				addToBookshelfLayout.setOnClickListener(null);
				addToBookshelfButton.setOnClickListener(null);
			} else {
				// “加入书架”
				addToBookshelfButton.setText(context.getResources().getString(R.string.add_to_bookshelf));
				addToBookshelfButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						context.getResources().getDimensionPixelSize(R.dimen.title_bar_addtoBooshelf_text_size));

				addToBookshelfButton.setTextColor(ResourceHelper.getColor(R.color.white));
				addToBookshelfButton.setBackgroundResource(R.drawable.bookreader_add_to_bookshelf);
				addToBookshelfButton.setEnabled(true);
				addToBookshelfLayout.setOnClickListener(clickListener);
				addToBookshelfButton.setOnClickListener(clickListener);
			}
		}
	}

	public final void toggleSelectedAction(ReaderMenuItem action){
		moreImage.setSelected(false);

		if (selectedAction == action)
			selectedAction = null;
		else{
			selectedAction = action;
			// A null action when something was selected just clears the selection.
			if (action == null)
				return;

			switch (selectedAction){
			case MOREBUTTON:
				moreImage.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Because selectedAction is nulled first, toggle(null) takes the equal branch and keeps it
	 * null, so the net effect is only to un-highlight the more icon.
	 */
	public final void clearSelection(){
		selectedAction = null;
		toggleSelectedAction(selectedAction);
	}

	public TitleBar(Context context) {
		super(context);
		// The context field must be set before initViews, because refreshBookmarkIcon and
		// setBookmarked read the field rather than the parameter.
		this.context = context;
		initViews(this.context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(this.context);
	}

	private void initViews(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root's layout_* attributes from the XML are not applied, so
		// addView below gives it default layout parameters.
		rootView = inflater.inflate(R.layout.title_bar, null);

		backLayout = (RelativeLayout)rootView.findViewById(R.id.back_layout);
		backButton = (Button)rootView.findViewById(R.id.list_go_back);
		addToBookshelfLayout = (RelativeLayout)rootView.findViewById(R.id.addtoBookshelf_layout);
		addToBookshelfButton = (Button)rootView.findViewById(R.id.addtoBookshelf_btn);
		commentLayout = (RelativeLayout)rootView.findViewById(R.id.comment_layout);
		commentImage = (ImageView)rootView.findViewById(R.id.comment_imageView);
		bookmarkLayout = (RelativeLayout)rootView.findViewById(R.id.bookmark_layout);
		bookmarkImage = (ImageView)rootView.findViewById(R.id.bookmark);
		shareLayout = (RelativeLayout)rootView.findViewById(R.id.share_layout);
		shareImage = (ImageView)rootView.findViewById(R.id.share);
		moreLayout = (RelativeLayout)rootView.findViewById(R.id.more_layout);
		moreImage = (ImageView)rootView.findViewById(R.id.more);

		addView(rootView);

		backLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		addToBookshelfLayout.setOnClickListener(clickListener);
		addToBookshelfButton.setOnClickListener(clickListener);
		bookmarkLayout.setOnClickListener(clickListener);
		bookmarkImage.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		shareImage.setOnClickListener(clickListener);
		moreLayout.setOnClickListener(clickListener);
		moreImage.setOnClickListener(clickListener);
		backButton.setOnTouchListener(touchListener);
		addToBookshelfButton.setOnTouchListener(touchListener);
		bookmarkImage.setOnTouchListener(touchListener);
		commentImage.setOnTouchListener(touchListener);
		shareImage.setOnTouchListener(touchListener);
		moreImage.setOnTouchListener(touchListener);

		// The outer layout and its inner control carry the same tag, so a touch on either one maps
		// to the same menu item.
		backLayout.setTag(ReaderMenuItem.LEAVEREADERPAGE);
		backButton.setTag(ReaderMenuItem.LEAVEREADERPAGE);
		addToBookshelfLayout.setTag(ReaderMenuItem.ADDTOBOOKSHELF);
		addToBookshelfButton.setTag(ReaderMenuItem.ADDTOBOOKSHELF);
		bookmarkLayout.setTag(ReaderMenuItem.BOOKMARKBUTTON);
		bookmarkImage.setTag(ReaderMenuItem.BOOKMARKBUTTON);
		shareLayout.setTag(ReaderMenuItem.SHAREBUTTON);
		shareImage.setTag(ReaderMenuItem.SHAREBUTTON);
		moreLayout.setTag(ReaderMenuItem.MOREBUTTON);
		moreImage.setTag(ReaderMenuItem.MOREBUTTON);

		// The bookmark starts collapsed until showButton(BOOKMARKBUTTON) is called.
		hideButton(ReaderMenuItem.BOOKMARKBUTTON);//默认隐藏书签
		refreshBookmarkIcon();
	}

	private boolean bookmarked = false;
	private boolean enabled=false ;
	
	/**
	 * Holds at most one action. It is null when nothing is selected, and only MOREBUTTON has a
	 * visible effect.
	 */
	private ReaderMenuItem selectedAction = null;
	ToolsListener listener;
	private View rootView;
	RelativeLayout backLayout;
	Button backButton;
	RelativeLayout addToBookshelfLayout;
	Button addToBookshelfButton;
	RelativeLayout commentLayout;
	ImageView commentImage;
	RelativeLayout bookmarkLayout;
	ImageView bookmarkImage;
	RelativeLayout shareLayout;
	ImageView shareImage;
	RelativeLayout moreLayout;
	ImageView moreImage;

	/**
	 * Instance field initializers run after super() and before the constructor body, so both
	 * listeners already exist when initViews attaches them.
	 */
	private View.OnClickListener clickListener = new TitleBarClickListener(this);
;
	private View.OnTouchListener touchListener = new  TitleBarTouchListener(this);
	
	Context context;
}
