/*
 * Feeds the chapter titles of a LocalBookChapterListBlock to a list view. It reads the block's
 * chapters list directly, so the count and the rows follow whatever that list holds when the view
 * asks. Rows are recycled through a ChapterViewHolder kept in the view tag. Each row takes the
 * block's theme color, and the row that matches the block's selected entry is recolored with the
 * reader theme's highlight color.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.ReaderThemeColors;
import com.obletec.bplusc.reader.parser.Chapter;

/**
 * 章节列表Adapter
 *
 */
public final class ChapterListAdapter extends BaseAdapter {
    final LocalBookChapterListBlock block;
    private LayoutInflater inflater;

    public ChapterListAdapter(LocalBookChapterListBlock block) {
        this.block = block;
        this.inflater = LayoutInflater.from(this.block.context);
    }

    @Override
    public final int getCount() {
        return this.block.chapters.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.block.chapters.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it changes whenever the chapters list is reordered.
        return position;
    }

    /**
     * 填充每个list ItemView的数据
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        if (convertView == null) {
            holder = new ChapterViewHolder(this.block);
            convertView = this.inflater.inflate(
                    R.layout.bookmark_list_one_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            holder.time = (TextView) convertView.findViewById(R.id.addtime);
            // The row layout also has a time field, which chapter rows hide once at inflation.
            holder.time.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        Chapter chapter = (Chapter) this.block.chapters.get(position);
        String title = chapter.title;
        String url = chapter.url;
        long offset = chapter.chapterOffset;

        // The color is set on every bind because a recycled row may still carry the highlight from
        // another chapter.
        holder.title.setTextColor(this.block.theme);

        int theme = AppPreferences.getReaderTheme();
        if (AppPreferences.isNightTheme()) {
            // Night mode overrides the saved reader theme with index 5 of the highlight table.
            theme = 5;
        }

        if (this.block.selectedEntry != null) {
            boolean isSelected = false;
            // A chapter with a non-empty URL matches the selection by URL. Any other chapter
            // matches by offset, so offset 0 matches a selected entry at offset 0.
            if (url != null && url.length() > 0) {
                if (url.equals(this.block.selectedEntry.url))
                    isSelected = true;
            } else {
                if (offset == this.block.selectedEntry.chapterOffset)
                    isSelected = true;
            }
            if (isSelected) {
                try {
                    // If the theme index is outside the highlight table, the exception is printed
                    // and the row keeps the normal theme color.
                    holder.title.setTextColor(ReaderThemeColors.highlightColors[theme]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 如果是首页章节
        if (this.block.showName && (title == null || title.length() == 0)) {
            // With showName set, a null or empty title is shown as the first-page string.
            title = this.block.context.getString(R.string.chapter_first_page);
        }
        holder.title.setText(title);

        return convertView;
    }
}
