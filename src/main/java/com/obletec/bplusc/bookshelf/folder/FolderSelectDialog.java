/*
 * A bottom-anchored dialog that lets the user move one or more shelf books into an existing
 * folder, create a new folder, or clear the folder assignment. It loads all folders from
 * FolderCache when built. Picking a row dismisses it, shows a loading dialog and runs MoveBookTask
 * on a new thread, which posts back to DialogRefreshHandler to refresh the shelf. The apply,
 * new-folder, key and scroll helpers are separate classes that read this dialog's package-visible
 * fields, so those fields are state shared among them.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.LoadingDialog;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收藏夹的对话框
 * 
 *
 */
public final class FolderSelectDialog extends Dialog implements AdapterView.OnItemClickListener
{
	Context context;
	FolderRefreshListener onChangeListener;// 书架数据变化监听器
	FolderCountListener onCountListener;// 移入收藏夹的书目数量监听器
	private MyListView listView;// 展示收藏夹名称的列表
	ScrollView scrollView;// 展示收藏夹名称的列表的父scrollView
	/**
	 * onItemClick reads the folder at the clicked row's position from this list, so its order must
	 * match the adapter's rows.
	 */
	List folders = new ArrayList();// 已有收藏夹列表
	List selectedItems = new ArrayList();// 要移动至/新建为收藏夹的ScanConfig列表（多选状态）
	private boolean hasFolder;// 是否已有收藏夹
	/**
	 * Compared with the clicked folder's name so that a book is not moved into the folder it is
	 * already in; never set by the multi-select constructor.
	 */
	String currentFolderName;// 当前所在的收藏夹名称
	/**
	 * Read from preferences in onCreate; when true, every folder click starts a move, and apply
	 * clears all selected items instead of only the first.
	 */
	boolean isDefault;
	/**
	 * 加载中对话框，用在移入收藏夹时
	 */
	LoadingDialog loadingDialog;
	private TextView folderText;
	ImageView folderIcon;
	/**
	 * Created on the first folder click and cleared by DialogRefreshHandler once it has run;
	 * MoveBookTask posts only while it is still set.
	 */
	Handler handler;// 移入收藏夹完成后刷新书架并关闭加载中对话框
	FolderViewHolder busyIndicator;// 暂未使用

	/**
	 * 点击应用分类后为true
	 */
	public boolean applied = false;

	protected View.OnClickListener classifyClickListener = new ApplyClickListener(this);
	protected View.OnClickListener addFolderClickListener = new AddFolderClickListener(this);

	/**
	 * Single-book constructor: hasFolder is true only when the book already has a non-empty folder
	 * name in productId.
	 */
	private FolderSelectDialog(Context context, ScanConfig scanConfig, FolderRefreshListener bookshelfManager)
	{
		super(context);
		this.context = context;
		selectedItems.add(scanConfig);
		BookshelfManager.getInstance();
		folders = FolderCache.getInstance().listAll();// 原始的收藏夹
		currentFolderName = scanConfig.scanConfig.productId;
		hasFolder = !StringUtils.isEmpty(currentFolderName);
		this.onChangeListener = bookshelfManager;
	}

	/**
	 * Multi-select constructor: the caller's list object becomes selectedItems, and no current
	 * folder is recorded, so hasFolder is false.
	 */
	private FolderSelectDialog(Context context, List selectedItems, FolderRefreshListener bookshelfManager)
	{
		super(context);
		this.context = context;
		this.selectedItems = selectedItems;
		BookshelfManager.getInstance();
		folders = FolderCache.getInstance().listAll();
		hasFolder = false;
		this.onChangeListener = bookshelfManager;
	}

	public FolderSelectDialog(Context context, ScanConfig scanConfig, FolderRefreshListener bookshelfData, FolderCountListener bookshelfStatus)
	{
		this(context, scanConfig, bookshelfData);
		this.onCountListener = bookshelfStatus;
	}
	
	public FolderSelectDialog(Context context, List selectedItems, FolderRefreshListener bookshelfData, FolderCountListener bookshelfStatus)
	{
		this(context, selectedItems, bookshelfData);
		this.onCountListener = bookshelfStatus;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/**
		 * 对话框宽度与屏幕宽度一致
		 */
		DisplayMetrics screenMetrics = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The window spans the full screen width and, with the gravity below, sits at the bottom
		// over a dimmed background.
		attributes.width = screenMetrics.widthPixels; // 获取与上下文关联的设备屏幕分辨率宽度
		getWindow().setAttributes(attributes);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.mystyle);

