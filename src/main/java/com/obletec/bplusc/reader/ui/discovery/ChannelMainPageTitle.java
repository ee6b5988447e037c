/*
 * Inflates the shared title-bar layout into this RelativeLayout and runs it in one of two modes: a
 * single title, or a pair of tabs. init fills lookup maps from tab tags to caption strings and
 * page addresses for a magazine group and a picture group, finds the child views, and gives each
 * button and tab a listener built with this title. setTabTitle picks the mode from the channel
 * type and tab tag: it writes captions and page addresses into the tab views and styles them with
 * applyLargeStyle and applySmallStyle. showBookstoreButton and hideBookstoreButton change button
 * visibility and shift neighbouring views to suit. Every public method depends on init having run,
 * which each constructor does.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;

/**
 * 顶部导航栏
 */
public class ChannelMainPageTitle extends RelativeLayout {

    private View rootView;
    // 返回按钮
    private ImageView backButton;

    // 搜索按钮
    private ImageView searchButton;

    // 书城按钮
    private ImageView bookstoreButton;

    // 单个标题
    private TextView singleTitle;

    // 双个标题
    private LinearLayout doubleTitleLayout;

    // 左边标题
    TextView leftTitle;

    // 右边标题
    TextView rightTitle;

    /**
     * Kept from init so the style helpers and setTabTitle can read resources.
     */
    Context context;

    // 杂志频道各标题对应文案
    private HashMap magazineTitles = new HashMap();

    // 图片频道各标题对应文案
    private HashMap picTitles = new HashMap();

    // 杂志频道各标题对应 URL
    private HashMap magazineUrls = new HashMap();

    // 图片频道各标题对应 URL
    private HashMap picUrls = new HashMap();

    public ChannelMainPageTitle(Context context) {
        super(context);
        init(context);
    }

    public ChannelMainPageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelMainPageTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout directly to this view, so the returned
        // rootView is this title and the lookups below search its new children.
        rootView = inflate.inflate(R.layout.common_main_page_title_layout, this);

        // 初始化各标题对应的文案
        magazineTitles.put("TAB_TAG_MAGAZINE_FOCUS", context.getResources().getString(R.string.title_magazine_focus));
        magazineTitles.put("TAB_TAG_MAGAZINE_BRAND", context.getResources().getString(R.string.title_magazine_brand));
        magazineTitles.put("TAB_TAG_MAGAZINE_COLUMN", context.getResources().getString(R.string.title_magazine_column));
        magazineTitles.put("TAB_TAG_CLASSIFICATION", context.getResources().getString(R.string.title_magazine_classification));
        magazineTitles.put("TAB_TAG_RANK", context.getResources().getString(R.string.title_magazine_rank));
        // The picture map reuses the key TAB_TAG_RANK from the magazine map, so the same tag gives
        // a different caption depending on which map is read.
        picTitles.put("TAB_TAG_RECOMMEND", context.getResources().getString(R.string.title_pic_recommend));
        picTitles.put("TAB_TAG_MONTH", context.getResources().getString(R.string.title_pic_month));
        picTitles.put("TAB_TAG_RANK", context.getResources().getString(R.string.title_pic_rank));

        // 初始化各标题对应的 URL
        magazineUrls.put("TAB_TAG_MAGAZINE_FOCUS", "http://wap.bookportal.example/mbc/p/zzsy.jsp?vt=3");
        // The address maps use the same keys as the caption maps, so one tag selects a matching
        // caption and page.
        magazineUrls.put("TAB_TAG_MAGAZINE_BRAND", "http://wap.bookportal.example/mbc/p/test_ppsy.jsp?vt=3");
        magazineUrls.put("TAB_TAG_MAGAZINE_COLUMN", "http://wap.bookportal.example/mbc/p/fashion.jsp?vt=3");
        magazineUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.bookportal.example/mbc/p/zzfly.jsp?vt=3");
        magazineUrls.put("TAB_TAG_RANK", "http://wap.bookportal.example/mbc/p/phym.jsp?vt=3");
        picUrls.put("TAB_TAG_RECOMMEND", "http://wap.bookportal.example/cbc/p/photo_pic.jsp?vt=3");
        picUrls.put("TAB_TAG_MONTH", "http://wap.bookportal.example/cbc/p/baoyue_pic.jsp?vt=3");
        picUrls.put("TAB_TAG_RANK", "http://wap.bookportal.example/cbc/p/tp_ph.jsp?vt=3");

        backButton = (ImageView) rootView.findViewById(R.id.titlebar_level_2_back_button);
        searchButton = (ImageView) rootView.findViewById(R.id.titlebar_button_search);
        bookstoreButton = (ImageView) rootView.findViewById(R.id.titlebar_button_bookstore);
        singleTitle = (TextView) rootView.findViewById(R.id.single_title);
        leftTitle = (TextView) rootView.findViewById(R.id.double_title_left_text);
        rightTitle = (TextView) rootView.findViewById(R.id.double_title_right_text);
        doubleTitleLayout = (LinearLayout) rootView.findViewById(R.id.double_title_layout);

        // 设置返回、搜索和书城按钮的点击监听器
        backButton.setOnClickListener(new TitleBackClickListener(this));
        searchButton.setOnClickListener(new TitleSearchClickListener(this));
        bookstoreButton.setOnClickListener(new TitleBookStoreClickListener(this));

