/*
 * Builds a horizontal row of tabs from a numeric type string, marks one tab as selected, and maps
 * each tab id to a web page address and to an analytics event. setupTabs must run first: it picks
 * the tab ids and addresses for the type, inflates one item view per tab, and fills lists of
 * icons, titles and views that all share the same index as the tab ids. It then calls
 * updateSelection, which repaints the items from those lists; later calls to updateSelection work
 * the same way. startEvent turns the type and a tab id into a tracking event, sent through
 * reportEvent. release clears the shared lists, so it must be the last call.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义TabWidget控件
 */
public class BottomNavigationView extends LinearLayout implements FocusTabHolder
{

	/**
	 * Log tag used when startEvent meets a tab id that it has no event for.
	 */
	private static final String TAG = "BOTTOM_NAVIGATION_VIEW";

    /**
     * Tab type kept as a string and parsed again each time it is used, with -1 passed as the
     * fallback. It decides which tabs setupTabs builds, whether the text-only layout is used
     * (value 5), and which events startEvent sends.
     */
    String tabType;
    
    /**
     * Tab id chosen by the last setupTabs call: either the id that was passed in or the first tab
     * id. updateSelection does not change it.
     */
    String focusTab;

    // 统计事件的标识及参数
    String eventTag;

    /**
     * Always set to an empty string just before each report in startEvent.
     */
    String eventValue;

    /**
     * Stored by both constructors. setupTabs uses it to get the inflater and reportEvent passes it
     * to the tracker, so both need it to be non-null until release.
     */
    private Context context;

    private LayoutInflater inflater = null;

    /**
     * Reused on every pass of the setupTabs loop, so after setup it holds only the last item that
     * was inflated.
     */
    private View itemView = null;

    /**
     * Drawable resource ids for unselected icons. Entry i belongs to the tab at tabTags index i.
     */
    private ArrayList defaultIcons = new ArrayList();

    private ArrayList titles = new ArrayList();

    private ArrayList selectedIcons = new ArrayList();

    /**
     * Tab ids in display order. The position of an id here is the index used in every other list.
     */
    private ArrayList tabTags = new ArrayList();

    /**
     * Filled only when the type is not 5, because the listening layout has no icon to switch.
     */
    private ArrayList iconViews = new ArrayList();

    private ArrayList textViews = new ArrayList();

    private HashMap tabMap = new HashMap();

    /**
     * Page address for each tab, keyed by the exact tab id string. Types 1 and 47 add no entries
     * here.
     */
    private HashMap tabUrls = new HashMap();

    /**
     * Temporary field reused in the setupTabs loop for each item's main icon before it is stored
     * in iconViews.
     */
    private ImageView iconView = null;

    /**
     * One listener instance, built with this view, is attached to the clickable view of every tab
     * item.
     */
    private OnClickListener clickListener = new TabClickListener(this);
    
    /**
     * Assigned only through setListener.
     */
    OnTabChangeListener listener;
    
    public BottomNavigationView(Context context)
    {

        super(context);
        this.context = context;
    }

    public BottomNavigationView(Context context, AttributeSet atts)
    {
        super(context, atts);
        this.context = context;
    }

    /**
     * Sends one tracking event through the CMTrack singleton, using the stored context. Its only
     * callers in this class are in startEvent.
     */
    final void reportEvent(String Eventtag, String currId)
    {
        CMTrack.getInstance().trackEvent(context, Eventtag, currId);
    }

