/*
 * Handles weather image load results for message what 1. If the result's URI equals the activity's
 * weather request URL, the file is parsed as weather data; otherwise a non-null path is shown as
 * the title bar's weather image.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 处理天气图片的加载结果
 */
final class WeatherImageHandler extends Handler {

    final ChannelMainActivity activity;

    WeatherImageHandler(final ChannelMainActivity channelMainActivity) {
        super();
        this.activity = channelMainActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Handler已置空时，不再处理消息
        if (activity.weatherHandler == null) {
            return;
        }
        // Any other what value is ignored.
        switch (msg.what) {
        case 1:
            // 得到图片资源
            final Bundle data = msg.getData();
            final String path = data.getString("image_path");
            final String uri = data.getString("image_uri");
            // weatherRequestUrl must be non-null here. The path goes to parseWeatherFile
            // unchecked, while the image branch runs only for a non-null path.
            if (activity.weatherRequestUrl.equals(uri)) {
                ChannelMainActivity.parseWeatherFile(activity, path);
            } else if (path != null) {
                activity.setTitleBarWeatherImage(path);
            }
            break;
        }
    }
}
