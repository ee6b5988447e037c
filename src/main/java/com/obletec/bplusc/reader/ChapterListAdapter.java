/*
 * Feeds the chapter list view. getView picks a row layout by chapter type: type 2 is drawn as a
 * volume separator showing only the name, type 3 as a selectable chapter row, and any other type
 * is logged. Rows are recycled through ChapterItemHolder tags matched by type. Chapter rows read
 * shared state from ChapterListLayoutForComicReader, such as checkedItems, chargeMode, keyword,
 * listTitle and the widths. Each checkbox is wired to the layout's clickListener with its position
 * as tag, which ChapterCheckListener reads back.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

/** Chapter list adapter to serve the list view.
 * 
 */
final class ChapterListAdapter extends BaseAdapter 
{
	final ChapterListLayoutForComicReader chapterList;

	private LayoutInflater inflater;

	/**
	 * This is the caller's list of ChapterListRsp_ChapterInfo, kept by reference rather than
	 * copied and cast on each access. Changes the caller makes therefore show on the next getView.
	 */
	private ArrayList chapters;

	private Context context;

	/** constructor of the ChapterListAdapter.
	 * @param aChapterListLayoutForComicReader the owning chapter list layout.
	 * @param aContext
	 * 		the Content that interact with the system and the user.
	 * @param aChapters
	 * 		the arraylist to storage the chapters.
	 * @param title
	 *      the id of the chapter marked as new, if any.
	 */
	public ChapterListAdapter(ChapterListLayoutForComicReader aChapterListLayoutForComicReader, 
			Context aContext, final ArrayList aChapters, String title) {
		super();
		this.chapterList = aChapterListLayoutForComicReader;
		this.context = aContext;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The title is stored on the layout as listTitle, not in the adapter. bindChapterItem
		// shows the new icon on the row whose chapter title equals it, ignoring case.
		this.chapterList.listTitle = title;

		chapters = aChapters;
	}

