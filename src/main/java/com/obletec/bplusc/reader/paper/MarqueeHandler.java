/*
 * Scrolls a MarqueeText sideways by reposting message 1 every 20 ms, adding 2 pixels to textWidth
 * each step until it passes textLength or paused is set.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * 跑马灯效果的Handler类
 *
 */
final class MarqueeHandler extends Handler {
	final MarqueeText text;
	
	MarqueeHandler(MarqueeText text) {
        super();
	    this.text = text;
    }

	@Override
    public final void handleMessage(Message msg) {
        // Applies the position set by the previous step first.
        if (text.textWidth > text.scrollOffset) {
            text.scrollTo(text.textWidth, 0);
            text.scrollOffset = text.textWidth;
        }
        if (text.paused) {
        	removeMessages(1);
        } else {
            // With textLength 100, textWidth 100 still advances to 102; the next message clamps it
            // back to 100 and stops.
            if (text.textWidth > text.textLength) {
            	// 滚动超出文字长度时停在末尾并停止滚动
            	text.scrollTo(text.textLength, 0);
            	text.textWidth = text.textLength; 
            	text.handler.removeMessages(1);
            } else {
            	// 未到末尾时每次前移2像素，20毫秒后再滚一步
            	text.textWidth += 2;
            	sendEmptyMessageDelayed(1, 20);
            }
        }
    }
}
