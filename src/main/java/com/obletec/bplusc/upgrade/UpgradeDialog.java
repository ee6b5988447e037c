/*
 * Runs the client-upgrade flow as an activity that shows one of three prompts chosen by an intent
 * extra: a forced update, a reminder, or a counted optional prompt that appears only after several
 * launches. Starting a download checks external storage and free space, clears old package files,
 * pauses other downloads and requests the update package. Numbered managed dialogs (1 progress, 2
 * cancel confirmation, 3 connect failure, 4 download failure) are built in onCreateDialog and
 * wired to the listener classes in this package. The static instanceActive flag keeps a single
 * instance alive; non-duplicate exits clear it before finishing, and onDestroy clears it unless
 * this instance was a duplicate.
 */
package com.obletec.bplusc.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.InstallSoftAckPresenter;
import com.obletec.bplusc.reader.ui.CmReaderDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class UpgradeDialog extends CMActivity 
{
    /**
     * Intent extra choosing the prompt: absent or 1 gives the forced-update dialog, exactly 3 the
     * reminder, and any other value the counted optional prompt.
     */
    public static String dialogTypeKey = "upgrade_dialog_type";
    
    String TAG = "UpgradeDialog";
    
    /**
     * Result codes start above RESULT_FIRST_USER (giving 2, 3 and 4), so they can't collide with
     * RESULT_OK or RESULT_CANCELED. resultUpToDate is also returned when the optional prompt is
     * skipped because of its count.
     */
    public static int resultDismissed = RESULT_FIRST_USER+1;
    public static int resultUpToDate = RESULT_FIRST_USER+2;
    public static int resultFailed = RESULT_FIRST_USER+3;
    
    // 防止重复创建实例的标识
    public static boolean instanceActive = false;
    
    /**
     * Set only on an instance that found another already active, so its onDestroy leaves the
     * static flag to the live instance.
     */
    private boolean duplicateInstance = false;
   
    /**
     * Set whenever one of the three prompts is displayed; nothing in this class resets it.
     */
    public static boolean dialogShown = false;
    
    private final boolean active = true;
    private final String defaultStorage = "phone";
    private Button cancelButton;
    
    ProgressBar progressBar;
    TextView downloadSizeView;
    TextView downloadPercentView;
    
    CmReaderDialog updateDialog;
    /**
     * Static so a second activity can see whether the previous reminder is still showing.
     * onDestroy clears it so the field doesn't keep the dialog, and its activity context,
     * reachable.
     */
    static CmReaderDialog reminderDialog;
    
    int downloadStatus = 0;
    
    // 下载位置
    String bookPath = "";
    
    private final int typeUpdate = 1;
    private final int typeExit = 2;
    private final int typeReminder = 3;
    private final int typeFailed = 4;
    /**
     * Set to 3 or 4 in onCreateDialog when a failure dialog is built, and read by
     * RetryDownloadListener to discard that same dialog.
     */
    int errorDialogType = 0;
    
    private int activeState = 0;
    
    /**
     * Timing and size values forwarded unchanged by CancelUpdateListener into the install ack.
     */
    String startTime;
    String endTime;
    String fileSize;
    long elapsedTime;
    
    /**
     * True only for the forced-update prompt; the cancel and dismiss listeners then call
     * logoutAndExit on the bookshelf activity.
     */
    boolean returnToShelf = false;
    
    /**
     * Deleted by the cancel and dismiss listeners when it is neither null nor empty.
     */
    String tempFilePath;
    
    /**
     * Passed to InstallSoftAckPresenter in sendInstallAck; its callback consumes no messages.
     */
    Handler messageHandler = new Handler(new DialogHandlerCallback(this));
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The receiver is registered before the duplicate check so that onDestroy's unconditional
        // unregister always has a matching registration, even for a duplicate that finishes at
        // once.
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("CLIENT_UPDATE_BROADCASTcom.andreader.prein");
        registerReceiver(updateReceiver, intFilter);

        // 防止出现多个UpdateDialog实例
        if (instanceActive) {
            // Another instance is live: mark this one so onDestroy won't clear the shared flag,
            // and leave without showing anything.
            duplicateInstance = true;
            finish();
            return;
        }
        else {
            // The first instance claims the flag; the finishing paths or onDestroy release it.
            instanceActive = true;
        }
        
        activeState = 1;
        // getIntExtra falls back to typeUpdate here, so a missing extra selects the forced-update
        // branch. The next test falls back to typeReminder but is only reached when the extra is
        // present and not 1, so it matches only an explicit 3.
        if (getIntent().getIntExtra(dialogTypeKey,
                typeUpdate) == typeUpdate) 
        {
            returnToShelf = true;
            LocalMainActivity.offlineDownloadFlag = false;
            
            // 此类dialog正在显示，则不再创建新的dialog
            if (updateDialog != null && updateDialog.isShowing())
                return;
            
            dialogShown = true;
            
            String updateStr = AppPreferences.getUpdateMessage();
            
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.update_dialog, null);
            dialogView.setPadding(0, 0, 0, 0);
            
            TextView reminderTextView = (TextView) dialogView
                    .findViewById(R.id.dialog_text);
            reminderTextView.setMovementMethod(ScrollingMovementMethod
                    .getInstance());
            // 自动换行，保证对话框内容完全显示
            if (updateStr != null) {
                // CRLF pairs become LF and a trailing newline is added so the scrollable text view
                // shows the whole message; a null message leaves the text unset.
                reminderTextView
                        .setText(updateStr.replace("\r\n", "\n") + '\n');
            }
            Logger.debug(TAG, "UPDATE_DIALOG_TYPE = " + dialogTypeKey
                    + ",update reminder text = " + updateStr);
            
            updateDialog = new CmReaderDialog(this, 2);
            reminderTextView.setTextColor(
                    ResourceHelper.getColor(R.color.upgrade_text_color));
            CmReaderDialog dialog = new CmReaderDialog(UpgradeDialog.this,
                    2);
            
            dialog.addTitleView(dialogView)
                         .addPositiveButton(R.string.update_confirm, new ForceUpdateClickListener(this, dialog))
                         .addNegativeButton(R.string.button_quit, new ForceDismissClickListener(this, dialog));
            dialog.setCancelable(false);
            dialog.show();
        }
        else if (getIntent().getIntExtra(dialogTypeKey,
                typeReminder) == typeReminder)
        {
            // 显示升级提示对话框
            
            // 此类dialog正在显示，则不再创建新的dialog
            if (reminderDialog != null && reminderDialog.isShowing())
                return;
            
            dialogShown = true;
            
            String updateStr = AppPreferences.getUpdateMessage();
            
            View dialogView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
            
            TextView reminderTextView = (TextView)dialogView.findViewById(R.id.dialog_text);
            reminderTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (updateStr != null) {
                reminderTextView.setText(updateStr.replace("\r\n", "\n")+'\n');
            }
            
            reminderTextView.setTextColor(
                    ResourceHelper.getColor(R.color.upgrade_text_color));
            
            Logger.debug(TAG,
                    "UPDATE_DIALOG_TYPE = " + dialogTypeKey
                            + ",update reminder text = " + updateStr);
            
            reminderDialog = new CmReaderDialog(this, 2);
            reminderDialog.markDismissed();
            
            reminderDialog.addTitleView(dialogView)
                          .addPositiveButton(R.string.button_confirm, new OptionalUpdateStopListener(UpgradeDialog.this))
                          .addNegativeButton(R.string.button_cancel, new OptionalDismissClickListener(this));
            reminderDialog.setOnKeyListener(new BackKeyListener(this));
            reminderDialog.setCancelable(false);
            reminderDialog.show();
        }
        else 
        {
            // 提醒计数超过3时显示升级提示，否则计数加一后结束
            try 
            {
                // The counter is stored as a string. Worked example from "0": four launches store
                // 1, 2, 3 and 4 and finish at once; the fifth sees 4 > 3 and shows the prompt.
                int updateNum = Integer.parseInt(AppPreferences.getUpdateCounter());
                if (updateNum > 3) 
                {
                    dialogShown = true;
                    String updateStr = AppPreferences.getUpdateMessage();
                    
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
                    
                    TextView reminderTextView = (TextView)dialogView.findViewById(R.id.dialog_text);
                    reminderTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    if (updateStr != null) 
                    {
                        reminderTextView.setText(updateStr.replace("\r\n", "\n")+'\n');
                    }
                    
                    reminderTextView.setTextColor(
                            ResourceHelper.getColor(R.color.upgrade_text_color));
                    dialogView.findViewById(R.id.title);
                    dialogView.findViewById(R.id.dialog_line);
                    CmReaderDialog dialog = new CmReaderDialog(this, 
                            2);
                    dialog.addTitleView(dialogView)
                          .addPositiveButton(R.string.update_confirm,
                                        new OptionalUpdateClickListener(UpgradeDialog.this, dialog))
                          .addNegativeButton(R.string.not_prompt,
                                        new OptionalDismissSettingsListener(
                                                this, dialog));
                    dialog.setCancelable(false);
                    dialog.show();
                }
                else 
                {
                    // Below the threshold the activity ends silently with resultUpToDate and
                    // releases the instance flag itself, since no dialog will do it.
                    updateNum++;
                    AppPreferences.setUpdateCounter(String.valueOf(updateNum));
                    AppPreferences.commit();
                    
                    setResult(resultUpToDate);
                    instanceActive = false;
                    finish();
                }
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        setVisible(true);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }

    /**
     * Field initialisers run at construction wherever they sit in the class, so the receiver
     * exists before onCreate registers it.
     */
    private BroadcastReceiver updateReceiver = new UpgradeDownloadReceiver(this);
    
    @Override
    protected void onDestroy() 
    {
        activeState = 0;
        unregisterReceiver(updateReceiver);
        
        if (null != reminderDialog) {
            reminderDialog = null;
        }
        // A duplicate never owned the flag; clearing it here would let a third instance start
        // while the first is still live.
        if (!duplicateInstance) {
            instanceActive = false;
        }
        super.onDestroy();
    }
    
    // 四舍五入保留两位小数
    static double roundTwoDecimals(double value)
    {
        // Builds a BigDecimal from the exact binary double and rounds half-up at the second
        // decimal: 3.14159 gives 3.14 and 0.126 gives 0.13.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * 安装apk并结束
     */
    public final void showErrorAndFinish(String error) 
    {
        // The argument is handed to AppConfig.installApk. The progress dialog is then dropped from
        // the cache and the activity ends with resultFailed.
        AppConfig.installApk(UpgradeDialog.this, error);
        removeDialog(1);
        setResult(resultFailed);
        instanceActive = false;
        finish();
    }
    
    // 读取存储位置，为手机存储时重新保存
    void resetStorePosition()
    {
        // Logs the download directory before and after reading the stored position into bookPath.
        Logger.verbose(TAG,
                "CM_Utility.getBookPath(): " + StorageUtil.getDownloadDir());
        bookPath = AppPreferences.getStorePosition();
        if (bookPath.equals("phone")) {
            AppPreferences.setStorePosition("phone");
            AppPreferences.commit();
        }
        Logger.verbose(TAG,
                "CM_Utility.getBookPath(): " + StorageUtil.getDownloadDir());
    }
    
    /**
     * 按id创建对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        // showDialog calls this only when the id has no cached dialog, and removeDialog forces a
        // rebuild. Unknown ids return null.
        CmReaderDialog customDialog = null;
        switch (id) 
        {
            // 加载进度的dialog
            case 1:
                // Progress dialog: the bar runs from 0 to 100. Its views are kept in the
                // activity's fields, so those fields refer to whichever instance was built last.
                View updateCustom = LayoutInflater.from(UpgradeDialog.this).inflate(
                        R.layout.update, null);
                progressBar = (ProgressBar) updateCustom
                        .findViewById(R.id.progress_update);
                progressBar.setProgressDrawable(
                        ResourceHelper.getDrawable(R.drawable.progress_horizontal));
                downloadSizeView = (TextView) updateCustom
                        .findViewById(R.id.download_size);
                downloadSizeView.setTextColor(
                        ResourceHelper.getColor(R.color.gray));
                downloadPercentView = (TextView) updateCustom
                        .findViewById(R.id.download_percent);
                downloadPercentView
                        .setTextColor(ResourceHelper.getColor(R.color.gray));
                TextView cancel_text = (TextView) updateCustom
                        .findViewById(R.id.login_text_update);
                cancel_text.setTextColor(
                        ResourceHelper.getColor(R.color.content_text_color));
                progressBar.setMax(100);
                progressBar.setProgress(0);

                customDialog = new CmReaderDialog(UpgradeDialog.this, 0);
                customDialog.setCustomTitleView(updateCustom);

                // The cancel button only swaps this dialog for confirmation dialog 2; the choice
                // to stop is made there.
                cancelButton = (Button) updateCustom
                        .findViewById(R.id.button_cancel);
                cancelButton
                        .setOnClickListener(new ShowCancelDialogListener(this, customDialog));
                customDialog.setCancelable(false);
                break;
            // 取消升级确认
            case 2:
                // Cancel confirmation: confirming tears the upgrade down through
                // CancelUpdateListener, and cancelling returns to the progress dialog.
                customDialog = new CmReaderDialog(UpgradeDialog.this, 
                        2);
                
                View updateCancelView = LayoutInflater.from(UpgradeDialog.this)
                        .inflate(R.layout.bookstore_dialog, null);
                TextView titleText = (TextView) updateCancelView
                        .findViewById(R.id.TitleText);
                titleText.setText(R.string.book_reader_exit_remind);
                // The shared bookstore_dialog layout loses its title, divider and checkbox row,
                // leaving only the message text.
                titleText.setVisibility(View.GONE);
                LinearLayout line_layout = (LinearLayout)updateCancelView
                        .findViewById(R.id.line_layout);
                line_layout.setVisibility(View.GONE);
                TextView exitRemindTextView = (TextView) updateCancelView
                        .findViewById(R.id.DialogText);
                exitRemindTextView
                        .setTextColor(ResourceHelper.getColor(R.color.content_text_color));
                RelativeLayout linearLayout_checkbox = (RelativeLayout) updateCancelView
                        .findViewById(R.id.DialogLinearLayout_checkbox);
                linearLayout_checkbox.setVisibility(View.GONE);
                exitRemindTextView.setPadding(0, 0, 0, 20);
                exitRemindTextView.setText(R.string.cancel_update_dialog_msg);
                customDialog.addTitleView(updateCancelView)
                            .addPositiveButton(R.string.bookstore_reserve_confirm,
                                             new CancelUpdateListener(this, this, customDialog))
                            .addNegativeButton(R.string.bookstore_reserve_cancel,
                                             new ShowProgressDialogListener(this, customDialog));
                customDialog.setCancelable(false);
                break;
            // 重新下载
            case 3:
            // Ids 3 (connect failure) and 4 (download failure) share one layout and differ only in
            // their message and the recorded errorDialogType.
            case 4:
                customDialog = new CmReaderDialog(UpgradeDialog.this, 
                        2);
                
                View updateFailedView = LayoutInflater.from(UpgradeDialog.this).inflate(
                        R.layout.bookstore_dialog, null);
                TextView titleText3 = (TextView) updateFailedView
                        .findViewById(R.id.TitleText);
                titleText3.setText(R.string.book_reader_exit_remind);
                titleText3.setVisibility(View.GONE);
                LinearLayout line_layout3 = (LinearLayout)updateFailedView
                        .findViewById(R.id.line_layout);
                line_layout3.setVisibility(View.GONE);
                TextView exitRemindTextView3 = (TextView) updateFailedView
                        .findViewById(R.id.DialogText);
                exitRemindTextView3
                        .setTextColor(ResourceHelper.getColor(R.color.content_text_color));
                exitRemindTextView3.setPadding(0, 0, 0, 15);
                RelativeLayout linearLayout_checkbox3 = (RelativeLayout) updateFailedView
                        .findViewById(R.id.DialogLinearLayout_checkbox);
                linearLayout_checkbox3.setVisibility(View.GONE);
                // 连接失败
                if (id == 3) {
                    exitRemindTextView3.setText(R.string.error_connect_update_dialog_msg);
                    errorDialogType = 3;
                }
                // 下载失败
                else {
                    exitRemindTextView3.setText(R.string.error_file_update_dialog_msg);
                    errorDialogType = 4;
                }
                // Retry restarts the download when online; cancel ends the activity through
                // DismissUpdateListener.
                customDialog.addTitleView(updateFailedView);
                customDialog.addPositiveButton(R.string.bookstore_reserve_confirm,
                                             new RetryDownloadListener(this, this, customDialog))
                            .addNegativeButton(R.string.bookstore_reserve_cancel,
                                             new DismissUpdateListener(this, customDialog));
                customDialog.setCancelable(false);
                
                break;
        }
        return customDialog;
    }

    /**
     * Returns true only when external storage reports MEDIA_MOUNTED. Any other state also sends a
     * tracking event, so each unmounted check is logged, including the one in
     * CancelUpdateListener.
     */
    static boolean checkSDCard() 
    {
        boolean exist = true;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) 
        {
            exist = true;
        }
        else 
        {
            exist = false;
            // 外部存储设备不可用时记录日志
            String errorCode = AppConstants.CODE_PREFIX
                    + (AppConstants.ERROR_CODE_BASE + 7008);
            TrackLogger.getInstance().logEvent(
                    new ErrorInfo("Service", errorCode), null,
                    "UpgradeDialog.checkSDCard() entered.");
        }
        return exist;
    }
    
    /**
     * Free bytes on the storage root are block size times available blocks, e.g. 4096 × 2000 =
     * 8,192,000. Any failure, such as an invalid path, returns 0, which startDownload treats as
     * not enough space.
     */
    static long getAvailableStorage()
    {
        long availSize = 0;
        try {
            StatFs stat = new StatFs(StorageUtil.getRootPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availSize = blockSize * availableBlocks;
        }
        catch (Exception e){
            return 0;
        }
      
        return availSize;
    }
    
    /**
     * Shows a one-button message whose only action ends the upgrade through ConfirmExitListener;
     * startDownload uses it for the no-space and no-card cases.
     */
    final void showMessageDialog(String msg)
    {
        CmReaderDialog messageDialog = new CmReaderDialog(UpgradeDialog.this, 
                1);
        
        View exitView = LayoutInflater.from(UpgradeDialog.this).inflate(R.layout.bookstore_dialog,
                null);
        TextView titleText = (TextView) exitView.findViewById(R.id.TitleText);
        titleText.setText(R.string.book_reader_exit_remind);
        titleText.setVisibility(View.GONE);
        LinearLayout line_layout = (LinearLayout)exitView.findViewById(R.id.line_layout);
        line_layout.setVisibility(View.GONE);
        TextView exitRemindTextView = (TextView) exitView.findViewById(R.id.DialogText);
        exitRemindTextView.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        exitRemindTextView.setText(msg);
        RelativeLayout linearLayout_checkbox = (RelativeLayout) exitView.findViewById(
                R.id.DialogLinearLayout_checkbox);
        linearLayout_checkbox.setVisibility(View.GONE);
        // The layout's own OK button is hidden, leaving the dialog's positive button as the only
        // action.
        Button confirm_btn = (Button) exitView.findViewById(R.id.single_btn_ok);
        confirm_btn.setVisibility(View.GONE);
        exitRemindTextView.setGravity(Gravity.CENTER_VERTICAL);
        exitRemindTextView.setPadding(0, 0, 0, 0);
        messageDialog.addContentView(exitView);
        messageDialog.addPositiveButton(R.string.setting_alert_ok, 
                                        new ConfirmExitListener(this, messageDialog));
        messageDialog.setCancelable(false);
        messageDialog.show();
    }
    
    // 设置结果并结束升级界面
    void finishWithResult(int result)
    {
        // The flag is cleared before finish() so a new upgrade activity can start even before
        // onDestroy runs.
        setResult(result);
        instanceActive = false;
        finish();
    }
    
    // 发送安装客户端ack
    void sendInstallAck(String isSuccessful, String type, String isNormal, String errorCode,
            String installSoftVersion, String ackStartTime, String ackEndTime, String size, long time)
    {
        // All values are strings except time, which is narrowed from long to int, so durations
        // above Integer.MAX_VALUE wrap. guideVersion is always null.
        Bundle dataBundle = new Bundle();
        dataBundle.putString("isSuccessful", isSuccessful);
        dataBundle.putString("type", type);
        dataBundle.putString("isNormal", isNormal);
        dataBundle.putString("errorCode", errorCode);
        dataBundle.putString("installSoftVersion", installSoftVersion);
        dataBundle.putString("guideVersion", null);
        dataBundle.putString("startTime", ackStartTime);
        dataBundle.putString("endTime", ackEndTime);
        dataBundle.putString("size", size);
        dataBundle.putInt("time", (int) time);
        new InstallSoftAckPresenter(messageHandler)
                .send(dataBundle);
    }
    
    // 检查存储空间后开始下载升级包
    void startDownload()
    {
        // Checks run in order: first mounted storage, then more than 5242880 bytes (5 × 1024 ×
        // 1024, i.e. 5 MiB) free. Either failure shows a message dialog that ends the upgrade
        // instead of downloading.
        String updateUrl = AppPreferences.getUpdateUrl();
        if (checkSDCard()) // SD卡存在
        {
            String bookName = StorageUtil.getRootPath()
                    + "/com.taltato.prein/Books/"
                    + HttpUtils.hashOf(updateUrl)
                    + ".apk";

            if (getAvailableStorage() > 5242880L)
            {
                // The progress dialog (id 1) opens, and the old config and any earlier package for
                // this URL hash are removed, so the new download starts from nothing.
                showDialog(1);
                // 删除下载时的升级配置文件
                HttpUtils.deleteFile(StorageUtil.getRootPath()
                        + "/com.taltato.prein/Books/_update.cfg");
                // 删除下载的升级包
                HttpUtils.deleteFile(bookName);

                // 参数校验
                if (updateUrl == null) {
                    // A missing update URL only raises a toast; no download request is sent.
                    Toast.makeText(
                            this,
                            getString(R.string.update_failed),
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    // The pause-all action goes out first, then DOWNLOAD_UPDATE carries the URL
                    // under the key "url".
                    new DownloadContentPresenter(null,
                            DownloadAction.DOWNLOAD_ALL_PAUSE).send((Bundle) null);
                    
                    DownloadContentPresenter downloadUpdate = new DownloadContentPresenter(
                            null, DownloadAction.DOWNLOAD_UPDATE);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("url", updateUrl);
                    downloadUpdate.send(dataBundle);
                }
            }
            else {
                showMessageDialog(getString(R.string.no_free_space_alert));
            }
        }
        else {
            showMessageDialog(getResources().getString(R.string.no_sccard_alert));
        }
    }
    
    // 统计升级对话框的点击选项
    void trackClick(String choice)
    {
        // Sends one statistics event with the chosen option under onClick_choice.
        Map map = new HashMap<>();
        map.put("onClick_choice", choice);
        StatisticsHelper.sendEvent(this, "update_dialog_onClick", map, 0);
    }
}
