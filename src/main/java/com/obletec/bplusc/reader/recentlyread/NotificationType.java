/*
 * Constants are numbered in declaration order, so new ones go at the end to keep existing ids.
 */
package com.obletec.bplusc.reader.recentlyread;

/**
 * 通知栏提示的种类；ordinal()即通知的id
 */
public enum NotificationType {
    NOTIFICATION_DOWNLOAD,
    NOTIFICATION_DOWNLOAD_PLUGIN
}
