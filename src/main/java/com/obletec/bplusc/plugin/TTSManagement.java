/*
 * Shows a screen listing two offline speech plug-in packages and drives their download, pause,
 * delete and uninstall. onCreate builds one row each from Plugin0401 and Plugin0402 data. Each row
 * keeps its PluginInfoData as its view tag and is stored in the static pluginLayouts map by
 * pluginId. It then requests the server plug-in list through PluginListPresenter, handing it
 * loaderHandler. updateItemStatus sets each row's look and writes the new status back into the tag
 * data, which later actions read. Download requests go through DownloadContentPresenter to the
 * shared static downloadHandler, and onPluginAction works on the row held in currentItem.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.Plugin0401;
import com.obletec.bplusc.plugin.model.Plugin0402;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.iflytek.cloud.SpeechUtility;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTSManagement extends
        com.obletec.bplusc.dragview.SupportActivity implements PluginActionListener{
    /**
     * Log tag for the plug-in lines written by logPluginList.
     */
    static String logTag = "PluginDownload";
    /**
     * 上次插件操作时间
     */
    long lastActionTime = 0;

    private  LinearLayout  pluginListLayout;
    private RelativeLayout itemView;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Server plug-in list; startDownload reads it as PluginInfoData entries to fill in a missing
     * update URL.
     */
    List        pluginInfoList;
    PluginListPresenter pluginLoader;
    /**
     * Row targeted by the next onPluginAction call; that call clears it after handling an action.
     */
    RelativeLayout currentItem;

    /**
     * 离线包下载请求
     */
    DownloadContentPresenter   downloadRequest;

    /**
     * 离线包下载回调处理
     */
    public static Handler downloadHandler = new Handler(
            new PluginDownloadCallback());

    String lastPluginId;

    /**
     * Read from the tag_start_tts extra in onCreate; resetStartTts sets it back to false.
     */
    boolean startTtsOnLaunch;
    /**
     * Read from the above_office extra; while true, leaving by back starts the office reader, and
     * that clears it.
     */
    private boolean openOfficeOnExit;

    /**
     * 各种离线包的视图列表
     */
    static Map   pluginLayouts;

    private OnClickListener itemClickListener = new TTSClickListener(this);

    private OnLongClickListener itemLongClickListener = new TTSLongClickListener(this);

    /**
     * 解压缩完成广播接收者
     */
    private BroadcastReceiver unzipCompleteReceiver = new PluginUnzipReceiver(this);

    /**
     * Handed to PluginListPresenter in loadPlugins, so the plug-in list reply arrives here.
     */
    private Handler loaderHandler = new PluginListHandler(this);

    static void resetStartTts(TTSManagement management) {
        management.startTtsOnLaunch = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since Android refuses window
        // features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_management);

        // Recreated on each onCreate; being static, it holds the rows of the latest instance.
        pluginLayouts = new HashMap();
        
        setTitleBarText(R.string.tts_manage_title);
        
		View autoItemLayout = findViewById(R.id.auto_download_layout);
        // The auto-download row of the shared layout is hidden on this screen.
        autoItemLayout.setVisibility(View.GONE);

        com.neusoft.track.g.TrackLog.debug("Halvard", "setTitle : " + this.getClass());

        pluginListLayout   = (LinearLayout)findViewById(R.id.plugin_manage_layout);
        inflater  = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row gets full width and the fixed height from plugin_manage_item_height.
        int height = (int)getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemLayoutParams  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);


        // Exactly two rows are built, in this order, and each is stored under its pluginId so it
        // can be found by id.
        PluginInfoData data = new Plugin0401().buildPluginInfo(this);
        RelativeLayout view = createItemView(data);
        pluginListLayout.addView(view, itemLayoutParams);
        pluginLayouts.put(data.pluginId, view);

        data = new Plugin0402().buildPluginInfo(this);
        view = createItemView(data);
        pluginListLayout.addView(view, itemLayoutParams);
        pluginLayouts.put(data.pluginId, view);

        Intent intent = getIntent();
        // The extras are read after the rows exist, and loadPlugins then asks for the server list
        // without waiting for it.
        startTtsOnLaunch = intent.getBooleanExtra("tag_start_tts", false);
        openOfficeOnExit = intent.getBooleanExtra("above_office", false);
        loadPlugins();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so the receiver runs only while the
        // screen is in front; RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        registerReceiver(unzipCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(unzipCompleteReceiver  !=  null){
            unregisterReceiver(unzipCompleteReceiver);
        }
    }

    private RelativeLayout createItemView(PluginInfoData data) {
        // The inflated row is also kept in the itemView field, so that field holds the most
        // recently built row.
        itemView = (RelativeLayout)inflater.inflate(R.layout.tts_item, null);
        ImageView icon = (ImageView)itemView.findViewById(R.id.plugin_item_icon);
        Drawable   iconImage  = ResourceHelper.getDrawable(data.iconResId);
        icon.setBackgroundDrawable(iconImage);
        TextView title = (TextView)itemView.findViewById(R.id.plugin_item_name);
        title.setText(data.nameResId);
        TextView size = (TextView)itemView.findViewById(R.id.plugin_item_size);
        size.setText(data.size);

        itemView.setOnClickListener(itemClickListener);
        String pluginId = data.pluginId;
        // A row whose id is normal gets only the tap listener, not the long-click one.
        if(!pluginId.equals("normal"))
        {
            itemView.setOnLongClickListener(itemLongClickListener);
        }
        // The tag must be set before updateItemStatus, which reads the data back from it.
        itemView.setTag(data);
        // An in-use plug-in is shown as USING whatever its stored status, and this also overwrites
        // data.status with USING.
        if(data.inUse){
            updateItemStatus(itemView, PluginStatus.USING);
        }else{
            updateItemStatus(itemView, data.status);
        }

        return itemView;
    }

    //根据不同的下载状态更新不同的状态显示和文字描述，如已下载多少，等待，安装或使用
    static void updateItemStatus(RelativeLayout itemView, PluginStatus status) {
        // The new status is stored in the row's data before the views change, so data.status
        // matches what the row shows and onPluginAction can branch on it.
        PluginInfoData data = (PluginInfoData)itemView.getTag();

        if(data  !=  null)
        {
            data.status  = status;
        }
        TextView clickText = (TextView)itemView.findViewById(R.id.plugin_item_click);
        TextView statusText = (TextView)itemView.findViewById(R.id.plugin_item_status);
        LinearLayout statusLayout = (LinearLayout)itemView.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall loadingImage = (LoadingHintViewSmall)itemView.findViewById(R.id.loading_data_view_anim);

        // Each state sets the action label and the visibility of the status area and spinner; a
        // view a state doesn't touch keeps what the previous state set.
        switch (status) {
        case CAN_DOWNLOAD:
            // CAN_DOWNLOAD and CAN_USE are the only states that change inUse: the first clears it
            // and the second sets it.
            data.inUse = false;
            clickText.setText(R.string.plug_in_manage_status_download);
            clickText.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.INVISIBLE);
            break;

        case WAITING:
            clickText.setText(R.string.plug_in_manage_status_pause);
            statusLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            // startLoading is skipped while the spinner already runs, so repeated WAITING or
            // DOWNLOADING updates don't restart it.
            if(!loadingImage.isLoading()){
                loadingImage.startLoading();
            }
            statusText.setText(R.string.plug_in_manage_status_waiting);
            break;

        case DOWNLOADING:
            clickText.setText(R.string.plug_in_manage_status_pause);
            statusLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            if(!loadingImage.isLoading()){
                loadingImage.startLoading();
            }
            double totalSize = StringUtils.parseDouble(data.totalSize, 0);
            
            // A total of 0, the default passed to parseDouble here, shows the connecting text
            // instead of a percentage.
            if (totalSize ==0)
            {
                statusText.setText(R.string.plug_in_manage_status_connecting);
            }
            else
            {
                try
                {
                	// Example: downloadedSize 2.5 and totalSize 10 give 0.25, formatted with at
                	// least two fraction digits as 25.00% (layout follows the locale); a null or
                	// unparsable downloadedSize throws, is caught, and leaves the previous text.
                	double percent = (Double.parseDouble(data.downloadedSize)/totalSize);
                	NumberFormat format = NumberFormat.getPercentInstance();
                	format.setMinimumFractionDigits(2);
                    statusText.setText(format.format(percent));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;

        case PAUSE:
            clickText.setText(R.string.plug_in_manage_status_continue);
            statusLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.INVISIBLE);
            break;

        case CAN_INSTALL:
            clickText.setText(R.string.plug_in_manage_status_install);
            statusLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.INVISIBLE);
            break;

        case INSTALLING:
            clickText.setText(R.string.plug_in_manage_status_pause);
            statusText.setText(R.string.plug_in_manage_status_installing);
            loadingImage.setVisibility(View.INVISIBLE);
            break;

        case CAN_USE:

            data.inUse = true;
            clickText.setVisibility(View.VISIBLE);
            clickText.setText(R.string.plug_in_manage_status_use);
            statusText.setText("");
            statusLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.INVISIBLE);
            break;

        case CAN_UPDATE:
            clickText.setText(R.string.plug_in_manage_status_update);
            statusLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.INVISIBLE);
            break;

        // USING hides the action label and shows the installed text in the status area instead.
        case USING:
            clickText.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            statusText.setText(R.string.plug_in_manage_status_installed);
            break;

        default:
            break;
        }
    }

    static void onStatusRefreshed() {
    }

    //暂停插件下载
    static void pauseDownload(TTSManagement management, RelativeLayout item) {
        PluginInfoData data = (PluginInfoData)item.getTag();
        ShelfBook shelfBook = new ShelfBook();
        // The task id is the negated hash of pluginId, the same value startDownload computes, so
        // both requests for a plug-in carry one taskId; for pluginId 0401 it is -1481477.
        shelfBook.taskId = -data.pluginId.hashCode();
        shelfBook.downloadUrl = data.updateUrl;
        shelfBook.contentId = data.pluginId;
        // contentName holds the name resource id as text, not the name itself.
        shelfBook.contentName = String.valueOf(data.nameResId);
        // Each request replaces downloadRequest, and replies to every request go to the shared
        // static downloadHandler.
        management.downloadRequest  =  new DownloadContentPresenter(downloadHandler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle  =  new Bundle();
        bundle.putSerializable("downloadData", shelfBook);
        bundle.putString("file_suffix", "zip");
        bundle.putString("url", data.updateUrl);
        management.downloadRequest.send(bundle);
        DownloadState.DOWNLOAD_PAUSE.ordinal();
        NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
        NotificationUtil.reset();
    }

    //开始插件下载，空间不足时提示
    static void startDownload(TTSManagement management, RelativeLayout item) {
        PluginInfoData data = (PluginInfoData)item.getTag();
        // When the row has no URL, the loaded list is scanned for entries whose id starts with the
        // row's id; the loop never stops early, so the last match wins, e.g. row 0401 takes the
        // URL of an entry 04011 listed after 0401.
        if (data.updateUrl == null && management.pluginInfoList != null)
        {
            for (PluginInfoData info : (List<PluginInfoData>)management.pluginInfoList)
            {
                if (info.pluginId.startsWith(data.pluginId))
                {
                    data.updateUrl = info.updateUrl;
                }
            }
        }
        // Still no URL, as when the server list has not arrived yet, shows a tip and sends
        // nothing.
        if (data.updateUrl == null)
        {
            Toast.makeText(management, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Free space needed is 5242880 bytes (5 MiB) on internal storage and 20971520 bytes
            // (20 MiB) otherwise.
            long requiredSpace = StorageUtil.isInternalStorage() ? 5242880L : 20971520L;
            boolean enoughSpace;
            if (StorageUtil.getAvailableSpace() < requiredSpace)
            {
                Toast.makeText(management, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
                enoughSpace = false;
            }
            else
            {
                enoughSpace = true;
            }
            if (enoughSpace)
            {
                ShelfBook shelfBook = new ShelfBook();
                shelfBook.taskId = -data.pluginId.hashCode();
                shelfBook.downloadUrl = data.updateUrl;
                shelfBook.contentId = data.pluginId;
                shelfBook.contentName = String.valueOf(data.nameResId);
                // Unlike the pause request, this one also carries download_id and the unzip
                // target.
                management.downloadRequest  =  new DownloadContentPresenter(downloadHandler, DownloadAction.DOWNLOAD_PLUGIN);
                Bundle bundle  =  new Bundle();
                bundle.putString("url", data.updateUrl);
                bundle.putString("download_id", data.pluginId);
                bundle.putString("file_suffix", "zip");
                // The package is unzipped into PluginPaths.ttsDirectory once the download finishes.
                bundle.putString("UNZIP_PATH", PluginPaths.ttsDirectory);
                bundle.putSerializable("downloadData", shelfBook);
                management.downloadRequest.send(bundle);
                // After the request is sent, the speech library's utility is created for this
                // context from a comma-separated parameter string.
                SpeechUtility.createUtility(management, "appid=YOUR_APP_ID"
                        + ",besturl_search=0,server_url=" + "http://speech.example/msp.do"
                        + ",lib_name=msc_heyuedu");
                DownloadState.DOWNLOAD_STARTING.ordinal();
                NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
                NotificationUtil.reset();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static map is cleared and set to null, so any later reader of pluginLayouts sees
        // null until the next onCreate creates a new map.
        if(pluginLayouts!=null)
            pluginLayouts.clear();
        pluginLayouts = null;

        if(pluginListLayout!=null)
            pluginListLayout.removeAllViews();
        pluginListLayout  = null;

        if(currentItem!=null)
            currentItem.removeAllViews();
        currentItem = null;

        if(itemView!=null)
            itemView.removeAllViews();
        itemView = null;

    }

    /**
     * The list comes back through loaderHandler, not as a return value.
     */
    final void loadPlugins() {
        pluginLoader = new PluginListPresenter(loaderHandler);
        pluginLoader.sendDefault();
    }

    @Override
    public final void onPluginAction(int act) {
        // With no chosen row or no tag data nothing happens; after act 1 or 2 is handled, or an
        // unknown code is ignored, currentItem is cleared, so a repeated call does nothing until a
        // row is chosen again.
        if(currentItem != null)
        {
            PluginInfoData data = (PluginInfoData)currentItem.getTag();
            if(data != null)
            {
                switch(act){
                case 1:// 删除
                    // This is the same tag object as data.
                    PluginInfoData downloadData = (PluginInfoData)currentItem.getTag();

                    ShelfBook shelfBook = new ShelfBook();
                    shelfBook.downloadUrl = downloadData.updateUrl;
                    shelfBook.contentId = downloadData.pluginId;
                    // Only an active download is sent with downloadStatus 0; each other listed
                    // state sends 1.
                    switch (downloadData.status) 
                    {
                    case CAN_DOWNLOAD:// 没有下载
                        shelfBook.downloadStatus = 1;
                        break;
                    case DOWNLOADING:// 下载中
                        shelfBook.downloadStatus = 0;
                        break;
                    case PAUSE:// 暂停
                        shelfBook.downloadStatus = 1;
                        break;
                    case CAN_UPDATE:// 可更新
                        shelfBook.downloadStatus = 1;
                        break;
                    case WAITING:// 等待中
                    case CAN_INSTALL:// 待安装
                    case INSTALLING:// 安装中
                    case CAN_USE:// 已安装，待使用
                    case USING:// 使用中
                        shelfBook.downloadStatus = 1;
                        break;
                    default:
                        break;
                    }
                    downloadRequest  =  new DownloadContentPresenter(downloadHandler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
                    Bundle bundle  =  new Bundle();
                    bundle.putSerializable("downloadData", shelfBook);
                    bundle.putString("file_suffix", "zip");
                    bundle.putString("url", downloadData.updateUrl);
                    downloadRequest.send(bundle);
                    
                    
                    // After the delete request, the setup files and the HttpUtils entry for this
                    // id are removed, and the row goes back to downloadable with zero progress.
                    PluginManager.deletePluginFiles(data.setupFilePath);
                    HttpUtils.removeConfig(data.pluginId);
                    data.downloadedSize = "0.0";
                    updateItemStatus(currentItem, PluginStatus.CAN_DOWNLOAD);
                    break;

                case 2:// 卸载
                    // Uninstall removes the install directory instead of the setup files, then
                    // broadcasts the unzip-complete action with this plugin id, which the receiver
                    // registered in onResume also gets while the screen is in front.
                    PluginManager.deletePluginFiles(data.installDir);
                    data.downloadedSize =  "0.0";
                    updateItemStatus(currentItem, PluginStatus.CAN_DOWNLOAD);
                    Intent intent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
                    intent.putExtra("PIUGIN_ID", data.pluginId);
                    sendBroadcast(intent);
                    break;

                default:
                    break;
                }

                this.currentItem = null;
            }
        }


    }

    @Override
    public void onBookStoreClickListener()
    {
        super.onBookStoreClickListener();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean bool = true;
        // Key code 4 is Android's back key; when it starts the office reader, this screen finishes
        // and the method returns false instead of calling super.
        if ((event.getKeyCode() == 4) && (launchOfficeReaderIfNeeded()))
        {
            finish();
            bool = false;
        }
        else
        {
            bool = super.onKeyUp(keyCode, event);
        }
        return bool;
    }

    private boolean launchOfficeReaderIfNeeded()
    {
        boolean bool = false;
        // Runs at most once per flag: it starts the office reader by explicit component with
        // STARTFROMMAINAPP set, then clears openOfficeOnExit.
        if (this.openOfficeOnExit)
        {
            Intent intent = new Intent();
            intent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
            intent.putExtra("STARTFROMMAINAPP", true);
            startActivity(intent);
            this.openOfficeOnExit = false;
            bool = true;
        }
        return bool;
    }

    @Override
    public void onBackClickListener()
    {
        // Same rule as the back key: start the office reader and finish, or else fall back to the
        // default back handling.
        if (launchOfficeReaderIfNeeded())
        {
            finish();
            return;
        }
        super.onBackClickListener();
    }

    //记录并上报 0401 / 0402 插件信息
    static void logPluginList(List list) {
        // The service name is CODE_PREFIX followed by the sum serviceIdBase + 9101.
        StringBuilder builder = new StringBuilder();
        String serviceName = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
                .append(AppConstants.serviceIdBase + 9101).toString();
        for (int i = 0; i < list.size(); i++)
        {
            PluginInfoData info = (PluginInfoData)list.get(i);
            // Only entries with id 0401 or 0402 are logged, each with its list index; for the list
            // [x, 0401] the line says plugin 1.
            if ("0401".equals(info.pluginId) || "0402".equals(info.pluginId))
            {
                String line = " :The pluginfo of plugin " + i + " :  pluginId: " + info.pluginId
                        + " plugName: " + info.pluginName + " updateURL: "
                        + info.updateUrl;
                com.neusoft.track.g.TrackLog.log(logTag, line);
                builder.append(line);
            }
        }
        TrackLogger reporter = TrackLogger.getInstance();
        HttpUtils.getContext();
        // All logged lines go out joined as one error report, with empty text when no entry
        // matched.
        reporter.logError(new ErrorInfo("Service", serviceName), null, builder.toString());
    }
}
