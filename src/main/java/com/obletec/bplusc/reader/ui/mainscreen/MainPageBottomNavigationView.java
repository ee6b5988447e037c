/*
 * Builds and drives a five-tab bottom bar: recommend, classification, rank, find and personal.
 * setupTabs fills parallel lists of icons, labels and tags, inflates one item per tab and then
 * calls selectTab to highlight the focused one. A shared click listener is attached to every tab.
 * The find tab shows a "new" hint once per day until it is selected, tracked through
 * AppPreferences. The personal tab shows a hint while the user info reports new messages. release
 * empties the lists, so setupTabs must not be called after it.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.StringUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MainPageBottomNavigationView extends LinearLayout implements FocusTabHolder{

    public boolean active;
    private Context context;
    /**
     * The six lists holding icon ids, label ids, tags, icon views and label views are parallel.
     * Index i in each refers to the same tab, in the order setupTabs adds the tags.
     */
    private ArrayList<Integer> defaultIconIds = new ArrayList<Integer>();
    private ArrayList<Integer> labelIds = new ArrayList<Integer>();
    private ArrayList<Integer> selectedIconIds = new ArrayList<Integer>();
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<ImageView> iconViews = new ArrayList<ImageView>();
    private ArrayList<TextView> labelViews = new ArrayList<TextView>();
    private HashMap<String, View> viewCache = new HashMap<String, View>();
    private HashMap<String, Object> tabCache = new HashMap<String, Object>();
    private LayoutInflater inflater;
    /**
     * Scratch fields reused inside loops. After setupTabs, iconView holds the last tab's icon
     * until selectTab overwrites it.
     */
    private ImageView iconView;
    private View itemView;
    /**
     * The personal tab's icon, set in setupTabs; playPersonAnimation does nothing while it is
     * null.
     */
    private ImageView lastIconView = null;
    /**
     * The find tab's hint. It is assigned only when setupTabs decides to show the hint, so it may
     * stay null.
     */
    private ImageView newHintView;
    private ImageView personalHintView;
    OnTabChangeListener listener;
    String focusTab;
    private AnimationDrawable animation = null;

    public MainPageBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public MainPageBottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * One listener is shared by all tabs; each tab layout carries its tab tag so the click can be
     * told apart.
     */
    private View.OnClickListener tabClickListener = new MainPageTabClickListener(this);
    
    /**
     * Select the tab.
     *
     * @param tabTag Tag of the tab to select.
     */
    public final void selectTab(String tabTag) {
        // After release the lists are null, so selection returns at once.
        if (tags == null) return;
        
        // Update UI.
        for (int i = 0; i < tags.size(); i++) {
            iconView = iconViews.get(i);
            TextView label = labelViews.get(i);

            // Matching ignores case. focusTab changes only on a match, so an unknown tag leaves
            // every tab in its default style and keeps the previous focusTab.
            if (tags.get(i).equalsIgnoreCase(tabTag)) {
                iconView.setImageDrawable(ResourceHelper.getDrawable(selectedIconIds.get(i)));
                label.setText(labelIds.get(i));
                label.setTextColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
                focusTab = tabTag;
            } else {
                iconView.setImageDrawable(ResourceHelper.getDrawable(defaultIconIds.get(i)));
                label.setText(labelIds.get(i));
                label.setTextColor(ResourceHelper.getColor(R.color.bottom_bar_text_color));
                iconView.setBackgroundDrawable(null);
            }
        }
        
        // Selecting the find tab while its hint is visible hides it and stores
        // the click, so setupTabs keeps the hint hidden for the rest of that day.
        if (tabTag.equalsIgnoreCase("TAB_TAG_FIND") && newHintView != null) {
        	int resultVisibility =newHintView.getVisibility();
        	if (resultVisibility == View.VISIBLE) {
        		newHintView.setVisibility(View.GONE);
        		// Preferences are initialised before writing, since this may run before setupTabs.
        		AppPreferences.init(context);
        		AppPreferences.setDiscoveryTabClick(true);
        		AppPreferences.commit();
			}	
		}
    }
    
    
    /**
     * Clears and nulls the lists and view cache and drops the context and inflater. Afterwards
     * only selectTab handles the null state. setupTabs clears the lists before its try block and
     * would throw NullPointerException.
     */
    public final void release() {
        if (defaultIconIds != null) {
            defaultIconIds.clear();
            defaultIconIds = null;
        }
        if (selectedIconIds != null) {
            selectedIconIds.clear();
            selectedIconIds = null;
        }
        if (tags != null) {
            tags.clear();
            tags = null;
        }

        if (iconViews != null) {
            iconViews.clear();
            iconViews = null;
        }

        if (labelViews != null) {
            labelViews.clear();
            labelViews = null;
        }

        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }

        context = null;
        inflater = null;
        focusTab = null;
    }
    
    /**
     * Return the focused tag.
     *
     * @return Focused tag.
     */
    @Override
    public String getFocusTab() {
        return focusTab;
    }

    /**
     * Setup the tabs.
     *
     * @param pFocusTab Tab to focus; the first tab when null.
     */
    public final void setupTabs(String pFocusTab) {
        // The lists are cleared before refilling, so calling this again (as update does) rebuilds
        // the tabs instead of appending duplicates.
        defaultIconIds.clear();
        labelIds.clear();
        selectedIconIds.clear();
        tags.clear();
        viewCache.clear();
        tabCache.clear();

        defaultIconIds.add(R.drawable.bottom_navigation_recommend_default);
        defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
        defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
        defaultIconIds.add(R.drawable.bottombar_findpage_button_default);
        defaultIconIds.add(R.drawable.bottombar_personpage_button_default);
        
        selectedIconIds.add(R.drawable.bottom_navigation_recommend_selected);
        selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
        selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
        selectedIconIds.add(R.drawable.bottombar_findpage_button_click);
        selectedIconIds.add(R.drawable.bottombar_personpage_button_click);
        
        labelIds.add(R.string.bottom_navigation_recommend_text);
        labelIds.add(R.string.bottom_navigation_classification_text);
        labelIds.add(R.string.bottom_navigation_rank_text);
        labelIds.add(R.string.bottom_navigation_findpage_text);
        labelIds.add(R.string.bottom_navigation_personpage_text);
        
        tags.add("TAB_TAG_RECOMMEND");
        tags.add("TAB_TAG_CLASSIFICATION");
        tags.add("TAB_TAG_RANK");
        tags.add("TAB_TAG_FIND");
        tags.add("TAB_TAG_PERSONAL");

        // A null argument focuses the first tag, TAB_TAG_RECOMMEND.
        focusTab = pFocusTab == null ? tags.get(0) : pFocusTab;
        // Any exception while building the views is caught and dropped. The bar may then be partly
        // built and selectTab is skipped.
        try {
            iconViews.clear();
            labelViews.clear();
            // Old item views are removed so a rebuild does not stack a second set of tabs.
            this.removeAllViews();

            this.setOrientation(HORIZONTAL);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < tags.size(); i++) {
                itemView = inflater.inflate(R.layout.bottom_navigation_item, null);
                // Each item gets weight 1, so the five tabs split the bar's width equally.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT, 1));

                LinearLayout layout = (LinearLayout) itemView
                        .findViewById(R.id.bottom_navigation_layout);
                // The layout, icon and label all carry the tab tag so handlers can map any of them
                // back to its tab.
                layout.setTag(tags.get(i));
                layout.setWeightSum(4);
                iconView = (ImageView) itemView
                        .findViewById(R.id.bottom_navigation_item_imageview);
                iconView.setTag(tags.get(i));
                layout.setOnClickListener(tabClickListener);

                TextView label = (TextView) itemView
                        .findViewById(R.id.bottom_navigation_item_text);
                label.setTag(tags.get(i));

                iconViews.add(iconView);
                labelViews.add(label);

                if (tags.get(i).equalsIgnoreCase("TAB_TAG_FIND")) {
                	// 判断发现是否显示new
                	// 第一步判断时间是否一致
                	String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                	// Preferences are initialised only when not yet ready, before the stored date
                	// is read.
                	if (!AppPreferences.isReady()) {
                		AppPreferences.init(context);
                	}
                	String loginDate = AppPreferences.getLoginDate();
                	boolean isShowHintNew;
                	//如果本地存储更新时间为空或者更新时间跟今天的日期不等时,更新日期为今天并且默认展示new标示
                	if (!StringUtils.isEmpty(loginDate) &&currentDate.equalsIgnoreCase(loginDate)) {
                		//第二步查询当天是否点击发现页签
                		boolean isDiscoveryTabClick = AppPreferences.isDiscoveryTabClick();
                		isShowHintNew = !isDiscoveryTabClick;
                	}else {
                		// Example: if the stored date is yesterday's, this branch stores today's
                		// date, resets the click flag and shows the hint. Later calls on the same
                		// day take the first branch and show the hint only until selectTab records
                		// a find-tab click.
                		AppPreferences.setLoginDate(currentDate);
                		AppPreferences.setDiscoveryTabClick(false);
                		AppPreferences.commit();
                		isShowHintNew = true;
                	}
                	if (isShowHintNew) {
                		// The left margin is widthPixels/8 (integer division) plus half the icon
                		// size minus seven times the hint offset. Example: width 1080, icon 48px
                		// and offset 4px give 135 + 24 − 28 = 131. The top margin is marginTop +
                		// icon/6 − hintTop; for example 6 + 8 − 2 = 12. Both values are truncated
                		// to int.
                		int dm = (int)(context.getResources().getDisplayMetrics().widthPixels/8+context.getResources().getDimension(R.dimen.bottom_navigation_img_size)/2-7*context.getResources().getDimension(R.dimen.discovery_hint_right));
                		int tm = (int)(context.getResources().getDimension(R.dimen.bottom_navigation_margin_top)+context.getResources().getDimension(R.dimen.bottom_navigation_img_size)/6-context.getResources().getDimension(R.dimen.discovery_hint_top));
                		// The hint is looked up in this tab's own inflated item, so each tab has a
                		// separate hint view.
                		newHintView =  (ImageView) itemView.findViewById(R.id.bottom_navigaton_item_new_hint);
                		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                		lp.setMargins(dm, tm, 0, 0);
                		newHintView.setLayoutParams(lp);
					 	newHintView.setVisibility(View.VISIBLE);
					}							
    			}
                if (tags.get(i).equalsIgnoreCase("TAB_TAG_PERSONAL")) {
                	
                	// Uses the same margin formula as the find tab's hint, so both hints sit at
                	// the same offset within their tab.
                	int dm = (int)(context.getResources().getDisplayMetrics().widthPixels/8+context.getResources().getDimension(R.dimen.bottom_navigation_img_size)/2-7*context.getResources().getDimension(R.dimen.discovery_hint_right));
            		int tm = (int)(context.getResources().getDimension(R.dimen.bottom_navigation_margin_top)+context.getResources().getDimension(R.dimen.bottom_navigation_img_size)/6-context.getResources().getDimension(R.dimen.discovery_hint_top));
            		personalHintView =  (ImageView) itemView.findViewById(R.id.bottom_navigaton_item_new_hint);
            		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            		lp.setMargins(dm, tm, 0, 0);
            		personalHintView.setLayoutParams(lp);
            		// iconView still refers to the personal tab's icon here, which is kept as the
            		// animation target.
            		lastIconView = iconView;
                	
            		// An empty or "0" new-message value hides the hint and any other value shows
            		// it, the same rule refresh applies. The else-if condition is the exact
            		// complement.
            		if(StringUtils.isEmpty(UserInfoParser.getInstance().getHasNewMsg()) || UserInfoParser.getInstance().getHasNewMsg().equals("0")) {
						hidePersonalHint();
					} else if(!StringUtils.isEmpty(UserInfoParser.getInstance().getHasNewMsg())
						&& !UserInfoParser.getInstance().getHasNewMsg().equals("0")) {
						showPersonalHint();
					} 
				}	
                
                // Items are added in tag order, matching the indices of the parallel lists.
                this.addView(itemView);
            }
            
            // Select the focus tab.
            selectTab(focusTab);
        } catch (Exception e) {
        }
    }
    
    /**
     * Builds the tabs again from the current state, keeping the focused tab.
     */
    public final void update() {
        setupTabs(focusTab);
    }

    /**
     * Shows the personal tab's hint while the user has new messages, and hides it otherwise.
     */
    public final void refresh() {
        if (StringUtils.isEmpty(UserInfoParser.getInstance().getHasNewMsg())
                || UserInfoParser.getInstance().getHasNewMsg().equals("0")) {
            hidePersonalHint();
        } else {
            showPersonalHint();
        }
    }

    public final void show() {
        setVisibility(View.VISIBLE);
    }

    public final void setListener(OnTabChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * Both hint methods do nothing until setupTabs has found the personal tab's hint view.
     */
    public final void showPersonalHint() {
		if (personalHintView != null) {
			personalHintView.setVisibility(View.VISIBLE);
		}
	}
	public final void hidePersonalHint() {
		if (personalHintView != null) {
			if(personalHintView.getVisibility() == View.VISIBLE) {
				personalHintView.setVisibility(View.GONE);
			}
		}
	}
	 
	/**
     * 播放动画
     */
    public final void playPersonAnimation() {
		if (lastIconView != null) {
			// The check is strictly greater than 11, so API level 11 itself plays nothing.
			if (Build.VERSION.SDK_INT > 11) {
				// Lifts the icon 10 pixels and brings it back over the animation.
				ObjectAnimator translateY = ObjectAnimator.ofFloat(lastIconView, "translationY",
						new float[] { 0f, -10f, 0f });
				// Each keyframe step is a tenth of the run, 100 ms at 1000 ms. Scale dips to 0.9
				// over the first 20%, grows to 1.1 from 30% to 90%, then returns to 1.0. Rotation
				// swings between −15 and +15 degrees each step and ends at 0.
				final ObjectAnimator scaleAnimator =
						ObjectAnimator.ofPropertyValuesHolder(lastIconView, 
								PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.1f, 0.9f),
										Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f),
										Keyframe.ofFloat(0.4f, 1.1f),
										Keyframe.ofFloat(0.5f, 1.1f),
										Keyframe.ofFloat(0.6f, 1.1f),
										Keyframe.ofFloat(0.7f, 1.1f),
										Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f)),
								PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(0.1f, 0.9f),
										Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f),
										Keyframe.ofFloat(0.4f, 1.1f),
										Keyframe.ofFloat(0.5f, 1.1f),
										Keyframe.ofFloat(0.6f, 1.1f),
										Keyframe.ofFloat(0.7f, 1.1f),
										Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f)),
								PropertyValuesHolder.ofKeyframe("rotation", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.1f, -15f),
										Keyframe.ofFloat(0.2f, -15f), Keyframe.ofFloat(0.3f, 15f),
										Keyframe.ofFloat(0.4f, -15f),
										Keyframe.ofFloat(0.5f, 15f),
										Keyframe.ofFloat(0.6f, -15f),
										Keyframe.ofFloat(0.7f, 15f),
										Keyframe.ofFloat(0.8f, -15f),
										Keyframe.ofFloat(0.9f, 15f),
										Keyframe.ofFloat(1.0f, 0f))).setDuration(1000);
				scaleAnimator.setDuration(1000);
				AnimatorSet setAnimatorSet = new AnimatorSet();
				// The lift and the scale-and-wobble start together.
				setAnimatorSet.play(translateY).with(scaleAnimator);
				// The set's duration is applied to both animations, so the lift also runs for 1000
				// ms.
				setAnimatorSet.setDuration(1000);
				setAnimatorSet.start();
			} 
		}
	}
    
}
