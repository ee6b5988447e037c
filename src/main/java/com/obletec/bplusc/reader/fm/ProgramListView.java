/*
 * Shows the program-list page. A ProgramAdapter sits over a list of Radio objects; loading the
 * list also starts the current program, and one program can be scrolled to the middle of the
 * visible height given by setListWidth and highlighted. Only loadPrograms stores the list, so
 * scrollToProgram does nothing before a load. The newest instance is kept in a static field.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * FM节目单的视图列表
 */
public final class ProgramListView extends LinearLayout {
	/**
	 * 持有视图的上下文，视图填充器、列表视图、节目单的数据流、列表项的事件监听器
	 */
    Context context;
    /**
     * The most recently constructed list view, returned by getInstance.
     */
    private static ProgramListView instance;
    private LayoutInflater inflater;
    private ListView listView;
    private List programs;
    /**
     * Created during field initialisation, before the constructor body runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new RadioFMItemClickListener(this);
    private ProgramAdapter adapter;
    
	/**节目单列表的可见高度，用于把当前节目居中显示*/
	private int listWidth;

    public ProgramListView(Context context) {
        super(context);
        this.context = context;
        instance = this;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listening_fm_program_list, this);
        // 设置删除按钮的不可见
        findViewById(R.id.fm_del_button).setVisibility(View.GONE);
        // 显示顶部的空白视图
        findViewById(R.id.blank_view).setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.fm_program_listview);
        // A transparent selector leaves tapped rows without a highlight of their own; only the
        // adapter's colours mark the selected program.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(itemClickListener);
        listView.setVerticalScrollBarEnabled(false);
        // adapter is always null here, so a new one is always made. It is attached to the list
        // once it has programmes.
        if (adapter == null) {
            adapter = new ProgramAdapter(this.context);
        }
    }

    /**
     * 获取本类唯一静态实例对象
     */
    public static ProgramListView getInstance() {
        return instance;
    }

    /**
     * 获取节目单
     */
    public final List getPrograms() {
        return programs;
    }
    
    /**
     * 滚动到指定节目处
     * @param id -节目信息
     */
    public final void scrollToProgram(String id) {
        // Any missing piece, including a null id, turns the call into a no-op.
        if (programs != null && adapter != null && listView != null && id != null) {
            boolean selected = false;
            // 遍历节目列表，查找选择的指定节目
            int index = 0;
            // index counts the programs that do not match before the first match; a match in the
            // third entry leaves index 2. Later duplicates are ignored.
            for (Iterator iter = programs.iterator(); iter.hasNext();) {
                Radio program = (Radio) iter.next();
                if (!id.equals(program.getCoverUrl())) {
                    index++;
                    continue;
                }
                selected = true;
                break;
            }

            // On a match the list is reattached and scrolled so the item's centre meets the list's
            // middle, distance = listWidth/2 − itemHeight/2; for example 900/2 − 120/2 = 390
            // pixels from the top.
            if (selected) {
                listView.setAdapter(adapter);
                Logger.info("onlive", "setAdapter");
                // 计算出要居中显示的当前项偏移距离
                int distance = (int) (listWidth / 2 - context.getResources().
                		getDimension(R.dimen.radio_program_item_height) / 2.0F);
                // 目录居中显示
                listView.setSelectionFromTop(index, distance);
                // The id is set after positioning; notifyDataSetChanged then repaints the rows so
                // this one shows the playing colour.
                adapter.setSelectedId(id);
                adapter.notifyDataSetChanged();
            }
            // 未找到时，选择当前节目
            if (!selected) {
                // Fallback: marks the program chosen by findCurrentProgram, using its getCoverUrl.
                listView.setAdapter(adapter);
                RadioScheduleManager scheduleManager = RadioScheduleManager.getInstance();
                // If findCurrentProgram returns null, the list stays reattached but nothing is
                // scrolled or highlighted.
                Radio radio = scheduleManager.findCurrentProgram(programs);
                if (radio != null) {
                	// 计算出要居中显示的当前项偏移距离
                    int distance = (int) (listWidth / 2 - context.getResources().
                    		getDimension(R.dimen.radio_program_item_height) / 2.0F);
                    // indexOf finds the position through equals, and the same centring offset as
                    // above is used.
                    listView.setSelectionFromTop(programs.indexOf(radio), distance);
                    adapter.setSelectedId(radio.getCoverUrl());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 加载节目单
     * @param programs	-节目单
     * @param refresh	-刷新标志
     */
    public final void loadPrograms(List programs, boolean refresh) {
        // A null list is ignored entirely.
        if (programs != null) {
        	// The adapter gets the new list and is reattached so the rows are rebuilt from it.
        	Logger.info("onlive", "RadioProgramsView loadingprograms:" + programs);
            adapter.setPrograms(programs);
            listView.setAdapter(adapter);
            RadioScheduleManager scheduleManagers = RadioScheduleManager.getInstance();
            // 查找当前节目
            Radio radio = scheduleManagers.findCurrentProgram(programs);
            // Unless refresh is set, the current program is handed to the state listener to play;
            // this needs RadioFMActivity's instance to exist.
            if (!refresh) // 播放当前节目
                RadioFMActivity.getInstance().getStateListener().playProgram(radio);
            // The list is stored last, so getPrograms and scrollToProgram see it only once loading
            // has finished.
            this.programs = programs;
        }
    }

    /**
     * 释放列表的资源
     */
    public final void release() {
    	// After this the adapter, list, inflater and context are gone; scrollToProgram then exits
    	// on its null checks, and nothing can be loaded.
    	listView.destroyDrawingCache();
        listView = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        programs = null;
        inflater = null;
        context = null;
    }
    
    /**
     * 设置列表的可见高度，用于居中定位当前节目
     */
    public final void setListWidth(int width) {
        // RadioMainView passes the visible list height here. While it is still 0, the centring
        // offset is minus half an item height.
        listWidth = width;
    }
}
