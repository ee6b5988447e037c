/*
 * Shows the registration agreement as one scrollable text built from 23 string resources. Five
 * headings (texts 1, 7, 12, 18 and 22) stand flush left, every other line is indented, and
 * sections are separated by a blank line. Back closes the screen on key release, and every key
 * event is consumed.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;

//注册协议页面
public class RegisterAgreePage extends CMActivity {
	private TextView agreeTextView;
	private StringBuilder agreeText;
	/**
	 * Two full-width spaces, put before each body line.
	 */
	private String indent = "　　";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_argee_page);
				
		// Starts with room for 500 characters and grows as needed.
		agreeText = new StringBuilder(500);
		// Headings end with one newline. A section's last body line ends with "\n\n" to leave a
		// blank line, and text 23 ends with no newline.
		agreeText.append(getString(R.string.register_argee_text_1)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_2)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_3)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_4)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_5)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_6)).append("\n\n")
				.append(getString(R.string.register_argee_text_7)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_8)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_9)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_10)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_11)).append("\n\n")
				.append(getString(R.string.register_argee_text_12)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_13)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_14)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_15)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_16)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_17)).append("\n\n")
				.append(getString(R.string.register_argee_text_18)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_19)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_20)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_21)).append("\n\n")
				.append(getString(R.string.register_argee_text_22)).append("\n")
				.append(indent).append(getString(R.string.register_argee_text_23));
		
		setTitleBarText(getString(R.string.register_agree_tittle));
		setTitleBarBookStoreVisibility(View.GONE);
		com.neusoft.track.g.TrackLog.debug("Qiyun", "setTitle : " + this.getClass());
        
		agreeTextView = (TextView) findViewById(R.id.register_argee_textview);
		// Lets the TextView itself scroll long text by touch or keys.
		agreeTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		agreeTextView.setText(agreeText.toString());
	}
	
	@Override
	protected void onDestroy() {
		// Empties the builder once the screen is being destroyed.
		agreeText.delete(0, agreeText.length());
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				finish();
			}
			
			return true;
     	} else {
     		return true;
     	}	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
