package com.obletec.bplusc.fasciclemanagement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 书卷管理listview控件类
 */
public final class FascicleViewHolder
{
    /** 书卷名称 */
    TextView chapterName;
    /** 书卷状态 */
    TextView bookmark;
    /** 下载进度 */
    TextView downloadSize;
    /** 下载进度条 */
    ProgressBar progressBar;
    /** 下载按钮 */
    TextView stateButton;
    /** 内容区域布局 */
    LinearLayout contentLayout;
    /** 右侧布局 */
    LinearLayout rightLayout;
    /** 分隔条 */
    ImageView divider;
    /** 下载状态布局 */
    LinearLayout stateLayout;

}