        // 设置双标题的点击监听器
        leftTitle.setOnClickListener(new TitleFirstTabClickListener(this));
        // The tabs get their text and page tags only from setTabTitle's double-title branches;
        // before that they carry no tag.
        rightTitle.setOnClickListener(new TitleSecondTabClickListener(this));
    }

    /**
     * 设置标题
     * 
     * @param channelType 频道类型
     * @param tabTag Tab 标识
     * @param channelName 频道名称
     */
    public final void setTabTitle(String channelType, String tabTag, String channelName) {
        // Only channel type "3" takes the magazine path; any other value, null included, goes to
        // the single-title branch, since equals on the literal is null-safe.
        if ("3".equals(channelType)) {
            // 杂志频道
            if ("TAB_TAG_MAGAZINE_COLUMN".equals(tabTag)
                    || "TAB_TAG_CLASSIFICATION".equals(tabTag)) {
                // 只有一个标题情况
                singleTitle.setText((CharSequence) magazineTitles.get(tabTag));
            } else if ("TAB_TAG_MAGAZINE_BRAND".equals(tabTag)) {
                // 有两个标题, 第一个标题为杂志品牌
                leftTitle.setText((CharSequence) magazineTitles.get("TAB_TAG_MAGAZINE_BRAND"));
                // Each tab view stores its own page address in its tag. The left one comes from
                // the magazine map and the right one from the picture map.
                leftTitle.setTag(magazineUrls.get("TAB_TAG_MAGAZINE_BRAND"));
                rightTitle.setText((CharSequence) picTitles.get("TAB_TAG_MONTH"));
                rightTitle.setTag(picUrls.get("TAB_TAG_MONTH"));

                applyLargeStyle(leftTitle);
                applySmallStyle(rightTitle);

                singleTitle.setVisibility(View.GONE);
                doubleTitleLayout.setVisibility(View.VISIBLE);
                // The double-title branches return early, so the single-title sizing and
                // visibility at the end run only for the magazine column and classification tabs
                // and for other channel types.
                return;
            } else if ("TAB_TAG_RANK".equals(tabTag)) {
                // 有两个标题, 第一个标题为杂志排行
                leftTitle.setText((CharSequence) magazineTitles.get("TAB_TAG_RANK"));
                leftTitle.setTag(magazineUrls.get("TAB_TAG_RANK"));
                rightTitle.setText((CharSequence) picTitles.get("TAB_TAG_RANK"));
                rightTitle.setTag(picUrls.get("TAB_TAG_RANK"));

                applyLargeStyle(leftTitle);
                applySmallStyle(rightTitle);

                singleTitle.setVisibility(View.GONE);
                doubleTitleLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                // 默认有两个标题, 第一个标题为杂志焦点
                leftTitle.setText((CharSequence) magazineTitles.get("TAB_TAG_MAGAZINE_FOCUS"));
                // Any other tag, null included, lands here. For example, TAB_TAG_MONTH under
                // channel type "3" shows the focus and recommend pair rather than the brand pair.
                leftTitle.setTag(magazineUrls.get("TAB_TAG_MAGAZINE_FOCUS"));
                rightTitle.setText((CharSequence) picTitles.get("TAB_TAG_RECOMMEND"));
                rightTitle.setTag(picUrls.get("TAB_TAG_RECOMMEND"));

                applyLargeStyle(leftTitle);
                applySmallStyle(rightTitle);

                singleTitle.setVisibility(View.GONE);
                doubleTitleLayout.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // 其他频道只显示一个标题，频道名称为空时不修改标题
            if (!StringUtils.isEmpty(channelName)) {
                // A null or empty name leaves whatever text the single title already had.
                singleTitle.setText(channelName);
            }
        }

        // 设置名称字体大小
        float bigSize = context.getResources().getDimension(R.dimen.title_two_text_size_big);
        // getDimension returns pixels, so the size is applied in PX units to avoid a second
        // scaling.
        singleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
        singleTitle.setVisibility(View.VISIBLE);
        doubleTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 应用激活状态的文字样式
     * 
     * @param tv TextView
     */
    final void applyLargeStyle(TextView tv) {
        float size = context.getResources().getDimension(R.dimen.title_two_text_size_big);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Active style: big text size in the title_bar_bg colour. setTabTitle always gives it to
        // the left tab.
        tv.setTextColor(context.getResources().getColor(R.color.title_bar_bg));
    }

    /**
     * 应用非激活状态的文字样式
     * 
     * @param tv TextView
     */
    final void applySmallStyle(TextView tv) {
        float size = context.getResources().getDimension(R.dimen.title_two_text_size_small);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Inactive style: small text size in the titlebar_text_color colour. setTabTitle always
        // gives it to the right tab.
        tv.setTextColor(context.getResources().getColor(R.color.titlebar_text_color));
    }

    /**
     * 显示书店按钮
     */
    public final void showBookstoreButton() {
        if (null != bookstoreButton) {
            bookstoreButton.setVisibility(View.VISIBLE);
            if (null != singleTitle) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) singleTitle
                        .getLayoutParams();
                // The single title is moved right by one title-bar button width. The cast requires
                // its parent to be a FrameLayout.
                lp.setMargins((int) context.getResources().getDimension(
                        R.dimen.cm_title_bar_button_width), 0, 0, 0);
                singleTitle.setLayoutParams(lp);
            }
        }
    }

    /**
     * 隐藏书店按钮
     */
    public final void hideBookstoreButton() {
        if (null != bookstoreButton) {
            bookstoreButton.setVisibility(View.GONE);
            if (null != searchButton) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchButton
                        .getLayoutParams();
                // With the bookstore button gone, the search button is pinned to the parent's
                // right edge.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                searchButton.setLayoutParams(lp);
            }
        }
    }

}