    // 根据选中的tab刷新图标、文字及背景
    final void updateSelection(String id)
    {
        // Holds the parsed type, not a count of tabs. The value 5 selects the text-only style; any
        // other value, including the -1 fallback, uses icons.
        int tabSize = StringUtils.parseInt(tabType, -1);
        if (tabSize != 5)
        {
            // Reads iconViews, textViews, titles and both icon lists at the same index. Each of
            // them must have at least as many entries as tabTags; setupTabs arranges that for the
            // types it fills.
            for (int index = 0; index < tabTags.size(); index++)
            {
                ImageView curIconView = (ImageView) iconViews.get(index);
                TextView textView = (TextView) textViews.get(index);
                // The match ignores case, so "tab_tag_rank" selects the tab "TAB_TAG_RANK". A null
                // id matches nothing, so every tab is drawn unselected.
                if (((String) tabTags.get(index)).equalsIgnoreCase(id))
                {
                    // Example: with type 1 and id "TAB_TAG_MEMBER", index 1 matches. It gets the
                    // selected member icon and blue text, and the other four tabs get their
                    // default icons in gray.
                    curIconView.setImageDrawable(ResourceHelper
                            .getDrawable((Integer) selectedIcons.get(index)));
                    textView.setText((Integer) titles.get(index));
                    textView.setTextColor(ResourceHelper
                            .getColor(R.color.blue));
                }
                else
                {
                    curIconView.setImageDrawable(ResourceHelper
                            .getDrawable((Integer) defaultIcons.get(index)));
                    textView.setText((Integer) titles.get(index));
                    textView.setTextColor(ResourceHelper
                            .getColor(R.color.gray));
                    // 清除背景图
                    curIconView.setBackgroundDrawable(null);
                }
            }
        }
        else
        {
            // Listening style. There are no icons here, so the selected tab is shown by its text
            // color and a select bar drawn behind the text. Every other tab gets the unselect bar.
            for (int index = 0; index < tabTags.size(); index++)
            {
                TextView textView = (TextView) textViews.get(index);
                if (((String) tabTags.get(index)).equalsIgnoreCase(id))
                {
                    textView.setText((Integer) titles.get(index));
                    textView.setTextColor(ResourceHelper
                            .getColor(R.color.blue));
                    textView.setBackgroundDrawable(ResourceHelper
                            .getDrawable(R.drawable.listening_tab_select_bar));
                }
                else
                {
                    textView.setText((Integer) titles.get(index));
                    textView.setTextColor(ResourceHelper
                            .getColor(R.color.gray));
                    textView.setBackgroundDrawable(ResourceHelper
                            .getDrawable(R.drawable.listening_tab_unselect_bar));
                }

            }
        }
    }

    /**
     * Exact, case-sensitive lookup, unlike the case-insensitive match in updateSelection. It
     * returns null for an unknown id or for a type with no addresses, such as type 1.
     */
    public final String getTabUrl(String id)
    {
         return (String)this.tabUrls.get(id);
    }

