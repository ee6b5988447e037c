/*
 * Shows a swipeable intro of three image pages and, when no interest has been stored yet, a fourth
 * page where the user picks reading interests. onCreate finishes at once if an interest is stored
 * and the new-function version is above zero; otherwise it marks the version, builds the
 * ViewFlipper and loads the page backgrounds. Touches on the activity and on the interest page
 * both end in onTouchEvent, which flips pages by horizontal swipe. The checkbox, skip and
 * start-reading listeners read and write this activity's package-private fields, and
 * saveInterestAndExit stores the interest code, logs statistics and closes the page.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.PreferenceCheckBox;
import com.obletec.bplusc.view.StartExperienceTextView;
import com.obletec.bplusc.view.ViewUtils;

/**
 * 自定义兴趣选择
 */
public class NewFunctionRemindPageActivity extends CMActivity implements View.OnTouchListener{
    // whether the new function remind page show
    public static boolean isShowing = false;
    public final String tag = "NewFunctionRemindPageActivity";
    private ViewFlipper viewFlipper;
    Context context;
    private RelativeLayout page1Layout;
    private RelativeLayout page2Layout;
    private RelativeLayout page3Layout;
    /**
     * Minimum horizontal travel, in MotionEvent.getX pixel units, for a release to count as a
     * swipe; the test is strictly greater than, so exactly 10 does not count.
     */
    private final int swipeThreshold = 10;
    /**
     * X position of the last ACTION_DOWN; onTouchEvent measures the ACTION_UP position against it.
     */
    private int startX = 0;
    
    // whether to show interest selection page
    private boolean showInterestSelection = false;

