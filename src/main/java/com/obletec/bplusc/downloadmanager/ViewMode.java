/*
 * Tells which of the two download lists is currently shown.
 */
package com.obletec.bplusc.downloadmanager;

/**
 * 下载管理的两种视图模式：正在下载和已完成。
 * 
 */
enum ViewMode {

    /** 正在下载视图 */
    START_VIEW, /** 已完成视图 */
    COMPLETED_VIEW;
}
