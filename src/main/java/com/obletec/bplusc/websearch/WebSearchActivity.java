/*
 * Runs the search screen: onCreate binds the views, fills the hot-word buttons and the entry list
 * from the reply cached on disk, registers for connectivity changes and checks the text box once.
 * While the user types, refreshSearchState queues suggestion requests with RequestManager, passing
 * messageHandler along. A search builds the result url from the keyword, channel and choiceType
 * and starts WebSearchResultPage. Listener and handler classes share the package-visible fields,
 * so every view must be bound before handleResponse or refreshSearchState runs. onDestroy
 * unregisters the receiver and drops all pending messages of handler.
 */
package com.obletec.bplusc.websearch;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The search page: a search box with suggestions while typing, the hot words and the search
 * entries of the portal while it is empty, and the QR scan behind the action icon.
 * The hot-word reply is a json object: "hotWords" (names) and "searchUrls" (objects with
 * "SearchName" and "SearchUrl"), with an optional "extraUrl"; the last reply is kept for offline use.
 */
public class WebSearchActivity extends SupportActivity {

    /** Query parameters are appended with a leading "&", as on the result title. */
    private static final String SEARCH_URL = "http://wap.reader.example/rbc/p/t_search.jsp?";
    /**
     * The query text is appended URL-encoded, so typing "a b" asks for "...&q=a+b".
     */
    static String SUGGESTION_URL = "http://search.obletec.com:80/suggestion?p=read&t=1&q=";
    private static final String HOT_WORD_URL = "http://wap.obletec.com/rbc/p/hotword.jsp?vt=3";
    /**
     * Name of the cache file under getFilesDir(): readTipStream writes it, and onCreate reads it.
     */
    private static final String CACHE_FILE = "search_hot_words";

