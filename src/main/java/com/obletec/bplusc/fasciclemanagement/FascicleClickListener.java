/*
 * Handles taps on a row's state button or state layout. It reads the row position from the view
 * tag and pauses a download that is starting or waiting. It restarts one that is paused or failed,
 * but only when the network is connected. It reads items, context and downloadManager from the
 * adapter it was built with.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 书卷管理下载按钮点击事件处理类
 */
final class FascicleClickListener implements View.OnClickListener
{
    // 适配器对象
    final FascicleAdapter adapter;

    /**
     * 构造方法
     * 
     * @param downadapter 适配器
     */
    FascicleClickListener(FascicleAdapter downadapter)
    {
        adapter = downadapter;
    }
    
    @Override
    public final void onClick(View v)
    {
        try
        {
            // 获取数据的索引
            int index = Integer.parseInt(v.getTag().toString());
            // 获取listview的当前数据
            ShelfBook data = (ShelfBook) adapter.items.get(index);
            // The tag is the position bindView stored, read back through its string form; finished
            // rows and any other state fall through with no action.
            int readState = data.readState;
            // 下载中或等待中
            if(readState == DownloadState.DOWNLOAD_STARTING.ordinal()
                    || readState == DownloadState.DOWNLOAD_WAIT.ordinal())
            {
                // 暂停
                adapter.downloadManager.pauseTask(data);
                
				// 暂停下载统计
				StatisticsHelper.onEvent(adapter.context, "chapter_listeningBook_pause");
            }
            // 已暂停或失败
            else if(readState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                    || readState == DownloadState.DOWNLOAD_FAIL.ordinal())
            {
                //检查网络
                // 当前无可用网络
                if (!NetState.getInstance().isConnected())
                {
                    // With no connection only a short toast shows, and the task is left as it is.
                    Toast.makeText(adapter.context, 
                            adapter.context.getResources().getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                } 
                // 开始
                else{
                    adapter.downloadManager.startTask(data);
                }
                
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing tag, a stale index or no download manager set, is
            // printed and the tap is ignored.
            e.printStackTrace();
        }
    }
}