    // 根据页面类型和tab标识上报统计事件
    static void startEvent(BottomNavigationView view, String tag)
    {
        // Each branch checks the tab id against the ids known for that type, ignoring case. The
        // first match sets eventTag and eventValue, reports them, and breaks out of the switch. If
        // nothing matches, a debug line is logged instead. Example: type "2" with tag
        // "tab_tag_rank" matches "TAB_TAG_RANK" and reports "booktown_comTab_ran" with an empty
        // value. Types not listed here send nothing.
        switch (StringUtils.parseInt(view.tabType, -1))
        {
            // Type 1 also accepts "TAB_TAG_MONTH", even though setupTabs does not add that tab for
            // type 1.
            case 1:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_bootab_rec";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MEMBER".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_bootab_mem";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_booTab_cat";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_booTab_cla";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_booTab_ran";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_FREE".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_booTab_sal";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                Logger.debug(TAG, "startEvent case1 else");
                break;
            case 2:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_comTab_rec";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_comTab_cat";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_comTab_cla";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_comTab_ran";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_COMIC_ACTIVITY".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_comTab_act";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                Logger.debug(TAG, "startEvent case3 else");
                break;
            case 3:
                if ("TAB_TAG_MAGAZINE_FOCUS".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_magTab_foc";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MAGAZINE_BRAND".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_magTab_bra";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MAGAZINE_COLUMN".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_magTab_spe";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_magTab_cla";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_magTab_ran";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                Logger.debug(TAG, "startEvent case2 else");
                break;
            // Type 5 has no branch for "tab_tag_radio" or "TAB_TAG_MINGJIA ", which setupTabs
            // adds. Clicks on those tabs only reach the debug log.
            case 5:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_lisTab_rec";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_lisTab_cat";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_lisTab_cla";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_lisTab_ran";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_FREE".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_lisTab_sal";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                Logger.debug(TAG, "startEvent case4 else");
                break;
            case 6:
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_imaTab_rec";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_MONTH".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_imaTab_cat";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_imaTab_cla";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("TAB_TAG_RANK".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_imatab_ran";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                Logger.debug(TAG, "startEvent case6 else");
                break;
            // Type 7 has no branch for "pub_video_catalog_id", so that tab only reaches the debug
            // log.
            case 7:
                if ("pub_foci_catalog_id".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_mnpTab_foc";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("pub_subscription_catalog_id".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_mnpTab_sub";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("pub_topic_catalog_id".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_mnpTab_top";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                if ("pub_picture_catalog_id".equalsIgnoreCase(tag))
                {
                    view.eventTag = "booktown_mnpTab_ima";
                    view.eventValue = "";
                    view.reportEvent(view.eventTag, view.eventValue);
                    break;
                }
                Logger.debug(TAG, "startEvent case5 else");
                break;
            // Covers -1 (the parse fallback), 4, and any other value. Nothing is logged or
            // reported.
            default:
                break;
        }
    }

	 /**
	  * Each list is emptied and then set to null, and the context and state strings are dropped.
	  * After this, setupTabs or updateSelection would dereference null lists, and reportEvent
	  * would pass a null context. The view must not be set up again after release.
	  */
	 public final void release()
    {
    	if (this.defaultIcons != null)
        {
    		this.defaultIcons.clear();
    		this.defaultIcons = null;
        }
    	if (this.selectedIcons != null)
        {
    		this.selectedIcons.clear();
    		this.selectedIcons = null;
        }
    	if (this.tabTags != null)
        {
    		this.tabTags.clear();
    		this.tabTags =null;
        }
    	if (this.iconViews != null)
        {
    		this.iconViews.clear();
    		this.iconViews = null;
        }
    	if (this.textViews != null)
        {
    		this.textViews.clear();
    		this.textViews = null;
        }
    	if (this.tabMap != null)
        {
    		this.tabMap.clear();
    		this.tabMap = null;
        }
    	this.context = null;
    	this.inflater = null;
    	this.tabType = null;
        this.focusTab = null;
        this.eventTag = null;
        this.eventValue = null;
    }

    /**
     * Returns the focus tab resolved by the last setupTabs call, or null after release.
     */
    @Override
    public String getFocusTab()
    {
         return focusTab;
    }

    /**
     * Builds the whole bar. It chooses the tab ids and addresses for the type, picks the focus
     * tab, sets visibility, inflates one item per tab, fills the icon and title lists, and finally
     * paints the selection. Calling it again replaces everything built by the previous call.
     */
    public final void setupTabs(String tabType, String focusTabId)
    {
    	this.tabType = tabType;
        // The data lists are reset before refilling so that a second call does not add to the
        // first. The view lists are reset further down, just before the items are inflated again.
        defaultIcons.clear();
        titles.clear();
        selectedIcons.clear();
        tabTags.clear();
        tabMap.clear();
        tabUrls.clear();

        // Decides which tabs exist and their order. Every type except 1 also gets page addresses.
        // The default case adds no tabs at all.
        switch (StringUtils.parseInt(this.tabType, -1))
        {
        	// -1 is also what the type turns into when parsing falls back, so that path uses these
        	// four tabs.
        	case -1:
        		this.tabTags.add("TAB_TAG_INFO");
        		this.tabTags.add("TAB_TAG_ORDER");
        		this.tabTags.add("TAB_TAG_RESERVE");
        		this.tabTags.add("TAB_TAG_COLLECTION");
        		this.tabUrls.put("TAB_TAG_INFO",
        				"http://wap.reader.example/rbc/p/wdzl.jsp?vt=3&ftl_loginType=");
        		this.tabUrls.put("TAB_TAG_ORDER",
        				"http://wap.reader.example/rbc/p/mybuy.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_RESERVE",
        				"http://wap.reader.example/rbc/p/mybooking.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_COLLECTION",
        				"http://wap.reader.example/rbc/p/wdsc.jsp?vt=3");
        		break;
        	case 1:
        		this.tabTags.add("TAB_TAG_RECOMMEND");
        		this.tabTags.add("TAB_TAG_MEMBER");
        		this.tabTags.add("TAB_TAG_CLASSIFICATION");
        		this.tabTags.add("TAB_TAG_RANK");
        		this.tabTags.add("TAB_TAG_FREE");
        		break;
        	case 2:
        		this.tabTags.add("TAB_TAG_RECOMMEND");
        		this.tabTags.add("TAB_TAG_MONTH");
        		this.tabTags.add("TAB_TAG_CLASSIFICATION");
        		this.tabTags.add("TAB_TAG_RANK");
        		this.tabTags.add("TAB_TAG_COMIC_ACTIVITY");
        		this.tabUrls.put("TAB_TAG_RECOMMEND",
        				"http://wap.reader.example/cbc/p/cartoon.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_MONTH",
        				"http://wap.reader.example/cbc/p/mon_pay_index.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_CLASSIFICATION",
        				"http://wap.reader.example/cbc/p/category.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_RANK",
        				"http://wap.reader.example/cbc/p/cartoonRank.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_COMIC_ACTIVITY",
        				"http://wap.reader.example/cbc/p/manhuahuodong.jsp?vt=3");
        		break;
        	case 3:
        		// magazine（杂志）tab页面数据初始化
        		this.tabTags.add("TAB_TAG_MAGAZINE_FOCUS");
        		this.tabTags.add("TAB_TAG_MAGAZINE_BRAND");
        		this.tabTags.add("TAB_TAG_MAGAZINE_COLUMN");
        		this.tabTags.add("TAB_TAG_CLASSIFICATION");
        		this.tabTags.add("TAB_TAG_RANK");
        		this.tabUrls.put("TAB_TAG_MAGAZINE_FOCUS",
        				"http://wap.reader.example/mbc/p/zzsy.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_MAGAZINE_BRAND",
        				"http://wap.reader.example/mbc/p/test_ppsy.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_MAGAZINE_COLUMN",
        				"http://wap.reader.example/mbc/p/fashion.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_CLASSIFICATION",
        				"http://wap.reader.example/mbc/p/zzfly.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_RANK",
        				"http://wap.reader.example/mbc/p/phym.jsp?vt=3");
        		break;
        	case 5:
        		// 听书tab构建
        		this.tabTags.add("TAB_TAG_RECOMMEND");
        		this.tabTags.add("TAB_TAG_CLASSIFICATION");
        		this.tabTags.add("TAB_TAG_RANK");
        		this.tabTags.add("tab_tag_radio");
        		// This id ends with a space. The same string, including the space, is the key in
        		// tabUrls, so getTabUrl only finds it when the caller passes the space too.
        		this.tabTags.add("TAB_TAG_MINGJIA ");
        		this.tabUrls.put("TAB_TAG_RECOMMEND",
        				"http://wap.reader.example/rbc/p/tsSpecial.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_CLASSIFICATION",
        				"http://wap.reader.example/rbc/p/category_ts.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_RANK",
        				"http://wap.reader.example/rbc/p/paihang.jsp?vt=3");
        		this.tabUrls.put("tab_tag_radio",
        				"http://wap.reader.example/rbc/p/RadioIndex2.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_MINGJIA ",
        				"http://wap.reader.example/rbc/p/ts_mjym.jsp?vt=3");
        		break;
        	case 6:
        		this.tabTags.add("TAB_TAG_RECOMMEND");
        		this.tabTags.add("TAB_TAG_MONTH");
        		this.tabTags.add("TAB_TAG_CLASSIFICATION");
        		this.tabTags.add("TAB_TAG_RANK");
        		this.tabUrls.put("TAB_TAG_RECOMMEND",
        				"http://wap.reader.example/cbc/p/category_tp.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_MONTH",
        				"http://wap.reader.example/cbc/p/baoyue_pic.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_CLASSIFICATION",
        				"http://wap.reader.example/cbc/p/category_tp.jsp?vt=3");
        		this.tabUrls.put("TAB_TAG_RANK",
        				"http://wap.reader.example/cbc/p/tp_ph.jsp?vt=3");
        		break;
        	case 7:
        		this.tabTags.add("pub_foci_catalog_id");
        		this.tabTags.add("pub_subscription_catalog_id");
        		this.tabTags.add("pub_video_catalog_id");
        		this.tabTags.add("pub_picture_catalog_id");
        		this.tabUrls.put("pub_foci_catalog_id",
        				"http://wap.reader.example/bbc/p/jujiao.jsp?vt=3");
        		this.tabUrls.put("pub_subscription_catalog_id",
        				"http://wap.reader.example/bbc/p/dingyue.jsp?vt=3");
        		this.tabUrls.put("pub_video_catalog_id",
        				"http://wap.reader.example/bbc/p/video.jsp");
        		this.tabUrls.put("pub_picture_catalog_id",
        				"http://wap.reader.example/bbc/p/bookPic_First.jsp?vt=3");
        		break;
        	default:
        		break;
        }

        // When no id is given, the first tab becomes the focus. If the type added no tabs and the
        // id is null, get(0) throws IndexOutOfBoundsException. So a null id needs a type that
        // produces at least one tab.
        this.focusTab = (focusTabId != null) ? focusTabId : (String)this.tabTags
                .get(0);

        // Visibility follows the argument, not the resolved focus. A null id hides the bar, even
        // though focusTab still falls back to the first tab.
        if(focusTabId == null)
        {
            setVisibility(View.GONE);
        }
        else
        {
            setVisibility(View.VISIBLE);
        }

        this.iconViews.clear();
        this.textViews.clear();
        // Removes the items from any earlier setup so that the row holds only the tabs built
        // below.
        removeAllViews();
        setOrientation(HORIZONTAL);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) this.context
                .getSystemService("layout_inflater");

        // One pass per tab id, in order. Items are appended in that order, so child position, list
        // index and tab order all agree.
        for (int index = 0; index < this.tabTags.size(); index++)
        {
            // Type 5 uses the listening item layout with text only. Every other type uses the icon
            // item layout.
            if (StringUtils.parseInt(this.tabType, -1) != 5)
            {
                itemView = inflater
                        .inflate(R.layout.bottom_navigation_item, null);
                ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.bottom_navigaton_item_new_icon_imageview);
                imageView.setBackgroundDrawable(
                    ResourceHelper.getDrawable(R.drawable.new_notes));
                // A weight of 1 on each item with full size makes the tabs share the row width
                // equally.
                itemView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        1.0f));
                iconView = (ImageView) itemView
                        .findViewById(R.id.bottom_navigation_item_imageview);
                LinearLayout layout = (LinearLayout) itemView
                        .findViewById(R.id.bottom_navigation_layout);
                // The clickable layout carries the tab id as its view tag and gets the shared
                // click listener.
                layout.setTag(tabTags.get(index));
                if ((((String) this.tabTags.get(index))
                        .equalsIgnoreCase("6")
                        || (((String) this.tabTags.get(index))
                                .equalsIgnoreCase("7"))))
                {
                    layout.setWeightSum(4.0f);
                }
                else
                {
                    // With the ids set in this method, the check above never matches, so every
                    // icon-style item gets a weight sum of 5.
                    layout.setWeightSum(5.0f);
                }
                layout.setOnClickListener(clickListener);
                TextView viewInfo = (TextView) itemView
                        .findViewById(R.id.bottom_navigation_item_text);
                viewInfo.setTag(tabTags.get(index));
                // Both view lists gain one entry per tab, in tab order, which is the index
                // updateSelection relies on.
                this.iconViews.add(iconView);
                this.textViews.add(viewInfo);
            }
            else
            {
                itemView = inflater.inflate(
                        R.layout.listeningbook_bottom_navigation_item, null);
                ImageView imageView = (ImageView) itemView
                        .findViewById(R.id.bottom_navigaton_item_new_icon_imageview);
                imageView.setBackgroundDrawable(
                    ResourceHelper.getDrawable(R.drawable.new_notes));
                itemView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        1.0f));

                TextView viewInfo = (TextView) itemView
                        .findViewById(R.id.bottom_navigation_item_text);
                viewInfo.setTag(tabTags.get(index));
                // In the listening layout the text view itself carries the tab id and takes the
                // click.
                viewInfo.setOnClickListener(clickListener);
                // Only the last item hides its divider, so no separator is drawn after the final
                // tab.
                if (index == (this.tabTags.size()-1)) {
                	ImageView divider = (ImageView) itemView
    						.findViewById(R.id.bottom_navigation_item_divider);
    				divider.setVisibility(GONE);
                }
                this.textViews.add(viewInfo);
            }

