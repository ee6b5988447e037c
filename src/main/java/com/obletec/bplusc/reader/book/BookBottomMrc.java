/*
 * A bottom bar for a book's chapter end, with three clickable items (ticket, reward, comment),
 * each with a label and a count. loadMrc drives the data. For a new content id it first shows
 * cached counts from BookMrcCache through setMrcData, then loops once more to request fresh data
 * over the network with a BottomMrcHandler callback. setMrcData shortens large numbers with 万 or
 * 亿, reveals the counts and resets the PageSource listener. show slides the bar in from below, and
 * hide removes it at once; contentId, loading, loadCallback and dataLoaded carry state between
 * calls.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 书籍底部提示文字，包含月票点击，打赏点击
 * 
 */
public class BookBottomMrc extends RelativeLayout {
    /**
     * Kept for inflating the layout, reading resources and logging statistics; it is assigned
     * before initViews runs in every constructor.
     */
    Context context;

    public BookBottomMrc(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BookBottomMrc(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BookBottomMrc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private View ticketView;
    private View rewardView;
    private View commentView;

    private TextView ticketText;
    private TextView rewardText;
    private TextView commentText;

    TextView ticketCount;
    TextView rewardCount;
    TextView commentCount;

    private View line1;
    private View line2;

    /**
     * Receives reset() whenever new counts are applied in setMrcData.
     */
    PageSource listener;
    // 底部栏高度
    private float itemHeight = 40;
    private TranslateAnimation slideAnimation;

    /**
     * Field initialisers such as clickListener run before the constructor body, so the listener
     * already exists when it is attached here.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.book_bottom_mrc, this);
        // Replaces the default 40 with the layout dimension, so the slide animation starts exactly
        // one bar height below its resting place.
        itemHeight = context.getResources().getDimensionPixelSize(
                R.dimen.book_bottom_mrc_height);
        slideAnimation = new TranslateAnimation(0, 0, itemHeight, 0);
        slideAnimation.setDuration(200L);
        ticketView = this.findViewById(R.id.book_bottom_ticket);
        rewardView = this.findViewById(R.id.book_bottom_reward);
        commentView = this.findViewById(R.id.book_bottom_comment);

        ticketText = (TextView) this.findViewById(R.id.book_bottom_ticket_text);
        rewardText = (TextView) this.findViewById(R.id.book_bottom_reward_text);
        commentText = (TextView) this
                .findViewById(R.id.book_bottom_comment_text);
        ticketCount = (TextView) this
                .findViewById(R.id.book_bottom_ticket_count);
        rewardCount = (TextView) this
                .findViewById(R.id.book_bottom_reward_count);
        commentCount = (TextView) this
                .findViewById(R.id.book_bottom_comment_count);

        line1 = this.findViewById(R.id.book_bottom_mrc_line1);
        line2 = this.findViewById(R.id.book_bottom_mrc_line2);
        // Counts stay hidden until setMrcData supplies values, so empty placeholders are never
        // shown.
        ticketCount.setVisibility(View.INVISIBLE);
        rewardCount.setVisibility(View.INVISIBLE);
        commentCount.setVisibility(View.INVISIBLE);

        ticketView.setOnClickListener(clickListener);
        rewardView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
    }

    public final void show() {
        // Clearing first stops any running slide, so repeated calls restart the animation from the
        // bottom.
        this.clearAnimation();
        this.setVisibility(View.VISIBLE);
        this.startAnimation(slideAnimation);
        StatisticsHelper.onEvent(context,
                "bookReaderPage_chapterEndPopMenu");
    }

    /**
     * Goes straight to GONE with no animation; clearAnimation keeps an unfinished slide from
     * drawing after the bar is hidden.
     */
    public final void hide() {
        this.clearAnimation();
        this.setVisibility(View.GONE);
    }

    public final void setListener(PageSource listener) {
        this.listener = listener;
    }

    public final void setTextAndLineColor(int color) {
        // Each view is null-checked because findViewById returns null when the layout has no view
        // with that id.
        if (this.ticketText != null) {
            this.ticketText.setTextColor(color);
        }
        if (this.rewardText != null) {
            this.rewardText.setTextColor(color);
        }
        if (this.commentText != null) {
            this.commentText.setTextColor(color);
        }
        if (this.ticketCount != null) {
            this.ticketCount.setTextColor(color);
        }
        if (this.rewardCount != null) {
            this.rewardCount.setTextColor(color);
        }
        if (this.commentCount != null) {
            this.commentCount.setTextColor((color));
        }
        if (this.line1 != null) {
            this.line1.setBackgroundColor(color);
        }
        if (this.line2 != null) {
            this.line2.setBackgroundColor(color);
        }
    }

    private boolean dataLoaded = false;

    /**
     * dataLoaded, mrcType and currentItem are set before parsing, so they change even when a count
     * fails to parse.
     */
    public final void setMrcData(TtsFileInfo item, String type, String ticket,
            String reward, String comment) {
        try {
            this.dataLoaded = true;
            mrcType = type;
            currentItem = item;
            // If any count is not a valid long, the exception is caught and the raw strings are
            // shown from that point on; a failure on reward keeps the formatted ticket but leaves
            // reward and comment unformatted.
            long t = Long.parseLong(ticket);
            long r = Long.parseLong(reward);
            long c = Long.parseLong(comment);

            // Counts up to 9999 show as they are; 123456 becomes "12万" (divided by 10000 and
            // truncated), and 250000000 becomes "2亿".
            if (t <= 9999) {
                ticket = String.valueOf(t);
            } else if (t <= 99999999) {
                ticket = String.valueOf((int) (t / 10000)) + "万";
            } else {
                ticket = String.valueOf((int) (t / 100000000)) + "亿";
            }
            if (r <= 9999) {
                reward = String.valueOf(r);
            } else if (r <= 99999999) {
                reward = String.valueOf((int) (r / 10000)) + "万";
            } else {
                reward = String.valueOf((int) (r / 100000000)) + "亿";
            }
            if (c <= 9999) {
                comment = String.valueOf(c);
            } else if (c <= 99999999) {
                comment = String.valueOf((int) (c / 10000)) + "万";
            } else {
                comment = String.valueOf((int) (c / 100000000)) + "亿";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.ticketCount != null) {
            this.ticketCount.setText(ticket);
            this.ticketCount.setVisibility(View.VISIBLE);
        }
        if (this.rewardCount != null) {
            this.rewardCount.setText(reward);
            this.rewardCount.setVisibility(View.VISIBLE);
        }
        if (this.commentCount != null) {
            this.commentCount.setText(comment);
            this.commentCount.setVisibility(View.VISIBLE);
        }
        // Tells the page source that the bar's content changed, whenever a listener has been set.
        if (listener != null) {
            listener.reset();
        }
    }

    String contentId;
    boolean loading = false;
    BottomMrcHandler loadCallback = null;

    /**
     * The while loop runs at most two passes. For a new id, the first pass resets state, shows
     * cached data and continues. The second pass, now with a matching contentId, sends the network
     * request and breaks. A repeated id goes straight to the request branch, and a null or empty
     * id does nothing.
     */
    public final void loadMrc(String id) {
        while (id != null && id.length() > 0) {
            if (this.contentId == null || this.contentId.equals(id) == false) {
                this.dataLoaded = false;
                this.contentId = id;
                mrcType = null;
                currentItem = null;
                // Gives the bar something to show before the network answers; on a cache miss the
                // counts are hidden instead.
                TtsVoiceInfo mrcBean = BookMrcCache.loadBookMrc(id);

                if (mrcBean != null) {
                    // The cached fields are passed by position: voiceFile as the item, voiceName
                    // as the type, and voiceCode, voiceLanguage and voiceGender as the ticket,
                    // reward and comment counts.
                    setMrcData(mrcBean.voiceFile, mrcBean.voiceName,
                            mrcBean.voiceCode, mrcBean.voiceLanguage, mrcBean.voiceGender);
                } else {
                    this.ticketCount.setVisibility(View.INVISIBLE);
                    this.rewardCount.setVisibility(View.INVISIBLE);
                    this.commentCount.setVisibility(View.INVISIBLE);
                }
                // next pass requests fresh data for the new content
                continue;
            } else {
                this.contentId = id;
                // With no connection, nothing is requested and the cached or hidden counts remain.
                if (NetState.getInstance().isConnected()) {
                    // A new callback is created only when none exists or it belongs to another id;
                    // loading is cleared together with it, so a new id can always send a request.
                    if (loadCallback == null
                            || loadCallback.matchesRequest(this.contentId) == false) {
                        loadCallback = new BottomMrcHandler(this,
                                this.contentId);
                        loading = false;
                    }
                    // Here loading is cleared only when a new callback is created, so later calls
                    // for the same id send no request while it stays true.
                    if (loading == false) {
                        loading = true;
                        BottomMrcHandler callback = loadCallback;
                        if (id != null && id.length() > 0 && callback != null) {
                            // The id and terminal id are joined into the query, and AppConfig adds
                            // its authentication parameters before the request is queued.
                            String url = AppConfig.appendAuthParam(
                                    "http://wap.reader-service.example/rbc/p/getmrc.jsp?vt=9&bid="
                                            + id + "&cm=" + HttpUtils.getTerminalId());
                            com.obletec.bi.core.boot.RequestTask task = new com.obletec.bi.core.boot.RequestTask(300,
                                    url.trim(), callback);
                            com.obletec.bi.core.boot.RequestManager.getInstance().addRequest(task);
                            com.neusoft.track.g.TrackLog.log("",
                                    "zxc updageBookMrcCache contentId = " + id);
                        }
                    }
                }
            }
            break;
        }
    }

    public final boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Dropping the callback makes the next loadMrc for the same id build a new handler and request
     * again.
     */
    public final void reset() {
        this.loadCallback = null;
        this.listener = null;
    }

    private String mrcType = null;

    private OnClickListener clickListener = new BookBottomClickListener(this);

    public final boolean isSpecialType() {
        // Compares against the type string passed to setMrcData; null is treated as not special.
        return mrcType != null && mrcType.equals("2");
    }

    private TtsFileInfo currentItem = null;

    /**
     * Null after a new id is loaded until setMrcData supplies an item.
     */
    public final TtsFileInfo getCurrentItem() {
        return currentItem;
    }

}
