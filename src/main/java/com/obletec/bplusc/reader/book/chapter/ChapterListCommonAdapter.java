/*
 * Builds the rows of a chapter list from an untyped list of ChapterItemBase items, picking each
 * row's layout from the item's getType: 3 chapter, 1 latest chapter, 2 separator, 4 more chapters
 * and 0 book title. Rows are recycled through a ChapterListCommonItemHolder kept as the view's
 * tag, and a row is reused only when the holder's type equals the item's type. Binding reads
 * shared fields of ChapterListLayoutCommon, such as contentType, textColor, checkedItems and the
 * width values, and the constructor writes fromSource into it. Types 0, 1 and 4 are drawn only
 * when contentType is "1", and locked chapter rows also hand a ChapterRequest to the layout's
 * listener.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItemBase;
import com.obletec.bplusc.reader.ChapterRequest;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

/**
 * 作用:章节列表的Adapter
 */
final class ChapterListCommonAdapter extends BaseAdapter {
    /**
     * Held as given rather than copied, so the count and rows follow the caller's list. Every
     * element must be a ChapterItemBase, and elements of type 3 must be a
     * ChapterListRsp_ChapterInfo.
     */
    private ArrayList items;
    
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared with the list layout: its fields drive colors, content type, selection and widths,
     * and the adapter also writes fromSource into it.
     */
    final ChapterListLayoutCommon layout;

    public ChapterListCommonAdapter(ChapterListLayoutCommon chapterListLayoutCommon, Context listContext,
            ArrayList chapterItems, String id) {
        super();
        this.layout = chapterListLayoutCommon;
        
        this.context = listContext;
        this.inflater = ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // fromSource is later compared, ignoring case, with each chapter's getTitle to decide
        // which row shows the new icon.
        this.layout.fromSource = id;
        this.items = chapterItems;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Positions at or past the item count return convertView unchanged. Each case reuses
     * convertView only if its tag holder has the same type, so every view handed back here must
     * carry a ChapterListCommonItemHolder tag.
     */
    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        if (position < this.items.size()) {
            ChapterItemBase item = (ChapterItemBase) this.items
                    .get(position);
            ChapterListCommonItemHolder holder = null;
            
            ChapterListRsp_LastestChapter lastestChapter = null;
            int itemType = 0;
            
            switch (item.getType()) {
            case 3:
                // 章节列表项
                convertView = getChapterView(position, convertView, item);
                break;
            case 1:
                // 最新章节项
                if (!this.layout.contentType.equalsIgnoreCase("1")) {
                    // 仅在内容类型为1时显示最新章节
                    break;
                }
                // Reached only when contentType is "1". For any other content type the case breaks
                // and convertView is returned as passed, which may be null.
                lastestChapter = (ChapterListRsp_LastestChapter) item;
                itemType = item.getType();

                // When convertView is missing or its type differs, book_lastest_chapter_ite is
                // inflated and its title, updateTime and newIcon views are cached in a new holder.
                if ((convertView != null)
                        && (((ChapterListCommonItemHolder) convertView.getTag()).type == itemType))
                    holder = (ChapterListCommonItemHolder) convertView
                            .getTag();
                else {
                    convertView = inflater.inflate(
                            R.layout.book_lastest_chapter_ite, null);

                    holder = new ChapterListCommonItemHolder(this,
                            item.getType());
                    holder.title = ((TextView) convertView
                            .findViewById(R.id.text));

                    holder.updateTime = ((TextView) convertView
                            .findViewById(R.id.updatetime));

                    holder.newIcon = ((ImageView) convertView
                            .findViewById(R.id.icon));

                    convertView.setTag(holder);
                }
                // 有作者名，最新章节名称，更新时间，new图标
                if (lastestChapter.author == null) {
                    // Without an author the title is just the chapter name. Otherwise the author
                    // and name are joined with two spaces, so author "A" and "Ch 9" give "A  Ch
                    // 9".
                    holder.title.setText(lastestChapter.chapterName);
                } else
                    holder.title.setText(new StringBuilder(String
                            .valueOf(lastestChapter.author)).append("  ").append(lastestChapter.chapterName)
                            .toString());
                // A missing update time shows a fixed placeholder string instead of the prefixed
                // time.
                if (lastestChapter.updateTime != null)
                    holder.updateTime.setText("更新时间：" + lastestChapter.updateTime);
                else {
                    holder.updateTime.setText("缺省更新时间");
                }
                holder.newIcon.setImageResource(R.drawable.cmcc_reader_icon_new);
                
                // Both texts of the latest-chapter row take their color from the layout's
                // textColor.
                holder.updateTime.setTextColor(this.layout.textColor);
                holder.title.setTextColor(this.layout.textColor);
                break;
            // Separator rows are drawn for every content type. They share the
            // book_title_chapter_item layout with type 0 but keep a separate holder type, so the
            // two never reuse each other's views.
            case 2:
                // 分割线item
                if ((convertView != null)
                        && (((ChapterListCommonItemHolder) convertView.getTag()).type == item
                                .getType()))
                    holder = (ChapterListCommonItemHolder) convertView
                            .getTag();
                else {
                    convertView = inflater.inflate(
                            R.layout.book_title_chapter_item, null);

                    holder = new ChapterListCommonItemHolder(
                            this, item.getType());
                    holder.title = ((TextView) convertView
                            .findViewById(R.id.block_separator_comm));

                    holder.divider = ((LinearLayout) convertView
                            .findViewById(R.id.interal_line));

                    convertView.setTag(holder);
                }
                if (holder.title != null) {
                    // The separator's label comes from the item's getUrl value.
                    holder.title
                            .setText(item.getUrl());
                }
                if (holder.divider != null)
                    holder.divider.setBackgroundColor(436207616);
                break;
            // More-chapters rows are built only for contentType "1"; otherwise convertView is
            // returned as passed.
            case 4:
                // 更多章节布局
                if (this.layout.contentType.equalsIgnoreCase("1")) {
                    itemType = item.getType();
                    if ((convertView != null)
                            && (((ChapterListCommonItemHolder) convertView.getTag()).type == itemType))
                        holder = (ChapterListCommonItemHolder) convertView
                                .getTag();
                    else {
                        convertView = inflater.inflate(
                                R.layout.chapterlistview_more_chapter_block,
                                null);

                        holder = new ChapterListCommonItemHolder(
                                this, item.getType());
                        holder.title = ((TextView) convertView
                                .findViewById(R.id.more_chapter_text));

                        convertView.setTag(holder);
                    }
                    if (holder.title != null) {
                        // The label text is the item's getUrl value, and its color follows the
                        // layout's textColor.
                        holder.title.setText(item.getUrl());
                        
                        holder.title.setTextColor(this.layout.textColor);
                    }
                }
                break;
            // Like type 4, book title rows are built only for contentType "1". They show getUrl as
            // the title and set no color.
            case 0:
                // 书籍标题item
                if (this.layout.contentType.equalsIgnoreCase("1")) {
                    itemType = item.getType();
                    if ((convertView != null)
                            && (((ChapterListCommonItemHolder) convertView.getTag()).type == itemType))
                        holder = (ChapterListCommonItemHolder) convertView
                                .getTag();
                    else {
                        convertView = inflater.inflate(
                                R.layout.book_title_chapter_item, null);

                        holder = new ChapterListCommonItemHolder(
                                this, item.getType());
                        holder.title = ((TextView) convertView
                                .findViewById(R.id.block_separator_comm));

                        convertView.setTag(holder);
                    }
                    if (holder.title != null) {
                        holder.title
                                .setText(item.getUrl());
                    }
                }
                break;
            default:
                // Unknown item types are logged and leave convertView unchanged.
                Logger.info("", "zxc chapter null");
            } // end of switch
        } // end of if

        return convertView;
    }

