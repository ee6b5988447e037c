/*
 * Full-screen popup that searches the books on the shelf by keyword and shows the matches as a
 * grid or a list. The constructor inflates the layout, attaches helper listeners that each keep a
 * reference back to this popup, and starts a shadow animation. When that animation ends,
 * SearchAnimationListener reveals the search bar, shows the keyboard and loads searchResults from
 * the data provider. Each edit runs through SearchTextWatcher into refreshData, which filters
 * searchResults, pads the list and picks the visible view. onDismissed sets most fields to null,
 * so it has to be the last call made on the popup.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.JSWebView;

import java.util.ArrayList;
import java.util.List;

public final class LocalSearchBarPopup extends StatusBarPopupWindow implements StringCallback {
    private final String searchUrl = "http://wap.bookportal.example/rbc/p/t_search.jsp?";
    private final String logTag = "LocalSearchBarPopup";
    /**
     * In grid mode, more matches than this switch refreshData to the scrolling layout.
     */
    public final int columnCount = 6;
    /**
     * In list mode, more matches than this switch refreshData to the scrolling layout.
     */
    public final int rowCount = 4;
    RelativeLayout searchLayout;
    private ImageButton backButton;
    EditText searchText;
    RelativeLayout localSearchLayout;
    ListView listView;
    GridView gridView;
    /**
     * Number of real matches, set before placeholder padding, so empty slots are never counted.
     */
    int resultCount = 0;
    /**
     * Every shelf book, loaded when the enter animation ends; refreshData needs it set before a
     * non-empty keyword arrives.
     */
    List searchResults;
    /**
     * Current query. The text watcher, voice results and the clean button set it, and onDismissed
     * nulls it.
     */
    String keyword = "";
    String lastKeyword = "";
    private TextView shadowView1;
    private TextView shadowView2;
    LinearLayout notSearchLayout;
    TextView notSearchText;
    Button gotoBookstoreButton;
    BookItemListAdapter listAdapter;
    LocalSearchGridAdapter gridAdapter;
    ImageButton voiceButton;
    ImageButton cleanButton;
    VoiceSearchHelper voiceSearch;
    /**
     * Set when refreshData moves to the scrolling layout; the text watcher restores the default
     * layout on the next non-empty edit and clears this flag.
     */
    boolean needsLayoutAdjust = false;
    RelativeLayout searchContentLayout;
    /**
     * Shared by both adapters; holds the matches followed by up to two placeholders.
     */
    public List displayList;
    public BookAddHelper model;
    BookShelfDataProvider dataProvider;
    protected View.OnClickListener backClickListener;
    protected View.OnClickListener voiceClickListener;
    protected View.OnClickListener cleanClickListener;
    protected TextWatcher searchTextWatcher;
    private View.OnClickListener shadowClickListener;
    protected View.OnClickListener gotoBookstoreClickListener;
	protected AdapterView.OnItemClickListener itemClickListener;

    public LocalSearchBarPopup(Context context) {
        super(context);
        backClickListener = new BackClickListener(this);
        voiceClickListener = new VoiceSearchClickListener(this);
        cleanClickListener = new CleanClickListener(this);
        searchTextWatcher = new SearchTextWatcher(this);
        shadowClickListener = new HiddenViewRevealListener(this);
        gotoBookstoreClickListener = new SearchButtonClickListener(this);
        itemClickListener = new LocalSearchItemClickListener(this);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Voice results come back through onResult on this popup.
        voiceSearch = new VoiceSearchHelper(this.context, "LocalVoiceSearch", "");
        voiceSearch.setOnResultListener(this);
        // Resets the shared voice-search flag so the voice button responds again.
        JSWebView.vs_OpenFlag = false;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View rootView = layoutInflater.inflate(R.layout.localbookshelf_popwindow_search, null);
        searchLayout = (RelativeLayout)rootView.findViewById(R.id.search_layout);
        RelativeLayout shadowLayout = (RelativeLayout)rootView.findViewById(R.id.shadow);
        shadowView1 = (TextView)rootView.findViewById(R.id.shadow1);
        // An alpha of 153 out of 255 makes the shadow backgrounds about 60% opaque.
        shadowView1.getBackground().setAlpha(153);
        shadowView2 = (TextView)rootView.findViewById(R.id.shadow2);
        // Only the second shadow reacts to clicks.
        shadowView2.setOnClickListener(shadowClickListener);
        shadowView2.getBackground().setAlpha(153);
        backButton = (ImageButton)rootView.findViewById(R.id.back_arrowhead);
        voiceButton = (ImageButton)rootView.findViewById(R.id.voice_button);
        cleanButton = (ImageButton)rootView.findViewById(R.id.clean_button);
        searchText = (EditText)rootView.findViewById(R.id.search_text);
        backButton.setOnClickListener(backClickListener);
        voiceButton.setOnClickListener(voiceClickListener);
        cleanButton.setOnClickListener(cleanClickListener);
        searchText.addTextChangedListener(searchTextWatcher);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.setCursorVisible(true);
        localSearchLayout = (RelativeLayout)rootView.findViewById(R.id.local_search);
        searchContentLayout = (RelativeLayout)rootView.findViewById(R.id.search_content_layout);
        model = new BookAddHelper(this.context);
        displayList = new ArrayList();
        // The provider is only queried once the enter animation ends.
        dataProvider = BookShelfDataProviderHolder.instance;
        gridAdapter = new LocalSearchGridAdapter(this.context, displayList);
        gridView = (GridView)rootView.findViewById(R.id.offline_gridview);
        gridView.setAdapter(gridAdapter);
        gridView.setFocusable(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnTouchListener(new KeyboardDismissTouchListener(this, this.context));
        // setOverScrollMode exists from API level 9; 2 is View.OVER_SCROLL_NEVER.
        if (Build.VERSION.SDK_INT >= 9) {
            gridView.setOverScrollMode(2);
        }
        listView = (ListView)rootView.findViewById(R.id.offline_listview);
        listAdapter = new BookItemListAdapter(this.context, displayList);
        listView.setAdapter(listAdapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnTouchListener(new SearchPanelTouchListener(this, this.context));
        notSearchLayout = (LinearLayout)rootView.findViewById(R.id.not_search);
        notSearchText = (TextView)rootView.findViewById(R.id.not_search_Text);
        gotoBookstoreButton = (Button)rootView.findViewById(R.id.goto_bookstore_button);
        gotoBookstoreButton.setOnClickListener(gotoBookstoreClickListener);
        
        Animation shadowAnimation = AnimationUtils.loadAnimation(this.context, R.anim.local_search_shadow_enter);
        Animation layoutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.local_search_layout_enter);
        if (shadowAnimation != null) {
            shadowLayout.startAnimation(shadowAnimation);
            shadowAnimation.setAnimationListener(new SearchAnimationListener(this, layoutAnimation));
        }
        this.setContentView(rootView);
        this.setFocusable(true);
        // With clipping off, the popup window may extend beyond the screen bounds.
        this.setClippingEnabled(false);
    }

    @Override
    public final void onDismissed() {
        // Drops the views, context and helpers before dismissing; ShowInputTask checks the context
        // for null because of this.
        keyword = null;
        searchText = null;
        backButton = null;
        voiceButton = null;
        cleanButton = null;
        context = null;
        voiceSearch = null;
        gridView = null;
        model = null;
        gridAdapter = null;
        displayList = null;
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public final void onResult(String result) {
        // A voice result that arrives after dismissal is ignored, since searchText is null by
        // then. Setting the text also runs the text watcher.
        if (searchText != null) {
            searchText.setText(result);
            keyword = result;
        }
    }

    /**
     * Filters searchResults with a case-insensitive substring match of the keyword against
     * bookId2, marks each match as finished, and picks between the grid, the list and the
     * not-found message. With an empty keyword, the list and resultCount keep their earlier
     * values.
     */
    void refreshData() {
        Logger.info("LocalSearchBarPopup", "refreshData");
        if (!StringUtils.isEmpty(keyword)) {
            displayList.clear();
            for (int i = 0; i < searchResults.size(); ++i) {
                ScanConfig book = (ScanConfig) searchResults.get(i);
                String bookId2 = book.scanConfig.bookId2;
                // Books with no bookId2 never match.
                if (bookId2 != null) {
                    String tempId = bookId2.toUpperCase();
                    String tempKeyword = keyword.toUpperCase();
                    if (tempId.contains(tempKeyword)) {
                        book.scanConfig.isFinished = true;
                        displayList.add(book);
                    }
                }
            }
            resultCount = displayList.size();
            // pad the last row of three with empty placeholder items
            if (displayList.size() % 3 == 1) {
                for (int i = 0; i < 2; ++i) {
                    ScanConfig temp = new ScanConfig();
                    temp.scanConfig = new ShelfBook();
                    temp.scanConfig.isFinished = false;
                    displayList.add(temp);
                }
            } else if (displayList.size() % 3 == 2) {
                ScanConfig temp = new ScanConfig();
                temp.scanConfig = new ShelfBook();
                temp.scanConfig.isFinished = false;
                displayList.add(temp);
            }
        }
        // Uses resultCount rather than the padded size, so placeholders alone never count as a
        // hit.
        if (resultCount > 0) {
            // Cover mode shows the grid, otherwise the list.
            if (AppPreferences.isCoverMode()) {
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            notSearchLayout.setVisibility(View.GONE);
            if (gridView.getVisibility() == View.VISIBLE) {
                gridAdapter.setItems(displayList);
                gridView.setAdapter(gridAdapter);
            }
            if (listView.getVisibility() == View.VISIBLE) {
                listAdapter.setItems(displayList);
                listView.setAdapter(listAdapter);
            }
            // && binds tighter than ||, so this means grid with more than 6 matches or list with
            // more than 4. For example, 7 matches in grid mode place the content between the
            // search bar and a bookstore button pinned to the bottom.
            if (gridView.getVisibility() == View.VISIBLE
                    && resultCount > columnCount
                    || listView.getVisibility() == View.VISIBLE
                    && resultCount > rowCount) {
                needsLayoutAdjust = true;
                RelativeLayout.LayoutParams layoutParams = new
                        RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.search_layout);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.goto_bookstore_button);
                layoutParams.topMargin = (int)context.getResources()
                        .getDimension(R.dimen.search_result_margin_top);
                searchContentLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams searchParams = new
                        RelativeLayout.LayoutParams((int)(context.getResources()
                        .getDimension(R.dimen.goto_bookstore_button_width_new)),
                        (int)(context.getResources()
                        .getDimension(R.dimen.goto_bookstore_button_height)));
                searchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                searchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                searchParams.topMargin = (int)(context.getResources()
                        .getDimension(R.dimen.goto_bookstore_button_margin_top_new));
                searchParams.bottomMargin = (int)(context.getResources()
                        .getDimension(R.dimen.goto_bookstore_button_margin_bottom_new));
                gotoBookstoreButton.setLayoutParams(searchParams);
            }
        } else {
            // No match shows the keyword in quotes between two string resources.
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            notSearchLayout.setVisibility(View.VISIBLE);
            String searchNotification = context.getResources()
                    .getString(R.string.not_search_1)
                    + "\"" + keyword + "\""
                    + context.getResources()
                    .getString(R.string.not_search_2);
            notSearchText.setText(searchNotification);
        }
    }

    /** Shows the local search results area again after it was hidden. */
    void showLocalSearchLayout() {
        localSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the keyword to the comma-separated history in the history_strs preferences, unless
     * it equals one of the most recent entries.
     */
    void saveSearchHistory() {
        if (!StringUtils.isEmpty(keyword)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("history_strs", 0);
            String history = sharedPreferences.getString("history", "");
            String[] historyItems = history.split(",");
            // An empty history splits into one empty item, so length is 1 in that case.
            int length = historyItems.length;
            // skip keywords already among the last saved entries
            if (length > 0 && length <= 4) {
                for (int i = length - 1; i >= 0; i--) {
                    if (keyword.equals(historyItems[i])) {
                        return;
                    }
                }
            } else if (length >= 5) {
                for (int i = length - 1; i > length - 5; i--) {
                    if (keyword.equals(historyItems[i])) {
                        return;
                    }
                }
            }
            StringBuilder builder = new StringBuilder(history);
            // An empty history gets the keyword followed by a comma; other histories get a comma
            // before the keyword. For example, history "a,b" with keyword "c" becomes "a,b,c".
            if (1 == length && "" == historyItems[0]) {
                builder.append(keyword + ",");
            } else if (1 == length && "" != historyItems[0]) {
                builder.append(keyword);
            } else {
                builder.append("," + keyword);
            }
            // commit writes the preference synchronously before returning.
            sharedPreferences.edit().putString("history", builder.toString()).commit();
        }
    }
}