    private PreferenceCheckBox publishingCheckBox;       // 出版
    private PreferenceCheckBox manCheckBox;         // 男频
    private PreferenceCheckBox womanCheckBox;       // 女频
    /**
     * Stays null when the interest page is not inflated; CheckedChangeListener checks for that
     * before recolouring.
     */
    StartExperienceTextView readingButton = null;      // 开始阅读
    StartExperienceTextView experienceButton;  // 开始体验
    private ImageView jumpNextImage;    // 跳过
    /**
     * Written by CheckedChangeListener; saveInterestAndExit refuses to save while this and skipped
     * are both false.
     */
    boolean interestSelected = false;   // 是否选择了兴趣
    /**
     * Written by SkipClickListener; makes saveInterestAndExit store code 7 whatever the checkboxes
     * show.
     */
    boolean skipped = false;    // 是否点击了“跳过”按钮

    
    /**
     * Each listener holds this activity so it can read and change the package-private fields
     * above.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener(this);
    private View.OnClickListener experienceListener = new ExperienceClickListener(this);
    private View.OnClickListener skipListener = new SkipClickListener(this);
    
    /**
     * 显示引导页、兴趣选择页
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(tag, "onCreate");
        // requestWindowFeature must run before any content is set, which is why it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏顶部标题栏
        StatisticsHelper.onEvent(this, "intro_enterPreference");
        super.onCreate(savedInstanceState);
        context = this;
        Logger.debug("xr", "[NewFunctionRemindPageActivity] onCreate() old function version = " + AppPreferences.getNewFunctionVersion() + " , new function version = 1");
        // A non-empty stored interest together with a version above zero skips the page entirely:
        // finish() is called and no view or field below is assigned.
        if (!AppPreferences.getInterestSelection().equals("") &&
                AppPreferences.getNewFunctionVersion() > 0) {
            finish();
        } else {
            // mark the new version has been displayed
            AppPreferences.markNewFunctionVersion();
            
            // Set only on the path that builds the page; onDestroy clears it.
            isShowing = true;
            
    		// Only an empty stored interest adds the selection page; a stored interest with
    		// version 0 still shows the three intro pages, with the experience button as the way
    		// out.
    		if(AppPreferences.getInterestSelection().equals("")){
    		    showInterestSelection = true;
    		}
            Logger.debug(tag, "interestSelection = " + AppPreferences.getInterestSelection());
            Logger.debug(tag, "showInterestSelection = " + showInterestSelection);

            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		
    		// Inflated without a parent because it becomes the whole content view below.
    		viewFlipper = (ViewFlipper) inflater.inflate(R.layout.new_function_remind_page, null);
            viewFlipper.getChildCount();
        	
            // 显示兴趣选择页面
            if(showInterestSelection){
                ScrollView interestScrollView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.interest_costomization_layout, null);
                interestScrollView.setOnTouchListener(this);
                // Index 3 places the interest page after the three intro children, so the inflated
                // flipper must already hold at least three children or addView throws.
                viewFlipper.addView(interestScrollView, 3);
                
                jumpNextImage = (ImageView)interestScrollView.findViewById(R.id.interest_jump_next_step_iv);
                jumpNextImage.setOnClickListener(skipListener);
                
                publishingCheckBox=(PreferenceCheckBox)interestScrollView.findViewById(R.id.radio_button_preference_publishing);
                
                publishingCheckBox.resizeCheckIcon();
                // All three checkboxes share one listener, which rebuilds the code from every box
                // on each change.
                publishingCheckBox.setOnCheckedChangeListener(checkedListener);
                
                manCheckBox=(PreferenceCheckBox)interestScrollView.findViewById(R.id.radio_button_preference_man);
                manCheckBox.resizeCheckIcon();
                manCheckBox.setOnCheckedChangeListener(checkedListener);
                
                womanCheckBox=(PreferenceCheckBox)interestScrollView.findViewById(R.id.radio_button_preference_woman);
                womanCheckBox.resizeCheckIcon();
                womanCheckBox.setOnCheckedChangeListener(checkedListener);
                
                readingButton = (StartExperienceTextView)interestScrollView.findViewById(R.id.start_reading);
                readingButton.setOnClickListener(new StartReadingClickListener(this));
                
                int color = getResources().getColor(R.color.start_reading_button_text_color);
                // Starts with the unselected text colour, the same one CheckedChangeListener sets
                // when no box is checked.
                readingButton.setTextColor(color);
            }
            
            setContentView(viewFlipper);
            setResult(RESULT_CANCELED);
            
            	// These ids are looked up through the activity after setContentView, so they must
            	// belong to the flipper's layout; the interest page views were found earlier
            	// through interestScrollView.
            	page1Layout = (RelativeLayout) findViewById(R.id.new_function_page_1);
            	page2Layout = (RelativeLayout) findViewById(R.id.new_function_page_2);
            	page3Layout = (RelativeLayout) findViewById(R.id.new_function_page_3);
            	experienceButton = (StartExperienceTextView)findViewById(R.id.start_experience);
            	
            	int textColor = getResources().getColor(R.color.start_experience_background_color);
            	
            	experienceButton.setTextColor(textColor);
            	experienceButton.setOnClickListener(experienceListener);
            	// With the interest page present the experience button is hidden, leaving a left
            	// swipe on the last page, start reading or skip as the exits.
            	if(showInterestSelection){
            		experienceButton.setVisibility(View.GONE);
            	}
            	else{experienceButton.setVisibility(View.VISIBLE);}
            	
                // An OutOfMemoryError while decoding the three full-page images closes the
                // activity instead of letting the error propagate.
                try {
                    Bitmap bitmap1, bitmap2, bitmap3;
                    // Screens narrower than 480 pixels, e.g. 320, take the factor-2 branch; 480
                    // and wider decode with factor 1.
                    if (AppConfig.getScreenWidth() < 480) {
                        // 缩小2倍
                        bitmap1 = BitmapUtil.decodeResourceCompressed(R.drawable.new_function_remind_page_1, 2);
                        bitmap2 = BitmapUtil.decodeResourceCompressed(R.drawable.new_function_remind_page_2, 2);
                        bitmap3 = BitmapUtil.decodeResourceCompressed(R.drawable.new_function_remind_page_3, 2);
                    }
                    else {
                        bitmap1 = BitmapUtil.decodeResourceCompressed(R.drawable.new_function_remind_page_1, 1);
                        bitmap2 = BitmapUtil.decodeResourceCompressed(R.drawable.new_function_remind_page_2, 1);
                        bitmap3 = BitmapUtil.decodeResourceCompressed(R.drawable.new_function_remind_page_3, 1);
                    }
                    ViewUtils.setViewBackground(page1Layout, new BitmapDrawable(getResources(), bitmap1));
                    ViewUtils.setViewBackground(page2Layout, new BitmapDrawable(getResources(), bitmap2));
                    ViewUtils.setViewBackground(page3Layout, new BitmapDrawable(getResources(), bitmap3));
                }
                catch (OutOfMemoryError e) {
                    Logger.error("xr", "[NewFunctionRemindPageActivity] initView OutOfMemoryError");
                    finish();
                }
    		
        }
    }
    
    /**
     * Maps the three checkbox states to a one-character code: man only 1, woman only 2, publishing
     * only 3, man and publishing 4, woman and publishing 5, man and woman 6, all three 7, none an
     * empty string. E.g. man and publishing checked gives 4. Any null checkbox, as when the
     * interest page was never inflated, also gives an empty string, so callers treat empty as no
     * selection.
     */
    final String buildInterestCode(){
    	boolean manbool = manCheckBox != null && manCheckBox.isChecked();
    	boolean womanbool = womanCheckBox != null && womanCheckBox.isChecked();
    	boolean publishingbool = publishingCheckBox != null && publishingCheckBox.isChecked();
    	if(manCheckBox == null || womanCheckBox == null || publishingCheckBox == null){return "";}
    	String code = "";
    	if(manbool&&womanbool&&publishingbool){code = "7";}
    	else if(manbool&&womanbool&&(!publishingbool)){code = "6";}
    	else if(manbool&&(!womanbool)&&publishingbool){code = "4";}
    	else if(manbool&&(!womanbool)&&(!publishingbool)){code = "1";}
    	else if((!manbool)&&womanbool&&publishingbool){code = "5";}
    	else if((!manbool)&&womanbool&&(!publishingbool)){code = "2";}
    	else if((!manbool)&&(!womanbool)&&publishingbool){code = "3";}
    	else {code = "";}
    	return code;
    }
    
