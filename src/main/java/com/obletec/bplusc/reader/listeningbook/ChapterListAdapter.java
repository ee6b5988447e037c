/*
 * Binds chapter items to list rows for the owning block and picks one of three layouts by item
 * type: type 2 uses the book-title layout, type 4 the more-chapter layout and type 3 the full
 * chapter row. Rows are recycled through ChapterItemViewHolder tags. Because BaseAdapter's single
 * default view type is kept, each getView compares the cached viewType and inflates a fresh layout
 * on a mismatch. Chapter rows also read owner state (selected chapter, sourceTag, chargeMode,
 * click listener) and report locked chapters to owner.readerController. The constructor sets
 * showPrice and sourceTag on the owning block.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ChapterRequest;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

public final class ChapterListAdapter extends BaseAdapter {
    final ListeningChapterListWithOneIconTextBlock owner;
    private Context context;
    /**
     * Holds the caller's list itself, not a copy; a null list makes getCount return 0.
     */
    private ArrayList chapterList;
    private LayoutInflater inflater;

    /**
     * pric and sourceTag are not kept here but stored on the block, where getCommonChapterView
     * reads sourceTag back to mark the new chapter.
     */
    public ChapterListAdapter(ListeningChapterListWithOneIconTextBlock block,
            Context context, ArrayList list, boolean pric, String sourceTag) {
        owner = block;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        block.showPrice = pric;
        block.sourceTag = sourceTag;
        chapterList = list;
    }

    @Override
    public final int getCount() {
        if (chapterList == null) {
            return 0;
        } else {
            return chapterList.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        return chapterList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Positions at or past the list's end return the given convertView unchanged, which may be
        // null.
        if (position >= chapterList.size()) {
            return view;
        }
        View retView = view;
        ChapterListRsp_ChapterInfo chapterInfo = (ChapterListRsp_ChapterInfo) chapterList
                .get(position);
        switch (chapterInfo.getType()) {
        case 2:
            LinearLayout topDivider = null;
            ChapterItemViewHolder viewHolder;
            // Recycled rows carry a holder tag. Since all three layouts share one view type, a row
            // inflated for another type is discarded and a new one is inflated.
            if (retView != null && ((ChapterItemViewHolder) retView.getTag()).viewType == chapterInfo
                    .getType()) {
                viewHolder = (ChapterItemViewHolder) retView.getTag();
            } else {
                retView = inflater.inflate(R.layout.book_title_chapter_item, null);
                viewHolder = new ChapterItemViewHolder(this, chapterInfo.getType());
                topDivider = (LinearLayout) retView
                        .findViewById(R.id.block_separator_layout_id);
                viewHolder.titleView = (TextView) retView
                        .findViewById(R.id.block_separator_comm);
                viewHolder.dividerLayout = (LinearLayout) retView
                        .findViewById(R.id.interal_line);
                retView.setTag(viewHolder);
            }
            // topDivider is only looked up on a fresh inflate, so its padding is reset once per
            // created row, not on reuse.
            if (topDivider != null) {
                topDivider.setPadding(0, 0, 0, 0);
            }

            if (viewHolder.titleView != null) {
                // Type 2 rows show getUrl as their text, indented by the book-line margin
                // dimension.
                viewHolder.titleView.setText(chapterInfo.getUrl());
                viewHolder.titleView
                        .setPadding(
                                (int) context
                                        .getResources()
                                        .getDimension(
                                                R.dimen.chapterlistview_book_line_margin),
                                0, 0, 0);
            }

            if (viewHolder.dividerLayout != null) {
                // 0x1a000000 is ARGB black with alpha 0x1a (about 10% opacity), the divider colour
                // used by all three row types.
                viewHolder.dividerLayout.setBackgroundColor(0x1a000000);
            }
            break;
        case 4:
            ChapterItemViewHolder moreViewHolder;
            if (retView != null && ((ChapterItemViewHolder) retView.getTag()).viewType == chapterInfo
                    .getType()) {
                moreViewHolder = (ChapterItemViewHolder) retView.getTag();
            } else {
                retView = inflater.inflate(R.layout.chapterlistview_more_chapter_block,
                        null);
                moreViewHolder = new ChapterItemViewHolder(this, chapterInfo.getType());
                moreViewHolder.titleView = (TextView) retView
                        .findViewById(R.id.more_chapter_text);
                moreViewHolder.dividerLayout = (LinearLayout) retView
                        .findViewById(R.id.chapterlist_interal_line);
                retView.setTag(moreViewHolder);
            }
            if (moreViewHolder.titleView != null) {
                moreViewHolder.titleView.setText(chapterInfo.getUrl());
                // Type 4 rows show getUrl in the listening blue colour.
                moreViewHolder.titleView.setTextColor(context.getResources().getColor(
                        R.color.listening_base_blue));
            }

            if (moreViewHolder.dividerLayout != null) {
                moreViewHolder.dividerLayout.setBackgroundColor(0x1a000000);
            }
            break;
        case 3:
            retView = getCommonChapterView(position, retView, chapterInfo);
            break;
        // Any other type only logs an error, and the view returned is whatever convertView was
        // passed in.
        default:
            Logger.error(owner.logTag, "chapter null");
        }

        return retView;
    }

    private View getCommonChapterView(int position, View convertView,
            ChapterListRsp_ChapterInfo chapterInfo) {

        Logger.debug(owner.logTag,
                "ListeningListWithOneIconTextBlockAdapter, getCommonChapterView");
        // Starting width for the title; it is reduced below for each icon shown beside the text.
        int titleMaxWidth = ListeningChapterListWithOneIconTextBlock.getItemTextWidth(owner);
        if (position < chapterList.size()) {
            ChapterListRsp_ChapterInfo content = (ChapterListRsp_ChapterInfo) chapterList
                    .get(position);
            // The request is filled from the item and from owner fields, but it is used only when
            // the chapter is locked, where it is handed to readerController.onAdded.
            ChapterRequest chapterRequest = new ChapterRequest();
            chapterRequest.title = content.getUrl2();
            chapterRequest.markFetched();
            chapterRequest.disable();
            chapterRequest.setPageId(owner.authorName);
            chapterRequest.setBlockId(owner.bigLogo);
            chapterRequest.contentId2 = content.getTitle();
            chapterRequest.setContentId(content.getUrl());
            chapterRequest.setChapterName(owner.contentType);
            // A chargeMode that is null, empty, or the text "null" in any case falls back to
            // offset "1". For example, "NULL" gives "1", while "2" is passed through unchanged.
            if (owner.chargeMode == null || "".equals(owner.chargeMode)
                    || "null".equalsIgnoreCase(owner.chargeMode)) {
                chapterRequest.setOffset("1");
            } else {
                chapterRequest.setOffset(owner.chargeMode);
            }
            chapterRequest.setChapterId(owner.contentId);
            chapterRequest.setCatalogId(owner.bookName);
            chapterRequest.setContentType("");

            ((ChapterListRsp_ChapterInfo) chapterList.get(position)).isLocked();
            // getPriceType is read here as the download status code that the try block below
            // checks.
            int chapterStatus = ((ChapterListRsp_ChapterInfo) chapterList.get(position))
                    .getPriceType();

            ChapterItemViewHolder viewHolder;
            if (convertView != null && ((ChapterItemViewHolder) convertView.getTag()).viewType == chapterInfo
                    .getType()) {
                viewHolder = (ChapterItemViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(
                        R.layout.listening_chapterlist_listview_item_layout, null);
                viewHolder = new ChapterItemViewHolder(this, chapterInfo.getType());
                viewHolder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.list_one_icon_text_layout);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.text);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.newIconView = (ImageView) convertView
                        .findViewById(R.id.icon_new);
                viewHolder.statusView = (TextView) convertView
                        .findViewById(R.id.chpater_text_download_status);
                if (viewHolder.statusView != null) {
                    viewHolder.statusView.setTextColor(ResourceHelper
                            .getColor(R.color.listening_listview_text_color_2));
                }

                viewHolder.downloadButton = (Button) convertView
                        .findViewById(R.id.buttondownload);
                // The button is made non-focusable so that it does not take focus from the row,
                // which in a ListView would stop item clicks from firing.
                viewHolder.downloadButton.setFocusable(false);
                viewHolder.dividerLayout = (LinearLayout) convertView
                        .findViewById(R.id.chapterlist_interal_line);
                convertView.setTag(viewHolder);
            }

            // A NullPointerException from a missing view or a null title is caught and printed,
            // which leaves the row partly bound; the listener and tags set after this block are
            // still applied.
            try {
                String chapterId = ((ChapterListRsp_ChapterInfo) chapterList
                        .get(position)).getTitle();
                // 2: downloaded, 1: downloading, otherwise offer the download button
                if (chapterStatus == 2) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setText(context.getResources().getString(
                            R.string.download_manage_tab_completed));
                } else if (chapterStatus == 1) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setText(context.getResources().getString(
                            R.string.download_manage_tab_downloading));
                } else {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.statusView.setVisibility(View.GONE);
                }

                String title = ((ChapterListRsp_ChapterInfo) chapterList.get(position))
                        .getUrl();
                title = title.indexOf("\ue003") > 0 ? title.replaceAll("\ue003", "  ")
                        : title;

                title = title.replaceAll("\ue003", "  ");

                title = StringUtils.nullToEmpty(StringUtils
                        .cleanText(title));
                // These entities become plain spaces after cleaning, so "&ldquo;Hi&rdquo;" becomes
                // " Hi ".
                title = title.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ")
                        .replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
                String listItemText = title;

                // The full width is applied first and narrowed at the end, once it is known which
                // icons are shown.
                viewHolder.titleView.setMaxWidth(titleMaxWidth);
                viewHolder.titleView.setText(listItemText);
                // Resetting to the unselected colour first stops a recycled row from keeping an
                // earlier highlight.
                viewHolder.titleView.setTextColor(ResourceHelper
                        .getColor(R.color.booklist_title_unclick_color));
                // The selected chapter is matched against getTitle case-insensitively and takes
                // the theme's textColor entry.
                if (owner.selectedChapterId != null
                        && owner.selectedChapterId.equalsIgnoreCase(chapterId)) {
                    viewHolder.titleView.setTextColor(context
                            .getResources()
                            .getColor((Integer) ListeningChapterListWithOneIconTextBlock.getThemeResources().get("textColor")));
                }

                if (viewHolder.dividerLayout != null) {
                    viewHolder.dividerLayout.setBackgroundColor(0x1a000000);
                }

                if (viewHolder.itemLayout != null) {
                    viewHolder.itemLayout.setBackgroundDrawable(ResourceHelper
                            .getDrawable(R.drawable.boolist_list_item_bg));
                }

                if (((ChapterListRsp_ChapterInfo) chapterList.get(position))
                        .isLocked()) {
                    owner.readerController.onAdded(chapterRequest);
                }

                // getIndex 0 shows the free icon. Each shown icon takes its width plus the text
                // margin away from the title; for example, 600 px less a 40 px icon and a 10 px
                // margin leaves 550.
                if (((ChapterListRsp_ChapterInfo) chapterList.get(position)).getIndex() == 0) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setBackgroundResource((Integer) ListeningChapterListWithOneIconTextBlock.getThemeResources().get("freeIcon"));
                    titleMaxWidth -= (int) context.getResources().getDimension(
                            R.dimen.bookabstratct_image_width);
                    titleMaxWidth -= (int) context.getResources().getDimension(
                            R.dimen.BookAbstract_TEXT1_MarginX);
                } else {
                    viewHolder.iconView.setVisibility(View.GONE);
                }

                // The chapter whose id equals the sourceTag given to the constructor gets the new
                // icon, which narrows the title in the same way; when both icons show, both
                // deductions apply.
                if (owner.sourceTag != null && owner.sourceTag.equals(chapterId)) {
                    viewHolder.newIconView
                            .setImageResource(R.drawable.cmcc_reader_icon_new);
                    viewHolder.newIconView.setVisibility(View.VISIBLE);
                    titleMaxWidth -= (int) context.getResources().getDimension(
                            R.dimen.myspacereserve_block_item_iconnew_width);
                    titleMaxWidth -= (int) context.getResources().getDimension(
                            R.dimen.BookAbstract_TEXT1_MarginX);
                } else {
                    viewHolder.newIconView.setVisibility(View.GONE);
                }
                viewHolder.titleView.setMaxWidth(titleMaxWidth);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The download button's tag is the row position, which DownloadButtonClickListener
            // reads back as an Integer. It is set on every bind so that a recycled button points
            // at its current row.
            viewHolder.downloadButton.setOnClickListener(owner.clickListener);
            viewHolder.downloadButton.setTag(Integer.valueOf(position));
            // The status view is tagged with the chapter's getTitle value, the same id used by the
            // selected and new-chapter checks.
            viewHolder.statusView
                    .setTag(((ChapterListRsp_ChapterInfo) chapterList.get(position))
                            .getTitle());
        }

        // When position is out of range, the passed convertView is returned untouched.
        return convertView;
    }
}
