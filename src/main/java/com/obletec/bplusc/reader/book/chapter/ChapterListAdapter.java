/*
 * Builds the rows of a chapter list from the items held by a ChapterListLayout, choosing a row
 * layout and binding text and colors by each item's getType() value. getView handles types 0, 1, 4
 * and 5 itself and passes types 2 and 3 to bindTitleItem and bindChapterItem. Each newly inflated
 * row stores a ChapterItemHolder as its tag so that later calls can reuse it, and each non-null
 * returned row gets layout.clickListener. Colors come from AppPreferences and ReaderThemeColors.
 * bindChapterItem also writes layout.textColor and layout.highlightColor, which the type 1, 4 and
 * 5 branches read, so their text color follows the last chapter row that was bound.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItemBase;
import com.obletec.bplusc.reader.book.ReaderThemeColors;
import com.obletec.bplusc.util.Logger;

/**
 * 用来处理目录界面上显示的各种项目。
 */
final class ChapterListAdapter extends BaseAdapter {

    /**
     * 目录选择界面。
     */
    final ChapterListLayout layout;

    /**
     * 构造函数。
     * @param layout    目录选择界面。
     */
    ChapterListAdapter(ChapterListLayout layout) {
        this.layout = layout;
    }

    /**
     * 获取项目的个数。
     * @return 项目的个数。
     */
    @Override
    public final int getCount() {
        return layout.items.size();
    }

    /**
     * 获取指定位置的项目。
     * @param position  项目的位置。
     * @return  指定位置的项目。
     */
    @Override
    public final Object getItem(int position) {
        return layout.items.get(position);
    }

