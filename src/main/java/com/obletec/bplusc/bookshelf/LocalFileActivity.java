/*
 * Browses external storage as a list of folders and supported book files, scans storage for books,
 * and imports or removes them on the bookshelf. Listener, comparator, receiver, handler and
 * runnable objects built in the field initializers receive this activity and call back into its
 * static helpers, such as openDirectory, addScannedFile, onScanFinished, importAll and removeAll.
 * The static currentPath and scannedPaths outlive the activity, so restoreState can show the last
 * scan again when the screen is reopened. fileItems holds the full listing or scan result,
 * displayedItems holds what the list shows, and importedMap records which paths are on the
 * bookshelf.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LocalFileActivity extends SupportActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Path of the directory last listed by listDirectory. It is static, so it survives a new
	 * activity instance, and it is cleared only by resetPaths.
	 */
	private static String currentPath;
	/**
	 * Paths gathered by the current or last scan. addScannedFile appends only while it is
	 * non-null, and null means "no scan result", which makes updateImportButtons return early and
	 * restoreState fall back to a directory listing.
	 */
	static List scannedPaths = null;
	// 控件
	private ListView fileList;
	TextView pathText;
	private TextView scanButton;
	private ImageView backButton;
	private TextView prevDirButton;
    FileStylePopupWindow helper;
	/**
	 * When true, onResume starts the external document viewer once and then clears the flag.
	 */
	boolean openOfficeOnResume;

	// 数据
	FileListAdapter fileAdapter;
	/**
	 * Current directory listing or scan result. refreshAdapter binds this list, which drops any
	 * filtered view held in displayedItems.
	 */
	List fileItems;
	File currentDir;
	LocalFileActivity self;
    ImageView folderArrow;
    private LinearLayout contentLayout;
    RelativeLayout pathLayout;
    RelativeLayout folderLayout;
    private TextView folderTitleText;
	/**
	 * 扫描进度框
	 */
	ScanProgressDialog progressDialog;

	/**
	 * Kept so addScannedFile can cancel the running scan once the item cap is reached or scanning
	 * is switched off.
	 */
	FileScanTask scanTask;

	LoadingDialog folderDialog;

	/**
	 * 已导入书籍的Map
	 */
	private HashMap importedMap;

	/**
	 * addScannedFile adds files only while this is true, and it sets the flag false and cancels
	 * the task when the cap is reached.
	 */
	boolean scanning = false;

	/**
	 * Sets what the scan button does: when false, the next click starts a scan; when true, it
	 * leaves the scan result and lists currentDir again.
	 */
	boolean scanEnabled = false;
	TextView importAllButton;
	TextView removeAllButton;
	
	/**
	 * Captured once in onCreate. importAll and removeAll skip every item when it is false.
	 */
	boolean sdCardMounted = false;
	
	Context context;
	
	/**
	 * Cap on scan results. With 1000 items already listed, the next scanned file cancels the task
	 * instead of being added.
	 */
	private final int maxItems = 1000;

	/**
	 * List shown by the adapter and used to look up clicked positions. It is the same object as
	 * fileItems unless setDisplayedItems installed a filtered list.
	 */
	List displayedItems = new ArrayList();

	/**
	 * Set in onDestroy. onScanFinished and the importAll and removeAll loops check it, because the
	 * views and lists are nulled there.
	 */
	boolean destroyed = false;
	
	/**
	 * Static, so the one-second click guard in onItemClick applies across activity instances.
	 */
	private static long lastClickTime = 0;

	// 监听器与回调
	private View.OnTouchListener folderTouchListener = new FolderTouchListener(this);
	/**
	 * Each listener below is built with this activity and reaches its fields or static helpers
	 * through it.
	 */
	private View.OnTouchListener prevDirTouchListener = new PrevDirTouchListener(this);
	private View.OnTouchListener importAllTouchListener = new ImportTouchListener(this);
	private View.OnTouchListener removeAllTouchListener = new RemoveAllTouchListener(this);
	Comparator itemComparator = new FileItemNameComparator(this);
	private Comparator fileComparator = new FileNameComparator(this);
	Comparator filterComparator = new FileDateComparator(this);
	View.OnClickListener actionClickListener = new ScanCancelButtonListener(this);
	private DialogInterface.OnCancelListener scanCancelListener = new ScanDialogCancelListener(this);
	private BroadcastReceiver mediaReceiver = new MediaReceiver(this);
	private BroadcastReceiver officeReceiver = new OfficeReceiver(this);
	Handler updateHandler = new UpdateHandler(this);
	Runnable importAllTask = new ImportAllRunnable(this);
	Runnable removeAllTask = new RemoveAllRunnable(this);
	private FileListCallback adapterListener = new LocalFileCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	    // 禁止程序标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 加载布局
		setContentView(R.layout.local_file);
		
		// Kept as the Context for toasts, the adapter, the dialogs and startActivity calls in the
		// static helpers.
		context = this;

		// 初始化
		if(!LocalFileUtil.isSdCardMounted()){
			// SD卡不可用
			sdCardMounted = false;
			Toast.makeText(context, getString(R.string.toast_no_sdcard),
			        Toast.LENGTH_LONG).show();
		}
		else{
			// SD卡可用，记录当前目录
			sdCardMounted = true;
			// Listing starts at the storage root. When storage is not mounted, currentDir stays
			// null and listDirectory does nothing.
			currentDir = Environment.getExternalStorageDirectory();
		}

		fileItems = new ArrayList();
		
		fileAdapter = new FileListAdapter(context, adapterListener);
		BookshelfManager bookshelfManager = BookshelfManagerHolder.instance;
		// Map from book path to an imported flag, read by isImported.
		importedMap = bookshelfManager.getExistingIdMap();
		// 获取UI控件实例
		folderLayout = (RelativeLayout)findViewById(R.id.button_folder_linearLayout);
		folderTitleText = (TextView) findViewById(R.id.button_folder);
		folderArrow = (ImageView) findViewById(R.id.local_file_arrow);
		folderLayout.setOnClickListener(new FileMenuClickListener(this));
		// The folder-type menu is usable only while scan results are shown. restoreState also
		// reads this clickable state to tell a fresh screen from one that already shows results.
		folderLayout.setClickable(false);
		
		contentLayout = (LinearLayout)findViewById(R.id.local_file_layout);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
		
		fileList = (ListView) findViewById(R.id.local_file_list);
		fileList.setSelector(new ColorDrawable(0x0000));// 去除滑动的蓝色边框的效果
		fileList.setVerticalScrollBarEnabled(false); //去掉滚动条样式
		// 设置点击效果
		pathLayout = (RelativeLayout) findViewById(R.id.path_layout);
		pathLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.local_file_click_bg));
		pathText = (TextView) findViewById(R.id.text_path);
		pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Text));

		backButton = (ImageView) findViewById(R.id.button_back);
		scanButton = (TextView) findViewById(R.id.button_scan);
		prevDirButton = (TextView) findViewById(R.id.button_prev_directory);
		prevDirButton.setTextColor(getResources().getColor(R.color.blue));
		prevDirButton.setVisibility(View.GONE);

		importAllButton = (TextView) findViewById(R.id.button_import_all);
		removeAllButton = (TextView) findViewById(R.id.button_remove_all);
		
		// Scales the up-arrow icon and the folder arrow by screen width: at most 320 px halves
		// them, below 720 uses two thirds, above 800 uses 1.5x, and 720 to 800 keeps natural size.
		// For example, a 30 px icon on a 480 px wide screen gets 20 px bounds.
		int iconWidth;
		int iconHeight;
		Drawable drawableUp= getResources().getDrawable(R.drawable.prev_directory_arrow);
		
		if (importAllButton.getVisibility() == View.VISIBLE) {
			importAllButton.setTextColor(getResources().getColor(R.color.blue));
		}
		if (removeAllButton.getVisibility() == View.VISIBLE) {
			removeAllButton.setTextColor(getResources().getColor(R.color.blue));
		}
		
		Drawable bgDrawable= getResources().getDrawable(R.drawable.local_file_style_up_arrow);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if(dm.widthPixels <= 320) {
			if(drawableUp!=null){
				drawableUp.setBounds(0,0,drawableUp.getIntrinsicWidth()/2, drawableUp.getIntrinsicHeight()/2);	
			}
			
			LayoutParams layoutParams = folderArrow.getLayoutParams();
			layoutParams.height = bgDrawable.getIntrinsicHeight()/2;
			layoutParams.width = bgDrawable.getIntrinsicWidth()/2;
			folderArrow.setLayoutParams(layoutParams);
		}else if(dm.widthPixels < 720){
			if (drawableUp!=null) {
				iconWidth=drawableUp.getIntrinsicWidth();
				iconHeight=drawableUp.getIntrinsicHeight();
				drawableUp.setBounds(0, 0, (iconWidth*2)/3, (iconHeight*2)/3);
			}
			
			LayoutParams layoutParams = folderArrow.getLayoutParams();
			layoutParams.height = (bgDrawable.getIntrinsicHeight()*2)/3;
			layoutParams.width = (bgDrawable.getIntrinsicWidth()*2)/3;
			folderArrow.setLayoutParams(layoutParams);
		}else if (dm.widthPixels > 800) {
			if (drawableUp!=null) {
				iconWidth=drawableUp.getIntrinsicWidth();
				iconHeight=drawableUp.getIntrinsicHeight();
				drawableUp.setBounds(0, 0, (iconWidth*3)/2, (iconHeight*3)/2);
			}
			
			LayoutParams layoutParams = folderArrow.getLayoutParams();
			layoutParams.height = (bgDrawable.getIntrinsicHeight()*3)/2;
			layoutParams.width = (bgDrawable.getIntrinsicWidth()*3)/2;
			folderArrow.setLayoutParams(layoutParams);
		}else {
			if (drawableUp!=null) {
				drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
			}
			
			LayoutParams layoutParams = folderArrow.getLayoutParams();
			layoutParams.height = bgDrawable.getIntrinsicHeight();
			layoutParams.width = bgDrawable.getIntrinsicWidth();
			folderArrow.setLayoutParams(layoutParams);
		}
		
		// setCompoundDrawables uses the bounds set above, which is why every width branch sets
		// them.
		prevDirButton.setCompoundDrawables(drawableUp, null, null, null);
		prevDirButton.setTextColor(getResources().getColor(R.color.blue));

		// 恢复状态
		if(!restoreState()){
			// No scan to restore, so the current directory is listed and the folder menu stays
			// disabled.
			folderArrow.setVisibility(View.GONE);
			// 没有可恢复的扫描结果，列出当前目录
			listDirectory(currentDir);
			folderLayout.setClickable(false);
		} else {
			// Scan results were restored, so the folder menu is enabled.
			folderArrow.setVisibility(View.VISIBLE);
			folderLayout.setClickable(true);
		}

		// 设置监听器
		fileList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		prevDirButton.setOnClickListener(this);
		importAllButton.setOnClickListener(this);
		removeAllButton.setOnClickListener(this);

		prevDirButton.setOnTouchListener(prevDirTouchListener);
		importAllButton.setOnTouchListener(importAllTouchListener);
		removeAllButton.setOnTouchListener(removeAllTouchListener);
		// 设置重量级控件
		progressDialog = new ScanProgressDialog(context);
		progressDialog.setOnCancelListener(scanCancelListener);
        folderDialog = new LoadingDialog(context);
        setFolderTitle(context.getString(R.string.local_file_style_all));

		// 注册广播
		//SD卡
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry file: URIs, and the filter matches them only once this data
		// scheme is added.
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
		//office 
		IntentFilter officeFilter=  new IntentFilter(); 
		// Custom broadcast action handled by officeReceiver.
		officeFilter.addAction("office_onPause");
        registerReceiver(officeReceiver, officeFilter);
		
		self=this;
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(mediaReceiver);
		// Both receivers were registered in onCreate, so both are unregistered here.
		unregisterReceiver(officeReceiver);

		// put null if possible
		destroyed = true;
		updateHandler = null;
		fileList = null;
		pathText = null;
		scanButton = null;
		backButton = null;
		prevDirButton = null;
		fileAdapter = null;
		fileItems = null;
		currentDir = null;

		progressDialog = null;
		scanTask = null;
		progressDialog = null;
		
		folderDialog = null;
		importedMap = null;

		adapterListener = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	try {
    		// Launches the document viewer once, with an extra marking the launch as coming from
    		// the main app. Any failure to start it is only printed.
    		if(openOfficeOnResume){
    			Intent docViewerIntent = new Intent();
    	    	docViewerIntent.setClassName("com.ophone.reader.office","com.ophone.reader.ui.office.OfficeReader");
    	    	docViewerIntent.putExtra("STARTFROMMAINAPP", true);
    			startActivity(docViewerIntent);
        		openOfficeOnResume = false;
    		}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将当前目录重置为sd卡根目录
	 */
	static void resetToStorageRoot(LocalFileActivity activity) {
		// Used when the saved path or the mounted storage is no longer valid.
		activity.currentDir = Environment.getExternalStorageDirectory();
	}
	
	/**
	 * 恢复状态，currentDir文件不存在时恢复默认路径为sd卡路径
	 * @return 是否恢复了扫描结果
	 */
	final boolean restoreState(){
		// Without mounted storage or a saved path there is nothing to restore, and the caller
		// lists currentDir.
		if(!LocalFileUtil.isSdCardMounted() || StringUtils.isEmpty(currentPath))
		{
			// 没有存过扫描路径，或当前sd卡不可用
			return false;
		}
		
		File tmpDir = new File(currentPath);
		if(tmpDir.exists()) {
			// 该路径可用，显示保存的列表
			if(scannedPaths != null){
				// 上次扫描的结果仍存在
				if(!folderLayout.isClickable()){
					fileItems.clear();
					for(int i = 0, count = scannedPaths.size(); i < count; i++){
						File file = new File((String)scannedPaths.get(i));
						if(file.exists()){
							fileItems.add(new FileItem(file));
							displayedItems = fileItems;
						}
					}
					scanEnabled = true;
					scanButton.setText(getResources().getString(R.string.btn_folder_text));
					// Asks the JDK to use its legacy merge sort for the sort that follows.
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); // 使用旧版归并排序
					Collections.sort(fileItems, itemComparator);
					// Builds the count text as prefix, count, suffix. For example, 12 restored
					// files give the first resource string, then "12", then the second.
					String scanResult = buildScanResultText(getString(R.string.toast_scan_result_3),
                            fileItems.size(),getString(R.string.toast_scan_result_4));

					pathText.setText(scanResult);
					pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_High));

					currentDir = new File(currentPath);
					updateImportButtons();
					refreshAdapter();
				}else{
					// The results screen is already showing, so the current, possibly filtered,
					// displayedItems stays bound, and fileItems is rebuilt from the saved paths
					// without sorting.
					fileAdapter.setItems(displayedItems);
					fileAdapter.notifyDataSetChanged();
					fileItems.clear();
					for(int i = 0, count = scannedPaths.size(); i < count; i++){
						File file = new File((String)scannedPaths.get(i));
						if(file.exists()){
							fileItems.add(new FileItem(file));
						}
					}
				}
				return true;
			}
			else{
				// 没有扫描结果，只恢复当前目录
				currentDir = new File(currentPath);
			}
			// The directory is still valid but no scan result exists, so false makes onCreate list
			// it.
			return false;
		}
		else{
			// 该路径不可用，currentDir默认为sd卡跟目录
			currentDir = Environment.getExternalStorageDirectory();
			// The saved directory is gone: fall back to the storage root and drop the saved scan
			// result.
			updateScanUi(false);
			scannedPaths = null;
			return false;
		}
	}

	private static boolean isRootDirectory(File dir){
		// True only for a non-null file with no parent, such as "/".
		return dir != null && dir.getParentFile() == null;
	}

	static void applyScanUi(LocalFileActivity activity, boolean scanning) {
		activity.updateScanUi(scanning);
	}

	/**
	 * Switches the path bar and scan button between scanning and directory mode. Leaving scan mode
	 * also hides both bulk buttons.
	 */
	private void updateScanUi(boolean scanning){
		if(scanning){
			prevDirButton.setVisibility(View.GONE);
			// 扫描时，将扫描当前目录的长显示在路径栏中，灰色字体
			scanButton.setText(getResources().getString(R.string.btn_folder_text));
			pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Light));
			if(currentDir != null){
				pathText.setText(currentDir.getAbsolutePath());
			}
		}else{
			if(currentDir != null){
				pathText.setText(currentDir.getAbsolutePath());
			}
			pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Light));
			scanButton.setText(getResources().getString(R.string.btn_scan_text));
			importAllButton.setVisibility(View.GONE);
            removeAllButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Binding the adapter again makes the list show fileItems from the top.
	 */
	final void refreshAdapter(){
		fileAdapter.setItems(fileItems);
		fileList.setAdapter(fileAdapter);
	}

	/**
	 * 过滤items并刷新列表
	 */
	public final void setDisplayedItems(List items) {
		// Filtered lists come through here, so clicks and bulk import or remove then act on the
		// filtered items only.
		displayedItems = items;
		fileAdapter.setItems(items);
		fileList.setAdapter(fileAdapter);
	}
	
	/**
	 * Concatenates the pieces in order, for example "A", 7, "B" gives "A7B".
	 */
	static String buildScanResultText(String prefix, int count, String suffix){
		return new StringBuilder(prefix).append(count).append(suffix).toString();
	}

	static void openDirectory(LocalFileActivity activity, File dir) {
		activity.listDirectory(dir);
	}

	/**
	 * Null dir is ignored. Otherwise it becomes currentDir and the static currentPath, and the
	 * list is rebuilt from its children.
	 */
	private void listDirectory(File dir){
		if(dir != null){
			fileItems.clear();
			currentDir = dir;
			currentPath = currentDir.getAbsolutePath();
			// listFiles returns null for an unreadable directory, which leaves the list empty.
			File[] files = dir.listFiles();
			if(files != null){
				// 先添加文件夹
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); // 使用旧版归并排序
				// Sorts once, then makes two passes: directories first, then supported files, each
				// group kept in comparator order.
				Arrays.sort(files, fileComparator);
				for(File childFile : files){
					if(childFile.isDirectory()){
						fileItems.add(new FileItem(childFile));
						displayedItems = fileItems;
					}
				}
				// 再添加支持的文件类型
				for(File childFile : files){
					if(!childFile.isDirectory() && LocalFileUtil.isSupportedFile(childFile)){
						fileItems.add(new FileItem(childFile));
						displayedItems = fileItems;
					}
				}
			}
			if(currentDir != null){
				pathText.setText(currentDir.getAbsolutePath());
				pathText.setTextColor(getResources().getColor(R.color.Unite_Gray_Light));
				// Hides the up button when the parent is the root. For example, at /mnt the parent
				// is "/", so the user cannot go up to it.
				if(isRootDirectory(currentDir.getParentFile())){
					prevDirButton.setVisibility(View.GONE);
				}else{
					prevDirButton.setVisibility(View.VISIBLE);
				}
			}
			refreshAdapter();
		}
	}

	/**
	 * 返回上一级目录
	 */
	static void goToParentDirectory(LocalFileActivity activity) {
		// Moves up one level unless the parent is null or the filesystem root, matching the up
		// button's visibility in listDirectory.
		if(activity.currentDir != null){
			File parentDir = activity.currentDir.getParentFile();
			if(!isRootDirectory(parentDir)){
				activity.listDirectory(parentDir);
			}
		}
	}

	final void startScan() {
		// The task feeds each found file to addScannedFile and reports the end through
		// onScanFinished.
		scanTask = new FileScanTask(this, (byte) 0);
		File[] directories = new File[3];
		scanTask.execute(directories);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// 防止快速重复点击
		if(System.currentTimeMillis() - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
			// Position indexes displayedItems, the list the adapter shows, which can be a filtered
			// subset.
			String path = ((FileItem) (displayedItems.get(position))).getPath();
			String type = ((FileItem) (displayedItems.get(position))).getType();
			File file = new File(path);
			if(file.canRead() && file.exists()){
				if(file.isDirectory()){
					listDirectory(file);
				}
				else{
					// PDF and office types go to their own viewers, and every other type opens in
					// the built-in reader.
					if ("pdf".equals(type)) {
						LocalFileUtil.openPdfFile(context, path);
					}
					else if (LocalFileUtil.isOfficeType(type)) {
						LocalFileUtil.openOfficeFile(context, path);
					} else {// 打开阅读器
						// Analytics events recorded before the reader opens.
						onKVEventStart("time_impLocalFileRea", "tilf_impLocalFileRea");
						startTrackOnEvent("bs_imp_readLocFile", "");
						Intent intent = new Intent(context, LocalBookReader.class);
						intent.putExtra(LocalBookReader.EXTRA_OPEN_MODE,LocalBookReader.MODE_LOCAL_FILE);
						intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, path);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
					}
	
					// Opening a file also imports it. The row's buttons are flipped directly on
					// its view holder so the row updates without a full refresh.
					if(!isImported(path)){
						FileItemViewHolder holder = (FileItemViewHolder)view.getTag();
						holder.importButton.setVisibility(View.GONE);
						holder.removeButton.setVisibility(View.VISIBLE);
						// 加入已导入的列表
					    LocalFileUtil.saveLocalBook(file);
						// Marks the file imported under the path from getFilePath, then recomputes
						// which bulk button to show.
						markImported(LocalFileUtil.getFilePath(file));
						updateImportButtons();
					}
				}
			}else {
				Toast.makeText(context, getString(R.string.toast_file_exception), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.button_back:
				finish();
				return;

			// The scan button toggles between starting a scan and going back to the directory
			// listing.
			case R.id.button_scan:
				if(LocalFileUtil.isSdCardMounted()){
					if(!scanEnabled){
						// 标志状态为正在扫描
						updateScanUi(true);
						// 启动后台任务扫描SD卡
						startScan();
						// Set only after the task starts, so the next click on this button leaves
						// scan mode.
						scanEnabled = true;
						folderLayout.setClickable(true);
						folderArrow.setVisibility(View.VISIBLE);
					}else{
						// 切换状态，恢复扫描前的列表
						updateScanUi(false);
						listDirectory(currentDir);
						// Clearing the static result stops updateImportButtons from acting and
						// keeps restoreState from showing this scan again.
						scannedPaths = null;
						scanEnabled = false;
						folderLayout.setClickable(false);
						folderArrow.setVisibility(View.GONE);
						setFolderTitle(context.getString(R.string.local_file_style_all));
					}
				}else{
					Toast.makeText(context, getString(R.string.toast_no_sdcard), 
					        Toast.LENGTH_LONG).show();
				}
				break;
				
			default:
				break;
		}
	}

	/**
	 * 扫描到一个文件时加入列表，超出上限或扫描停止时取消扫描任务
	 */
	static void addScannedFile(LocalFileActivity activity, File file) {
		// Called for each file the scan finds. While under the cap and scanning, it appends the
		// file to the list, the saved paths and the progress dialog.
		if(activity.fileItems != null){
			// Once 1000 items are listed or scanning is off, the task is cancelled instead.
			if(activity.fileItems.size() < activity.maxItems && activity.scanning){
				if(file != null && activity.fileAdapter != null && scannedPaths != null){
					activity.fileItems.add(new FileItem(file));
					activity.displayedItems = activity.fileItems;
					activity.fileAdapter.notifyDataSetChanged();
					scannedPaths.add(LocalFileUtil.getFilePath(file));
					activity.progressDialog.updateProgress(activity.fileItems.size(), LocalFileUtil.getFileNameWithoutExtension(file));
				}
			}else{
				activity.scanning = false;
				activity.scanTask.cancel(true);
			}
		}
	}

	/**
	 * 扫描结束，显示结果并刷新列表
	 */
	static void onScanFinished(LocalFileActivity activity) {
		// Checks destroyed first, because onDestroy nulls the views this method uses.
		if(!activity.destroyed){
			String scanResult = buildScanResultText(activity.getString(R.string.toast_scan_result_3),
					activity.fileItems.size(), activity.getString(R.string.toast_scan_result_4));
			activity.pathText.setText(scanResult);
			activity.pathText.setTextColor(activity.getResources().getColor(R.color.Unite_Gray_High));
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); // 使用旧版归并排序
			// Results arrive unsorted, so they are sorted once here before the bulk buttons are
			// computed and the adapter is bound.
			Collections.sort(activity.fileItems, activity.itemComparator);
			activity.updateImportButtons();
			activity.refreshAdapter();
			if(activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
		}
	}

	/**
	 * 导入列表中所有未导入的书籍
	 */
	static void importAll(LocalFileActivity activity) {
		// Walks displayedItems, so only the shown, possibly filtered, items are imported. The size
		// is read once, before the loop.
		try {
			int count = activity.displayedItems.size();
			for(int i = 0; i < count && !activity.destroyed; i++){
				if(activity.sdCardMounted){
					String path = ((FileItem)activity.displayedItems.get(i)).getPath();
					String fileType = ((FileItem)activity.displayedItems.get(i)).getType();
					// Only supported types not yet imported are saved, and a path is marked
					// imported only when saveLocalBook reports success.
					if(!activity.isImported(path) && LocalFileUtil.isSupportedType(fileType)){
						File file = new File(path);
						if(LocalFileUtil.saveLocalBook(file)){
							activity.markImported(((FileItem)activity.displayedItems.get(i)).getPath());
						}
					}
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			// The error code is AppConstants.CODE_PREFIX followed by BOOKSHELF + 6; removeAll reports
			// BOOKSHELF + 7.
			String errorCode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
					.append(AppConstants.BOOKSHELF + 6).toString();
			// Any exception stops the loop and is logged with the import error code.
			TrackLogger reporter = TrackLogger.getInstance();
			reporter.logError(new ErrorInfo("System", errorCode), null, e);
		}
	}

	/**
	 * 移除列表中所有已导入的书籍
	 */
	static void removeAll(LocalFileActivity activity) {
		// Mirror of importAll: deletes imported, supported items among the shown ones, and unmarks
		// a path only when deleteLocalBook succeeds.
		try {
			int count = activity.displayedItems.size();
			for(int i = 0; i < count && !activity.destroyed; i++){
				if(activity.sdCardMounted){
					String path = ((FileItem)activity.displayedItems.get(i)).getPath();
					String fileType = ((FileItem)activity.displayedItems.get(i)).getType();
					if(activity.isImported(path) && LocalFileUtil.isSupportedType(fileType)){
						File file = new File(path);
						if(LocalFileUtil.deleteLocalBook(file)){
							activity.unmarkImported(((FileItem)activity.displayedItems.get(i)).getPath());
						}
					}
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			String errorCode = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
					.append(AppConstants.BOOKSHELF + 7).toString();
			TrackLogger reporter = TrackLogger.getInstance();
			// Logs a failure with the remove error code.
			reporter.logError(new ErrorInfo("System", errorCode), null, e);
		}
	}

	static boolean checkImported(LocalFileActivity activity, String path) {
		return activity.isImported(path);
	}

	private boolean isImported(String path){
		// A path counts as imported only when the map holds it with the value true. A missing key
		// or a null map gives false.
		return importedMap != null && importedMap.containsKey(path) && ((Boolean)importedMap.get(path)).booleanValue();
	}

	final void markImported(String path){
		HashMap map = importedMap;
		if(map == null){
			map = new HashMap();
		}

		map.put(path, true);
	}

	final void unmarkImported(String path){
		if(importedMap != null && importedMap.containsKey(path)){
			// Once the key is removed, isImported returns false, so the item counts as importable
			// again.
			importedMap.remove(path);
		}
	}
	
	public final void updateImportButtons(){
		// The bulk buttons apply only to scan results. In a plain directory listing they stay as
		// they are.
		if(scannedPaths == null)
		{
			// 没有扫描
			return;
		}

		// An empty shown list hides both bulk buttons.
		if(displayedItems == null || displayedItems.size() <= 0){
			// 显示列表为空
			importAllButton.setVisibility(View.GONE);
            removeAllButton.setVisibility(View.GONE);
			return;
		}

		// Stops at the first supported item that is not yet imported and shows "import all". If
		// none is found, because all are imported or unsupported, "remove all" is shown. For
		// example, in three items where only the second is unimported, the loop stops at index 1.
		boolean anyNotImported = false;
		
		for(int i = 0, count = displayedItems.size(); i < count; i++){
			String path = ((FileItem)displayedItems.get(i)).getPath();
			String fileType = ((FileItem)displayedItems.get(i)).getType();
			if(!isImported(path) && LocalFileUtil.isSupportedType(fileType)){
				anyNotImported = true;
				break;
			}
		}
		
		if(anyNotImported){
			// 至少有一本书没有导入过，显示导入全部按钮
			importAllButton.setVisibility(View.VISIBLE);
			importAllButton.setTextColor(getResources().getColor(R.color.blue));
			removeAllButton.setVisibility(View.GONE);
		}
		else{
			// 全部导入过，显示移除全部按钮
			importAllButton.setVisibility(View.GONE);
			removeAllButton.setVisibility(View.VISIBLE);
			removeAllButton.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	public static void resetPaths()
	{
		// Clears the static scan state, so the next restoreState finds no saved path and the
		// listing starts from the storage root.
		if(scannedPaths != null)
		{
			scannedPaths.clear();
			scannedPaths = null;
		}
		
		currentPath = null;
	}
	
	public final void showScanCount(int count){
		// Same count text as the scan result, but the colour already set on the path bar is kept.
		String text = buildScanResultText(getString(R.string.toast_scan_result_3), count,getString(R.string.toast_scan_result_4));
		pathText.setText(text);
	}

	public final void setOfficeTitle(){
		// Shows the office title on the folder-type menu.
		folderTitleText.setText(context.getString(R.string.local_file_style_office));
	}

	public final void setFolderTitle(String title){
		folderTitleText.setText(title);
	}
}
