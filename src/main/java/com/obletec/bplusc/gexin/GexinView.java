/*
 * Builds a full-screen list of push messages: a title bar over a scroll view that holds a white
 * column of rows, one per GexinPush. Each push's getSenderName picks its row: "" gives a text-only
 * row, "1" a wide image card, "2" a row with a small icon, and other values add nothing. Default
 * logo bitmaps are decoded once and shared by rows of their kind. requestImages then asks for an
 * image for each card or icon row; ImageLoadHandler passes each finished file to
 * showDownloadedImage, which swaps it into the matching row, and refresh recycles those downloaded
 * bitmaps.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.view.CMTitleBar;

import java.util.LinkedList;
import java.util.List;

public final class GexinView extends LinearLayout implements Refreshable
{
    private Context context;

    LinearLayout contentLayout;

    /**
     * Raw list of GexinPush, read by index throughout; rows in contentLayout follow its order.
     */
    List items;

    private ScrollView scrollView;

    private int screenHeight;

    private int screenWidth;

    private Bitmap bigLogoBitmap;

    private Bitmap smallLogoBitmap;

    private final String bigLogoTag = "big_logo";

    private final String smallLogoTag = "small_logo";

    private final String dividerTag = "divider";

    /**
     * Compared against getSenderName to choose the big card layout; smallLogoType likewise picks
     * the icon row.
     */
    private final String bigLogoType = "1";

    private final String smallLogoType = "2";

    /**
     * Bitmaps decoded from downloaded files, kept so refresh can recycle them; the default logos
     * are not added here.
     */
    List bitmaps;

    /**
     * Created before the constructor body runs, so it binds to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new ImageLoadHandler(this);

    public GexinView(Context context, List items)
    {
        super(context);

        // A null or empty list returns before any layout or download, leaving an empty view with
        // null context, items and bitmaps; refresh then does nothing.
        if (items == null || items.size() == 0)
        {
            return;
        }
        this.context = context;
        this.items = items;
        this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        bitmaps = new LinkedList();
        // Rows are built before any download is requested, so showDownloadedImage has rows in
        // contentLayout to search.
        buildLayout();
        requestImages();
    }

    private void buildLayout()
    {
        // One padding unit, a thirty-second of the screen width: 640 px gives 20 px, used around
        // the scroll body and on the sides of the content column.
        final int padding = screenWidth / 32;

        // 根布局，设置根布局计算方式，设置背景色，根布局下必须包含一个顶部布局和一个中部滚动内容布局。
        android.widget.LinearLayout.LayoutParams rootLayoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(rootLayoutParams);
        setOrientation(VERTICAL);
        setBackgroundColor(ResourceHelper.getColor(R.color.gexin_newspaper_outside_background));

        // 顶部标题布局，添加标题，并将标题布局设置为标准标题布局展现。
        android.widget.LinearLayout.LayoutParams topTitleLayoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, (int) context.getResources().getDimension(R.dimen.top_title_height));
        CMTitleBar title = new CMTitleBar(context);
        title.setLayoutParams(topTitleLayoutParams);
        title.setTitle(context.getResources().getString(R.string.gexin_title));
        addView(title);

        // 滚动View
        android.widget.LinearLayout.LayoutParams scrollLayoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(scrollLayoutParams);

        // 中间滚动主体的布局
        android.widget.LinearLayout.LayoutParams scrollInLinearParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout scrollInLinear = new LinearLayout(context);
        scrollInLinear.setLayoutParams(scrollInLinearParams);
        scrollInLinear.setPadding(padding, padding, padding, padding);
        scrollInLinear.setOrientation(VERTICAL);
        scrollInLinear.setBackgroundColor(ResourceHelper
                .getColor(R.color.gexin_newspaper_outside_background));

        android.widget.LinearLayout.LayoutParams contentParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(VERTICAL);
        // Top padding is set only when the first push is a big card, and bottom padding only when
        // the last one is; with 640 px, a list that starts with a card and ends with an icon row
        // gets 20 px on top and 0 below.
        contentLayout.setPadding(padding, ((GexinPush) items.get(0))
                .getSenderName().equals(bigLogoType) ? padding : 0, padding,
                ((GexinPush) items.get(items.size() - 1))
                        .getSenderName().equals(bigLogoType) ? padding : 0);
        contentLayout.setBackgroundColor(ResourceHelper.getColor(R.color.white));
        scrollInLinear.addView(contentLayout);
        scrollView.addView(scrollInLinear);
        addView(scrollView);

        for (int index = 0; index < items.size(); index++)
        {
            GexinPush push = (GexinPush) items.get(index);

            // Text-only row; a divider follows every text or icon row except the last item, while
            // cards are never followed by one.
            if ("".equals(push.getSenderName()))
            {
                contentLayout.addView(createItemView(push, null));
                if (index < items.size() - 1)
                {
                    contentLayout.addView(createDivider());
                }
            }
            else if (bigLogoType.equals(push.getSenderName()))
            {
                // Decoded once and reused for every card; the second argument is 2 when AppConfig
                // reports a screen narrower than 480 and 1 otherwise.
                if (bigLogoBitmap == null)
                {
                    if (AppConfig.getScreenWidth() < 480)
                    {
                        bigLogoBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.gexin_default_big_logo, 2);
                    }
                    else
                    {
                        bigLogoBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.gexin_default_big_logo, 1);
                    }
                }
                View bigLogoView;
                // If the default decode failed, the card falls back to a text-only row.
                if (bigLogoBitmap == null)
                {
                    bigLogoView = createItemView(push, bigLogoBitmap);
                }
                else
                {
                    // 大图消息项：图片铺满，底部叠加标题背景和标题
                    final int bigLogoHeight = (screenWidth - screenWidth / 8) / 3;
                    // Card height is (screenWidth - screenWidth / 8) / 3, so 640 px gives (640 -
                    // 80) / 3 = 186, and the caption strip below is a quarter of that, 46.
                    android.widget.RelativeLayout.LayoutParams bigLogoParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, bigLogoHeight);
                    RelativeLayout bigLogoItem = new RelativeLayout(context);
                    bigLogoItem.setLayoutParams(bigLogoParams);
                    bigLogoItem.setTag(bigLogoTag);
                    // Clicks anywhere on the card go to an ItemClickListener for this push.
                    bigLogoItem.setOnClickListener(new ItemClickListener(context, push));

                    android.widget.LinearLayout.LayoutParams bigImageParams = new android.widget.LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    // Added first so it is child 0, the view that showDownloadedImage replaces
                    // with the downloaded picture.
                    ImageView bigImage = new ImageView(context);
                    bigImage.setLayoutParams(bigImageParams);
                    bigImage.setImageBitmap(bigLogoBitmap);
                    bigImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bigLogoItem.addView(bigImage);

                    android.widget.RelativeLayout.LayoutParams titleBgParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, bigLogoHeight / 4);
                    titleBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ImageView titleBg = new ImageView(context);
                    titleBg.setLayoutParams(titleBgParams);
                    titleBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gexin_title_bg));
                    bigLogoItem.addView(titleBg);

                    android.widget.RelativeLayout.LayoutParams bigTitleParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    bigTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    TextView bigTitle = new TextView(context);
                    bigTitle.setLayoutParams(bigTitleParams);
                    bigTitle.setGravity(Gravity.BOTTOM);
                    bigTitle.setTextColor(ResourceHelper.getColor(R.color.white));
                    bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                    bigTitle.setText(push.getMessageId());
                    bigTitle.setSingleLine();
                    bigTitle.setEllipsize(TruncateAt.END);
                    bigLogoItem.addView(bigTitle);
                    bigLogoView = bigLogoItem;
                }
                contentLayout.addView(bigLogoView);
            }
            else if (smallLogoType.equals(push.getSenderName()))
            {
                // Same one-time decode and width rule as the big logo, shared by every icon row.
                if (smallLogoBitmap == null)
                {
                    if (AppConfig.getScreenWidth() < 480)
                    {
                        smallLogoBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.gexin_default_small_logo, 2);
                    }
                    else
                    {
                        smallLogoBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.gexin_default_small_logo, 1);
                    }
                }
                contentLayout.addView(createItemView(push, smallLogoBitmap));
                if (index < items.size() - 1)
                {
                    contentLayout.addView(createDivider());
                }
            }
        }
    }

    private LinearLayout createDivider()
    {
        // Spans the screen width minus an eighth, 560 px on a 640 px screen, and is 1 px tall; it
        // has no children, which is how findItemView tells it apart from a row.
        final int dividerWidth = screenWidth - screenWidth / 8;
        android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(
                dividerWidth, 1);

        LinearLayout divider = new LinearLayout(context);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(ResourceHelper
                .getColor(R.color.gexin_newspaper_outside_background));
        divider.setTag(dividerTag);
        return divider;
    }

    private void requestImages()
    {
        // Sends one download request, each through a new presenter, for every push whose sender
        // name is "1" or "2"; the url sent is that sender name, and completions arrive at handler.
        for (int index = 0; index < items.size(); index++)
        {
            GexinPush push = (GexinPush) items.get(index);
            if (bigLogoType.equals(push.getSenderName()) || smallLogoType.equals(push.getSenderName()))
            {
                String url = push.getSenderName();
                DownloadContentPresenter presenter = new DownloadContentPresenter(handler,
                        DownloadAction.DOWNLOAD_IMAGE_HTTP);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                presenter.send(bundle);
            }
        }
    }

    // 根据下载完成的图片路径找到对应的消息项，并替换其图片
    void showDownloadedImage(String imagePath)
    {
        // Finds the first push whose getBadgeCount().hashCode(), written in decimal, occurs
        // anywhere in the path; a path containing 12345 matches a push whose value hashes to
        // 12345.
        int position = -1;
        for (int index = 0; index < items.size(); index++)
        {
            if (imagePath.contains(String.valueOf(((GexinPush) items.get(index))
                    .getBadgeCount().hashCode())))
            {
                position = index;
                break;
            }
        }

        // With no matching push the file is not decoded and the view is unchanged.
        if (position != -1)
        {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmaps == null)
            {
                bitmaps = new LinkedList();
            }
            // Added even when decoding returned null, since refresh skips null entries; the list
            // is recreated above if refresh already cleared it.
            bitmaps.add(bitmap);

            if (bitmap != null)
            {
                // Position counts rows only, skipping dividers; child 0 is the ImageView for cards
                // and icon rows, while a text-only row's child 0 is its text container, so the
                // instanceof check leaves that row unchanged.
                View image = findItemView(position, contentLayout).getChildAt(0);
                if (image != null && image instanceof ImageView)
                {
                    ((ImageView) image).setImageBitmap(bitmap);
                }
            }
        }
    }

    // 跳过分隔线，返回第index个消息项
    private static ViewGroup findItemView(int index, ViewGroup parent)
    {
        // tagNum first counts the rows seen, then is overwritten with the child position of the
        // wanted row. For children [row, divider, row] and index 1: child 0 makes tagNum 1, the
        // divider is skipped, child 2 matches and tagNum becomes 2.
        int tagNum = 0;
        for (int i = 0, count = parent.getChildCount(); i < count; i++)
        {
            // Every child is cast to ViewGroup; rows have children, dividers have none.
            if (!(((ViewGroup) parent.getChildAt(i)).getChildCount() == 0))
            {
                if (tagNum == index)
                {
                    tagNum = i;
                    break;
                }
                tagNum++;
            }
        }
        return (ViewGroup) parent.getChildAt(tagNum);
    }

    @SuppressWarnings("deprecation")
    private View createItemView(GexinPush push, Bitmap bitmap)
    {
        // For a row height of 120 px: vertical padding is 20 and the image is 120 - 40 = 80, so
        // the icon comes out 80 by 80 inside the padding; a 640 px screen gives a 16 px gap
        // between icon and text.
        final int itemViewHeight = (int) context.getResources().getDimension(R.dimen.gexin_item_height);
        final int paddingVertical = itemViewHeight / 6;
        final int paddingLeft = screenWidth / 40;
        final int imageHeight = itemViewHeight - paddingVertical * 2;
        // 添加一个消息项
        android.widget.LinearLayout.LayoutParams clientItemParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, itemViewHeight);

        LinearLayout itemView = new LinearLayout(context);
        itemView.setLayoutParams(clientItemParams);
        itemView.setOrientation(HORIZONTAL);
        itemView.setPadding(0, paddingVertical, 0, paddingVertical);
        // Every row made here is tagged small_logo, including text-only rows and fallback cards.
        itemView.setTag(smallLogoTag);
        itemView.setOnClickListener(new ItemClickListener(context, push));

        android.widget.RelativeLayout.LayoutParams clientIconTitleParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        RelativeLayout iconTitle = new RelativeLayout(context);
        iconTitle.setLayoutParams(clientIconTitleParams);

        android.widget.RelativeLayout.LayoutParams clientTitleAppIdParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clientTitleAppIdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        TextView title = new TextView(context);
        title.setLayoutParams(clientTitleAppIdParams);
        title.setLines(2);
        title.setEllipsize(TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        title.setTextColor(ResourceHelper.getColor(R.color.Unite_Black_Text));
        // Two-line title from getMessageId at the top; the single-line gray subtitle from getTitle
        // sits at the bottom.
        title.setText(push.getMessageId());

        android.widget.RelativeLayout.LayoutParams clientAppIdParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clientAppIdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView appId = new TextView(context);
        appId.setLayoutParams(clientAppIdParams);

        appId.setSingleLine();
        appId.setEllipsize(TruncateAt.END);
        appId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        appId.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_Text));
        appId.setText(push.getTitle());

        // The icon is added before the text block so it stays child 0 for showDownloadedImage;
        // without a bitmap the text starts at the row's left edge.
        if (null != bitmap)
        {
            iconTitle.setPadding(paddingLeft, 5, 0, 5);
            android.widget.LinearLayout.LayoutParams clientIconParams = new android.widget.LinearLayout.LayoutParams(
                    imageHeight, LayoutParams.FILL_PARENT);
            ImageView icon = new ImageView(context);
            icon.setLayoutParams(clientIconParams);
            icon.setImageBitmap(bitmap);
            itemView.addView(icon);
        }
        else
        {
            iconTitle.setPadding(0, 5, 0, 5);
        }
        iconTitle.addView(title);
        iconTitle.addView(appId);
        itemView.addView(iconTitle);

        return itemView;
    }

    @Override
    public final void refresh()
    {
        // Recycles every downloaded bitmap and drops the list, leaving the shared default logos
        // alone; a null list, from an empty item list or an earlier refresh, returns at once.
        if (bitmaps == null)
        {
            return;
        }
        for (int i = 0; i < bitmaps.size(); i++)
        {
            Bitmap bitmap = (Bitmap) bitmaps.get(i);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        bitmaps = null;
    }

}