    /**
     * 获取指定位置的项目的 ID 。
     * @param position  项目的位置。
     * @return  指定位置的项目的 ID 。
     */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so a row's id changes whenever items are inserted or
        // removed ahead of it.
        return position;
    }

    /**
     * 创建每种目录项目。
     * @return  项目对应的视图。
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View newConvertView = convertView;
        // The cast requires every entry of layout.items to be a ChapterItemBase; the item type
        // alone then picks the branch below.
        ChapterItemBase item = (ChapterItemBase) layout.items.get(position);
        int type = item.getType();
        switch (type) {
            case 0: {
                // 使用固定分隔线颜色的标题项目。
                ChapterItemHolder holder = null;
                // A recycled row is reused only when the holder in its tag was created with this
                // item's type. Types 0 and 2 both inflate book_title_chapter_item, but because
                // their holders differ, neither reuses the other's rows.
                if (newConvertView != null
                		&& ((ChapterItemHolder) newConvertView.getTag()).position == item.getType()) {
                    holder = (ChapterItemHolder) newConvertView.getTag();
                } else {
                    // 原视图无法重用，因此创建全新的视图。
                    newConvertView = layout.inflater.inflate(R.layout.book_title_chapter_item, null);
                    holder = new ChapterItemHolder(item.getType());
                    holder.titleView = (TextView) newConvertView.findViewById(R.id.block_separator_comm);
                    holder.rootView = newConvertView.findViewById(R.id.interal_line);
                    newConvertView.setTag(holder);
                }
                // The separator color is set again on every bind, not only when the row is
                // inflated, so a reused row follows a switch between day and night themes.
                if(AppPreferences.isNightTheme())
                {
                	holder.rootView.setBackgroundColor(layout.context.getResources().getColor(R.color.chapterlist_line_night_color));
                }
                else
                {
                	holder.rootView.setBackgroundColor(layout.context.getResources().getColor(R.color.chapterlist_line_day_color));
                }
                // ChapterListItemClickListener reads holder.chapter back from the row's tag to
                // decide what a tap does, so each branch binds the item to the holder before
                // returning.
                holder.setChapter(item);
                if (holder.titleView != null) {
                    holder.titleView.setText(item.getUrl());
                }
                break;
            }

            case 1: {
                ChapterItemHolder holder = null;
                // Type 1 items must be ChapterListRsp_LastestChapter instances, or this cast
                // throws ClassCastException.
                ChapterListRsp_LastestChapter lastestChapter = (ChapterListRsp_LastestChapter) item;
                if (newConvertView != null
                		&& ((ChapterItemHolder) newConvertView.getTag()).position == type) {
                    holder = (ChapterItemHolder) newConvertView.getTag();
                } else {
                    // 原视图无法重用，因此创建全新的视图。
                    newConvertView = layout.inflater.inflate(R.layout.book_lastest_chapter_ite, null);
                    holder = new ChapterItemHolder(item.getType());
                    holder.titleView = (TextView) newConvertView.findViewById(R.id.text);
                    holder.statusView = (TextView) newConvertView.findViewById(R.id.updatetime);
                    holder.iconView = (ImageView) newConvertView.findViewById(R.id.icon);
                    newConvertView.setTag(holder);
                }
                // With an author, the title is the author, two spaces, then the chapter name; for
                // example author "A" and name "Ch 9" give "A  Ch 9". Without an author, only the
                // name is shown.
                if (lastestChapter.author == null)
                {
                	holder.titleView.setText(lastestChapter.chapterName);
                }
                else
                {
                	holder.titleView.setText(lastestChapter.author+"  "+lastestChapter.chapterName);
                }
                
                // A null update time shows a fixed default label instead of the prefixed time.
                if (lastestChapter.updateTime != null) {
                    holder.statusView.setText("更新时间：" + lastestChapter.updateTime);
                } else {
                    holder.statusView.setText("缺省更新时间");
                }
                holder.setChapter(item);
                holder.iconView.setImageResource(R.drawable.cmcc_reader_icon_new);
                // layout.textColor is overwritten from the current theme each time bindChapterItem
                // runs, so this row takes whatever value the field holds when it is bound.
                holder.statusView.setTextColor(layout.textColor);
                holder.titleView.setTextColor(layout.textColor);
                break;
            }

            case 2: {
                newConvertView = bindTitleItem(newConvertView, item);
                break;
            }

            case 3: {
                newConvertView = bindChapterItem(newConvertView, item);
                break;
            }

            case 4:
            case 5: {
                ChapterItemHolder holder = null;
                // Types 4 and 5 share one layout, but the holder records its own type, so a
                // recycled type 4 row offered for a type 5 item is not reused and a fresh row is
                // inflated.
                if (newConvertView != null
                		&& ((ChapterItemHolder) newConvertView.getTag()).position == item.getType()) {
                    holder = (ChapterItemHolder) newConvertView.getTag();
                } else {
                    // 原视图无法重用，因此创建全新的视图。
                    newConvertView = layout.inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
                    holder = new ChapterItemHolder(item.getType());
                    holder.titleView = (TextView) newConvertView.findViewById(R.id.more_chapter_text);
                    holder.rootView = newConvertView.findViewById(R.id.chapterlist_interal_line);
                    newConvertView.setTag(holder);
                }
                if(AppPreferences.isNightTheme())
                {
                	holder.rootView.setBackgroundColor(layout.context.getResources().getColor(R.color.chapterlist_line_night_color));
                }
                else
                {
                	holder.rootView.setBackgroundColor(layout.context.getResources().getColor(R.color.chapterlist_line_day_color));
                }
                holder.setChapter(item);
                if (holder.titleView != null) {
                    holder.titleView.setText(item.getUrl());
                    holder.titleView.setTextColor(layout.textColor);
                }
                break;
            }
            default: {
            	// Unknown types are only logged, so convertView is returned as it was given,
            	// possibly null.
            	Logger.info("", "zxc chapter null");
                break;
            }
        }

        if (newConvertView != null) {
            // The same listener serves every row; it tells rows apart through the holder stored in
            // the tag.
            newConvertView.setOnClickListener(layout.clickListener);
        }
        return newConvertView;
    }

    /**
     * 创建标题视图。
     * @param convertView   若不为 null ，则表示可以重用该视图。
     * @param item          标题。
     * @return  标题对应的视图。
     */
    private View bindTitleItem(View convertView, ChapterItemBase item) {
        View newConvertView = convertView;
        int theme = AppPreferences.getReaderTheme();
        // theme indexes the ReaderThemeColors arrays, and night mode overrides the reader theme
        // with index 5; for example, reader theme 2 in night mode binds with index 5.
        if(AppPreferences.isNightTheme()) theme  = 5; //夜间模式
        ChapterItemHolder holder = null;
        if (newConvertView != null
        		&& ((ChapterItemHolder) newConvertView.getTag()).position == item.getType()) {
            // 原视图可以被重用，因此只改变视图内容即可。
            holder = (ChapterItemHolder) newConvertView.getTag();
        } else {
            // 原视图无法重用，因此创建全新的视图。
            newConvertView = layout.inflater.inflate(R.layout.book_title_chapter_item, null);
            holder = new ChapterItemHolder(item.getType());
            holder.titleView = (TextView) newConvertView.findViewById(R.id.block_separator_comm);
            holder.rootView = newConvertView.findViewById(R.id.interal_line);
            newConvertView.setTag(holder);
        }
        try {
			// Any exception here, such as an index past the end of the array, is printed and the
			// color is left unchanged, so the row is still returned.
			holder.rootView.setBackgroundColor(ReaderThemeColors.chapterColors[theme]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        holder.setChapter(item);
        if (holder.titleView != null) {
            try {
				holder.titleView.setText(item.getUrl());
				holder.titleView.setTextColor(ReaderThemeColors.dividerColors[theme]);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return newConvertView;
    }

    /**
     * 创建章节视图。
     * @param convertView   若不为 null ，则表示可以重用该视图。
     * @param item          章节项目。
     * @return  章节项目对应的视图。
     */
    private View bindChapterItem(View convertView, ChapterItemBase item) {
        int type = item.getType();
        View newConvertView = convertView;
        int theme = AppPreferences.getReaderTheme();
        // The same theme lookup as in bindTitleItem: night mode forces index 5 into every
        // ReaderThemeColors array read below.
        if(AppPreferences.isNightTheme()) theme  = 5; //夜间模式
        ChapterItemHolder holder = null;
        if (newConvertView != null
                && ((ChapterItemHolder) newConvertView.getTag()).position == type) {
            // 原视图可以被重用，因此只改变视图内容即可。
            holder = (ChapterItemHolder) newConvertView.getTag();
        } else {
            // 原视图无法重用，因此创建全新的视图。
            newConvertView = layout.inflater.inflate(R.layout.book_chapter_list_item, null);
            holder = new ChapterItemHolder(item.getType());
            holder.titleView = (TextView) newConvertView.findViewById(R.id.book_chapter_list_item_text);
            holder.freeReminderView = (FreeReminderTextView) newConvertView.findViewById(R.id.book_chapter_list_item_icon);
            holder.rootView = newConvertView.findViewById(R.id.book_chapter_list_item_line);
            newConvertView.setTag(holder);
        }
        if (holder.titleView != null) {
            holder.titleView.setText(item.getUrl());
            try {
				// These writes change shared fields on the layout each time a chapter row is
				// bound, so other row types that read layout.textColor pick up the latest theme
				// color.
				layout.textColor = ReaderThemeColors.buttonColors[theme];
				layout.highlightColor = ReaderThemeColors.highlightColors[theme];
			} catch (Exception e) {
				e.printStackTrace();
			}
            // The selected chapter is matched against getTitle() ignoring case, while the row
            // displays getUrl(); for example, selectedChapter "C12" highlights the item whose
            // title is "c12".
            if (layout.selectedChapter != null
            		&& layout.selectedChapter.equalsIgnoreCase(item.getTitle())) {
                holder.titleView.setTextColor(layout.highlightColor);
            } else {
                holder.titleView.setTextColor(layout.textColor);
            }
        }
        if(holder.freeReminderView != null) {
        	try {
        		holder.freeReminderView.setReminderColor(ReaderThemeColors.selectionColors[theme]);
        		holder.freeReminderView.setTextColor(ReaderThemeColors.selectionColors[theme]);
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
        holder.setChapter(item);
        // Type 3 items must be ChapterListRsp_ChapterInfo instances, or this cast throws.
        ChapterListRsp_ChapterInfo chapterInfo = (ChapterListRsp_ChapterInfo) item;
        try {
			holder.rootView.setBackgroundColor(ReaderThemeColors.chapterColors[theme]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The free reminder shows only for index 0. Chapters read by ChapterListLoadThread get
        // index 100, so their rows hide it.
        if (chapterInfo.getIndex() == 0) {
            holder.freeReminderView.setVisibility(View.VISIBLE);
        } else {
            holder.freeReminderView.setVisibility(View.GONE);
        }
        return newConvertView;
    }

}