    /**
     * Set in onCreate and set back to null in onDestroy.
     */
    WebSearchActivity instance;
    EditText searchEdit;
    View emptyTextLayout;
    View inputTextLayout;
    View onlineSuggestView;
    View delayedView;
    View hintView;
    ImageView actionIcon;
    ListView tipListView;
    ListView hotSuggestList;
    TextView searchUrlText;
    TextView alignedText;
    String keyword = "";
    String channel;
    /**
     * Sent as the "st" parameter of each search until searchByChoice replaces it.
     */
    String choiceType = "6";
    String extraUrl;
    List tipList = new ArrayList();
    /**
     * hideSuggestions sets this to 0 just before it notifies tipAdapter.
     */
    int tipCount;
    BaseAdapter tipAdapter;
    List hotWords = new ArrayList();
    List<HashMap<String, String>> searchUrls = new ArrayList<HashMap<String, String>>();
    List<HashMap<String, String>> searchEntries = new ArrayList<HashMap<String, String>>();
    Dialog choiceDialog;
    String requestParams;
    RequestTask requestTask;
    /**
     * Stays true until onCreate is about to register the network receiver.
     */
    boolean suppressRefresh = true;
    /**
     * Passed to each suggestion request; onDestroy sets it to null.
     */
    Handler messageHandler = new SearchMessageHandler(this);
    Handler handler = new SearchHandler(this);
    private Button[] hotWordButtons;
    private NetworkStateReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_search_activity);
        instance = this;
        channel = getIntent().getStringExtra("channel");
        // With no "channel" extra, string concatenation makes this end in "&it=null".
        requestParams = HOT_WORD_URL + "&it=" + channel;

        searchEdit = (EditText) findViewById(R.id.etSearch);
        emptyTextLayout = findViewById(R.id.web_search_empty_layout);
        inputTextLayout = findViewById(R.id.web_search_input_layout);
        onlineSuggestView = findViewById(R.id.web_search_online_suggest);
        delayedView = findViewById(R.id.web_search_hot_layout);
        hintView = findViewById(R.id.web_search_tips_hint);
        actionIcon = (ImageView) findViewById(R.id.web_search_action_icon);
        tipListView = (ListView) findViewById(R.id.tips_listview);
        hotSuggestList = (ListView) findViewById(R.id.web_search_hot_suggest_list);
        alignedText = (TextView) findViewById(R.id.web_search_aligned_text);
        LinearLayout hotWords = (LinearLayout) findViewById(R.id.web_search_hot_words);
        // Sized by the child count of the hot-word row; each child is cast to Button, so a child
        // of any other type throws ClassCastException.
        hotWordButtons = new Button[hotWords.getChildCount()];
        for (int i = 0; i < hotWordButtons.length; i++) {
            hotWordButtons[i] = (Button) hotWords.getChildAt(i);
            // The tag carries the button's index; each button gets its own listener, and all of
            // them share the same array.
            hotWordButtons[i].setTag(Integer.valueOf(i));
            hotWordButtons[i].setOnClickListener(new HotWordClickListener(this, hotWordButtons));
        }

        tipAdapter = new SearchTipsAdapter(this);
        tipListView.setAdapter(tipAdapter);
        tipListView.setOnItemClickListener(new SearchActivityItemClickListener(this));
        tipListView.setOnScrollListener(new SearchListScrollListener(this));
        // The hot words and the label row over the entries are the list's two first rows.
        View alignedRow = findViewById(R.id.web_search_aligned_row);
        ((ViewGroup) delayedView.getParent()).removeView(delayedView);
        ((ViewGroup) alignedRow.getParent()).removeView(alignedRow);
        // A view can have only one parent, which is why both views were detached above. Headers
        // are positions 0 and 1, so the item positions the click listener receives include these
        // two rows.
        hotSuggestList.addHeaderView(delayedView);
        hotSuggestList.addHeaderView(alignedRow);
        hotSuggestList.setOnItemClickListener(new SearchResultClickListener(this));
        hotSuggestList.setOnTouchListener(new SearchTouchListener(this));
        searchEdit.addTextChangedListener(new WebSearchActivityTextWatcher(this));
        searchEdit.setOnKeyListener(new WebSearchActivityKeyListener(this));
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is taken from the box on every tap: an empty box opens the scanner,
                // and any other text searches at once.
                keyword = searchEdit.getText().toString();
                if (StringUtils.isEmpty(keyword)) {
                    startActivity(new Intent(WebSearchActivity.this, MipcaActivityCapture.class));
                } else {
                    search(keyword);
                }
            }
        });

        // The last reply shows at once; the receiver asks for a fresh one once the network is up.
        File cache = new File(getFilesDir(), CACHE_FILE);
        // A failed read or parse only prints its trace; a reply that is not valid JSON fails
        // before any button changes.
        if (cache.exists()) {
            try {
                String cached = readText(new FileInputStream(cache));
                handleResponse(cached);
                // The same text is parsed again here; parseSearchUrls handles its own JSON errors
                // and returns an empty list on failure.
                searchUrls = parseSearchUrls(cached);
                showSearchUrls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        networkReceiver = new NetworkStateReceiver(this);
        // Cleared just before registering, since the connectivity broadcast is sticky and can
        // reach the receiver soon after registerReceiver.
        suppressRefresh = false;
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        refreshSearchState(this);
        // handler gets what 1 after 300 ms; if the page is destroyed before then, onDestroy
        // removes it.
        handler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        handler.removeCallbacksAndMessages(null);
        messageHandler = null;
        instance = null;
        super.onDestroy();
    }

    /** Opens the result page for a keyword, with the channel and search type of this page. */
    final void search(String text) {
        // Nothing starts when StringUtils.isEmpty reports the text empty.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(this, WebSearchResultPage.class);
        intent.putExtra("Keyword", text);
        intent.putExtra("channel", channel);
        intent.putExtra("URL", searchUrl(text, channel, choiceType));
        intent.putExtra("ChoiceType", choiceType);
        startActivity(intent);
        hideSuggestions();
        // The suggestions are hidden after the result page is started, and handler gets what 2.
        handler.sendEmptyMessage(2);
    }

    /** The result url for a keyword: its text, the channel and the search type. */
    static String searchUrl(String text, String channel, String choiceType) {
        try {
            // For example, text "a b", channel "c1" and type "6" give SEARCH_URL +
            // "&kw=a+b&ot=1&it=c1&st=6&vt=3".
            return SEARCH_URL + "&kw=" + URLEncoder.encode(text, "UTF-8") + "&ot=1&it=" + channel
                    + "&st=" + choiceType + "&vt=3";
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the bare base url is not
            // expected to run.
            return SEARCH_URL;
        }
    }

    /** A search-type button of the choice view: its type is kept for the next searches. */
    final void searchByChoice(String label, String typeCode) {
        // The type is stored even when the box is empty, so it applies to the next search; a box
        // with text searches at once.
        choiceType = typeCode;
        String text = searchEdit.getText().toString();
        if (!StringUtils.isEmpty(text)) {
            keyword = text;
            search(keyword);
        }
    }

    final void hideSuggestions() {
        onlineSuggestView.setVisibility(View.GONE);
        tipCount = 0;
        tipAdapter.notifyDataSetChanged();
    }

    /** Keeps the hot-word reply for the next start without network. */
    final void readTipStream(InputStream in) throws java.io.IOException {
        // The whole reply is read into memory, and readText closes the input. The cache file is
        // then overwritten; the buttons are not changed here.
        String text = readText(in);
        FileOutputStream out = new FileOutputStream(new File(getFilesDir(), CACHE_FILE));
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * The stream is read in 4 KB chunks and decoded as UTF-8 only at the end. The finally block
     * closes the input even when a read throws.
     */
    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    /** Puts the reply's hot words on the buttons; buttons without a word are hidden. */
    final void handleResponse(String reply) throws org.json.JSONException {
        // Throws JSONException when the reply is not a JSON object. When "hotWords" is missing,
        // the list stays empty and every button is hidden.
        JSONObject object = new JSONObject(reply);
        JSONArray words = object.optJSONArray("hotWords");
        hotWords = new ArrayList();
        for (int i = 0; words != null && i < words.length(); i++) {
            hotWords.add(words.getString(i));
        }
        // With no "extraUrl" key, extraUrl becomes null rather than an empty string.
        extraUrl = object.optString("extraUrl", null);
        // With five buttons and three words, buttons 0 to 2 show words 0 to 2, and buttons 3 and 4
        // are hidden; words beyond the button count are dropped.
        for (int i = 0; i < hotWordButtons.length; i++) {
            if (i < hotWords.size()) {
                hotWordButtons[i].setText((String) hotWords.get(i));
                hotWordButtons[i].setVisibility(View.VISIBLE);
            } else {
                hotWordButtons[i].setVisibility(View.GONE);
            }
        }
    }

    /** The search entries of a reply, each with its "SearchName" and "SearchUrl". */
    static List<HashMap<String, String>> parseSearchUrls(String reply) {
        List<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
        try {
            // When "searchUrls" is missing, the result is empty. An item that is not an object
            // stops the loop, and the entries read before it are kept. A missing field becomes an
            // empty string.
            JSONArray array = new JSONObject(reply).optJSONArray("searchUrls");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HashMap<String, String> entry = new HashMap<String, String>();
                entry.put("SearchName", item.optString("SearchName"));
                entry.put("SearchUrl", item.optString("SearchUrl"));
                entries.add(entry);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /** The suggestions of a tips reply, a json array of strings. */
    static List resultList(String reply) {
        return WebSearchResultTitle.parseTips(reply);
    }

    final void showSearchUrls() {
        // No copy is made: searchEntries and searchUrls are then the same list.
        searchEntries = searchUrls;
        hotSuggestList.setAdapter(new SearchUrlAdapter());
        // Posted to the list's queue, so the aligner runs after this call has returned.
        hotSuggestList.post(new HotSuggestAligner(this));
    }

    /**
     * After each change of the text: suggestions are asked for a keyword while online, and the
     * hot words come back when the box is empty.
     */
    static void refreshSearchState(WebSearchActivity activity) {
        String text = activity.searchEdit.getText().toString();
        if (StringUtils.isEmpty(text)) {
            activity.hideSuggestions();
            // An empty box hides the suggestions and sends what 0 to handler, before any network
            // check.
            activity.handler.sendEmptyMessage(0);
            return;
        }
        // Any text hides the hot-word header, even when the device is offline.
        activity.delayedView.setVisibility(View.GONE);
        // When offline, a toast shows, keyword keeps its old value and no request is made.
        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(activity, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.keyword = text;
        try {
            String url = SUGGESTION_URL + URLEncoder.encode(text, "UTF-8");
            // The reply for request id 203 goes to messageHandler, which is the field's value at
            // this moment.
            RequestManager.getInstance().addRequest(new RequestTask(203, url, activity.messageHandler));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** The rows of the search entries: the entry's name and its url. */
    final class SearchUrlAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Only entries are counted; ListView adds the two header rows itself.
            return searchEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return searchEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has no view to reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.web_search_hotsuggest_item, parent, false);
            }
            // This position counts from the first entry and excludes the headers.
            HashMap<String, String> entry = searchEntries.get(position);
            ((TextView) convertView.findViewById(R.id.hotsuggest_name)).setText(entry.get("SearchName"));
            ((TextView) convertView.findViewById(R.id.hotsuggest_searchurl)).setText(entry.get("SearchUrl"));
            return convertView;
        }
    }
}
