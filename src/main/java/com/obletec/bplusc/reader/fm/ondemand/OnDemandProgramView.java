/*
 * Shows the paged list of on-demand programs for one channel and keeps it in step with playback.
 * loadData asks RadioFMService for the current page. Flags skip the call while a request is
 * outstanding, while the list is scrolling, or once every program has arrived. onProgramsLoaded
 * takes the result, may start playback, replaces the list contents and advances the page.
 * ProgramScrollListener and ProgramClickListener read and write this view's package-private
 * fields, and the last view constructed is reachable through getInstance.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.book.chapter.ChapterDataObserver;
import com.obletec.bplusc.reader.book.chapter.XListView;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.fm.RadioFMService;
import com.obletec.bplusc.reader.fm.RadioScheduleManager;
import com.obletec.bplusc.util.StringUtils;
import com.neusoft.track.log.TrackLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name OnDemandProgramView
 * @Description 描述: Radio点播节目列表控件
 */

public final class OnDemandProgramView extends LinearLayout implements ChapterDataObserver {

    Context context;

    private LayoutInflater inflater;
    private TextView emptyView;
    private XListView listView;

    private String channelId;

    /**
     * Next page to request; it starts at 1 and grows by one after each non-empty response.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * ProgramScrollListener sets scrolling and pendingReload: a load tried mid-scroll is
     * remembered and run again once the list reaches its last row.
     */
    boolean scrolling = false;
    boolean pendingReload = false;
    /**
     * Set once the loaded list size equals the total count, after which loadData returns at once.
     */
    boolean noMoreData = false;

    List programs;
    ProgramListAdapter adapter;

    private int totalCount;
    private int loadedCount;

