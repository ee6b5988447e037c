/*
 * Builds the view shown when text-to-speech resumes from an earlier stopping point. It inflates
 * the tts_disconnect_dialog layout, hides the title and divider line, and sets the message text in
 * the content text color. It then adds the inflated view to itself, as wide as the screen and as
 * tall as its content.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.view.ViewUtils;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class TtsDisconnectDialog extends RelativeLayout {
    private View rootView = null;
    private TextView messageView;
    private TextView titleText;
    private LinearLayout lineLayout;

    public TtsDisconnectDialog(Context context) {
        super(context);
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.tts_disconnect_dialog, null);

        // 显示TTS上次断开点播放时的宽度按照屏幕宽度显示
        int w = ViewUtils.getScreenSize(context);

        // The full screen width is used here, while TtsFirstReadDialog uses seven eighths; the
        // height wraps the message.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);

        titleText = (TextView) rootView.findViewById(R.id.TitleText);
        lineLayout = (LinearLayout) rootView.findViewById(R.id.line_layout);
        // Hiding the title and the line leaves the message as the only visible part of the shared
        // layout.
        titleText.setVisibility(View.GONE);
        lineLayout.setVisibility(View.GONE);

        messageView = (TextView) rootView
                .findViewById(R.id.tts_disconnect_dialog_textview);
        // The text comes from a string resource, and the color from ResourceHelper rather than
        // from the layout.
        messageView.setText(R.string.tts_disconnect_dialog_text);
        messageView.setTextColor(ResourceHelper
                .getColor(R.color.content_text_color));

        this.addView(rootView, params);
    }
}
