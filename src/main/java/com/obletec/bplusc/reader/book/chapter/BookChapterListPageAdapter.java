/*
 * Builds the rows of a chapter list from page.items, picking a layout by each item's getType(): 0
 * and 2 show a title row, 1 the latest chapter with its update time, 3 an ordinary chapter, and 4
 * and 5 a "more chapters" row. A recycled row is reused only when its ChapterItemHolder was built
 * for the same type; otherwise a new layout is inflated and a fresh holder is attached as the
 * view's tag. Each row's holder receives its item through setChapter, and every non-null row gets
 * page.clickListener.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItemBase;
import com.obletec.bplusc.util.Logger;

/**
 * 章节适配器
 */
final class BookChapterListPageAdapter extends BaseAdapter {
    /**
     * Owning page; the adapter keeps no data of its own and reads items, inflater, colors,
     * extraTag and the click listener from it on every call.
     */
    final BookChapterListPage page;

    /**
     * 构造方法
     */
    BookChapterListPageAdapter(BookChapterListPage p) {
        page = p;
    }

    @Override
    public final int getCount() {
        // Read from page.items each time, so the count matches whatever the page holds at that
        // moment.
        return page.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return page.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Every element of page.items must be a ChapterItemBase for this cast; its type selects
        // the branch below.
        ChapterItemBase vo = (ChapterItemBase) page.items.get(position);

        switch (vo.getType()) {
        case 0: {
            ChapterItemHolder holder;

            // The holder's position field stores the item type it was created with, not a list
            // position. Example: a type-3 chapter row offered for a type-0 item has position 3,
            // which is not 0, so a fresh title row is inflated instead of reusing it.
            if ((convertView == null)
                    || (((ChapterItemHolder) convertView.getTag()).position != vo.getType())) {
                rowView = page.inflater.inflate(R.layout.book_title_chapter_item, null);
                holder = new ChapterItemHolder(vo.getType());
                holder.titleView = (TextView) rowView.findViewById(R.id.block_separator_comm);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ChapterItemHolder) rowView.getTag();
            }
            holder.setChapter(vo);
            if (holder.titleView != null) {
                holder.titleView.setText(vo.getUrl());
            }
            break;
        }
        case 1: {
            // Type 1 items must be ChapterListRsp_LastestChapter objects for this cast to hold.
            ChapterListRsp_LastestChapter vol = (ChapterListRsp_LastestChapter) vo;
            final int type = vo.getType();
            ChapterItemHolder holder;

            if ((convertView == null)
                    || (((ChapterItemHolder) convertView.getTag()).position != type)) {
                rowView = page.inflater.inflate(R.layout.book_lastest_chapter_ite, null);
                holder = new ChapterItemHolder(vo.getType());
                holder.titleView = (TextView) rowView.findViewById(R.id.text);
                holder.statusView = (TextView) rowView.findViewById(R.id.updatetime);
                holder.iconView = (ImageView) rowView.findViewById(R.id.icon);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ChapterItemHolder) rowView.getTag();
            }
            // Without a volume name only the chapter name is shown; otherwise both appear two
            // spaces apart, e.g. volume "Vol 2" and chapter "Ch 8" give "Vol 2  Ch 8".
            if (vol.volumnName == null) {
                holder.titleView.setText(vol.chapterName);
            } else {
                holder.titleView.setText("" + vol.volumnName + "  " + vol.chapterName);
            }
            // A missing update time shows fixed default text instead of the label followed by a
            // value.
            if (vol.updateTime != null) {
                holder.statusView.setText("更新时间：" + vol.updateTime);
            } else {
                holder.statusView.setText("缺省更新时间");
            }
            holder.setChapter(vo);
            holder.iconView.setImageResource(R.drawable.cmcc_reader_icon_new);
            holder.statusView.setTextColor(page.textColor);
            holder.titleView.setTextColor(page.textColor);
            break;
        }
        // Type 2 uses the same title layout as type 0, but rows are still not shared between the
        // two because the holder keeps the exact type.
        case 2: {
            ChapterItemHolder holder;

            if ((convertView == null)
                    || (((ChapterItemHolder) convertView.getTag()).position != vo.getType())) {
                rowView = page.inflater.inflate(R.layout.book_title_chapter_item, null);
                holder = new ChapterItemHolder(vo.getType());
                holder.titleView = (TextView) rowView.findViewById(R.id.block_separator_comm);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ChapterItemHolder) rowView.getTag();
            }
            holder.setChapter(vo);
            if (holder.titleView != null) {
                holder.titleView.setText(vo.getUrl());
            }
            break;
        }
        case 3: {
            final int type = vo.getType();
            ChapterItemHolder holder;

            if ((convertView == null)
                    || (((ChapterItemHolder) convertView.getTag()).position != type)) {
                rowView = page.inflater.inflate(R.layout.book_chapter_list_item, null);
                holder = new ChapterItemHolder(vo.getType());
                holder.titleView = (TextView) rowView.findViewById(R.id.book_chapter_list_item_text);
                holder.freeReminderView = (FreeReminderTextView) rowView
                        .findViewById(R.id.book_chapter_list_item_icon);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ChapterItemHolder) rowView.getTag();
            }
            if (holder.titleView != null) {
                // For chapter items getUrl carries the chapter name; ChapterListCache writes the
                // same value under chapterName.
                holder.titleView.setText(vo.getUrl());
                // extraTag is compared case-insensitively with getTitle, which the cache stores as
                // chapterID, so the matching chapter is drawn in highlightColor and the rest in
                // textColor; a null extraTag highlights nothing.
                if ((page.extraTag != null) && page.extraTag.equalsIgnoreCase(vo.getTitle())) {
                    holder.titleView.setTextColor(page.highlightColor);
                } else {
                    holder.titleView.setTextColor(page.textColor);
                }
            }
            holder.setChapter(vo);
            // Type 3 items must be ChapterListRsp_ChapterInfo; an index of 0 shows the free
            // reminder in its own color, any other value hides it.
            int index = ((ChapterListRsp_ChapterInfo) vo).getIndex();
            if (index == 0) {
                holder.freeReminderView.setVisibility(View.VISIBLE);
                holder.freeReminderView.setTextColor(page.getResources().getColor(R.color.free_reminder_color));
            } else {
                holder.freeReminderView.setVisibility(View.GONE);
            }
            break;
        }
        // Types 4 and 5 share one layout and one filling step, though the type check above keeps
        // their recycled rows apart.
        case 4:
        case 5: {
            ChapterItemHolder holder;

            if ((convertView == null)
                    || (((ChapterItemHolder) convertView.getTag()).position != vo.getType())) {
                rowView = page.inflater.inflate(R.layout.chapterlistview_more_chapter_block, null);
                holder = new ChapterItemHolder(vo.getType());
                holder.titleView = (TextView) rowView.findViewById(R.id.more_chapter_text);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ChapterItemHolder) rowView.getTag();
            }
            holder.setChapter(vo);
            if (holder.titleView != null) {
                holder.titleView.setText(vo.getUrl());
                holder.titleView.setTextColor(page.textColor);
            }
            break;
        }
        // For any other type rowView stays the given convertView, which is returned as is and may
        // be null.
        default:
            Logger.debug("", "zxc chapter null");
            break;
        }

        // Guarded because the default branch can leave rowView null.
        if (rowView != null) {
            rowView.setOnClickListener(page.clickListener);
        }

        return rowView;
    }
}
