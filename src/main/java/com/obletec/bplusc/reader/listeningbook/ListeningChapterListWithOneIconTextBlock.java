/*
 * Shows a listening book's chapter list inside a LinearLayout, with volume headers, and starts
 * chapter downloads and playback from it. setChapterData has to run first: it stores the book
 * fields, builds chapterItems from the response's volumes, and wires the list view and adapter.
 * The navigation, refresh and state-update methods then read and change that same chapterItems
 * list. handleChapterInfoResult fills the chapter fields from a server answer and calls
 * downloadChapter, which packs the book and chapter fields into a download bundle. The most
 * recently constructed instance is kept in a static field, returned by getInstance and cleared by
 * release.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.parser.GetChapterInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.DownloadListener;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each entry in chapterItems is a ChapterListRsp_ChapterInfo tagged by getType(): 2 marks a volume
 * header and 4 the trailing more-chapters entry. Type 3 is the kind that refreshChapter matches by
 * title and that a load-more keeps at the tail.
 */
public class ListeningChapterListWithOneIconTextBlock extends LinearLayout {

    /**
     * action listener for chapter list actions
     */
    ChapterActionListener chapterSelectListener;

    DownloadListener readerController;

    String logTag = "ListeningChapterListWithOneIconTextBlock";

    public ChapterListAdapter adapter;

    /**
     * book name
     */
    String bookName;

    /**
     * content id, used to download chapter selected
     */
    String contentId;

    /**
     * download flag, used to download chapter selected
     */
    private boolean downloadFlag;

    /**
     * content type, used to download chapter selected
     */
    String contentType;

    /**
     * big logo, used to download chapter selected
     */
    String bigLogo;

    /**
     * charge description
     */
    String chargeDescription;

    /**
     * charge mode
     */
    String chargeMode;

    /**
     * charge amount
     */
    String chargeAmount;

    /**
     * chapter id, used to download chapter selected
     */
    String chapterId;

    /**
     * chapter name, used to download chapter selected
     */
    String chapterName;

    /**
     * full chapter id
     */
    String fullChapterId;

    /**
     * whether the list was opened from offline content
     */
    private boolean comeFromOffline = false;

    /**
     * the UI chapter list
     */
    public ListView chapterListView;

    /**
     * context
     */
    Context context;

    /**
     * This default of 60 is replaced in setChapterData by three times the
     * listening_bookabstratct_textSize2 dimension; getItemTextWidth subtracts it from the usable
     * width.
     */
    int textMargin = 60;

    private String pageId, blockId;

    /**
     * Every constructor overwrites this, so getInstance returns the block built last, not
     * necessarily the one on screen.
     */
    private static ListeningChapterListWithOneIconTextBlock sInstance;

    private LoadingDialog loadingDialog = null;

    public boolean isLoading = false;

    boolean showPrice;

    /**
     * Written by refreshChapter before it looks for a match, so it holds the id even when no
     * listed chapter matches.
     */
    String selectedChapterId;

    String sourceTag = null;

    private String contentName;

    String authorName;

    private int lockedChapterCount;

    /**
     * the data set of chapter list items to display
     */
    ArrayList chapterItems;

    /**
     * Stays null until setFascicleId is called and is passed unchanged as the FASCICLE_ID_TAG
     * extra.
     */
    private String fascicleId = null;

    /**
     * Filled by handleChapterInfoResult just before it calls downloadChapter.
     */
    String description = null;

    /**
     * chapterListRsp data set
     */
    private ChapterListRsp chapterListRsp;

    /**
     * volume list data set
     */
    private ArrayList volumeList;

    /**
     * list used to store volume titles which already displayed
     */
    private ArrayList seenVolumes = new ArrayList();

