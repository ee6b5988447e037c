/*
 * Runs on a java.util.Timer thread and does only one thing: posts an empty message, what 0, to
 * toolsBar.handler.
 */
package com.obletec.bplusc.reader.paper;

import java.util.TimerTask;

/**
 * 自动消失定时器
 */
final class AutoHideTimerTask extends TimerTask {
    final PaperToolsBar toolsBar;

    AutoHideTimerTask(PaperToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public void run() {
        toolsBar.handler.sendEmptyMessage(0);
    }
}
