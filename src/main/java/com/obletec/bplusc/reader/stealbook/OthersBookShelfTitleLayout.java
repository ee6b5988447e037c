/*
 * Vertical LinearLayout whose only child is an inflated title layout, stretched to full width and
 * given a fixed height equal to the sum of two dimension resources. Both constructors run the same
 * setup, so the title exists whether the view is built in code or from XML.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taltato.prein.R;

/**
 * 有贼书架切换用户时的书架标题信息
 */
public class OthersBookShelfTitleLayout extends LinearLayout {
    /** 上下文 */
    private Context context;
    
    /** 用来装载XML */
    private LayoutInflater inflater;
    
    /** 整个标题头 */
    private View titleView;
    
    /**
     * 构造器
     * @param context
     */
    public OthersBookShelfTitleLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    /**
     * 构造器
     * @param context
     * @param attrs
     */
    public OthersBookShelfTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    /**
     * 初始化界面
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's own root size is dropped and the explicit
        // params set below decide its size.
        titleView = inflater.inflate(R.layout.stealbook_ohters_bookshelf_title_layout, null);
        
        // 高度为标题栏高度加上他人书架信息栏高度
        int capacityLayoutHeight = (int)getResources().getDimension(R.dimen.top_title_height);
        int othersBookshelfInfoLayoutHeight = (int)getResources().getDimension(R.dimen.stealbook_others_bookshelf_info_layout_height);
        // getDimension returns pixels as floats and each is truncated before the sum; e.g. 48.5
        // and 40.0 give 48 + 40 = 88.
        int layoutHeight = capacityLayoutHeight + othersBookshelfInfoLayoutHeight;
        LayoutParams currentParams = new LayoutParams(LayoutParams.FILL_PARENT, layoutHeight);
        
        titleView.setLayoutParams(currentParams);
        addView(titleView);
    }
}
