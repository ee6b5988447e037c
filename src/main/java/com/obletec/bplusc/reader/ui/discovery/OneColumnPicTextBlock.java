/*
 * Builds a discovery block from only the first item of a section: picture, hot badge, title,
 * description, view count, content-type label and listen icon, with the item stored as the view's
 * tag for the shared click listener. The image comes from imageCache; on a miss the default image
 * is shown, and OneColumnImageCallback is passed so that a later bitmap is fitted with the same
 * width and margin. With no item, view is set to null.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTextView;

public final class OneColumnPicTextBlock extends DiscoveryBlock {
    private HotContentData item = null;
    /**
     * Width given to the image area, copied from blockWidth and also read by
     * OneColumnImageCallback.
     */
    int itemWidth = 0;

    public OneColumnPicTextBlock(Context context, DiscoverySection data) {
        super(context, data);
        itemWidth = blockWidth;
        // Only index 0 is used and further items are ignored; an empty or missing list leaves item
        // null.
        if (this.data != null && this.data.getBlocks() != null && this.data.getBlocks().size() > 0) {
            item = this.data.getBlocks().get(0);
        }
        // findViewById results are used without checks, so a null view or a missing id throws
        // NullPointerException, which is caught below and leaves the rest of the block unfilled.
        try {
            if (item != null) {
                FrameLayout imageLayout = (FrameLayout)view.findViewById(R.id.image_layout);
                ImageView image = (ImageView)view.findViewById(R.id.discovery_block_one_column_pic_text_image);
                ImageView listenIcon = (ImageView)view.findViewById(R.id.listen_icon);
                ImageView isHotImage = (ImageView)view.findViewById(R.id.discovery_block_one_column_pic_text_hot_icon);
                TextView titleText = (TextView)view.findViewById(R.id.discovery_block_one_column_pic_text_title_text);
                CMTextView descriptionText = (CMTextView)view.findViewById(R.id.discovery_block_one_column_pic_text_description);
                TextView pageViewText = (TextView)view.findViewById(R.id.discovery_block_one_column_pic_text_pageview_text);
                TextView contentTypeText = (TextView)view.findViewById(R.id.discovery_block_one_column_pic_text_content_type_text);
                String imageLink = item.getPicUrl();
                if (!StringUtils.isEmpty(imageLink)) {
                    Bitmap bitmap = imageCache.loadImage(image, imageLink, new OneColumnImageCallback(this));
                    if (bitmap != null) {
                        fitBitmap(image, bitmap, itemWidth, blockMargin);
                    } else {
                        showDefaultImage(image, itemWidth, blockMargin);
                    }
                    image.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    // The cast requires image_layout's parent to be a RelativeLayout. Width is
                    // fixed to itemWidth while height follows the image, with margins on three
                    // sides and none at the bottom.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageLayout.getLayoutParams();
                    params.width = itemWidth;
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params.setMargins(blockMargin, blockMargin, blockMargin, 0);
                    imageLayout.setLayoutParams(params);
                } else {
                    image.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                }
                // Only the value "1", in any case, shows the hot badge; null, empty or other
                // values hide it.
                if (!StringUtils.isEmpty(item.getHot())
                        && item.getHot().equalsIgnoreCase("1")) {
                    isHotImage.setVisibility(View.VISIBLE);
                } else {
                    isHotImage.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(item.getTitle())) {
                    titleText.setText(item.getTitle());
                }
                if (!StringUtils.isEmpty(item.getDescription())) {
                    descriptionText.updateText(item.getDescription());
                }
                if (!StringUtils.isEmpty(item.getPageView())) {
                    String text = item.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text);
                    pageViewText.setText(text);
                }
                if (!StringUtils.isEmpty(item.getContentType())) {
                    // -1 marks "no type": a non-numeric value such as "abc" is logged and the
                    // label keeps its inflated text, and a literal "-1" is treated the same way.
                    int type = -1;
                    try {
                        type = Integer.parseInt(item.getContentType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (type != -1) {
                        contentTypeText.setTextColor(context.getResources().getColor(getTypeColorRes(type)));
                        contentTypeText.setText(getTypeNameRes(type));
                    }
                }

                // The listen icon appears only for jump type "5" with a visible image area, so an
                // item of that type without a picture URL gets none.
                if (!StringUtils.isEmpty(item.getJumpType())
                    && item.getJumpType().equalsIgnoreCase("5") && (imageLayout.getVisibility() == View.VISIBLE)) {
                    listenIcon.setVisibility(View.VISIBLE);
                } else {
                    listenIcon.setVisibility(View.GONE);
                }

                view.setTag(item);
                view.setOnClickListener(itemClickListener);
            } else {
                // No item means no view, so the block exposes null instead of an empty layout.
                view = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void initView() {
        if (inflater != null) {
            view = inflater.inflate(R.layout.discovery_block_one_column_pic_text, null);
        }
    }
}
