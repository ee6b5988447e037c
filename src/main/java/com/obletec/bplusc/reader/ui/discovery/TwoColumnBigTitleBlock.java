/*
 * Lays out the first two items of a section side by side as text-only cards. Each side gets a hot
 * badge, title, view count and content-type label, and each half is tagged with its item and wired
 * to the shared click listener. Both items must exist, or view is set to null and the block has
 * nothing to show. No image is loaded.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTextView;

public final class TwoColumnBigTitleBlock extends DiscoveryBlock {

    /**
     * Filled from indices 0 and 1, so a third or later item is never shown.
     */
    private HotContentData leftItem;
    private HotContentData rightItem;
    
    public TwoColumnBigTitleBlock(Context context, DiscoverySection data) {
        super(context, data);
        // Needs at least two entries; with exactly one, neither side is filled and the block gets
        // no view.
        if (this.data != null && this.data.getBlocks() != null && this.data.getBlocks().size() > 1) {
            leftItem = this.data.getBlocks().get(0);
            rightItem = this.data.getBlocks().get(1);
        }
        if (leftItem != null && rightItem != null) {
            // These lookups run with no exception handler, so a null view or a missing id throws
            // out of the constructor.
            RelativeLayout leftLayout = (RelativeLayout)view.findViewById(R.id.discovery_block_two_column_big_title_left_layout);
            RelativeLayout rightLayout = (RelativeLayout)view.findViewById(R.id.discovery_block_two_column_big_title_right_layout);
            ImageView leftIsHotImage = (ImageView)view.findViewById(R.id.discovery_block_two_column_big_title_left_hot_icon);
            ImageView rightIsHotImage = (ImageView)view.findViewById(R.id.discovery_block_two_column_big_title_right_hot_icon);
            CMTextView leftTitleText = (CMTextView)view.findViewById(R.id.discovery_block_two_column_big_title_left_title_text);
            CMTextView rightTitleText = (CMTextView)view.findViewById(R.id.discovery_block_two_column_big_title_right_title_text);
            TextView leftPageViewText = (TextView)view.findViewById(R.id.discovery_block_two_column_big_title_left_pageview_text);
            TextView rightPageViewText = (TextView)view.findViewById(R.id.discovery_block_two_column_big_title_right_pageview_text);
            TextView leftContentTypeText = (TextView)view.findViewById(R.id.discovery_block_two_column_big_title_left_content_type_text);
            TextView rightContentTypeText = (TextView)view.findViewById(R.id.discovery_block_two_column_big_title_right_content_type_text);
            // The hot badge on each side is set on its own; only "1", in any case, makes it
            // visible.
            if (!StringUtils.isEmpty(leftItem.getHot())
                    && leftItem.getHot().equalsIgnoreCase("1")) {
                leftIsHotImage.setVisibility(View.VISIBLE);
            } else {
                leftIsHotImage.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(rightItem.getHot())
                    && rightItem.getHot().equalsIgnoreCase("1")) {
                rightIsHotImage.setVisibility(View.VISIBLE);
            } else {
                rightIsHotImage.setVisibility(View.GONE);
            }
            // Empty titles leave the inflated text untouched rather than clearing it.
            if (!StringUtils.isEmpty(leftItem.getTitle())) {
                leftTitleText.updateText(leftItem.getTitle());
            }
            if (!StringUtils.isEmpty(rightItem.getTitle())) {
                rightTitleText.updateText(rightItem.getTitle());
            }
            if (!StringUtils.isEmpty(leftItem.getPageView())) {
                // The raw count string comes first and the page-view suffix resource is appended
                // with no separator.
                String leftPageViewString = leftItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text);
                leftPageViewText.setText(leftPageViewString);
            }
            if (!StringUtils.isEmpty(rightItem.getPageView())) {
                String rightPageViewString = rightItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text);
                rightPageViewText.setText(rightPageViewString);
            }
            if (!StringUtils.isEmpty(leftItem.getContentType())) {
                // -1 doubles as the parse-failure marker, so a non-numeric type is logged and the
                // label keeps its inflated text and colour.
                int type = -1;
                try {
                    type = Integer.parseInt(leftItem.getContentType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (type != -1) {
                    leftContentTypeText.setTextColor(context.getResources().getColor(getTypeColorRes(type)));
                    leftContentTypeText.setText(getTypeNameRes(type));
                }
            }
            if (!StringUtils.isEmpty(rightItem.getContentType())) {
                int type = -1;
                try {
                    type = Integer.parseInt(rightItem.getContentType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (type != -1) {
                    rightContentTypeText.setTextColor(context.getResources().getColor(getTypeColorRes(type)));
                    rightContentTypeText.setText(getTypeNameRes(type));
                }
            }

            // The tag carries the HotContentData, so the shared itemClickListener can get each
            // side's item from the clicked view.
            leftLayout.setTag(leftItem);
            leftLayout.setOnClickListener(itemClickListener);
            rightLayout.setTag(rightItem);
            rightLayout.setOnClickListener(itemClickListener);
        }
        else {
            view = null;
        }
    }

    @Override
    protected final void initView() {
        // Inflated without a parent; a null inflater leaves view unset, and the constructor then
        // throws when it looks up ids.
        if (inflater != null) {
            view = inflater.inflate(R.layout.discovery_block_two_column_big_title, null);
        }
    }
}