		setCanceledOnTouchOutside(true);
		isDefault = AppPreferences.isDefaultMode();
		setCanceledOnTouchOutside(true);
		setOnKeyListener(new SearchKeyListener(this));
		// Set up the content view
		int width = context.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

		getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		View dialog = LayoutInflater.from(context).inflate(R.layout.folder_list_dialog, null);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(dialog, param);

		((LinearLayout) dialog.findViewById(R.id.folder_content_text_layout)).setOnClickListener(classifyClickListener);

		((TextView) dialog.findViewById(R.id.title)).setText(context.getResources().getString(
				R.string.button_classify));

		folderText = (TextView) dialog.findViewById(R.id.folder_content_text);
		folderIcon = (ImageView) dialog.findViewById(R.id.folder_content_icon);
		// Outside default mode the apply row shows the selected-folder icon.
		if (!isDefault)
		{
			folderIcon.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.local_bookshelf_folder_selected));
		}

		scrollView = (ScrollView) dialog.findViewById(R.id.folder_list_scrollview);
		listView = (MyListView) dialog.findViewById(R.id.folder_list);
		listView.setParentScrollView(scrollView);

		/**
		 * 收藏夹列表
		 */
		listView.setAdapter(new FolderListAdapter(this));
		listView.setVerticalScrollBarEnabled(false);

		// Runs after the adapter is set, because it measures the adapter's rows.
		measureListHeight(listView);

		// 新建收藏夹
		LinearLayout addFolder = (LinearLayout) dialog.findViewById(R.id.add_folder_layout);

		// The folder text applies the change only when the single book already had a folder; the
		// row around it applies the change in every case.
		if (hasFolder)
		{
			folderText.setOnClickListener(classifyClickListener);
		}

		addFolder.setOnClickListener(addFolderClickListener);

		listView.setOnItemClickListener(this);
		// 设置滚动到顶部
		scrollView.post(new ScrollToTopTask(this));
	}

	/**
	 * 计算ListView高度，使它的最后一项显示完整，不被遮挡
	 */
	private static void measureListHeight(MyListView listView)
	{
		// Sums each row's unconstrained measured height plus one divider between each pair of
		// rows, so the list sits at full height inside the scroll view. Example: three 60-pixel
		// rows with 1-pixel dividers give 180 + 1*2 = 182.
		ListAdapter adapter = listView.getAdapter();
		if (null != adapter)
		{
			int count = adapter.getCount();
			int height = 0;
			for (int i = 0; i < count; ++i)
			{
				// Each row is built fresh, with no view to reuse, only so it can be measured.
				View item = adapter.getView(i, null, listView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		Folder selectedFolder = (Folder) folders.get(position);
		// 判断原收藏夹
		if (isDefault || !selectedFolder.getName().equals(currentFolderName))
		{
			// The picker closes before the move starts; the loading dialog stays up until
			// DialogRefreshHandler closes it.
			dismiss();
			if (handler == null)
			{
				// Created here on the UI thread before the worker starts, so MoveBookTask finds it
				// set when it finishes.
				handler = new DialogRefreshHandler(this);
			}
			if (loadingDialog == null)
			{
				loadingDialog = new LoadingDialog(context);
			}
			loadingDialog.showStatus(8);
			// 在后台线程中移入收藏夹
			new Thread(new MoveBookTask(this, selectedFolder)).start();

			// 通知书架数据已变化
			if (onChangeListener != null)
			{
				// Listeners are notified right after the thread starts, without waiting for the
				// move to finish.
				onChangeListener.onDataChanged();
			}

			// 移入收藏夹的书目数量通知
			if (onCountListener != null)
			{
				// Reports the number of selected books, or zero when the selection is null.
				int size = 0;
				if (selectedItems != null) {
					size = selectedItems.size();
				}
				onCountListener.onFolderCountChanged(size);
			}
		}

	}

	/**
	 * 移至收藏夹后，刷新书架
	 */
	final void refreshBookshelf()
	{
		// The refresh goes out as a broadcast, so any receiver registered for this action can
		// update the shelf.
		Intent refreshIntent = new Intent("refresh_bookshelf_broadcast");
		context.sendBroadcast(refreshIntent);
	}
}
