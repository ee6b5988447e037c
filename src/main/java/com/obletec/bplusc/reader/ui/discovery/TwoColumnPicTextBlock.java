/*
 * Lays out the first two items of a section as equal-width picture cards. The constructor first
 * derives column width, image height, card height and a description height cap from blockWidth and
 * dimension resources. It then fills each side with an image or placeholder, hot badge, title,
 * description, view count, type label and listen icon, and finally forces both cards to the same
 * size. Image loads pass TwoColumnLeftImageCallback and TwoColumnRightImageCallback, which call
 * the fitBitmap override here. With fewer than two items, view becomes null.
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

public final class TwoColumnPicTextBlock extends DiscoveryBlock {

    private HotContentData leftItem;
    private HotContentData rightItem;
    /**
     * Width of each card and of its image, read by both image callbacks.
     */
    int columnWidth = 0;
    /**
     * Fixed height of each picture area, 0.68 of columnWidth.
     */
    int imageHeight = 0;
    /**
     * Height of each whole card: the picture area plus the text-area dimension.
     */
    private int layoutHeight = 0;
    /**
     * Cap for a description when its card has no picture: the card height minus the title and
     * bottom strip heights.
     */
    private int maxDescriptionHeight = 0;
    
    public TwoColumnPicTextBlock(Context context, DiscoverySection data) {
        super(context, data);
        // Half of what remains after the divider, plus 2. With blockWidth 700 and a 20 px divider,
        // (700 - 20) / 2 + 2 = 342. The int cast happens before the division, so the halving
        // truncates.
        columnWidth = (int)(blockWidth - context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_divider)) / 2 + 2;
        // Truncated to int: 342 * 0.68 = 232.56 gives 232.
        imageHeight = (int)((float)columnWidth * 0.68);
        layoutHeight = (int)(imageHeight + context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_height));
        // With an example text height of 150, layoutHeight is 382. A title height of 40 and a
        // bottom height of 50 are summed as floats and then truncated, leaving 292 for the
        // description.
        maxDescriptionHeight = layoutHeight 
            - (int)(context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_title_height)
                + context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_bottom_height));
        // Only indices 0 and 1 are read; with a single item both stay null and the block gets no
        // view.
        if (this.data != null && this.data.getBlocks() != null && this.data.getBlocks().size() > 1) {
            leftItem = this.data.getBlocks().get(0);
            rightItem = this.data.getBlocks().get(1);
        }
        if (leftItem != null && rightItem != null) {
            // No exception handler wraps these lookups, so a null view or a missing id throws out
            // of the constructor.
            RelativeLayout leftLayout = (RelativeLayout)view.findViewById(R.id.left_layout);
            RelativeLayout rightLayout = (RelativeLayout)view.findViewById(R.id.right_layout);
            FrameLayout leftImageLayout = (FrameLayout)view.findViewById(R.id.left_image_layout);
            FrameLayout rightImageLayout = (FrameLayout)view.findViewById(R.id.right_image_layout);
            ImageView leftImage = (ImageView)view.findViewById(R.id.left_image);
            ImageView rightImage = (ImageView)view.findViewById(R.id.right_image);
            ImageView leftListen = (ImageView)view.findViewById(R.id.left_listen);
            ImageView rightListen = (ImageView)view.findViewById(R.id.right_listen);
            ImageView leftIsHotImage = (ImageView)view.findViewById(R.id.left_hot_icon);
            ImageView rightIsHotImage = (ImageView)view.findViewById(R.id.right_hot_icon);
            CMTextView leftTitleText = (CMTextView)view.findViewById(R.id.left_title_text);
            CMTextView rightTitleText = (CMTextView)view.findViewById(R.id.right_title_text);
            CMTextView leftDescriptionText = (CMTextView)view.findViewById(R.id.left_description_text);
            CMTextView rightDescriptionText = (CMTextView)view.findViewById(R.id.right_description_text);
            TextView leftPageViewText = (TextView)view.findViewById(R.id.left_pageview_text);
            TextView rightPageViewText = (TextView)view.findViewById(R.id.right_pageview_text);
            TextView leftContentTypeText = (TextView)view.findViewById(R.id.left_content_type_text);
            TextView rightContentTypeText = (TextView)view.findViewById(R.id.right_content_type_text);
            // Reused for the right side; it holds only the most recent loadImage result.
            Bitmap bitmap = null;
            if (!StringUtils.isEmpty(leftItem.getPicUrl())) {
                // loadImage returns null both when it starts a download and when it rejects a
                // non-http URL; in the first case the callback goes along with the download.
                bitmap = imageCache.loadImage(leftImage, leftItem.getPicUrl(), new TwoColumnLeftImageCallback(this));
                if (bitmap != null) {
                    fitBitmap(leftImage, bitmap, columnWidth, imageHeight);
                } else {
                    // The placeholder is sized from blockWidth, not the column. The override takes
                    // 20% of the width for both sides, so 700 gives a 140 by 140 icon.
                    showDefaultImage(leftImage, blockWidth, blockWidth);
                }
                leftImage.setVisibility(View.VISIBLE);
                leftImageLayout.setVisibility(View.VISIBLE);
                // Requires the image frame's parent to be a RelativeLayout. The frame gets the
                // column width and the fixed picture height, with no bottom margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)leftImageLayout.getLayoutParams();
                params.width = columnWidth;
                params.height = imageHeight;
                params.setMargins(blockMargin, blockMargin, blockMargin, 0);
                leftImageLayout.setLayoutParams(params);
                // With a picture, the description gets one line so the text fits under the image.
                leftDescriptionText.setLines(1);
            } else {
                leftImage.setVisibility(View.GONE);
                leftImageLayout.setVisibility(View.GONE);
                // Without a picture the description may use up to seven lines, capped by
                // maxDescriptionHeight so it stays inside the fixed card height.
                leftDescriptionText.setLines(7);
                leftDescriptionText.setMaxHeight(maxDescriptionHeight);
            }
            // Same steps as the left side, using the right callback.
            if (!StringUtils.isEmpty(rightItem.getPicUrl())) {
                bitmap = imageCache.loadImage(rightImage, rightItem.getPicUrl(), new TwoColumnRightImageCallback(this));
                if (bitmap != null) {
                    fitBitmap(rightImage, bitmap, columnWidth, imageHeight);
                } else {
                    showDefaultImage(rightImage, blockWidth, blockWidth);
                }
                rightImage.setVisibility(View.VISIBLE);
                rightImageLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightImageLayout.getLayoutParams();
                params.width = columnWidth;
                params.height = imageHeight;
                params.setMargins(blockMargin, blockMargin, blockMargin, 0);
                rightImageLayout.setLayoutParams(params);
                rightDescriptionText.setLines(1);
            } else {
                rightImage.setVisibility(View.GONE);
                rightImageLayout.setVisibility(View.GONE);
                rightDescriptionText.setLines(7);
                rightDescriptionText.setMaxHeight(maxDescriptionHeight);
            }

            // Hot badges appear only for "1", compared case-insensitively.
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
            // Empty titles and descriptions leave the inflated text untouched.
            if (!StringUtils.isEmpty(leftItem.getTitle())) {
                leftTitleText.updateText(leftItem.getTitle());
            }
            if (!StringUtils.isEmpty(rightItem.getTitle())) {
                rightTitleText.updateText(rightItem.getTitle());
            }
            if (!StringUtils.isEmpty(leftItem.getDescription())) {
                leftDescriptionText.updateText(leftItem.getDescription());
            }
            if (!StringUtils.isEmpty(rightItem.getDescription())) {
                rightDescriptionText.updateText(rightItem.getDescription());
            }
            if (!StringUtils.isEmpty(leftItem.getPageView())) {
                // The page-view text is the raw count string with the suffix resource appended.
                String leftPageViewString = leftItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text);
                leftPageViewText.setText(leftPageViewString);
            }
            if (!StringUtils.isEmpty(rightItem.getPageView())) {
                String rightPageViewString = rightItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text);
                rightPageViewText.setText(rightPageViewString);
            }
            if (!StringUtils.isEmpty(leftItem.getContentType())) {
                // -1 marks both "no valid type" and a parse failure; a value like "x" is logged
                // and the label keeps its inflated text and colour.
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
            
            // The listen icon needs jump type "5" and a visible image frame, so it never shows on
            // a card without a picture URL.
            if (!StringUtils.isEmpty(leftItem.getJumpType())
                && leftItem.getJumpType().equalsIgnoreCase("5") 
                && (leftImageLayout.getVisibility() == View.VISIBLE)) {
                leftListen.setVisibility(View.VISIBLE);
            } else {
                leftListen.setVisibility(View.GONE);
            }
            
            if (!StringUtils.isEmpty(rightItem.getJumpType())
                && rightItem.getJumpType().equalsIgnoreCase("5") && (rightImageLayout.getVisibility() == View.VISIBLE)) {
                rightListen.setVisibility(View.VISIBLE);
            } else {
                rightListen.setVisibility(View.GONE);
            }
            
            // Each card carries its item as its tag for the shared itemClickListener.
            leftLayout.setTag(leftItem);
            leftLayout.setOnClickListener(itemClickListener);
            rightLayout.setTag(rightItem);
            rightLayout.setOnClickListener(itemClickListener);
            
            // Both cards are forced to columnWidth by layoutHeight so the two halves line up
            // whatever their content; with the example numbers that is 342 by 382.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();
            params.width = columnWidth;
            params.height = layoutHeight;
            leftLayout.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
            params.width = columnWidth;
            params.height = layoutHeight;
            rightLayout.setLayoutParams(params);
        }
        else {
            view = null;
        }
    }
    
    @Override
    protected final void initView() {
        // Inflated without a parent; a null inflater leaves view unset, and the constructor's
        // first lookup then throws.
        if (inflater != null) {
            view = inflater.inflate(R.layout.discovery_block_two_column_pic_text, null);
        }
    }

    /**
     * Sizes the ImageView itself rather than its frame, which requires the view's parent to be a
     * FrameLayout. Padding is reset to zero because showDefaultImage pads the placeholder, and a
     * bitmap that arrives later through a callback must fill the frame.
     */
    @Override
    protected final void fitBitmap(ImageView imageView, Bitmap bitmap, int width,
            int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(params);
    }
    
    @Override
    protected final void showDefaultImage(ImageView view, int width, int height) {
        view.setImageResource(R.drawable.discovery_hot_content_icon_default);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
        params.width = (int)((float)width * 0.2);
        params.height = (int)((float)width * 0.2);
        view.setLayoutParams(params);
        int padding = (int)context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_left);
        int padding_top = (int)context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_top);
        view.setPadding(padding, padding_top, padding, padding_top);
    }
}