    /**
     * Binds one chapter row. The item at the position is cast to ChapterListRsp_ChapterInfo.
     * nameWidth starts at the list width, is adjusted for the icons, and finally limits the
     * title width.
     */
    private View getChapterView(int position, View convertView, ChapterItemBase item) {
        View view = convertView;
        ChapterListCommonItemHolder holder = null;
        String bookName = null;
        // Base width for the title. It is later raised by contentWidth when the free icon is
        // hidden and lowered by iconWidth when the new icon shows.
        int nameWidth = ChapterListLayoutCommon.getChapterNameWidth(layout);

        if (position < this.items.size()) {
            // bookName holds getUrl2; it picks the sized layout and fills the size text.
            bookName = ((ChapterListRsp_ChapterInfo)this.items.get(position)).getUrl2();
            ChapterListRsp_ChapterInfo chapter = (ChapterListRsp_ChapterInfo) items
                    .get(position);

            // The request copies the chapter's getUrl2, getTitle and getName plus several layout
            // fields. It is passed on only when the chapter is locked.
            ChapterRequest chapterTagRequest = new ChapterRequest();
            chapterTagRequest.title = chapter.getUrl2();
            chapterTagRequest.markFetched();
            chapterTagRequest.disable();
            chapterTagRequest.setPageId(layout.authorName);
            chapterTagRequest.setBlockId(layout.bigLogo);
            chapterTagRequest.contentId2 = chapter.getTitle();
            chapterTagRequest.setContentId(chapter.getName());
            chapterTagRequest.setChapterName(layout.contentType);
            // When sourceId is null, empty or the literal text "null", the offset defaults to "1".
            if (this.layout.sourceId == null || "".equals(layout.sourceId) || "null".equalsIgnoreCase(layout.sourceId)) {
                chapterTagRequest
                        .setOffset("1");
            } else {
                chapterTagRequest.setOffset(layout.sourceId);
            }

            chapterTagRequest.setChapterId(layout.contentId);
            chapterTagRequest.setCatalogId(layout.bookName);
            chapterTagRequest.setContentType("");

            // The lock state later decides whether the checkbox or the download status is visible.
            boolean isChapterLock = chapter.isLocked();
            // Same type check as getView. A reused holder keeps the layout chosen when it was
            // first inflated, even if contentType or bookName has changed since.
            if ((view != null)
                    && (((ChapterListCommonItemHolder) view.getTag()).type == item
                            .getType()))
                holder = (ChapterListCommonItemHolder) view.getTag();
            else {
                // 按内容类型选择布局
                if ((layout.contentType != null) && (bookName != null) && (layout.contentType.equalsIgnoreCase("2") || (layout.contentType.equalsIgnoreCase("5"))))
                    view = this.inflater.inflate(
                            R.layout.multidownload_list_one_icon_text2_with_size, null);
                else {
                    view = this.inflater.inflate(
                            R.layout.list_one_icon_text2, null);
                }

                // findViewById returns null for ids the inflated layout lacks, so holder fields
                // may be null and later steps test them before use.
                holder = new ChapterListCommonItemHolder(
                        this, item.getType());
                holder.itemLayout = ((RelativeLayout) view
                        .findViewById(R.id.list_one_icon_text_layout));

                holder.title = ((TextView) view
                        .findViewById(R.id.text));

                // These colors and the checkbox drawable are set only when a holder is created,
                // and recycled rows keep them.
                holder.title
                        .setTextColor(ResourceHelper.getColor(R.color.chapterlist_item_text_bg));

                holder.icon = ((ImageView) view
                        .findViewById(R.id.icon));

                holder.newIcon = ((ImageView) view
                        .findViewById(R.id.icon_new));

                holder.sizeText = ((TextView) view
                        .findViewById(R.id.text_size));

                if (holder.sizeText != null) {
                    holder.sizeText.setTextColor(ResourceHelper.getColor(R.color.chapterlist_item_text_bg));
                }

                holder.checkBox = ((CheckBox) view
                        .findViewById(R.id.chapter_checkbox_download_status));

                if (holder.checkBox != null) {
                    holder.checkBox.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.multidownload_checkbox_style));
                }

                holder.downloadStatus = ((TextView) view
                        .findViewById(R.id.chpater_text_download_status));

                if (holder.downloadStatus != null) {
                    holder.downloadStatus.setTextColor(ResourceHelper.getColor(R.color.chapterlist_item_text_bg));
                }

                holder.divider = ((LinearLayout) view.findViewById(R.id.chapterlist_interal_line));

                view.setTag(holder);
            }
            // A NullPointerException inside this block is printed and skips the block's remaining
            // steps. The checkbox, button and width steps after the block still run.
            try {
                // name feeds the displayed text, while title is the identifier compared with
                // chapterId and fromSource.
                String name = ((ChapterListRsp_ChapterInfo)this.items.get(position)).getName();
                String title = ((ChapterListRsp_ChapterInfo)this.items.get(position)).getTitle();
                name = name.replace("\ue003", "");
                name = StringUtils.nullToEmpty(StringUtils.stripTags(name));
                name = name
                        .replaceAll("&nbsp;", " ")
                        .replaceAll("&mdash;", " ")
                        .replaceAll("&ldquo;", " ")
                        .replaceAll("&rdquo;", " ");

                if (holder.title != null) {
                    holder.title.setText(name);
                }
                if (holder.checkBox != null) {
                    // The checked state comes from the layout's checkedItems at this position, so
                    // rebinding a recycled row restores the right state.
                    holder.checkBox.setChecked(this.layout.checkedItems.get(position));
                    holder.checkBox.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.multidownload_checkbox_style));
                }

                // For content types "2" and "5", a locked chapter shows the download status in
                // place of the checkbox.
                if ((layout.contentType.equals("2") || layout.contentType.equals("5")) && (holder.checkBox != null)
                        && (holder.downloadStatus != null)) {
                    if (isChapterLock) {
                        holder.checkBox
                                .setVisibility(View.GONE);
                        holder.downloadStatus
                                .setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.downloadStatus
                                .setVisibility(View.GONE);
                        holder.checkBox
                                .setFocusable(false);
                    }
                }
                // The download button is looked up on every bind rather than cached at creation,
                // and it is hidden after the block.
                holder.downloadButton = ((Button) view.findViewById(R.id.buttondownload));
                if (holder.downloadButton != null)
                    holder.downloadButton.setFocusable(false);
                if (holder.sizeText != null)
                    holder.sizeText.setText(" "
                            + bookName);

                String text = ((ChapterListRsp_ChapterInfo)items
                        .get(position)).getName();

                if (text.indexOf("\ue003") > 0) {
                    text = text.replaceAll("\ue003", "  ");
                }

                text = text.replaceAll("\ue003", "  ");

                text = StringUtils.nullToEmpty(StringUtils.stripTags(text));

                // Entities that remain become a plain space, e.g. "Ch&nbsp;1" becomes "Ch 1".
                text = text
                        .replaceAll("&nbsp;", " ")
                        .replaceAll("&mdash;", " ")
                        .replaceAll("&ldquo;", " ")
                        .replaceAll("&rdquo;", " ");

                if (holder.title != null) {
                    holder.title.setText(text);
                    // Each bind resets the color to the unclicked color, so a recycled row that
                    // was the current chapter loses its highlight.
                    holder.title.setTextColor(ResourceHelper.getColor(R.color.booklist_title_unclick_color));
                }

                // The current chapter, whose title equals chapterId ignoring case, is colored with
                // the theme's "textColor" resource.
                if ((this.layout.chapterId != null) && (this.layout.chapterId.equalsIgnoreCase(title))) {
                    holder.title.setTextColor(this.context
                            .getResources().getColor(((Integer) ChapterListLayoutCommon.getThemeResources().get("textColor"))
                            				.intValue()));
                }
                if (holder.divider != null) {
                    holder.divider.setBackgroundColor(436207616);
                }
                if (holder.itemLayout != null) {
                    holder.itemLayout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.boolist_list_item_bg));
                }

                // Locked chapters are reported to the listener on every bind, so a row that
                // scrolls into view again is reported again.
                if (((ChapterListRsp_ChapterInfo) items.get(position)).isLocked() && layout.listener != null) {
                    this.layout.listener.onAdded(chapterTagRequest);
                }
                // Index 0 shows the theme's freeIcon; other chapters hide the icon and widen the
                // title by contentWidth. With nameWidth 600, contentWidth 40 and iconWidth 30, a
                // non-free chapter that shows the new icon ends at 600 + 40 - 30 = 610.
                if (((ChapterListRsp_ChapterInfo) items.get(position)).getIndex() == 0) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource((Integer) ChapterListLayoutCommon.getThemeResources().get("freeIcon"));
                } else {
                    holder.icon.setVisibility(View.GONE);
					nameWidth = nameWidth + this.layout.contentWidth;
                }
                if (holder.newIcon != null) {
                    // The new icon appears only on the chapter whose title equals fromSource,
                    // ignoring case.
                    if ((this.layout.fromSource != null)
                            && (this.layout.fromSource.equalsIgnoreCase(title))) {
                        holder.newIcon
                                .setImageResource(R.drawable.cmcc_reader_icon_new);
                        holder.newIcon.setVisibility(View.VISIBLE);
						nameWidth = nameWidth - this.layout.iconWidth;
                    } else {
                        holder.newIcon.setVisibility(View.GONE);
                    }
                }
            } catch (NullPointerException e) {
            	e.printStackTrace();
            }
        } // end of if (position < this.items.size())

        // The listener and position tag are set on every bind because a recycled checkbox may now
        // stand for another position.
        if (holder.checkBox != null) {
            holder.checkBox
                    .setOnClickListener(this.layout.clickListener);

            holder.checkBox
                    .setTag(Integer.valueOf(position));
        }
        if (holder.downloadButton != null) {
            holder.downloadButton
                    .setVisibility(View.GONE);
        }
        if (holder.downloadStatus != null) {
            // The status view is tagged with the chapter's getTitle value.
            holder.downloadStatus
                    .setTag(((ChapterListRsp_ChapterInfo) this.items.get(position))
                            .getTitle());
        }
        // Width example: with nameWidth 610, a dimension of 21 gives realWidth 94 (94.5
        // truncated). With an icon margin of 10, maxWidth is 610 - 94 - 10 = 506.
        if (holder.title != null) {
            int downloadButtonWidth = this.context.getResources().getDimensionPixelSize(R.dimen.bookabstratct_textsize_size);
            int downloadIconWidth = this.context.getResources().getDimensionPixelSize(R.dimen.booklist_download_icon_marginright);
            // realWidth reserves four and a half times the dimension, and the int cast truncates
            // the result.
            int realWidth = (int) (downloadButtonWidth * 4.5);
            int maxWidth = nameWidth - realWidth - downloadIconWidth;
            holder.title.setMaxWidth(maxWidth);
        }
        return view;
    }
}