    /**
     * On ACTION_UP, a rightward move above swipeThreshold shows the previous page unless the first
     * is showing; every other release, taps included, counts as forward. E.g. down at 200 and up
     * at 205: 5 is not above 10, so the flipper advances. On the last page nothing advances: with
     * the interest page a leftward move above 10 saves and exits, without it the event is reported
     * unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:
            {
                startX = (int) event.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if (event.getX() - startX > swipeThreshold) 
                {
                    if(!viewFlipper.getCurrentView().equals(viewFlipper.getChildAt(0)))
                    {
                        viewFlipper.setInAnimation(this, R.anim.in_anim_right_to_left);
                        viewFlipper.setOutAnimation(this, R.anim.out_anim_left_to_right);
                        viewFlipper.showPrevious();
                    }
                    else
                    {
                        return false;
                    }
                }
                else 
                {
                	int childCount = viewFlipper.getChildCount();
                	Logger.debug(tag, "childCount = " + childCount);
                    if(viewFlipper.getCurrentView().equals(viewFlipper.getChildAt(childCount - 1)))
                    {
                        // 显示自定义兴趣界面，需要判断滑动距离
                        if(showInterestSelection){
                            if(startX - event.getX() > swipeThreshold){
                                // 保存兴趣并退出
                                saveInterestAndExit();
                            }
                            // break rather than return, so super.onTouchEvent still receives the
                            // release whether or not the swipe was long enough.
                            break;
                        }
                        return false;
                    }
        
                    viewFlipper.setInAnimation(this, R.anim.in_anim_left_to_right);
                    viewFlipper.setOutAnimation(this, R.anim.out_anim_right_to_left);
                    viewFlipper.showNext();
                }
    
                break;
            }
        
            default:
            {
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returning false without calling super means no key event, Back included, is passed on to the
     * window or its views.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
    
    /**
     * Drops view references and clears the page backgrounds so these layouts no longer hold the
     * decoded bitmaps; the null checks cover the early-finish path in onCreate where none of them
     * were assigned.
     */
    @Override
    protected void onDestroy() {
        isShowing = false;
        
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
            viewFlipper.clearAnimation();
            viewFlipper = null;
        }
        
