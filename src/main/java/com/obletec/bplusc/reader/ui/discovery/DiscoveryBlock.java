/*
 * Base class for discovery blocks. The constructor stores the context and section data, derives
 * image sizes from the display and dimension resources, then calls initView so a subclass can
 * build the view that getView returns. Because initView runs from this constructor, subclass field
 * initializers have not run yet and it can rely only on the fields set here. Helpers size an
 * ImageView to a loaded bitmap or to a placeholder, and map a content type code to a color or
 * label resource. Each instance creates its own BlockClickListener bound to itself, for use by its
 * items.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 发现频道块布局基类
 */
public abstract class DiscoveryBlock {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 该块布局的数据源
     */
    protected DiscoverySection data;

    /**
     * 该块布局对应的视图
     */
    protected View view;

    /**
     * LayoutInflater对象
     */
    protected LayoutInflater inflater;

    /**
     * 图片缓存机制
     */
    protected DiscoveryImageLoader imageCache;

    /**
     * 屏幕宽度
     */
    protected int screenWidth = 0;

    /**
     * 块布局中图片宽度
     */
    protected int blockWidth = 0;

    /**
     * 块布局中图片间隔
     */
    protected int blockMargin = 0;
    
    /**
     * 图片点击事件类
     */
    protected View.OnClickListener itemClickListener = new BlockClickListener(this);

    /**
     * 构造函数
     */
    public DiscoveryBlock(Context context, DiscoverySection data) {
        this.context = context;
        this.data = data;

        // With a null context the inflater stays null and all sizes stay 0, but initView is still
        // called.
        if (this.context != null) {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // 图片加载器
        imageCache = new DiscoveryImageLoader();

        if (this.context != null) {
            screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
            // The image width is the screen width minus the left margin on both sides; a 720 px
            // screen with a 24 px margin gives 672.
            blockWidth = (int) (screenWidth - context.getResources().getDimension(R.dimen.discovery_item_margin_left)
                    * 2);
            blockMargin = (int) context.getResources().getDimension(R.dimen.discovery_block_image_margin);
        }

        // 初始化View
        initView();
    }

    /**
     * 完成该块布局的初始化
     */
    protected abstract void initView();

    /**
     * 返回该块布局的View视图
     * 
     * @return View
     */
    public final View getView() {
        // Returns whatever initView assigned; null if it assigned nothing.
        return view;
    }

    /**
     * 根据固定图宽计算图片高度，显示在ImageView上
     * 
     * @param imageView
     *            显示在ImageView
     * @param bitmap
     *            显示图片对象
     * @param viewWidth
     *            ImageView显示固定图宽
     */
    protected void fitBitmap(ImageView imageView, Bitmap bitmap, int viewWidth, int margin) {
        // A null bitmap leaves the ImageView untouched. The height keeps the bitmap's aspect ratio
        // using integer division: a view width of 600 with a 300x150 bitmap gives 300.
        if (bitmap != null) {
            int bmpWidth = bitmap.getWidth();
            int viewHeight = viewWidth * bitmap.getHeight() / bmpWidth;
            // The ImageView's parent must be a FrameLayout, or this cast throws.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            imageView.setPadding(0, 0, 0, 0); // 在显示图片时，去除原有的边距
            imageView.setImageBitmap(bitmap);
            // 设置图片间距
            params.setMargins(margin, margin, margin, 0);
            // Margins go on the left, top and right only; the bottom margin stays 0.
            imageView.setLayoutParams(params);
        }
    }

    /**
     * 显示默认图片
     */
    protected void showDefaultImage(ImageView imageView, int imageWidth, int margin) {
        // 设置默认图标
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_left);
        int paddingTop = (int) context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_top);
        imageView.setImageResource(R.drawable.discovery_hot_content_icon_default);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = imageWidth;
        // The placeholder height is a fifth of the width; a width of 600 gives 120.
        params.height = (int) (imageWidth * 0.2);
        // 设置间距
        params.setMargins(margin, margin, margin, 0);
        // This padding insets the default icon inside the placeholder box, and fitBitmap resets it
        // to 0 once a real image is shown.
        imageView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        // 设置背景色
        imageView.setBackgroundColor(ResourceHelper.getColor(R.color.discovery_block_default_image_bg));

        imageView.setLayoutParams(params);
    }

    /**
     * 根据书籍类型返回对应的背景色
     */
    protected static int getTypeColorRes(int contentType) {
        // Content types with no case below, including 6, fall back to this color.
        int resID = R.color.share_contact_search_hint_color;
        switch (contentType) {
        case 1:// 电子书
            resID = R.color.discovery_type_book_color;
            break;
        case 2:// 彩图漫画
            resID = R.color.discovery_type_comic_color;
            break;
        case 3:// 杂志
            resID = R.color.discovery_type_magazine_color;
            break;
        case 4:// 美图
            resID = R.color.discovery_type_pic_color;
            break;
        case 5:// 听书
            resID = R.color.discovery_type_listen_color;
            break;
        case 7:// 手机报
            resID = R.color.discovery_type_paper_color;
            break;
        }
        return resID;
    }

    /**
     * 根据书籍类型返回对应的类型名称
     */
    protected static int getTypeNameRes(int contentType) {
        // Content types with no case return 0, which is not a valid resource ID, so callers need
        // to check the result before using it.
        int resID = 0;
        switch (contentType) {
        case 1:// 电子书
            resID = R.string.discovery_type_book;
            break;
        case 2:// 彩图漫画
            resID = R.string.discovery_type_comic;
            break;
        case 3:// 杂志
            resID = R.string.discovery_type_magazine;
            break;
        case 4:// 美图
            resID = R.string.discovery_type_pic;
            break;
        case 5:// 听书
            resID = R.string.discovery_type_listen;
            break;
        case 7:// 手机报
            resID = R.string.discovery_type_paper;
            break;
        }
        return resID;
    }

}
