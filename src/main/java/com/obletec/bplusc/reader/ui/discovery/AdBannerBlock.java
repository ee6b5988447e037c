/*
 * Builds a discovery banner from the first entry of a section's block list, or leaves its view
 * null when the section has no entries. The picture comes from the image cache when a bitmap is
 * returned at once; otherwise a placeholder sized by showDefaultImage fills the slot. The item
 * rides on the view's tag for the shared click listener.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

/**
 * 广告Banner Block，只显示第一条内容
 */
public final class AdBannerBlock extends DiscoveryBlock {

    private HotContentData adItem = null;
    
    int bannerWidth = 0;
    
    public AdBannerBlock(Context context, DiscoverySection data) {
        super(context, data);
        bannerWidth = blockWidth;
        // Only index 0 is read, so later entries in the section are ignored; the cast requires
        // that entry to be a HotContentData.
        if (null != data && null != data.getBlocks() && data.getBlocks().size() > 0) {
            adItem = (HotContentData) data.getBlocks().get(0);
        }
        if (null == adItem) {
            // A null view is how an empty section is dropped, because renderItems adds nothing for
            // a block whose getView() is null.
            view = null;
        } else {
            ImageView image = (ImageView) view.findViewById(R.id.discovery_block_ad_banner);
            ImageView listenBookIcon = (ImageView) view.findViewById(R.id.listen_icon);
            if (!StringUtils.isEmpty(adItem.getPicUrl())) {
                Bitmap bitmap = imageCache.loadImage(image, adItem.getPicUrl(), new PlainImageCallback(this));
                if (null != bitmap) {
                	// A bitmap already in the cache is fitted to the full block width straight
                	// away; a null return from loadImage falls through to the placeholder.
                	fitBitmap(image, bitmap, bannerWidth, 0);
                } else {
                    showDefaultImage(image, bannerWidth, blockMargin);
                }
            } else {
                showDefaultImage(image, bannerWidth, blockMargin);
            }

            // The icon is shown only when the jump type equals "5"; a null or empty type hides it.
            if (StringUtils.isEmpty(adItem.getJumpType()) || !adItem.getJumpType().equalsIgnoreCase("5")) {
                listenBookIcon.setVisibility(View.GONE);
            } else {
                listenBookIcon.setVisibility(View.VISIBLE);
            }

            // Tagging the view with the item lets the single itemClickListener, which receives
            // this view, tell which item was tapped.
            view.setTag(adItem);
            view.setOnClickListener(itemClickListener);
        }
    }
    
    @Override
	protected final void initView() {
		if (null != inflater) {
			view = inflater.inflate(R.layout.discovery_block_ad_banner, null);
		}
	}

	@Override
	protected final void showDefaultImage(ImageView iv, int picWidth, int margin) {
	   int paddingLeft = (int) context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_left);
       int  paddingTop = (int) context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_top);
       iv.setImageResource(R.drawable.discovery_hot_content_icon_default);
       // The cast requires the image's parent to be a FrameLayout. Height is a fifth of the width,
       // so 720 px wide gives 144 px high, and the same margin is applied on all four sides.
       FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
       params.width = picWidth;
       params.height = (int) (0.2 * picWidth);
       params.setMargins(margin, margin, margin, margin);
       iv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
       iv.setLayoutParams(params);
	}
}