            // This switch runs inside the loop, so every pass appends the full set for the type
            // again. Example: type 1 has five tabs, so each list ends with 25 entries.
            // updateSelection reads only indices 0 to 4, which come from the first pass and line
            // up with tabTags. For type -1 no case matches, so these lists stay empty.
            switch (StringUtils.parseInt(tabType, -1))
            {
            	case 1:
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_recommend_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_book_member_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_classification_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_rank_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_free_default);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_recommend_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_book_member_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_classification_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_rank_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_free_selected);
        			this.titles
        					.add(R.string.bottom_navigation_recommend_text);
        			this.titles.add(R.string.bottom_navigation_member_text);
        			this.titles
        					.add(R.string.bottom_navigation_classification_text);
        			this.titles.add(R.string.bottom_navigation_rank_text);
        			this.titles.add(R.string.bottom_navigation_free_text);
            		break;
            	case 2:
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_recommend_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_month_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_classification_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_rank_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_activity_default);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_recommend_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_month_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_classification_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_rank_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_activity_selected);
        			this.titles
        					.add(R.string.bottom_navigation_recommend_text);
        			this.titles.add(R.string.bottom_navigation_month_text);
        			this.titles
        					.add(R.string.bottom_navigation_classification_text);
        			this.titles.add(R.string.bottom_navigation_rank_text);
        			this.titles
        					.add(R.string.bottom_navigation_activity_text);
            		break;
            	case 3:
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_jujiao_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_brand_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_column_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_subscription_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_rank_default);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_jujiao_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_brand_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_column_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_subscription_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_rank_selected);
        			this.titles
        					.add(R.string.bottom_navigation_focus_text);
        			this.titles
        					.add(R.string.bottom_navigation_subscribe_text);
        			this.titles
        					.add(R.string.bottom_navigation_channel_text);
        			this.titles
        					.add(R.string.bottom_navigation_collect_text);
        			this.titles.add(R.string.bottom_navigation_rank_text);
            		break;
            	case 5:
        			// 听书（专区）
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_recommend_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_month_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_classification_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_rank_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_free_default);
        			// In the type-5 branch, updateSelection never reads selectedIcons; it draws
        			// the select bar directly. These entries only keep this list the same length
        			// as the others.
        			this.selectedIcons.add(R.drawable.tab_select_bar);
        			this.selectedIcons.add(R.drawable.tab_select_bar);
        			this.selectedIcons.add(R.drawable.tab_select_bar);
        			this.selectedIcons.add(R.drawable.tab_select_bar);
        			this.selectedIcons.add(R.drawable.tab_select_bar);

        			// The order matches the type-5 tab ids: recommend, classification, rank,
        			// radio, then the id with the trailing space.
        			this.titles
        					.add(R.string.bottom_navigation_recommend_text);
        			this.titles
        					.add(R.string.bottom_navigation_classification_text);
        			this.titles.add(R.string.bottom_navigation_rank_text);
        			this.titles
        					.add(R.string.bottom_navigation_radio_text);
        			this.titles
        					.add(R.string.bottom_navigation_mingjia_text);
            		break;
            	case 6:
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_recommend_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_month_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_classification_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_rank_default);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_recommend_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_month_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_classification_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_rank_selected);
        			this.titles
        					.add(R.string.bottom_navigation_recommend_text);
        			this.titles.add(R.string.bottom_navigation_month_text);
        			this.titles
        					.add(R.string.bottom_navigation_classification_text);
        			this.titles.add(R.string.bottom_navigation_rank_text);
            		break;
            	case 7:
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_recommend_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_subscription_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_shoppingcart_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_image_default);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_recommend_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_subscription_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_shoppingcart_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_image_selected);
        			this.titles
        					.add(R.string.bottom_navigation_focus_text);
        			this.titles
        					.add(R.string.bottom_navigation_subscription_text);
        			this.titles
        					.add(R.string.bottom_navigation_video_text);
        			this.titles
        					.add(R.string.bottom_navigation_image_text);
            		break;
            	case 47:
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_recommend_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_classification_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_rank_default);
        			this.defaultIcons
        					.add(R.drawable.bottom_navigation_shoppingcart_default);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_recommend_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_classification_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_rank_selected);
        			this.selectedIcons
        					.add(R.drawable.bottom_navigation_shoppingcart_selected);
        			this.titles
        					.add(R.string.bottom_navigation_recommend_text);
        			this.titles
        					.add(R.string.bottom_navigation_classification_text);
        			this.titles.add(R.string.bottom_navigation_rank_text);
        			this.titles
        					.add(R.string.bottom_navigation_shoppingcart_text);
            		break;
            	default:
            		break;
            }

            // Each item is added after its list entries for this pass, so the item at child
            // position i matches index i in every list.
            addView(itemView);
        }
        // Paints the starting state using the resolved focus tab. This works even when the bar was
        // hidden because no id was given.
        updateSelection(this.focusTab);
    }
	
	/**
	 * Stores the tab change listener in the package-visible field.
	 */
	public final void setListener(OnTabChangeListener listener)
	{
		this.listener = listener;
	}
	
}
