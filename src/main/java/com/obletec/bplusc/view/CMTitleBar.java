/*
 * Builds a title bar from a title and a set of optional buttons that each screen shows or hides.
 * The two-argument constructor reads the show-flags from styled attributes and inflates the bar's
 * layout into itself. onFinishInflate then finds the child views, sets the title, picks the left
 * button's image and attaches a click listener to each child it found. The public setters change
 * those children afterwards, and all of them except setPlayingIcon first check that their view
 * exists, so when a layout lacks a view the matching call does nothing.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.taltato.prein.ResourceIds;

/**
 * @Title: CMTitleBar.java
 * @Package com.obletec.bplusc.view
 * @Description: 多功能的TitleBar
 * 
 */
public class CMTitleBar extends RelativeLayout {
    /**
     * Child views found in onFinishInflate; any of them stays null when the inflated layout lacks
     * that id.
     */
    private TextView titleText;
    private ImageView backButton;
    private LinearLayout weatherButton;
    private ImageView searchButton;
    private ImageView settingButton;
    private ImageView menuButton;
    private ImageView catalogButton;
    private ImageView closeButton;
    private LinearLayout bookstoreButton;
    private LinearLayout listeningButton;
    private LoadingView listeningIcon;
    private TextView wlanRegistText;
    private TextView weatherDescriptionInfo;
    private TextView weatherDescriptionArea;
    private ImageView weatherImage;

    /**
     * Show-flags are read once in the constructor and applied only in onFinishInflate, so changing
     * them later has no effect.
     */
    private int titleTextRes;
    private boolean hideLeftButton;
    private boolean showBookshelfButton;
    private boolean showBackButton;
    private boolean showSearchButton;
    private boolean showSettingButton;
    private boolean showWeatherButton;
    private boolean showListeningButton;
    private boolean showBookstoreButton;
    private boolean showMenuButton;
    private boolean showCatalogButton;
    private boolean showWlanRegistButton;
    private boolean showCloseButton;
    /**
     * showClose puts the close image on the left button, while showCloseButton shows the separate
     * close view.
     */
    private boolean showClose;

    /**
     * Pixel padding put on the title's right edge, and on both edges when setLeftButtonMode shows
     * a left button.
     */
    private int textPadding;

    Context context;

    /**
     * A bar built in code gets no onFinishInflate from an inflater: it looks its children up here,
     * so that the setters below reach them.
     */
    public CMTitleBar(Context context) {
        this(context, null);
        onFinishInflate();
    }

    public CMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Indices are positions in ResourceIds.attrIds, not the order of the fields here, so
        // reordering that array changes which flag each call reads. Every
        // flag defaults to false, and an unset attribute leaves that view as the layout declares
        // it.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrIds);
        // A missing title attribute falls back to the default title string.
        titleTextRes = a.getResourceId(13, R.string.cm_title_bar_defalt_text);
        hideLeftButton = a.getBoolean(0, false);
        showBookshelfButton = a.getBoolean(1, false);
        showBackButton = a.getBoolean(2, false);
        showClose = a.getBoolean(3, false);
        showWeatherButton = a.getBoolean(5, false);
        showListeningButton = a.getBoolean(6, false);
        showSearchButton = a.getBoolean(8, false);
        showSettingButton = a.getBoolean(4, false);
        showBookstoreButton = a.getBoolean(7, false);
        showMenuButton = a.getBoolean(9, false);
        showCatalogButton = a.getBoolean(10, false);
        showWlanRegistButton = a.getBoolean(11, false);
        showCloseButton = a.getBoolean(12, false);
        // The array is recycled only after the last read, because it cannot be used after recycle.
        a.recycle();

