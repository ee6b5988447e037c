/*
 * Shows the detail screen for one plugin and drives its download, pause, delete and uninstall
 * actions. onCreate builds a PluginInfoData from the intent's plugin id, stores it as the tag of
 * the static pluginLayout, and paints it through updateStatusView. updateStatusView is static, so
 * the shared handler, receivers and listeners can also call it to repaint the status row and the
 * action button. Download, pause and delete requests are packed into a ShelfBook plus a Bundle and
 * sent through a DownloadContentPresenter wired to the static handler. Views and the current
 * instance sit in static fields, so a second screen opened while one is alive finishes itself.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.PluginListPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingHintViewSmall;

import java.text.NumberFormat;
import java.util.List;

public class PluginInfo extends SupportActivity implements PluginActionListener {

    static String TAG = "PluginInfo";

    /**
     * Target for every DownloadContentPresenter built in pauseDownload, startDownload and
     * onPluginAction; their results are handled by PluginInfoDownloadCallback.
     */
    public static Handler handler = new Handler(new PluginInfoDownloadCallback());

    /**
     * Root of the detail layout, whose tag holds the PluginInfoData that updateStatusView reads
     * and changes; while it is null, updateStatusView does nothing.
     */
    static LinearLayout pluginLayout = null;

    /**
     * Id of the plugin shown by the live screen, returned by getPluginId and cleared when that
     * screen is destroyed.
     */
    static String pluginId = null;

    /**
     * The single action button; updateStatusView relabels it for each status (download, pause,
     * update, install, uninstall).
     */
    private static Button uninstallButton = null;

    static TextView sizeText = null;// 大小;

    /**
     * The screen that owns the static fields; onDestroy clears them only when it is still this
     * one.
     */
    private static PluginInfo instance = null;

    /**
     * Status ordinal passed in the intent, defaulting to CAN_DOWNLOAD; only a DOWNLOADING value
     * changes the built status.
     */
    private int initialStatus = 0;

    private RelativeLayout itemLayout;

    /**
     * Raw list read as PluginInfoData elements; startDownload uses it to fill in a missing update
     * URL.
     */
    List pluginList;
    
    /**
     * Receives the results of the PluginListPresenter request started by startStatusPolling.
     */
    private Handler statusHandler = new PluginInfoHandler(this);

    private View.OnClickListener uninstallListener = new PluginItemClickListener(
            this);

    private View.OnLongClickListener longClickListener = new PluginItemLongClickListener(
            this);

    /**
     * Set at the end of a successful onCreate and reset only through clearActive.
     */
    static boolean active;

    private BroadcastReceiver packageReceiver = new PluginPackageReceiver(this);

    private BroadcastReceiver unzipReceiver = new PluginInfoUnzipReceiver(this);

    long lastTime = 0;

    PluginInfoData pluginData;
    
    /**
     * Either "zip" or "apk", set by startDownload from the plugin type; pause and delete requests
     * send whatever value it holds, which is null if no download was started on this screen.
     */
    String fileSuffix;
    
    PluginListPresenter poller;
    
    /**
     * Replaced by each new pause, start or delete request.
     */
    DownloadContentPresenter downloadTask;

    static void clearActive() {
        active = false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        // With a data scheme added, this filter only matches intents that carry a package URI,
        // which is why the unzip action is registered again below on a filter without a scheme.
        filter.addDataScheme("package");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(packageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter unzipFilter = new IntentFilter();
        unzipFilter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        registerReceiver(unzipReceiver, unzipFilter, Context.RECEIVER_NOT_EXPORTED);

        // Both receivers are registered before this check, so a duplicate screen that finishes
        // here still matches them with the unregister calls in onDestroy.
        if (instance != null && !instance.isDestroyed()) {
            finish();
            return;
        }
        instance = this;
        setContentView(R.layout.plugin_info);

        // This local shadows the static pluginId, which is assigned further down once the data has
        // been built.
        String pluginId = getIntent().getStringExtra("PLUGIN_ID_TAG");
        initialStatus = getIntent().getIntExtra("PLUGINSTATUS",
                PluginStatus.CAN_DOWNLOAD.ordinal());
        this.pluginData = PluginManager.createPluginBuilder(pluginId).buildPluginInfo(this);
        // If no data can be built, the screen keeps its empty layout, and no polling or active
        // flag is set.
        if (this.pluginData == null || this.pluginData.pluginId == null) {
            return;
        }
        pluginLayout = (LinearLayout) PluginInfo.this
                .findViewById(R.id.plugin_info_layout);
        // The tag lets the static updateStatusView reach this data without an instance.
        pluginLayout.setTag(pluginData);// 赋标志;
        PluginInfo.pluginId = pluginId;
        setTitleBarText(getString(pluginData.nameResId));
        com.neusoft.track.g.TrackLog.debug("Arlen", "setTitle : " + getClass());

        TextView namTxt = (TextView) findViewById(R.id.plugin_item_name);
        namTxt.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));
        namTxt.setText(pluginData.nameResId);

        sizeText = (TextView) findViewById(R.id.plugin_item_size);
        sizeText.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));

        // For plugin 0204 the size is taken from the stored preference, with 7581973 as the
        // default given to the parser, divided by 1024 twice and shown with at most two decimals:
        // 7581973 / 1048576 ≈ 7.2307, displayed as "7.23M".
        if (pluginData.pluginId.equals("0204")) {
            double officeSize = StringUtils.parseDouble(
                    AppPreferences.getOfficeSize(),
                    7581973);
            officeSize = officeSize / 1024 / 1024;
            NumberFormat n = NumberFormat.getNumberInstance();
            n.setMaximumFractionDigits(2);
            // A value under 0.005 formats as "0", so the size built into the plugin data is shown
            // instead.
            if (n.format(officeSize) == null || n.format(officeSize).equals("0")) {
                sizeText.setText(pluginData.size);
            } else {
                sizeText.setText(n.format(officeSize) + "M");
            }
        } else {
            sizeText.setText(pluginData.size);
        }

        uninstallButton = (Button) findViewById(R.id.plugin_info_uninstall);
        uninstallButton.setOnClickListener(uninstallListener);
        uninstallButton.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.plugin_info_text);
        textView.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));
        // The built status is overridden only when the caller says a download is running, so that
        // download shows as in progress.
        if (PluginStatus.DOWNLOADING.ordinal() == initialStatus) {
            pluginData.status = PluginStatus.DOWNLOADING;
        }
        // updateStatusView reads pluginLayout and uninstallButton, so it must run after both are
        // assigned above.
        updateStatusView(pluginData.status);
        if (pluginData.pluginId.equals("0202")) {
            textView.setText(R.string.plug_in_info_video);
        } else if (pluginData.pluginId.equals("0203")) {
            textView.setText(R.string.plug_in_info_pdf);
        } else if (pluginData.pluginId.equals("0204")) {
            // 设置office查看插件的详情
            textView.setText(R.string.plug_in_info_office);
        }
        itemLayout = (RelativeLayout) findViewById(R.id.plugin_item_layout);

        itemLayout.setOnLongClickListener(longClickListener);

        ImageView iconImag = (ImageView) findViewById(R.id.plugin_item_icon);
        iconImag.setImageDrawable(ResourceHelper
                .getDrawable(pluginData.iconResId));
        // Polling starts only after every view is set, so status results that arrive find the
        // layout ready.
        startStatusPolling();
        active = true;
        // Uses the static id assigned above, which matches the local one at this point.
        if (PluginInfo.pluginId.equals("0204")) {
            AppPreferences.setClickUpdateButton(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call makes a new presenter that replaces poller; its results go to statusHandler.
     */
    final void startStatusPolling() {
        poller = new PluginListPresenter(statusHandler);
        poller.sendDefault();

    }

    /**
     * Stores the status in the tagged data, then repaints the status text, button label and
     * loading animation to match. CAN_DOWNLOAD sets installed to false and CAN_USE sets it to
     * true, and onPluginAction reads that flag for plugin 0204; the other statuses leave it as it
     * is. It relies on uninstallButton being set whenever pluginLayout is.
     */
    static void updateStatusView(PluginStatus status) {
        if (pluginLayout != null) {
            PluginInfoData pluginInfoData = (PluginInfoData) pluginLayout.getTag();
            pluginInfoData.status = status;
            TextView uninstallButtonTip = (TextView) pluginLayout.findViewById(R.id.plugin_item_status);
            uninstallButtonTip.setTextColor(ResourceHelper.getColor(R.color.Unite_Gray_High));
            LinearLayout layout = (LinearLayout) pluginLayout
                    .findViewById(R.id.plugin_item_status_layout);
            layout.setVisibility(View.VISIBLE);
            LoadingHintViewSmall loadingView = (LoadingHintViewSmall) pluginLayout
                    .findViewById(R.id.loading_data_view_anim);
            switch (status) {
                case CAN_DOWNLOAD:
                    pluginInfoData.installed = false;
                    uninstallButton.setText(R.string.plug_in_manage_status_download);
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_uninstalled);
                    loadingView.setVisibility(View.INVISIBLE);
                    break;
                case DOWNLOADING:
                   
                    // Without a connection, DOWNLOADING is drawn the same way as PAUSE and a toast
                    // is shown, but the stored status stays DOWNLOADING.
                    NetState mState = NetState.getInstance();
                    if (!mState.isConnected()) {
                        // 无网络
                        Context context = HttpUtils.getContext();
                        Toast.makeText(context,
                                context.getString(R.string.network_error_hint),
                                Toast.LENGTH_SHORT).show();
                        // Without network the item is shown as paused
                        uninstallButtonTip.setText(R.string.plug_in_manage_status_continue);
                        loadingView.setVisibility(View.INVISIBLE);
                        uninstallButton.setText(R.string.plug_in_manage_status_download);
                        break;
                    }
                    uninstallButton.setText(R.string.plug_in_manage_status_pause);
                    loadingView.setVisibility(View.VISIBLE);
                    if (!loadingView.isLoading()) {
                        loadingView.startLoading();
                    }

                    double totalCountDouble = 0;
                    double finishedCountDouble = 0;

                    // Progress is downloadedSize / totalSize as a percentage with two decimals;
                    // for example, 1500000 of 6000000 gives 0.25, shown as "25.00%". A total that
                    // parses to 0 shows the connecting text, so the division is never made by
                    // zero.
                    totalCountDouble = StringUtils.parseDouble(
                            pluginInfoData.totalSize,
                            0);
                    if (totalCountDouble != 0) {
                        finishedCountDouble = StringUtils.parseDouble(
                                pluginInfoData.downloadedSize, 0);
                        double finished = finishedCountDouble / totalCountDouble;
                        final NumberFormat n = NumberFormat.getPercentInstance();
                        n.setMinimumFractionDigits(2);
                        uninstallButtonTip.setText(n.format(finished));
                    } else {
                        uninstallButtonTip.setText(R.string.plug_in_manage_status_connecting);
                    }
                    break;
                case CAN_UPDATE:
                    uninstallButton.setText(R.string.plug_in_manage_status_update);
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_using);
                    loadingView.setVisibility(View.INVISIBLE);
                    break;
                case INSTALLING:
                    uninstallButton.setText(R.string.plug_in_manage_status_pause);
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_installing);
                    loadingView.setVisibility(View.INVISIBLE);
                    break;
                case PAUSE:
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_continue);
                    loadingView.setVisibility(View.INVISIBLE);
                    uninstallButton.setText(R.string.plug_in_manage_status_download);
                    break;
                case CAN_USE:
                    pluginInfoData.installed = true;
                    uninstallButton.setText(R.string.plug_in_manage_status_uninstall);
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_use);
                    loadingView.setVisibility(View.INVISIBLE);
                    break;
                case USING:
                    loadingView.setVisibility(View.INVISIBLE);
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_using);
                    uninstallButton.setText(R.string.plug_in_manage_status_uninstall);
                    break;
                // WAITING shares the running animation and pause label with DOWNLOADING, but
                // always shows the connecting text.
                case WAITING:
                    uninstallButton.setText(R.string.plug_in_manage_status_pause);
                    loadingView.setVisibility(View.VISIBLE);
                    if (!loadingView.isLoading()) {
                        loadingView.startLoading();
                    }
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_connecting);
                    break;
                case CAN_INSTALL:
                    uninstallButton.setText(R.string.plug_in_manage_status_install);
                    uninstallButtonTip.setText(R.string.plug_in_manage_status_uninstalled);
                    loadingView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sends a pause request for the current plugin, filling the ShelfBook the same way
     * startDownload does (negated id hash, update URL as key, plugin id, name resource id) except
     * for contentType. fileSuffix may still be null if no download was started on this screen.
     */
    static void pauseDownload(PluginInfo info) {
        ShelfBook book = new ShelfBook();
        book.sortIndex = -info.pluginData.pluginId.hashCode();
        book.key = info.pluginData.updateUrl;
        book.bookId = info.pluginData.pluginId;
        book.bookName = String.valueOf(info.pluginData.nameResId);
        info.downloadTask = new DownloadContentPresenter(PluginInfo.handler,
                DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", book);
        bundle.putString("file_suffix", info.fileSuffix);
        bundle.putString("url", info.pluginData.updateUrl);
        info.downloadTask.send(bundle);
        DownloadState.DOWNLOAD_PAUSE.ordinal();
        NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
        NotificationUtil.reset();
    }

    /**
     * Sends a DOWNLOAD_PLUGIN request once the plugin has an update URL and storage passes the
     * free-space check. If either check fails, only a toast is shown and nothing is sent. Results
     * come back through the static handler.
     */
    static void startDownload(PluginInfo info) {
        if (info.pluginData != null) {
            // Take the update URL from the plugin list when it is missing
            if (info.pluginData.updateUrl == null && info.pluginList != null) {
                for (PluginInfoData data : (List<PluginInfoData>) info.pluginList) {
                    // Matching is by prefix, so any entry whose id starts with this plugin's id
                    // counts; if several match, the URL of the last one is kept.
                    if (data.pluginId.startsWith(info.pluginData.pluginId)) {
                        info.pluginData.updateUrl = data.updateUrl;
                    }
                }
            }
            if (info.pluginData.updateUrl == null) {
                Toast.makeText(info, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
            } else {
                // The smaller threshold applies when StorageUtil reports an SD card and the larger
                // one otherwise.
                long requiredSpace = StorageUtil.isSdCardAvailable() ? 5242880L : 20971520L;
                boolean enoughSpace;
                if (StorageUtil.getAvailableSpace() < requiredSpace) {
                    Toast.makeText(info, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
                    enoughSpace = false;
                } else {
                    enoughSpace = true;
                }
                if (enoughSpace) {
                    // Plugin types other than ZIP and APK leave fileSuffix with its previous
                    // value.
                    switch (info.pluginData.pluginType) {
                        case ZIP_PLUG_IN:
                            info.fileSuffix = "zip";
                            break;
                        case APK_PLUG_IN:
                            info.fileSuffix = "apk";
                            break;
                        default:
                            break;
                    }
                    ShelfBook book = new ShelfBook();
                    book.sortIndex = -info.pluginData.pluginId.hashCode();
                    book.key = info.pluginData.updateUrl;
                    book.bookId = info.pluginData.pluginId;
                    book.bookName = String.valueOf(info.pluginData.nameResId);
                    // Unlike the pause request, the download request also sends the plugin type
                    // ordinal as contentType.
                    book.contentType = info.pluginData.pluginType.ordinal();
                    info.downloadTask = new DownloadContentPresenter(PluginInfo.handler,
                            DownloadAction.DOWNLOAD_PLUGIN);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", info.pluginData.updateUrl);
                    bundle.putString("download_id", info.pluginData.pluginId);
                    bundle.putString("file_suffix", info.fileSuffix);
                    bundle.putString("UNZIP_PATH", "/data/data/com.taltato.prein/Plugins/");
                    bundle.putSerializable("downloadData", book);
                    info.downloadTask.send(bundle);
                    DownloadState.DOWNLOAD_STARTING.ordinal();
                    NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN;
                    NotificationUtil.reset();
                }
            }
        }
    }

    /**
     * Static state is cleared only when this screen is the registered instance, so a duplicate
     * screen that finished in onCreate does not wipe the live screen's views. Receivers are
     * unregistered in every case, because onCreate registers them before its duplicate check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            pluginId = null;
            uninstallButton = null;
            instance = null;
            if (pluginLayout != null) {
                pluginLayout.removeAllViews();
                pluginLayout = null;
            }
        }
        if (itemLayout != null) {
            itemLayout.removeAllViews();
            itemLayout = null;
        }
        if (this.pluginList != null) {
            this.pluginList.clear();
            this.pluginList = null;
        }
        unregisterReceiver(packageReceiver);
        unregisterReceiver(unzipReceiver);
    }

    /**
     * Action 1 sends a DOWNLOAD_PLUGIN_DELETE request, deletes the setup file and the stored
     * config, and resets the view. Action 2 deletes the install directory and resets the view.
     * Other ids, or a screen whose data was never built, are ignored.
     */
    @Override
    public final void onPluginAction(int actionId) {
        if (pluginData == null) {
            return;
        }
        switch (actionId) {
            case 1:
                ShelfBook book = new ShelfBook();
                book.sortIndex = -pluginData.pluginId.hashCode();
                book.key = pluginData.updateUrl;
                book.bookId = pluginData.pluginId;
                // readState is 0 only while DOWNLOADING and 1 for every other listed status; a
                // status outside these cases keeps the ShelfBook default.
                switch (pluginData.status) {
                    case CAN_DOWNLOAD:
                        book.readState = 1;
                        break;
                    case DOWNLOADING:
                        book.readState = 0;
                        break;
                    case CAN_UPDATE:
                        book.readState = 1;
                        break;
                    case INSTALLING:
                        book.readState = 1;
                        break;
                    case CAN_USE:
                        book.readState = 1;
                        break;
                    case CAN_INSTALL:
                        book.readState = 1;
                        break;
                    case PAUSE:
                        book.readState = 1;
                        break;
                    case USING:
                        book.readState = 1;
                        break;
                    case WAITING:
                        book.readState = 1;
                        break;
                    default:
                        break;
                }
                downloadTask = new DownloadContentPresenter(handler,
                        DownloadAction.DOWNLOAD_PLUGIN_DELETE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadData", book);
                bundle.putString("file_suffix", fileSuffix);
                bundle.putString("url", pluginData.updateUrl);
                downloadTask.send(bundle);
                PluginManager.deletePluginFiles(this.pluginData.setupFilePath);
                HttpUtils.removeConfig(this.pluginData.pluginId);
                // An installed 0204 plugin shows USING after the delete, instead of CAN_DOWNLOAD.
                if (this.pluginData.pluginId.equals("0204")
                        && pluginData.installed == true) {
                    pluginData.downloadedSize = "0.0";
                    updateStatusView(PluginStatus.USING);
                    break;
                }
                pluginData.downloadedSize = "0.0";
                updateStatusView(PluginStatus.CAN_DOWNLOAD);
                break;
            case 2:
                // Only plugin 0202 announces the removal by broadcast, and it does so before its
                // files are deleted.
                if (pluginData.pluginId.equals("0202")) {
                    sendBroadcast(new Intent(
                            "action_delete_playvedioplugincom.andreader.prein"));
                }
                PluginManager.deletePluginFiles(this.pluginData.installDir);
                pluginData.downloadedSize = "0.0";
                updateStatusView(PluginStatus.CAN_DOWNLOAD);
                // RESULT_CANCELED tells the calling activity that the plugin was removed from this
                // screen.
                this.setResult(RESULT_CANCELED);
                break;
            default:
                break;
        }

    }

    static void installApk(PluginInfo info, String path) {
        AppConfig.installApk(info, path);
    }

    public static String getPluginId() {
        return pluginId;
    }

    /**
     * Builds one line for each entry whose id is 0202, 0203 or 0204 (index, id, name, update URL),
     * logs each line, and sends their concatenation as a single error report. Elements must be
     * PluginInfoData. An empty list, or one with none of these ids, still sends a report with
     * empty text.
     */
    static void reportPluginList(List list) {
        StringBuilder builder = new StringBuilder();
        // The code is CODE_PREFIX as a string followed by serviceCodeBase + 9106.
        String errorCode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
                .append(AppConstants.serviceCodeBase + 9106).toString();
        for (int i = 0; i < list.size(); i++) {
            if ("0204".equals(((PluginInfoData) list.get(i)).pluginId) || "0203".equals(((PluginInfoData) list.get(i)).pluginId)
                    || "0202".equals(((PluginInfoData) list.get(i)).pluginId)) {
                String line = " :The pluginfo of plugin " + i + " :  pluginId: " + ((PluginInfoData) list.get(i)).pluginId
                        + " plugName: " + ((PluginInfoData) list.get(i)).pluginName + " updateURL: "
                        + ((PluginInfoData) list.get(i)).updateUrl;
                com.neusoft.track.g.TrackLog.log(TAG, line);
                builder.append(line);
            }
        }
        TrackLogger reporter = TrackLogger.getInstance();
        HttpUtils.getContext();
        reporter.logError(new ErrorInfo("Service", errorCode), null, builder.toString());
    }
}
