/*
 * Test screen for the tracker. It inflates the layout, turns on tracker debug output, and attaches
 * one listener to each of seven buttons. Each listener sends a message, sends an interface or web
 * event, raises a caught or uncaught error, posts a file, or shows phone info.
 */
package com.neusoft.track;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import com.taltato.prein.R;
import com.neusoft.track.core.EventTracker;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because findViewById before setContentView returns null
		// and the casts below would then fail.
		setContentView(R.layout.activity_main);
		// 开启调试信息显示
		EventTracker.getInstance().setDebugMode(true);
		((Button) findViewById(R.id.test_msg_btn))
				.setOnClickListener(new MessageClickListener(this));
		((Button) findViewById(R.id.test_interface_btn))
				.setOnClickListener(new InterfaceClickListener(this));
		((Button) findViewById(R.id.test_web_btn))
				.setOnClickListener(new WebClickListener(this));
		((Button) findViewById(R.id.test_caught_btn))
				.setOnClickListener(new CaughtErrorClickListener(this));
		((Button) findViewById(R.id.test_uncaught_btn))
				.setOnClickListener(new UncaughtErrorClickListener(this));
		((Button) findViewById(R.id.test_postfile_btn))
				.setOnClickListener(new PostFileClickListener(this));
		((Button) findViewById(R.id.test_getPhoneInfo_btn))
				.setOnClickListener(new PhoneInfoClickListener(this));

	}

}
