/*
 * Adapter that lays shelf items out three per row. getCount returns the number of rows, and
 * getView binds up to three items into a reused BookListItemLayout while recording item layouts by
 * book id, so refreshItem can rebind one item in place. setItems can drop some item kinds in
 * filtered mode. When the steal setting is on, the item chosen via setSelectedPosition shakes
 * once; PopWindowAnimationListener then shows a popup over it and DismissPopWindowHandler closes
 * it three seconds later, and cancel() stops both steps.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地书架列表适配器<br>
 * 每一行由BookListItemLayout显示三个BookItemLayout
 *
 */
public final class PlaceholderImages extends BaseAdapter {
    
    private final int columnCount = 3;
    
    private boolean isFiltered;
    
    private List items;
    
    // context
    Context context;
    
    // 选择图书的回调函数
    private ItemSelectionCallback itemCallback;

    // 书籍id与对应BookItemLayout的映射
    private Map itemLayouts;
    
    /**
     * row and column hold the selected item's position as set by setSelectedPosition, and row is
     * matched against getView's position.
     */
    private int row;
    
    /**
     * Synchronized, and it nulls popWindow after dismissing, so a second call finds nothing to
     * close.
     */
    public final synchronized void dismissPopWindow() {
        Logger.debug("xr", "[BookShelfListViewAdapter] dismissPopWindow 1");
        if (popWindow != null && popWindow.isShowing()) {
            Logger.debug("xr", "[BookShelfListViewAdapter] dismissPopWindow 2");
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 初始化适配器
     * 
     * @param context
     * @param items
     * @param itemCallback
     */
    public PlaceholderImages(Context context, List items, ItemSelectionCallback itemCallback) {
        this.context = context;
        // The caller's items are copied into a new list, so later changes to that list do not
        // reach the adapter; items must be non-null.
        this.items = new ArrayList();
        this.items.addAll(items);
        AppPreferences.init(this.context);
        this.itemCallback = itemCallback;
        this.itemLayouts = new HashMap();
    }
    
    /**
     * 设置列表数据，过滤模式下只保留部分条目
     * 
     * @param items
     */
    public final void setItems(List items, boolean isFiltered) {
    	this.isFiltered = isFiltered;
        this.items.clear();
        if(this.isFiltered) {
        	for (Iterator iterator = items.iterator(); iterator.hasNext();) {
        		ShelfItem item = (ShelfItem) iterator.next();
        		// Filtered mode drops type 2 items, type 0 items whose scanMode is 6, and any type
        		// other than 0 or 1. Type 0 items are cast to ScanConfig.
        		if(item.type == 2) {
        			continue;
        		} else if(item.type == 0) {
        			ScanConfig scanConfig = (ScanConfig)item;
        			if(scanConfig.scanMode == 6) {
        				continue;
        			}
        			this.items.add(item);
        		} else if(item.type == 1) {
        			this.items.add(item);
        		} else {
        			continue;
        		}
			}
        } else {
        	this.items.addAll(items);
        }
    }
    
    /**
     * 获取行数，每行三个条目
     */
    @Override
    public final int getCount() {
        // Rounds up: 7 items give 7/3 = 2 full rows plus one partial row, so 3 rows, and 0 items
        // give 0.
        int n = items.size() / columnCount;
        if (items.size() % columnCount != 0) {
            n = n + 1;
        }
        return n;
    }
    
    @Override
    public final Object getItem(int index) {
    	return (ShelfItem)this.items.get(index);
    }
    
    @Override
    public final long getItemId(int index) {
        return index;
    }
    
	/**
	 * 渲染一行条目，复用行视图时先移除旧的映射
	 */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        
    	BookListItemLayout itemLayout;
    	BookListViewHolder viewHolder;
    	if (view != null) {
    		// A recycled row still maps its old book ids to its item layouts. Removing them first
    		// keeps refreshItem from rebinding a layout that now shows another book.
    		viewHolder = (BookListViewHolder) view.getTag();
    		
    		// 移除复用行中旧条目的映射
    		for (Iterator itr = viewHolder.itemLayout.bookItems.iterator();itr.hasNext();) {
                BookItemLayout bookItem = (BookItemLayout)itr.next();
                String bookId = bookItem.getBookId();
                if (bookId != null) {
                    this.itemLayouts.remove(bookId);
                }
    		}
    	} else {
    		viewHolder = new BookListViewHolder();
    		
    		//初始化item行容器
            itemLayout = new BookListItemLayout(this.context, this.itemCallback);
            viewHolder.itemLayout = itemLayout;
            view = itemLayout;
            //设置tag
            view.setTag(viewHolder);
    	}
    	
    	int i = 0;
        // Row position p covers items 3p to 3p+2; for example, row 2 binds indices 6, 7 and 8.
        int index = position * columnCount;
        while (i < columnCount) {
            if (index < items.size()) {
            	ShelfItem item = (ShelfItem) items.get(index);
            	
	           	//绑定数据
            	BookItemLayout bookItem = viewHolder.itemLayout.bindItem((ShelfItem) items.get(index), i, isFiltered);
	            
	            // 缓存条目视图
	            if(item instanceof ScanConfig) {
	            	ScanConfig scanItem = (ScanConfig)item;
	            	// Only ScanConfig items with scanMode 3 are registered for refreshItem, keyed
	            	// by the nested config's bookId.
	            	if(scanItem.scanMode == 3) {
	            		itemLayouts.put(scanItem.scanConfig.bookId, bookItem);
	            	}
	            }
			} else {
				//隐藏剩余的item
				viewHolder.itemLayout.hideItemsFrom(i);
				break;
			}
        	i++;
            index++;
        }

        // shakeAnimationPending is cleared before the shake starts, so it runs at most once per
        // adapter, even though getView is called again for the same row.
        if (AppPreferences.isSteal()
                && this.row == position
                && shakeAnimationPending) {
            shakeAnimationPending = false;
            shakingItem = (BookItemLayout) viewHolder.itemLayout.bookItems.get(column);
            Animation shake = AnimationUtils.loadAnimation(context,
                    R.anim.stealbook_book_shake);
            shakingItem.startAnimation(shake);
            shake.setAnimationListener(new PopWindowAnimationListener(this));

        }

        return view;
    }
    
    /**
     * 刷新指定条目
     */
    public final void refreshItem(ScanConfig scanConfig) {
        // 在itemLayouts中找到需要更新的条目
        BookItemLayout bookItem = (BookItemLayout)this.itemLayouts.get(scanConfig.scanConfig.bookId);
        if(bookItem != null) {    
        	// 给条目绑定新的数据，完成更新操作
        	bookItem.bindBookItem(scanConfig);
        }
    }

    private boolean shakeAnimationPending = true;
    
    public final void setSelectedPosition(int selectedAdapterPosition) {
        // Converts a flat item index to row and column; for example, index 7 gives row 2, column
        // 1.
        this.row =  selectedAdapterPosition / 3;
        this.column = selectedAdapterPosition % 3;
    }

    private int column;

    /**
     * Sets the flag that both the animation listener and the dismiss handler check, so after
     * cancel neither of them opens or closes the popup.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * 在抖动的条目处显示提示弹窗，3秒后关闭
     */
    static void showPopWindow(PlaceholderImages adapter) {
        Logger.debug("xr", "[BookShelfListViewAdapter] showPopWindow");
        adapter.popWindow = new StealbookToastPopup(adapter);
        adapter.popWindow.setWidth(BookshelfLayoutConfigHolder.instance.getPopupWidth());
        adapter.popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.popWindow.setOutsideTouchable(true);
        // The popup is placed at the shaking item's window coordinates, shifted down by the
        // configured Y offset, with the configured width.
        int[] outputLocation = new int[2];
        adapter.shakingItem.getLocationInWindow(outputLocation);
        adapter.popWindow.showAtLocation(adapter.shakingItem, Gravity.NO_GRAVITY, outputLocation[0],
                outputLocation[1] + BookshelfLayoutConfigHolder.instance.getPopupOffsetY());
        // The empty message reaches DismissPopWindowHandler three seconds later, and it closes
        // this popup unless cancelled.
        adapter.dismissHandler.sendEmptyMessageDelayed(0, 3000L);
    }
    
    BookItemLayout shakingItem;
    
    boolean cancelled = false;

    StealbookToastPopup popWindow;
    
    Handler dismissHandler = new DismissPopWindowHandler(this);

    /**
     * The cover size is static, so it is shared by every adapter instance and affects all code
     * that reads sCoverWidth and sCoverHeight.
     */
    public static void setCoverSize(int width, int height) {
    	sCoverWidth = width;
        sCoverHeight = height;
    }

    /**
     * 封面图片宽度
     */
    public static int sCoverWidth;
    /**
     * 封面图片高度
     */
    public static int sCoverHeight;

}