        if (page1Layout != null) {
            clearBackground(page1Layout);
            page1Layout.removeAllViews();
            page1Layout = null;
        }
        
        if (page2Layout != null) {
            clearBackground(page2Layout);
            page2Layout.removeAllViews();
            page2Layout = null;
        }
        
        if (page3Layout != null) {
            clearBackground(page3Layout);
            page3Layout.removeAllViews();
            page3Layout = null;
        }
        
        checkedListener = null;
        experienceListener = null;
        
        readingButton = null;
        publishingCheckBox = null;
        manCheckBox = null;
        womanCheckBox = null;
        experienceButton = null;
        
        super.onDestroy();
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Installed on the interest ScrollView so swipes made over it reach onTouchEvent; on release
     * performClick also reports the touch as a click on that view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
        }
        return this.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * Clear the bitmap drawable of a view, the bitmap does not been held.
     * 
     * @param view
     *            View
     */
    private static void clearBackground(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
    }
    
    /**
     * With neither a selection nor a skip it only shows a toast and the page stays. Otherwise it
     * stores the code, with skip forcing 7, logs a per-code event plus an enter event when the
     * code is non-empty, starts the visitor-login timer, sends a tracking event carrying the code,
     * then finishes with a slide transition. E.g. man and woman checked stores 6 and logs
     * intro_selectBoyGirl.
     */
    final void saveInterestAndExit(){
        // 保存兴趣信息
        Logger.debug(tag, "saveInterestAndExit");
        if (!interestSelected && !skipped) {
            android.widget.Toast.makeText(this, getString(R.string.start_reading_button_no_interest_selected), Toast.LENGTH_SHORT).show();
        } 
        else {
            String interest = buildInterestCode();
            if (skipped) {
                interest = "7";
            }
            Logger.debug(tag, "interestSelection = " + interest);
            AppPreferences.setInterestSelection(interest);
            if (false == StringUtils.isEmpty(interest)) {
            	String eventName = "";
            	if("1".equalsIgnoreCase(interest)){
            		eventName = "intro_seclectBoy";
            	}
            	if("2".equalsIgnoreCase(interest)){
            		eventName = "intro_selectGirl";
            	}
            	if("3".equalsIgnoreCase(interest)){
            		eventName = "intro_selectPublish";
            	}
            	if("4".equalsIgnoreCase(interest)){
            		eventName = "intro_selectPublishBoy";
            	}
            	if("5".equalsIgnoreCase(interest)){
            		eventName = "intro_selectPublishGirl";
            	}
            	if("6".equalsIgnoreCase(interest)){
            		eventName = "intro_selectBoyGirl";
            	}
            	if("7".equalsIgnoreCase(interest)){
            		eventName = "intro_selectPublishBoyGirl";
            	}
            	StatisticsHelper.onEvent(this, eventName);
            	StatisticsHelper.onEvent(this, "intro_clickEnter");
            }
            
            /** 访客登陆时长协议打点 */
            StatisticsHelper.startTimer("time_visitorLogin");
            
            // CODE_PREFIX followed by the sum ERROR_CODE_BASE + 29; the addition is done before
            // append, so the number is not concatenated digit by digit.
            String errorCode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.ERROR_CODE_BASE + 29).toString();
            TrackLogger trackLogger = TrackLogger.getInstance();
            AppConfig.getInstance();
            trackLogger.logEvent(new ErrorInfo("Service", errorCode), null, interest);
            finish();
            
            // Build.VERSION.SDK is a string; a value Integer.valueOf cannot parse throws, and the
            // catch then leaves the default transition.
            try {
                // SDK版本低于6，不使用动画
                if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.in_anim_left_to_right, R.anim.out_anim_right_to_left);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