	/** Get the row view.
	 * param position
	 * 		the position of the view show in which data set.
	 * param convertView
	 *      conver the old view to represent a new view.
	 * param parent 
	 *      the parent view.
	 * return
	 *      the view for adapter to serve the row view.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		// A position at or past the end returns convertView unchanged, which may be null.
		if (position < this.chapters.size())
		{
			ChapterListRsp_ChapterInfo chapter = null;
			chapter = (ChapterListRsp_ChapterInfo) this.chapters.get(position);
			int type = chapter.getType();
			ChapterItemHolder holder;
			switch (type)
			{
			// volume separator
			case 2:
				
				// A row is reused only if its holder has the same type. Every row inflated here
				// carries a ChapterItemHolder tag.
				if (convertView != null
						&& ((ChapterItemHolder)convertView.getTag()).type == chapter.getType())
				{
					holder = (ChapterItemHolder)convertView.getTag();
				} 
				else 
				{
					convertView = this.inflater.inflate(
							R.layout.book_title_chapter_item, null);
					holder = new ChapterItemHolder(this, chapter.getType());
					holder.title = (TextView) convertView.findViewById(R.id.block_separator_comm);
					holder.separatorLine = (LinearLayout) convertView.findViewById(R.id.interal_line);
					convertView.setTag(holder);
				}

				if (holder.title != null)
				{
					holder.title.setText(chapter.getName());
				}

				if (holder.separatorLine != null)
				{
					// 0x1A000000 is black with alpha 0x1A, about 10% opacity, which gives a faint
					// divider.
					holder.separatorLine.setBackgroundColor(0x1A000000);
				}

				break;
				
			// regular chapter
			case 3:
				convertView = bindChapterItem(position, convertView, chapter);
				break;
				
			default:
				// For any other type, convertView is returned as passed, possibly null or a row of
				// another type.
				Logger.warn("ChapterListLayoutForComicReader", "chapter null");
				break;
			}
		}
		
		return convertView;
	}

	/**
	 * 绑定章节(Chapter)
	 */
	private View bindChapterItem(int position, View convertView,
			ChapterListRsp_ChapterInfo info) 
	{  
		// The base title width comes from the layout. length_text is then widened by itemWidth
		// when the free icon is hidden, and narrowed by titleWidth when the new icon shows.
		int length = ChapterListLayoutForComicReader.getChapterNameMaxWidth(this.chapterList);
		int length_text = length;
		ChapterItemHolder holder;
		CheckBox check;

		if (position < this.chapters.size())
		{
			String size = ((ChapterListRsp_ChapterInfo)this.chapters.get(position)).getUrl2();
			ChapterListRsp_ChapterInfo item = (ChapterListRsp_ChapterInfo) this.chapters.get(position);
			// This request is built like the one in ChapterCheckListener, but its offset takes the
			// layout's current chargeMode, with "1" when that is null, empty or "null". It is
			// passed on only for locked chapters.
			ChapterRequest downItem = new ChapterRequest();
			downItem.title = item.getUrl2();

			downItem.fetchState = 1;
			downItem.enabled = false;
			downItem.pageId = this.chapterList.authorName;
			downItem.blockId = this.chapterList.bigLogo;
			downItem.contentId2 = item.getTitle();
			downItem.contentId = item.getName();
			downItem.chapterName = this.chapterList.contentType;
			downItem.offset = this.chapterList.chargeMode; 
			if (this.chapterList.chargeMode == null 
					|| "".equals(this.chapterList.chargeMode) 
					|| "null".equalsIgnoreCase(this.chapterList.chargeMode)) 
			{
				downItem.offset = "1";
			}

			downItem.chapterId = this.chapterList.contentId;
			downItem.catalogId = this.chapterList.bookName;
			downItem.contentType = "";

			// isLocked decides whether the row shows the checkbox or the download status text.
			boolean isLocked = ((ChapterListRsp_ChapterInfo)this.chapters.get(position)).isLocked();

			if (convertView != null 
					&& ((ChapterItemHolder)convertView.getTag()).type == info.getType()) 
			{
				holder = (ChapterItemHolder)convertView.getTag();
			} 
			else
			{
				convertView = this.inflater.inflate(
						R.layout.multidownload_list_one_icon_text2_with_size, null);

				holder = new ChapterItemHolder(this, info.getType());
				holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.list_one_icon_text_layout);
				holder.title = (TextView) convertView.findViewById(R.id.text);
				// Colors and drawables set at inflation stay on every later reuse of this row.
				holder.title.setTextColor(ResourceHelper.getColor(R.color.chapterlist_item_text_bg)); 
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.newIcon = (ImageView) convertView.findViewById(R.id.icon_new);
				holder.sizeText = (TextView) convertView.findViewById(R.id.text_size);
				if (holder.sizeText != null) 
				{
					holder.sizeText.setTextColor(ResourceHelper.getColor(R.color.chapterlist_item_text_bg));
				}

				holder.checkBox = (CheckBox) convertView.findViewById(R.id.chapter_checkbox_download_status); 
				if (holder.checkBox != null) 
				{
					holder.checkBox.setBackgroundDrawable(
							ResourceHelper.getDrawable(R.drawable.multidownload_checkbox_style));
				}

				holder.downloadStatusText = (TextView) convertView.findViewById(R.id.chpater_text_download_status);
				if (holder.downloadStatusText != null) 
				{
					holder.downloadStatusText.setTextColor(
							ResourceHelper.getColor(R.color.chapterlist_item_text_bg));
				}

				holder.separatorLine = (LinearLayout) convertView.findViewById(R.id.chapterlist_interal_line);
				convertView.setTag(holder);
			}

			try
			{
				String title = ((ChapterListRsp_ChapterInfo)this.chapters.get(position)).getTitle();
				check = holder.checkBox;
				if (check != null) 
				{
					// The checked state is looked up by position in checkedItems on each bind.
					// This keeps a recycled view from showing the checkbox state of another row.
					check.setChecked(this.chapterList.checkedItems.get(position));
					check.setBackgroundDrawable(ResourceHelper.getDrawable(
							R.drawable.multidownload_checkbox_style));
				} 

				// Locked chapters hide the checkbox and show the status text; unlocked chapters do
				// the reverse. The checkbox is made unfocusable so the row itself still receives
				// item clicks.
				if (isLocked) 
				{
					holder.checkBox.setVisibility(View.GONE);
					holder.downloadStatusText.setVisibility(View.VISIBLE);
				} 
				else
				{  
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.downloadStatusText.setVisibility(View.GONE);
					holder.checkBox.setFocusable(false);
				}

				if (holder.sizeText != null) 
				{
					holder.sizeText.setText(" " + size);
				}

				String name = ((ChapterListRsp_ChapterInfo)this.chapters.get(position)).getName();
				// Each occurrence of that character becomes two spaces. Tags are then stripped and
				// entities decoded, and any remaining &nbsp;, &mdash;, &ldquo; and &rdquo; become
				// single spaces.
				if (name.indexOf("\ue003") > 0)
				{
					name = name.replaceAll("\ue003", "  ");
				}

				name = name.replaceAll("\ue003", "  ");
				name = StringUtils.decodeEntities(StringUtils.stripTags(name));
				name = name.replaceAll("&nbsp;", " ");
				name = name.replaceAll("&mdash;", " ");
				name = name.replaceAll("&ldquo;", " ");
				name = name.replaceAll("&rdquo;", " ");

				holder.title.setMaxWidth(length);
				holder.title.setText(name);
				holder.title.setTextColor(
						ResourceHelper.getColor(R.color.booklist_title_unclick_color));
				// The row whose title equals keyword, ignoring case, gets the text color from
				// getClickedItemStyle instead of the default color just set.
				if (this.chapterList.keyword != null && this.chapterList.keyword.equalsIgnoreCase(title))
				{
					holder.title.setTextColor(
							context.getResources().getColor(
									((Integer)ChapterListLayoutForComicReader.getClickedItemStyle().get("textColor"))
									.intValue()));
				}

				if (holder.separatorLine != null) 
				{
					holder.separatorLine.setBackgroundColor(0x1A000000);
				}

				if (holder.layoutRoot != null)
				{
					holder.layoutRoot.setBackgroundDrawable(
							ResourceHelper.getDrawable(R.drawable.boolist_list_item_bg));
				}

				// A locked chapter is reported as removed on every bind, so any matching entry is
				// taken out of the selection.
				if (((ChapterListRsp_ChapterInfo)this.chapters.get(position)).isLocked())
				{
					this.chapterList.listener.onRemoved(downItem);
				}

				// Index 0 shows the free icon. Any other index hides it and adds itemWidth back to
				// the title's width.
				if (((ChapterListRsp_ChapterInfo)this.chapters.get(position)).getIndex() == 0) 
				{
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setBackgroundResource(
							((Integer)ChapterListLayoutForComicReader.getClickedItemStyle().get("freeIcon"))
							.intValue());
				}
				else
				{
					holder.icon.setVisibility(View.GONE);
					length_text += this.chapterList.itemWidth;
				} 

				if (holder.newIcon != null)
				{
					if (this.chapterList.listTitle != null 
							&& this.chapterList.listTitle.equalsIgnoreCase(title))
					{
						holder.newIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
						holder.newIcon.setVisibility(View.VISIBLE);
						length_text -= this.chapterList.titleWidth;
					} 
					else
					{
						holder.newIcon.setVisibility(View.GONE);
					}
				}

				// For example, with length 300, itemWidth 40 and titleWidth 30, a chapter that is
				// not free and is marked new ends at 300 + 40 - 30 = 310.
				holder.title.setMaxWidth(length_text);
			} 
			catch (NullPointerException e) 
			{
				e.printStackTrace();
			}

			// The listener and tag are set on every bind because the view may be recycled from
			// another position; ChapterCheckListener reads this tag as the position.
			holder.checkBox.setOnClickListener(this.chapterList.clickListener);
			holder.checkBox.setTag(position);
			// The status text is tagged with the chapter's title, not with its position.
			holder.downloadStatusText
			.setTag(((ChapterListRsp_ChapterInfo)this.chapters.get(position)).getTitle());
		}

		return convertView;
	}

	/** To get the chapter numbers.
	 * return
	 *      return the int type number of the chapters.
	 */
	@Override
	public final int getCount() 
	{
		// A null chapters list counts as zero rows.
		return chapters == null ? 0 : chapters.size();
	}

	/** To get the object in the position.
	 * param position
	 * 		this position of this method item is.
	 * return
	 *      the object chapter in the index position.
	 */
	@Override
	public final Object getItem(int position) 
	{
		return chapters.get(position);
	}

	/** To get the index of the item.
	 * param position
	 * 		this position of this method item is.
	 * return
	 *      the long type id of the chapter in the index position.
	 */
	@Override
	public final long getItemId(int position) 
	{
		// The id is the position, which ChapterItemClickListener relies on when it reads chapters
		// by id.
		return position;
	}
}
