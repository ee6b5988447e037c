/*
 * Shows a settings screen listing the built-in default font and four downloadable font plugins as
 * rows, and lets the user download, pause, select or delete each one. onCreate builds one row per
 * font, stores its PluginInfoData as the row's view tag, records each row in the static
 * pluginLayouts map keyed by plugin id, then starts a plugin-list load whose entries can supply
 * missing download URLs. The static helpers read and rewrite those row tags through the shared map
 * rather than through instance fields. The map is null before onCreate and after onDestroy. The
 * chosen font is saved through AppPreferences, and download, pause and delete requests go out
 * through DownloadContentPresenter, with results sent to the static progressHandler.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0304;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontManagement extends SupportActivity
    implements  PluginActionListener
{
    /**
     * Log tag used by reportPluginInfos.
     */
    static String TAG = "FontManagement";

    private LinearLayout pluginListLayout = null;
    private LinearLayout.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;
    /**
     * Row views keyed by plugin id, each carrying its PluginInfoData as the view tag; static so
     * the static helpers can reach the rows, rebuilt in onCreate and set to null in onDestroy.
     */
    static Map pluginLayouts;
    /**
     * Row targeted by a pending delete action; onPluginAction returns at once while this is null
     * and resets it to null after handling an action.
     */
    RelativeLayout pendingItem;
    /**
     * Holds the row most recently built by createItemView; onDestroy empties and clears it.
     */
    private RelativeLayout itemView;
    String selectedPluginId;

    /**
     * Row data of the built-in default font, kept so a delete of the font in use can switch the
     * selection back to it.
     */
    private PluginInfoData normalPluginData;

    /**
     * Set to true by markUnzipCompleted, which can be called without an activity instance.
     */
    private static boolean unzipCompleted = false;

    /**
     * The latest download, pause or delete request; each of those paths replaces it with a new
     * presenter.
     */
    DownloadContentPresenter downloadTask;
    /**
     * Default font as read at the end of onCreate; onDestroy compares it with the current
     * preference to decide whether to show the saved toast.
     */
    private String savedFontSetting;

    long lastActionTime = 0;

    /**
     * Loads the plugin list and reports to loaderHandler; startPluginLoader makes a new one on
     * each call.
     */
    PluginListPresenter pluginLoader;
    /**
     * Available plugin entries; when it is non-null, startDownload searches it for a URL for rows
     * that have none.
     */
    List pluginInfos;
    
    private TextView autoDownloadHintText = null;
    private ImageView autoDownloadCloseImage = null;
    /**
     * Banner about automatic font download; static, and its visibility is chosen once in onCreate.
     */
    static RelativeLayout autoDownloadLayout = null;
    
    /**
     * True only when PluginManager reports all four font plugins installed; onCreate then hides
     * the download hint for good.
     */
    static boolean canAutoDownload() {
        return PluginManager.isFont0302Installed() 
            && PluginManager.isFont0304Installed() 
            && PluginManager.isFont0301Installed() 
            && PluginManager.isFont0303Installed();
    }
    
    /**
     * Both listeners get this activity, so they are built once per instance and shared by every
     * row.
     */
    private View.OnClickListener itemClickListener = new FontClickListener(this);
    private View.OnLongClickListener itemLongClickListener = new FontLongClickListener(this);
    
    /**
     * Only flips the static flag; nothing else changes.
     */
    public static void markUnzipCompleted() {
        FontManagement.unzipCompleted = true;
    }

    boolean installPending = false;
        
    @Override
    protected void onCreate(Bundle bundle)
    {
        Logger.info("fontdev", "font on create");
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.plugin_management);

        // A new map on each create, since onDestroy leaves the static field null.
        pluginLayouts = new HashMap();
        pluginListLayout = (LinearLayout) findViewById(R.id.plugin_manage_layout);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // getDimension returns pixels as a float; the cast drops the fraction.
        int itemHeight = (int) getResources().getDimension(R.dimen.plugin_manage_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, itemHeight);

        setTitleBarText(getString(R.string.fonts_manage_title));
        Logger.info("titledev","setTitle : " +this.getClass());
        // The default font is not a downloadable plugin, so its row data is built by hand with id
        // and package "normal"; inUse is true so applyUsedPlugin can uncheck it when another font
        // is chosen.
        PluginInfoData normalData = new PluginInfoData();
        normalData.pluginId = "normal";
        normalData.packageName = "normal";
        normalData.inUse = true;
        normalData.iconResId = R.drawable.font_default_example;
        // A stored default font of "normal" means the built-in font is selected.
        if (AppPreferences.getDefaultFont().equals("normal"))
        {
            normalData.status = PluginStatus.USING;
        } 
        else
        {
            normalData.status = PluginStatus.CAN_USE;
        }

        // Passing true hides the size label for the default row.
        RelativeLayout itemView = createItemView(true, normalData);
        
        normalPluginData = normalData;
        pluginListLayout.addView(itemView, itemLayoutParams);
        pluginLayouts.put(normalData.pluginId, itemView);
        
        // Plugin rows are added in the order 0304, 0301, 0302, 0303, which is their order on
        // screen below the default row; each model class builds its own row data.
        PluginInfoData plugin0304Data = new Plugin0304().buildPluginInfo(this);
        RelativeLayout plugin0304ItemView = createItemView(false, plugin0304Data);
        pluginListLayout.addView(plugin0304ItemView, itemLayoutParams);
        pluginLayouts.put(plugin0304Data.pluginId, plugin0304ItemView);    
        
        PluginInfoData plugin0301Data = new Plugin0301().buildPluginInfo(this);
        RelativeLayout plugin0301ItemView = createItemView(false, plugin0301Data);
        pluginListLayout.addView(plugin0301ItemView, itemLayoutParams);
        pluginLayouts.put(plugin0301Data.pluginId, plugin0301ItemView);        
        PluginInfoData plugin0302Data = new Plugin0302().buildPluginInfo(this);
        RelativeLayout plugin0302ItemView = createItemView(false, plugin0302Data);
        pluginListLayout.addView(plugin0302ItemView, itemLayoutParams);
        pluginLayouts.put(plugin0302Data.pluginId, plugin0302ItemView);
        PluginInfoData plugin0303Data = new Plugin0303().buildPluginInfo(this);
        RelativeLayout plugin0303ItemView = createItemView(false, plugin0303Data);
        pluginListLayout.addView(plugin0303ItemView, itemLayoutParams);
        pluginLayouts.put(plugin0303Data.pluginId, plugin0303ItemView);
        
        // 自动下载字体提示信息 - 开始
        autoDownloadHintText = (TextView) findViewById(R.id.auto_download_hint_txt);
        autoDownloadCloseImage = (ImageView) findViewById(R.id.auto_download_close_img);
        autoDownloadLayout = (RelativeLayout) findViewById(R.id.auto_download_layout);
        autoDownloadCloseImage.setOnClickListener(new FontHideClickListener(this));
        // 自动下载字体提示信息 - 结束
        
        refreshItemBackgrounds();

        // The hint is visible only when auto-download is off, PluginManager reports a download
        // running, not all four fonts are installed, some row is DOWNLOADING or WAITING, and the
        // hint flag is still set; once all four are installed the flag is cleared.
        if (!AppPreferences.isAutoDownloadFont() && PluginManager.getInstance().isDownloading()) {            
            if (canAutoDownload()) {
                autoDownloadLayout.setVisibility(View.GONE);
                AppPreferences.clearDisplayDownloadFontHint();
            } else {
                // The rows were just built, so this checks the statuses from buildPluginInfo.
                if (isNoDownloadInProgress() || !AppPreferences.isDisplayDownloadFontHint()) {
                    autoDownloadLayout.setVisibility(View.GONE);
                } else {
                    autoDownloadLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            autoDownloadLayout.setVisibility(View.GONE);
        }
        
        // onPluginAction broadcasts this same action after deleting a font, so the receiver hears
        // deletions as well as unzips; RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        registerReceiver(unzipReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // The plugin list arrives later through loaderHandler.
        startPluginLoader();

        // Read after the default row is built; if it differs when the activity is destroyed,
        // onDestroy shows the saved toast.
        savedFontSetting = AppPreferences.getDefaultFont();
    }

    /**
     * Returns false as soon as any row's tag is DOWNLOADING or WAITING and true otherwise,
     * including for an empty map; rows without a tag are skipped. pluginLayouts must be non-null,
     * so call it only between onCreate and onDestroy.
     */
    public static boolean isNoDownloadInProgress() {
        Iterator<String> iterator = pluginLayouts.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            View view = (View)pluginLayouts.get(key);
            PluginInfoData data = (PluginInfoData)view.getTag();
            if (null != data) {
                if ((PluginStatus.DOWNLOADING == data.status) || (PluginStatus.WAITING == data.status)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Inflates a row with no parent so the caller's layout params apply when it is added. The tag
     * is set before updateItemStatus because that method reads the data from the tag and writes
     * the status back into it. The default font row gets no long-click listener.
     */
    private RelativeLayout createItemView(boolean isNormalFont,PluginInfoData data)
    {
        itemView = (RelativeLayout) inflater.inflate(R.layout.font_item, null);
        ((ImageView)itemView.findViewById(R.id.plugin_item_icon)).setBackgroundResource(data.iconResId);
         
        TextView size = (TextView) itemView.findViewById(R.id.plugin_item_size);
        if(isNormalFont){
            size.setVisibility(View.GONE);
        }
        else
        {
            size.setText(data.size);
        }
        itemView.setOnClickListener(itemClickListener);
        if (!data.pluginId.equals("normal"))
        {
            itemView.setOnLongClickListener(itemLongClickListener);
        }
        
        itemView.setTag(data);
        Logger.debug("plugindev", "FontManagement makeItem plugin id:" + data.pluginId + " plugin name:" + data.pluginName+ " status :" + data.status);
        updateItemStatus(itemView, data.status);
        return itemView;
    }

    /**
     * Writes the new status into the row's tag and sets the action label, status text, radio icon,
     * status area and loading spinner to match. Each case sets only the views it names, and views
     * it leaves alone keep what the previous status set. CAN_DOWNLOAD and CAN_USE also set inUse,
     * which applyUsedPlugin uses to find rows to uncheck.
     */
    static void updateItemStatus(RelativeLayout item, PluginStatus status)
    {
        PluginInfoData data = (PluginInfoData) item.getTag();
        if (data != null)
        {
            data.status = status;
        }
        TextView click = (TextView) item.findViewById(R.id.plugin_item_click);
        TextView statusTextView = (TextView) item.findViewById(R.id.plugin_item_status);
        ImageView icon = (ImageView) item.findViewById(R.id.plugin_item_click_icon);
        LinearLayout result = (LinearLayout) item.findViewById(R.id.plugin_item_status_layout);
        LoadingHintViewSmall loadingHintView = (LoadingHintViewSmall) item.findViewById(R.id.loading_data_view_anim);

        switch (status)
        {

        case CAN_DOWNLOAD:
            // With inUse false, applyUsedPlugin no longer moves this row to CAN_USE.
            data.inUse = false;
            click.setText(R.string.plug_in_manage_status_download);
            click.setVisibility(View.VISIBLE);
            result.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.INVISIBLE);
            break;
        case DOWNLOADING:
            click.setText(R.string.plug_in_manage_status_pause);
            result.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.VISIBLE);
            // The check keeps repeated DOWNLOADING updates from restarting the animation.
            if (!loadingHintView.isLoading()) {
                loadingHintView.startLoading();
            }

            double total = StringUtils.parseDouble(data.totalSize, 0d);
            // A total of 0 shows the connecting text instead of dividing by zero.
            if (total != 0)
            {
                try
                {
                    // Example: downloadedSize "1048576" of totalSize "4194304" gives 0.25, shown
                    // as a percent with at least two fraction digits, such as 25.00% in a US
                    // locale; a value that does not parse throws, is caught, and leaves the old
                    // text.
                    double downLoad = Double.parseDouble(data.downloadedSize);
                    double progress = downLoad / total;
                    NumberFormat percentFormat = NumberFormat.getPercentInstance();
                    percentFormat.setMinimumFractionDigits(2);
                    statusTextView.setText(percentFormat.format(progress));
                } 
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } 
            else
            {
                statusTextView.setText(R.string.plug_in_manage_status_connecting);
            }
            break;
        case INSTALLING:
            click.setText(R.string.plug_in_manage_status_pause);
            statusTextView.setText(R.string.plug_in_manage_status_installing);
            loadingHintView.setVisibility(View.INVISIBLE);
            break;

        case CAN_USE:
            // Marks the font as installed so applyUsedPlugin may switch it between USING and
            // CAN_USE.
            data.inUse = true;
            click.setVisibility(View.GONE);
            click.setText(R.string.plug_in_manage_status_use);
            statusTextView.setText("");
            result.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.setting_radion_button_unchecked);
            loadingHintView.setVisibility(View.INVISIBLE);
            break;

        case CAN_UPDATE:
            click.setText(R.string.plug_in_manage_status_update);
            result.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.INVISIBLE);
            break;

        case PAUSE:
            click.setText(R.string.plug_in_manage_status_continue);
            result.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.INVISIBLE);
            break;
            
        case WAITING:
            Logger.debug("plugindev", "updateItem WAITING plugin id :" + data.pluginId + " plugin name:" + data.pluginName);
            click.setText(R.string.plug_in_manage_status_pause);
            result.setVisibility(View.VISIBLE);
            loadingHintView.setVisibility(View.VISIBLE);
            if (!loadingHintView.isLoading()) {
                loadingHintView.startLoading();
            }
            statusTextView.setText(R.string.plug_in_manage_status_waiting);
            icon.setVisibility(View.GONE);
            break;
        // Checked radio icon; the spinner is GONE rather than INVISIBLE here.
        case USING:
            click.setVisibility(View.GONE);
            result.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.GONE);
            statusTextView.setText(R.string.plug_in_manage_status_using);
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.setting_radio_button_checked);
            break;
        case CAN_INSTALL:
            click.setText(R.string.plug_in_manage_status_install);
            result.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            loadingHintView.setVisibility(View.INVISIBLE);
            break;
        }
    }

     /**
      * Saves the package name as the default font, then marks the row whose plugin id matches as
      * USING and sets every other row with inUse true to CAN_USE. Rows with inUse false are left
      * alone. When the map is null, the preference is still committed but no row changes.
      */
     static void applyUsedPlugin(PluginInfoData data)
    {
        AppPreferences.setDefaultFont(data.packageName);
        AppPreferences.commit();
        if (pluginLayouts != null)
        {
            RelativeLayout[] values = (RelativeLayout[]) pluginLayouts.values().toArray(new RelativeLayout[0]);
            for (RelativeLayout item : values)
            {
                PluginInfoData itemData = (PluginInfoData) item.getTag();

                if (itemData.pluginId.equals(data.pluginId))
                {
                    updateItemStatus(item, PluginStatus.USING);
                } 
                else
                {
                    if (itemData.inUse)
                    {
                        updateItemStatus(item, PluginStatus.CAN_USE);
                    }
                }
            }
        }
    }

    /**
     * Sends a pause request through a new presenter that reports to progressHandler; the row's
     * status is not changed here. The ShelfBook fields match those startDownload sets: for plugin
     * "0301" the sortIndex is -1480516, the negated hash of the id.
     */
    static void pauseDownload(FontManagement management, RelativeLayout item)
    {
        PluginInfoData data = (PluginInfoData) item.getTag();
        ShelfBook book = new ShelfBook();
        book.sortIndex = -data.pluginId.hashCode();
        book.key = data.updateUrl;
        book.bookId = data.pluginId;
        book.version = String.valueOf(data.versionCode);
        management.downloadTask = new DownloadContentPresenter(progressHandler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
        Bundle downloadData = new Bundle();
        downloadData.putSerializable("downloadData", book);
        downloadData.putString("file_suffix", "zip");
        downloadData.putString("url", data.updateUrl);
        management.downloadTask.send(downloadData);
        DownloadState.DOWNLOAD_PAUSE.ordinal();
        NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
        // Resets the notification helper after the pause request is sent.
        NotificationUtil.reset();
    }

    /**
     * Finds a download URL, checks free space, then sends a DOWNLOAD_PLUGIN request reporting to
     * progressHandler; it does not change the row's status.
     */
    static void startDownload(FontManagement management, RelativeLayout item)
    {
        PluginInfoData data = (PluginInfoData) item.getTag();
        // fall back to the download URL of the matching entry in the loaded plugin list
        if (data.updateUrl == null && management.pluginInfos != null)
        {
            for (PluginInfoData info : (List<PluginInfoData>) management.pluginInfos)
            {
                // Matching is by prefix, so an entry with id "0301x" matches row "0301"; if
                // several entries match, the last one wins. The URL is stored in the row tag, so
                // later calls find it directly.
                if (info.pluginId.startsWith(data.pluginId))
                {
                    data.updateUrl = info.updateUrl;
                }
            }
        }
        // With no URL from the row or the list, only a toast is shown and nothing is sent.
        if (data.updateUrl == null)
        {
            Toast.makeText(management, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 5242880 bytes is 5 MiB and 20971520 bytes is 20 MiB; the larger amount is required
            // when no SD card is available.
            long requiredSpace = StorageUtil.isSdCardAvailable() ? 5242880L : 20971520L;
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
                // Same ShelfBook fields as pauseDownload and the delete action, so each request
                // describes the plugin the same way.
                ShelfBook book = new ShelfBook();
                book.sortIndex = -data.pluginId.hashCode();
                book.key = data.updateUrl;
                book.bookId = data.pluginId;
                book.version = String.valueOf(data.versionCode);
                management.downloadTask = new DownloadContentPresenter(progressHandler, DownloadAction.DOWNLOAD_PLUGIN);
                Bundle downloadData = new Bundle();
                downloadData.putString("url", data.updateUrl);
                downloadData.putString("download_id", data.pluginId);
                downloadData.putString("file_suffix", "zip");
                // The package is downloaded as a zip and unpacked into PluginPaths.fontDirectory.
                // download_id ties the task to the plugin id.
                downloadData.putString("UNZIP_PATH", PluginPaths.fontDirectory);
                downloadData.putSerializable("downloadData", book);
                management.downloadTask.send(downloadData);
                Logger.debug("plugindev", "Font managerment start font download: plugin id " + data.pluginId + " pluginName:" + data.pluginName
                        + " plugin status:" + DownloadAction.DOWNLOAD_PLUGIN);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Compared before teardown, so the toast shows when the default font changed during this
        // visit.
        if (savedFontSetting != null && !savedFontSetting.equals(AppPreferences.getDefaultFont()))
        {
            Toast.makeText(getApplicationContext(), R.string.settings_saveMofify_success,
                    Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();
        // A null map makes applyUsedPlugin and refreshItemBackgrounds skip their row updates once
        // the screen is gone.
        if (pluginLayouts != null)
        {
            pluginLayouts.clear();
        }
        pluginLayouts = null;
        if (pluginListLayout != null)
        {
            pluginListLayout.removeAllViews();
            pluginListLayout = null;
        }
        if (pendingItem != null)
        {
            pendingItem.removeAllViews();
            pendingItem = null;
        }
        if (itemView != null)
        {
            itemView.removeAllViews();
            itemView = null;
        }
        // Pairs with the registration in onCreate.
        if(unzipReceiver != null){
            unregisterReceiver(unzipReceiver);
        }
    }

    /**
     * Reapplies the row background and divider drawables from ResourceHelper to each row in the
     * map; does nothing when the map is null.
     */
    static void refreshItemBackgrounds()
    {
        if (pluginLayouts != null)
        {
            RelativeLayout[] values = (RelativeLayout[]) pluginLayouts.values().toArray(new RelativeLayout[0]);
            for (RelativeLayout layout : values)
            {
                layout.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.plugin_item_bg));
                ImageView image = (ImageView)layout.findViewById(R.id.plugin_item_imageview);
                image.setImageDrawable(ResourceHelper.getDrawable(R.drawable.plugin_setting_line));
            }
        }
    }

    /**
     * A new presenter for each call; the loaded list is delivered to loaderHandler.
     */
    final void startPluginLoader(){        
        pluginLoader = new PluginListPresenter(loaderHandler);
        pluginLoader.sendDefault();        
    }   
    
   
    /**
     * Field initializers run when the activity is constructed, so this handler exists before
     * onCreate starts the loader.
     */
    private Handler loaderHandler = new FontListHandler(this);
    
  
    
    /**
     * Built at construction; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver unzipReceiver = new FontInstallReceiver(this);
    
    
    
    
    /**
     * Static so presenters made by the static helpers can report to it. The Handler(Callback)
     * constructor binds to the looper of the thread that first initializes this class.
     */
    public static Handler progressHandler = new Handler(new FontDownloadCallback());
    

    /**
     * Runs the action chosen for pendingItem. Type 1 sends a delete request, removes the
     * downloaded package and its download config, and returns the row to CAN_DOWNLOAD. Type 2
     * removes the installed font files, falls back to the default font if this one was in use, and
     * broadcasts the unzip action with the plugin id. pendingItem is cleared afterwards; other
     * types only clear it.
     */
    @Override
    public final void onPluginAction(int actionType)
    {
        if(FontManagement.this.pendingItem == null){
            return;
        }
        PluginInfoData pendingData = (PluginInfoData) FontManagement.this.pendingItem.getTag();
        Logger.debug("delfont", " delete font name:" + pendingData.pluginName + " plugin id :" + pendingData.pluginId );
        if(pendingData != null){
            switch(actionType){
            case 1:
                // delete the downloaded package
                Logger.debug("delfont", "type:" + actionType + " delete font name:" + pendingData.pluginName + " plugin id :" + pendingData.pluginId );
                // data below is the same tag object this call has just set to CAN_DOWNLOAD, so the
                // switch takes the readState 1 branch.
                updateItemStatus(pendingItem, PluginStatus.CAN_DOWNLOAD);
                PluginInfoData data = (PluginInfoData) FontManagement.this.pendingItem.getTag();
                ShelfBook book = new ShelfBook();
                book.sortIndex = -data.pluginId.hashCode();
                book.key = data.updateUrl;
                book.bookId = data.pluginId;                
                switch(data.status){                
                case CAN_DOWNLOAD:                
                case INSTALLING:                
                case CAN_USE:
                case CAN_UPDATE:                    
                case PAUSE:                
                case WAITING:
                case USING:                    
                case CAN_INSTALL:
                    book.readState = 1;
                    break;
                case DOWNLOADING:    
                    book.readState = 0;
                    break;                     
                }
                // A new presenter replaces downloadTask and reports to progressHandler.
                downloadTask = new DownloadContentPresenter(progressHandler, DownloadAction.DOWNLOAD_PLUGIN_DELETE);
                Bundle downloadData = new Bundle();

                downloadData.putSerializable("downloadData", book);
                downloadData.putString("file_suffix", "zip");
                downloadData.putString("url", data.updateUrl);

                downloadTask.send(downloadData);
                
                // Removes the downloaded setup file and the stored download config for this id.
                PluginManager.deletePluginFiles(pendingData.setupFilePath);
                
                HttpUtils.removeConfig(pendingData.pluginId);
                
                // 0.0 + "" is the string "0.0", so progress starts again from zero.
                pendingData.downloadedSize = 0.0 + "";                          
                
                break;
            case 2:
                // delete the unzipped font as well
                Logger.debug("delfont", "type:" + actionType + " delete font name:" + pendingData.pluginName + " plugin id :" + pendingData.pluginId );
                // If the deleted font was selected, the preference and rows switch back to the
                // default font first; the following update then moves this row from CAN_USE to
                // CAN_DOWNLOAD.
                if(pendingData.status == PluginStatus.USING)
                {
                    applyUsedPlugin(normalPluginData);
                }
                updateItemStatus(pendingItem, PluginStatus.CAN_DOWNLOAD);                
                PluginManager.deletePluginFiles(pendingData.installDir);
                pendingData.downloadedSize = 0.0 + "";
                // Reuses the action the unzip receiver listens for; the plugin id goes under the
                // key PIUGIN_ID, which any reader must spell the same way.
                Intent intent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
                intent.putExtra("PIUGIN_ID", pendingData.pluginId);
                FontManagement.this.sendBroadcast(intent);
                break;
            }
            pendingItem = null;
        }
    }

    /**
     * Builds one line for each entry whose id is 0301, 0302, 0303 or 0304, logs it, and sends the
     * joined text as an error report through TrackLogger. Other entries are skipped, and i in each
     * line is the position in the full list. An empty list still sends a report with empty text.
     */
    static void reportPluginInfos(List list)
    {
        StringBuilder builder = new StringBuilder();
        // Service address is CODE_PREFIX followed by the sum basePort + 9104.
        String serviceAddress = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
                .append(AppConstants.basePort + 9104).toString();
        for (int i = 0; i < list.size(); i++)
        {
            PluginInfoData info = (PluginInfoData) list.get(i);
            if ("0301".equals(info.pluginId) || "0302".equals(info.pluginId)
                    || "0303".equals(info.pluginId) || "0304".equals(info.pluginId))
            {
                String line = " :The pluginfo of plugin " + i + " :  pluginId: " + info.pluginId
                        + " plugName: " + info.pluginName + " updateURL: " + info.updateUrl;
                Logger.debug(TAG, line);
                builder.append(line);
            }
        }
        TrackLogger uploader = TrackLogger.getInstance();
        HttpUtils.getContext();
        uploader.logError(new ErrorInfo("Service", serviceAddress), null, builder.toString());
    }

}