    private int viewHeight = 0;
    private boolean firstLoad = true;
    /**
     * Blocks overlapping requests; only onProgramsLoaded clears it.
     */
    private boolean requesting = false;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List getPrograms() {
        return programs;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void loadData() {
        if (noMoreData) {
            // 没数据了，不在请求了
            TrackLogger.debug("Arvid", "updateData() 没数据了，不在请求了");
            return;
        }

        if (scrolling) {
            // 正在滑动
            TrackLogger.debug("Arvid", "updateData() 正在滑动中");
            pendingReload = true;
            return;
        }

        if (pendingReload) {
            pendingReload = false;
        }

        // With no service instance, the call is skipped and requesting stays false, so a later
        // call can try again.
        if (RadioFMService.getInstance() != null && !requesting) {
            requesting = true;
            TrackLogger.debug("Arvid", "updateData() 开始请求数据");
            RadioFMService.getInstance().loadPageOf(channelId, page);
        }
    }

    private void hideEmptyView() {
        if (null != this.emptyView) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        if (null != this.listView) {
            this.listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each constructor call overwrites this, so other classes reach the most recently built view.
     */
    private static OnDemandProgramView instance;

    public static OnDemandProgramView getInstance() {
        return instance;
    }

    public OnDemandProgramView(Context context) {
        super(context);
        this.context = context;
        instance = this;
        inflater = (LayoutInflater) this.context
                .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listening_fm_ondemand_programs, this);

        emptyView = (TextView) findViewById(R.id.ondemand_program_no_data_tv);
        hideEmptyView();

        listView = (XListView) findViewById(R.id.ondemand_program_list_view);
        showListView();

        listView.setPullUpEnabled(false);
        listView.disablePullDown();

        listView.setRefreshListener(this);

        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(0));

        // Field initialisers run before this constructor body, so both listener fields are
        // non-null here.
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        // Creates the adapter while programs is still null, which setPrograms ignores, so the list
        // starts empty.
        refreshAdapter();
        listView.setAdapter(adapter);

        RadioScheduleManager.getInstance().setStatusListener(this);
    }

    /**
     * Callback for a finished page request. A null or empty page shows the empty message, hides
     * the list and resets the title, without advancing the page.
     */
    public void onProgramsLoaded(List newPrograms, int totalCount,
                                 Radio currAir) {
        requesting = false;
        if (newPrograms == null || newPrograms.isEmpty() || newPrograms.size() <= 0) {
            if (null != emptyView) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (null != listView) {
                listView.setVisibility(View.GONE);
            }

            OnDemandAirLayout.getInstance().setTitle(context.getResources().getString(
                    R.string.radio_fm_ondemand_air_default_text));
            return;
        }

        // 数据加载成功
        hideEmptyView();
        showListView();
        firstLoad = false;

        this.totalCount = totalCount;
        this.loadedCount = newPrograms.size();

        // A program is chosen only when nothing is playing or playback is paused. It is the
        // supplied currAir if there is one, otherwise the page's first program. That program is
        // played, titled and highlighted.
        if (RadioFMService.getInstance().isPlaying() == false
                || RadioFMService.getInstance().isPaused() == true) {

            Radio currLoadedRadio = null;
            if (currAir == null) {
                currLoadedRadio = (Radio) newPrograms.get(0);
            } else {
                currLoadedRadio = currAir;
            }

            if (null != currLoadedRadio) {
                RadioFMActivity.getInstance()
                        .getStateListener()
                        .playProgram(currLoadedRadio);
            }

            String currLoadedAirId = currLoadedRadio.getCoverUrl();

            OnDemandAirLayout.getInstance().setTitle(currLoadedRadio.getAnchor());

            adapter.setPlayingId(currLoadedAirId);
        }

        // The existing list object is reused when non-empty, so the adapter, which holds this same
        // reference, sees the change. The new page replaces the old contents instead of being
        // appended to them.
        if (this.programs == null) {
            this.programs = new ArrayList();
        }
        if (this.programs.isEmpty()) {
            this.programs = new ArrayList();
        }
        this.programs.clear();
        this.programs.addAll(newPrograms);

        updateNoMoreData();

        TrackLogger.debug("Arvid", "请求返回数据list的size --->>>  " + newPrograms.size());

        this.page++;
        this.updateNoMoreData();
        TrackLogger.debug("onDemand", "add programs" + newPrograms.size());

        RadioScheduleManager.getInstance().setProgramList(programs);

        this.refreshAdapter();
    }

    /**
     * Compares the list size with totalCount: 20 programs out of 20 stops further requests and
     * disables pull-up, while 20 out of 45 allows another load.
     */
    private void updateNoMoreData() {
        if (programs == null) {
            noMoreData = false;
        } else if (programs.size() == totalCount) {
            TrackLogger.debug("Arvid", "setStopRequest() 全部数据返回完毕，不在请求");
            noMoreData = true;
            listView.setPullUpEnabled(false);
        } else {
            TrackLogger.debug("Arvid", "setStopRequest() 未返回全部数据，可继续滑动请求");
            noMoreData = false;
        }
    }

    /**
     * Compares only the final entry, by cover URL; a null or empty list gives false.
     */
    public boolean isLastProgram(String coverUrl) {
        if (programs != null && !programs.isEmpty()) {
            Radio tempRadio = (Radio) programs.get(programs.size() - 1);
            if (tempRadio.getCoverUrl().equals(coverUrl)) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * An empty cover URL changes nothing. Otherwise the row is marked as playing and, if found,
     * scrolled to near the middle: with viewHeight 800 and an item height of 100 pixels, the row's
     * top lands at 400 minus 50, which is 350 pixels.
     */
    public void selectProgram(String coverUrl, String anchorName) {
        if (!StringUtils.isEmpty(coverUrl)) {

            if (!StringUtils.isEmpty(anchorName)) {
                OnDemandAirLayout.getInstance().setTitle(anchorName);
            }

            adapter.setPlayingId(coverUrl);

            if (this.programs != null && adapter != null && listView != null && coverUrl != null) {
                int index = 0;
                for ( Object program : this.programs) {
                    if (coverUrl.equals(((Radio) program).getCoverUrl())) {
                        listView.setAdapter(adapter);
                        //setSelectionFromTop
                        int selectedTop = (int) (viewHeight / 2 - context.getResources()
                                .getDimension(
                                        R.dimen.radio_program_item_height) / 2);
                        listView.setSelectionFromTop(index, selectedTop);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    index++;
                }
            }
            this.refreshAdapter();
        }
    }

    /**
     * The first call only creates the adapter. Later calls pass in the current list, redraw the
     * rows, turn pull-up back on if it was off and reset the footer height.
     */
    protected void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new ProgramListAdapter(this.context);
            this.adapter.setPrograms(this.programs);
        } else {
            this.adapter.setPrograms(this.programs);
            this.adapter.notifyDataSetChanged();
            if (!listView.isPullUpEnabled()) {
                listView.setPullUpEnabled(true);
            }
            listView.resetFooterHeight();
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new ProgramClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new ProgramScrollListener(this);

    @Override
    public void onDataChanged() {
        TrackLogger.debug("Arvid", "onLoadMore start");
        loadData();
    }

    /**
     * State 3 shows a no-more-data message in the footer; state 4 and any other value finish
     * loading with no message.
     */
    public void showFooterState(int state) {
        switch (state) {
            case 3:
                listView.finishLoadMore("亲，没有数据了哦！");
                break;
            case 4:
                listView.finishLoadMore((String) null);
                break;
            default:
                listView.finishLoadMore((String) null);
                break;
        }
    }

    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void redrawList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