    /**
     * action listener for chapter list items
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(
            this);

    /**
     * handler to update UI
     */
    private Handler uiHandler = new ChapterInfoResultHandler(this);

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ListeningChapterListWithOneIconTextBlock(Context context,
                                                    AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.sInstance = this;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ListeningChapterListWithOneIconTextBlock(Context context,
                                                    AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.sInstance = this;
    }

    /**
     * Constructor
     *
     * @param context
     */
    public ListeningChapterListWithOneIconTextBlock(Context context) {
        super(context);
        this.context = context;
        this.sInstance = this;
    }

    /**
     * Adds the chapter data to the list view.
     *
     * @param data
     * @param bookName
     * @param contentId
     * @param downloadFlag
     * @param contentType
     * @param bigLogo
     * @param comeFromOffline
     * @param pageId
     * @param blockId
     * @param tag
     * @param show
     * @param isLoadMore
     */
    public final void setChapterData(ChapterListRsp data, String bookName,
                                     String contentId, boolean downloadFlag, String contentType,
                                     String bigLogo, boolean comeFromOffline, String pageId,
                                     String blockId, String tag, boolean show, boolean isLoadMore) {

        this.bookName = bookName;
        this.contentId = contentId;
        this.downloadFlag = downloadFlag;
        this.contentType = contentType;
        this.bigLogo = bigLogo;
        this.comeFromOffline = comeFromOffline;
        this.pageId = pageId;
        this.blockId = blockId;
        this.sourceTag = tag;
        chapterListRsp = data;
        // A null response still overwrites the book fields above, but leaves the items, list view
        // and adapter untouched.
        if (chapterListRsp != null) {
            if (null == chapterItems)
                chapterItems = new ArrayList();

            // A load-more appends to the current items instead of rebuilding them. If the tail is
            // not a type-3 item, for example the type-4 more-chapters entry from the previous
            // page, it is dropped first. Example: [header, c1, c2, more] becomes [header, c1, c2]
            // and the new page is appended after c2.
            if (isLoadMore) {
                if (null != chapterItems) {
                    boolean shouldRemove = false;
                    int size = chapterItems.size();
                    ChapterListRsp_ChapterInfo last = (ChapterListRsp_ChapterInfo) chapterItems
                            .get(size - 1);
                    if (null != last) {
                        if (3 != last.getType()) {
                            shouldRemove = true;
                        } else {
                            shouldRemove = false;
                        }
                    }

                    if (shouldRemove) {
                        chapterItems.remove(size - 1);
                    }
                }
            } else {
                // A fresh load empties the list in place instead of replacing it, so the adapter
                // built on this list instance keeps working.
                chapterItems.clear();
            }
            volumeList = chapterListRsp.getVolumes();
            // With no volumes, nothing is appended and no more-chapters entry is added, even when
            // show is true.
            if (volumeList != null) {
                int volumeSize = volumeList.size();
                for (int i = 0; i < volumeSize; i++) {
                    ChapterListRsp_VolumnInfo volumnInfo = (ChapterListRsp_VolumnInfo) volumeList
                            .get(i);
                    String volumeName = volumnInfo.getName();
                    // A header is added only for a volume name that has not been shown before.
                    // When a second page continues volume "V1", its chapters follow the existing
                    // "V1" header with no second header.
                    if (volumeName != null && !seenVolumes.contains(volumeName)) {
                        // item type 2: volume header
                        chapterItems
                                .add(new ChapterListRsp_ChapterInfo(
                                        2,
                                        volumeName));
                        seenVolumes.add(volumeName);
                    }

                    // The chapters are appended whether or not a header was added just above.
                    chapterItems.addAll(volumnInfo.getChapters());
                }

                // The more-chapters entry goes last, after every volume, so the next load-more
                // finds it at the tail and removes it.
                if (show) {
                    // item type 4: "more chapters" entry
                    chapterItems
                            .add(new ChapterListRsp_ChapterInfo(
                                    4,
                                    context.getResources().getString(
                                            R.string.more_chapter)));
                }
            }

            // The layout must contain chapter_list_view as a BlockListView; the cast fails for any
            // other ListView type.
            chapterListView = (BlockListView) findViewById(R.id.chapter_list_view);
            chapterListView
                    .setDivider(null);
            chapterListView.setDividerHeight(0);
            chapterListView.setFocusable(false);
            chapterListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            chapterListView.setVerticalScrollBarEnabled(false);
            // Example: a dimension of 20 px gives a textMargin of 60.
            textMargin = (int) context.getResources().getDimension(
                    R.dimen.listening_bookabstratct_textSize2) * 3;

            // Each call builds a new, cancelable LoadingDialog and replaces the previous one.
            loadingDialog = new LoadingDialog(context, false);
            loadingDialog.setMessage(context
                    .getString(R.string.boutique_reserve_progress_info));
            loadingDialog.setCancelable(true);
            countLockedChapters();

            // Only the first call creates the adapter and sets the item click listener. showPrice
            // and sourceTag are read at that moment only, and later calls just notify the adapter
            // after changing chapterItems.
            if (null == adapter) {
                adapter = new ChapterListAdapter(this,
                        context, chapterItems, showPrice, sourceTag);

                chapterListView.setAdapter(adapter);
                chapterListView.setOnItemClickListener(itemClickListener);
            }

            if (null != adapter)
                adapter.notifyDataSetChanged();

            // Lets the open ListeningBookActivity, if any, refresh its own UI for the new list.
            ListeningBookActivity lba = ListeningBookActivity.getInstance();
            if (null != lba)
                lba.updateListeningUI();
        }
    }

    public static ListeningChapterListWithOneIconTextBlock getInstance() {
        return sInstance;
    }

    /**
     * Returns the title of the first entry after chapterId whose title is non-null and not the
     * text "null", or null when there is none. Titles are compared case-sensitively, and only the
     * first match counts.
     */
    public final String getNextChapterId(String chapterId) {
        if (TextUtils.isEmpty(chapterId) || null == chapterItems)
            return null;

        String nextId = null;
        int size = chapterItems.size();
        // The outer loop stops one short of the end because the last item has no successor to
        // return.
        for (int i = 0; i < size - 1; i++) {
            ChapterListRsp_ChapterInfo item = (ChapterListRsp_ChapterInfo) chapterItems
                    .get(i);

            if (null != item && chapterId.equals(item.getTitle())) {
                for (int j = i + 1; j < size; j++) {
                    ChapterListRsp_ChapterInfo next = (ChapterListRsp_ChapterInfo) chapterItems
                            .get(j);
                    if (null != next && null != next.getTitle()) {
                        // Entries whose title is the literal text "null" in any case are passed
                        // over. Example: with [c1, X titled "null", c2], the next id after c1 is
                        // c2.
                        if (!next.getTitle().equalsIgnoreCase("null")) {
                            nextId = next.getTitle();
                            break;
                        }
                    }
                }

                break;
            }
        }

        return nextId;
    }

    /**
     * Mirrors getNextChapterId backward: it finds the first item titled chapterId and returns the
     * nearest earlier entry with a usable title.
     */
    public final String getPreviousChapterId(String chapterId) {
        if (TextUtils.isEmpty(chapterId) || null == chapterItems)
            return null;

        String previousId = null;
        int size = chapterItems.size();
        // Starts at index 1 because the first item has no predecessor.
        for (int i = 1; i < size; i++) {
            ChapterListRsp_ChapterInfo item = (ChapterListRsp_ChapterInfo) chapterItems
                    .get(i);

            if (null != item && chapterId.equals(item.getTitle())) {
                for (int j = i - 1; j >= 0; j--) {
                    ChapterListRsp_ChapterInfo previous = (ChapterListRsp_ChapterInfo) chapterItems
                            .get(j);
                    if (null != previous && null != previous.getTitle()) {
                        if (!previous.getTitle().equalsIgnoreCase("null")) {
                            previousId = previous.getTitle();
                            break;
                        }
                    }
                }

                break;
            }
        }

        return previousId;
    }

    public final void setFascicleId(String id) {
        fascicleId = id;
    }

    private void countLockedChapters() {
        for (ChapterListRsp_ChapterInfo info : (ArrayList<ChapterListRsp_ChapterInfo>) chapterItems) {
            if (!info.isLocked())
                ++lockedChapterCount;
        }
    }

    /**
     * Width available for the text of a list item.
     */
    static int getItemTextWidth(ListeningChapterListWithOneIconTextBlock block) {
        // Example: a visible frame right edge of 1080, an item margin of 16 and a textMargin of 60
        // give 1080 - 32 - 60 = 988. block.context must be an Activity for the window lookup.
        Rect rect = new Rect();
        ((Activity) block.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right - (int) block.context.getResources().getDimension(R.dimen.listening_listview_item_margin) * 2
                - block.textMargin;
    }

    /**
     * Only type-3 items are compared with chapterId. The adapter is notified once for each
     * matching entry, and nothing happens for a null or empty id.
     */
    public final void refreshChapter(String chapterId) {
        this.selectedChapterId = chapterId;

        if (null != chapterId && chapterId.length() > 0) {
            if (null != chapterItems && !chapterItems.isEmpty()) {
                int size = chapterItems.size();
                for (int i = size - 1; i >= 0; i--) {
                    ChapterListRsp_ChapterInfo entity = (ChapterListRsp_ChapterInfo) chapterItems
                            .get(i);

                    if (3 == entity
                            .getType()) {
                        if ((null != entity) && chapterId.equals(entity.getTitle())) {
                            if (null != chapterListView && null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the chapter info response, then starts the chapter download.
     */
    static boolean handleChapterInfoResult(ListeningChapterListWithOneIconTextBlock block, String resultCode, Object data) {
        // Result code 0 means the answer data is an XmlDocument to parse. 2016 downloads with the
        // chapter fields as they already are. Any other code only shows the server's message text
        // in a toast.
        switch (StringUtils.parseInt(resultCode)) {
            case 0: {
                GetChapterInfoParser.getInstance();
                ChapterInfoRsp rsp = GetChapterInfoParser.parseChapterInfo((XmlDocument) data);
                // If parsing yields null, nothing is downloaded and no message is shown.
                if (rsp != null) {
                    // The chapter name and full id come from the parsed answer's volume name and
                    // volume id.
                    block.chapterName = rsp.getVolumeName();
                    block.fullChapterId = rsp.getVolumeId();
                    // The format is fullChapterId||chapterName; the chapter info answer carries no
                    // charge or price. Example: "c1||Chapter 1".
                    block.description = block.fullChapterId + "||" + block.chapterName;
                    block.downloadChapter();
                }
                break;
            }
            case 2016:
                block.downloadChapter();
                break;
            default:
                Toast.makeText(block.context, AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
                break;
        }
        // Returns true on every path, including failures.
        return true;
    }

    /**
     * Builds one download entry from the book fields set by setBookInfo and setChapterData and the
     * current chapterId and chapterName. It wraps the entry in a Bundle under "datas" and hands it
     * to the DownloadContentController singleton.
     */
    final void downloadChapter() {
        HashMap map = new HashMap();
        ArrayList datas = new ArrayList();
        map.put("contentID", contentId);
        map.put("contentName", contentName);
        map.put("authorName", authorName);
        map.put("bigLogo", bigLogo);
        // A missing charge mode, whether null, empty or the text "null" in any case, is sent as
        // "0".
        if (null == chargeMode || "".equals(chargeMode) || "null".equalsIgnoreCase(chargeMode)) {
            map.put("chargeMode", "0");
        } else {
            map.put("chargeMode", chargeMode);
        }
        map.put("contentType", contentType);
        map.put("chapterID", chapterId);
        map.put("chapterName", chapterName);
        datas.add(DownloadContentController.createDownloadData(map, 1));

        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", datas);
        bundle.putInt("DownloadType", 3);

        if (contentType.equalsIgnoreCase("5") && description != null) {
            map.put("description", description);
        }

        DownloadContentController.getInstance(context).startDownload(bundle);
    }

    /**
     * Starts ListeningBookActivity for the selected chapter.
     */
    public final void startListeningActivity() {
        // The intent is not started here; it goes to the hosting context through
        // ReaderActionListener.onResult. isFromChaterList tells the receiver the request came from
        // this list.
        Intent i = new Intent(context, ListeningBookActivity.class);
        i.putExtra("CONTENT_ID_TAG", contentId);
        i.putExtra("CHAPTER_ID_TAG", chapterId);
        i.putExtra("BOOKNAME_TAG", bookName);
        i.putExtra("DOWNLOAD_FLAG", downloadFlag);
        i.putExtra("BIG_LOGO_TAG", bigLogo);
        i.putExtra("COME_FROM_OFFLINE", comeFromOffline);
        i.putExtra("PAGE_ID_TAG", pageId);
        i.putExtra("BLOCK_ID_TAG", blockId);
        i.putExtra("FASCICLE_ID_TAG", fascicleId);
        i.putExtra("isFromChaterList", true);
        // The context given to the constructor must implement ReaderActionListener, or this cast
        // throws.
        ReaderActionListener al = (ReaderActionListener) context;
        al.onResult(i);
    }

    /**
     * Updates the state of the chapter, locking or unlocking it.
     *
     * @param chapterID The specified chapter ID
     * @param priceType the new price type; 2 marks the chapter as locked
     */
    public final void updateChapterState(String chapterID, final int priceType) {
        // Does nothing until setChapterData has found the list view. chapterID must not be null.
        if (null != chapterListView) {
            int total = chapterItems.size();
            for (int i = 0; i < total; i++) {
                ChapterListRsp_ChapterInfo itemInfo = (ChapterListRsp_ChapterInfo) chapterItems
                        .get(i);
                // Titles are matched ignoring case, and only the first match is updated. Example:
                // priceType 2 locks the chapter, while 0 or any other value unlocks it, and the
                // priceType is stored either way.
                if (chapterID.equalsIgnoreCase(itemInfo.getTitle())) {
                    itemInfo = (ChapterListRsp_ChapterInfo) chapterItems.get(i);
                    if (2 == priceType) {
                        itemInfo.setLocked(true);
                    } else {
                        itemInfo.setLocked(false);
                    }

                    itemInfo.setPriceType(priceType);

                    chapterItems.set(i, itemInfo);

                    adapter.notifyDataSetChanged();

                    break;
                }
            }

        }
    }

    /**
     * Text color and free icon resources for the current day/night mode.
     */
    static Map getThemeResources() {
        // Returns resource ids under the keys "textColor" and "freeIcon", picking the night
        // variants when the night theme preference is on.
        Map map = new HashMap();
        if (AppPreferences.isNightTheme()) {
            map.put("textColor", R.color.booklist_title_click_night_color);
            map.put("freeIcon", R.drawable.cmcc_reader_icon_free_night);
        } else {
            map.put("textColor", R.color.booklist_title_click_color);
            map.put("freeIcon", R.drawable.cmcc_reader_icon_free);
        }
        return map;
    }

    public final void setChapterSelectListener(
            ChapterActionListener chapterSelectListener) {
        this.chapterSelectListener = chapterSelectListener;
    }

    /**
     * login callback
     */
    LoginRequiredAction loginObserver = new ChapterListRefreshTask(this);

    /**
     * shared click listener for the chapter list items
     */
    View.OnClickListener clickListener = new DownloadButtonClickListener(this);

    /**
     * Supplies contentName and authorName, which only this method sets, and replaces bigLogo and
     * chargeMode. All four are read later by downloadChapter.
     */
    public final void setBookInfo(String name, String author,
                                  String bigLogoUrl, String chargeMode) {
        this.contentName = name;
        this.authorName = author;
        this.bigLogo = bigLogoUrl;
        this.chargeMode = chargeMode;

    }

    public final void release() {
        // The static field is cleared only if it still points to this block, so releasing an older
        // block leaves a newer instance in place.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * The name of the listed chapter whose id (title) is chapterId, or null.
     */
    public final String getChapterName(String chapterId) {
        // Matches the title case-sensitively and returns the name of the first match; an empty id
        // or an unset list gives null.
        if (TextUtils.isEmpty(chapterId) || null == chapterItems)
            return null;
        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterListRsp_ChapterInfo item = (ChapterListRsp_ChapterInfo) chapterItems.get(i);
            if (null != item && chapterId.equals(item.getTitle())) {
                return item.getName();
            }
        }
        return null;
    }

    /**
     * The book's author, the same for every listed chapter.
     */
    public final String getAuthorName(String chapterId) {
        // chapterId is not used; the book-level author from setBookInfo is returned, which is null
        // until that call.
        return authorName;
    }
}