        LayoutInflater factory = LayoutInflater.from(context);
        // Attaching the layout to this bar makes its views children of the bar, so the
        // findViewById calls in onFinishInflate can reach them.
        factory.inflate(R.layout.cm_title_bar, this, true);
        setBackgroundColor(getResources().getColor(R.color.titlebar_bg_color));
    }

    @Override
    protected void onFinishInflate() {
        // Any lookup may return null; the button blocks below check their view before using it.
        titleText = (TextView) findViewById(R.id.titlebar_text);
        backButton = (ImageView) findViewById(R.id.titlebar_level_2_back_button);
        weatherButton = (LinearLayout) findViewById(R.id.titlebar_button_weather);
        listeningButton = (LinearLayout) findViewById(R.id.titlebar_button_listening);
        listeningIcon = (LoadingView) findViewById(R.id.titlebar_button_listening_icon);
        searchButton = (ImageView) findViewById(R.id.titlebar_button_search);
        settingButton = (ImageView) findViewById(R.id.titlebar_button_setting);
        bookstoreButton = (LinearLayout) findViewById(R.id.titlebar_button_bookstore);
        menuButton = (ImageView) findViewById(R.id.titlebar_button_menu);
        catalogButton = (ImageView) findViewById(R.id.titlebar_button_catalog);
        closeButton = (ImageView) findViewById(R.id.titlebar_button_close);
        wlanRegistText = (TextView) findViewById(R.id.titlebar_text_wlan_regist);
        weatherDescriptionInfo = (TextView) findViewById(R.id.titlebar_button_weather_description_info);
        weatherDescriptionArea = (TextView) findViewById(R.id.titlebar_button_weather_description_area);
        weatherImage = (ImageView) findViewById(R.id.titlebar_button_weather_image);

        textPadding = this.getResources().getDimensionPixelSize(R.dimen.cm_title_bar_text_padding);

        // The title is set here rather than in the constructor because titleText is only found
        // above.
        setTitle(titleTextRes);

        // Left button priority is bookshelf, then back, then close, and the first true flag wins.
        // If none is set, or hideLeftButton is true, the button keeps the visibility the layout
        // gives it, and the title is centred vertically with padding on its right only.
        if (backButton != null) {
            if (!hideLeftButton) {
                if (showBookshelfButton) {
                    backButton.setImageResource(R.drawable.title_bar_bookshelf);
                    backButton.setVisibility(View.VISIBLE);
                } else if (showBackButton) {
                    backButton.setImageResource(R.drawable.title_bar_back);
                    backButton.setVisibility(View.VISIBLE);
                }else if(showClose){
                    backButton.setImageResource(R.drawable.title_bar_close);
                    backButton.setVisibility(View.VISIBLE);                        
                }else{
                    titleText.setGravity(Gravity.CENTER_VERTICAL);
                    titleText.setPadding(0, 0, textPadding, 0);                    
                }

            } else {
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setPadding(0, 0, textPadding, 0);
            }
            // The listener is attached whatever the flags say, so a button that setLeftButtonMode
            // shows later already responds; the other buttons below follow the same pattern.
            backButton.setOnClickListener(new TitleBarBackClickListener(this));
        }

        if (weatherButton != null) {
            if (showWeatherButton) {
                weatherButton.setVisibility(View.VISIBLE);
            }
            weatherButton.setOnClickListener(new TitleBarWeatherClickListener(this));
        }

        if (listeningButton != null) {
            if (showListeningButton) {
                listeningButton.setVisibility(View.VISIBLE);
            }
            listeningButton.setOnClickListener(new TitleBarListeningClickListener(this));
        }

        if (searchButton != null) {
            if (showSearchButton) {
                searchButton.setVisibility(View.VISIBLE);
            }
            searchButton.setOnClickListener(new TitleBarSearchClickListener(this));
        }

        if (settingButton != null) {
            if (showSettingButton) {
                settingButton.setVisibility(View.VISIBLE);
            }
            settingButton.setOnClickListener(new TitleBarSettingClickListener(this));
        }

        if (bookstoreButton != null) {
            if (showBookstoreButton) {
                bookstoreButton.setVisibility(View.VISIBLE);
            }
            bookstoreButton.setOnClickListener(new TitleBarBookStoreClickListener(this));
        }

        if (menuButton != null) {
            if (showMenuButton) {
                menuButton.setVisibility(View.VISIBLE);
            }
            menuButton.setOnClickListener(new TitleBarMenuClickListener(this));
        }

        if (catalogButton != null) {
            if (showCatalogButton) {
                catalogButton.setVisibility(View.VISIBLE);
            }
            catalogButton.setOnClickListener(new TitleBarCatalogClickListener(this));
        }

        if (closeButton != null) {
            if (showCloseButton) {
                closeButton.setVisibility(View.VISIBLE);
            }
            closeButton.setOnClickListener(new TitleBarCloseClickListener(this));
        }

        if (wlanRegistText != null) {
            if (showWlanRegistButton) {
                wlanRegistText.setVisibility(View.VISIBLE);
            }
            wlanRegistText.setOnClickListener(new TitleBarWlanClickListener(this));
        }

    }

    /**
     * @Title: setTitle
     * @Description: 设置TitleBar标题
     * @param title
     *            标题文本string资源
     * @return void
     */
    public final void setTitle(int title) {
        // Both setTitle overloads do nothing until onFinishInflate has found titleText.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * @Title: setTitle
     * @Description: 设置TitleBar标题
     * @param title
     *            标题文本
     * @return void
     */
    public final void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * @Title: setTitleBarVisibility
     * @Description: 控制TitleBar显隐
     * @return void
     */
    public final void setTitleBarVisibility(int visibility) {
        // Hides or shows the whole bar with its children; each button's own visibility is left as
        // it was.
        setVisibility(visibility);
    }

    /**
     * @Title: setLeftButtonMode
     * @Description: 控制BackButton的显隐
     * @param mode
     *            0--隐藏 1--书架按钮 2--后退按钮 3--close按钮 
     * @return void
     */
    public final void setLeftButtonMode(int mode) {
        // Mode 0 and any unknown mode hide the button and give the title vertical centring with
        // right padding only. Modes 1 to 3 set the image, centre the title with padding on both
        // sides, and then show the button. titleText is used without a check, so a layout with the
        // back button also needs the title.
        if (backButton != null) {
            switch (mode) {
            case 0:
                backButton.setVisibility(View.GONE);
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setPadding(0, 0, textPadding, 0);
                break;
            case 1:
                backButton.setImageResource(R.drawable.title_bar_bookshelf);
                titleText.setGravity(Gravity.CENTER);
                titleText.setPadding(textPadding, 0, textPadding, 0);
                backButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                backButton.setImageResource(R.drawable.title_bar_back);
                titleText.setGravity(Gravity.CENTER);
                titleText.setPadding(textPadding, 0, textPadding, 0);
                backButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                backButton.setImageResource(R.drawable.title_bar_close);
                titleText.setGravity(Gravity.CENTER);
                titleText.setPadding(textPadding, 0, textPadding, 0);
                backButton.setVisibility(View.VISIBLE);
                break;
            default:
                backButton.setVisibility(View.GONE);
                titleText.setGravity(Gravity.CENTER_VERTICAL);
                titleText.setPadding(0, 0, textPadding, 0);
                break;
            }
        }
    }

    /**
     * @Title: setWeatherButtonVisibility
     * @Description: 控制TitleBar天气按钮显隐
     * @return void
     */
    public final void setWeatherButtonVisibility(int visibility) {
        // The visibility setters pass View.VISIBLE, INVISIBLE or GONE straight through to the
        // child.
        if (weatherButton != null) {
            weatherButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setListeningButtonVisibility
     * @Description: 控制听书按钮显隐
     * @return void
     */
    public final void setListeningButtonVisibility(int visibility) {
        if (listeningButton != null) {
            listeningButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setSearchButtonVisibility
     * @Description: 控制TitleBar搜索按钮显隐
     * @return void
     */
    public final void setSearchButtonVisibility(int visibility) {
        if (searchButton != null) {
            searchButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setSettingButtonVisibility
     * @Description: 控制TitleBar设置按钮显隐
     * @return void
     */
    public final void setSettingButtonVisibility(int visibility) {
        if (settingButton != null) {
            settingButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setBookstoreButtonVisibility
     * @Description: 控制TitleBar书城按钮显隐
     * @return void
     */

    public final void setBookstoreButtonVisibility(int visibility) {
        if (bookstoreButton != null) {
            bookstoreButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setMenuButtonVisibility
     * @Description: 控制TitleBar菜单按钮显隐
     * @return void
     */
    public final void setMenuButtonVisibility(int visibility) {
        if (menuButton != null) {
            menuButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setCatalogButtonVisibility
     * @Description: 控制TitleBar目录按钮显隐
     * @return void
     */
    public final void setCatalogButtonVisibility(int visibility) {
        if (catalogButton != null) {
            catalogButton.setVisibility(visibility);
        }
    }

    /**
     * @Title: setWlanRegistButtonVisibility
     * @Description: 控制TitleBar 立即登录文本显隐
     * @return void
     */
    public final void setWlanRegistButtonVisibility(int visibility) {
        if (wlanRegistText != null) {
            wlanRegistText.setVisibility(visibility);
        }
    }

    
    /**
     * @Title: setCloseButtonVisibility
     * @Description: 控制TitleBar关闭按钮显隐
     * @return void
     */
    public final void setCloseButtonVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }
    
    /**
     * @Title: stopListening
     * @Description: 停止听书
     * @return void
     */
    public final void stopListening() {
        if (listeningIcon != null) {
            // Rotation stops only while it is running, so repeated calls do nothing.
            if (listeningIcon.isRotating()) {
                listeningIcon.stopRotation();
            }
        }
    }

    /**
     * @Title: startListening
     * @Description: 开始听书
     * @return void
     */
    public final void startListening() {
        if (listeningIcon != null) {
            // Rotation starts only when it is not already running, so repeated calls do not
            // restart it.
            if (!listeningIcon.isRotating()) {
                listeningIcon.startRotation();
            }
        }
    }
    
    /**
     * @Title: setWeatherDescriptionInfo
     * @Description: 设置天气信息描述
     * @param weatherInfo
     *            天气信息
     * @return void
     */
    public final void setWeatherDescriptionInfo(String weatherInfo) {
        // Text setters are ignored before onFinishInflate, or when the layout lacks the view.
        if (weatherDescriptionInfo != null) {
        	weatherDescriptionInfo.setText(weatherInfo);
        }
    }

    /**
     * @Title: setWeatherDescriptionArea
     * @Description: 设置天气地域描述
     * @param weatherArea
     *            天气地域
     * @return void
     */
    public final void setWeatherDescriptionArea(String weatherArea) {
        if (weatherDescriptionArea != null) {
        	weatherDescriptionArea.setText(weatherArea);
        }
    }

    /**
     * @Title: setWeatherImage
     * @Description: 设置天气状态图片
     * @param weatherImageUrl
     *            天气图片url
     * @return void
     */
    public final void setWeatherImage(String weatherImageUrl) {
        // A null URL is skipped and the current image stays; any other string is parsed and the
        // ImageView loads it.
        if (weatherImage != null && weatherImageUrl != null) {
            Uri weatherImageUri = Uri.parse(weatherImageUrl);
            weatherImage.setImageURI(weatherImageUri);
        }
    }
    
    
    /**
     * @Title: setPlayingIcon
     * @Description: 设置听书播放停止的状态图片
     * @param isControlerCanBegin
     *             true 显示开始图标，false 显示暂停图标
     * @return void
     */
    public final void setPlayingIcon(boolean isControlerCanBegin) {
        // The play state is shown on the menu button, which must exist, because unlike the other
        // setters this one has no null check.
        if (isControlerCanBegin) {
            menuButton.setImageResource(R.drawable.fascicle_list_begin);
        } else {
            menuButton.setImageResource(R.drawable.fascicle_list_pause);
        }
        return;
    }
}
