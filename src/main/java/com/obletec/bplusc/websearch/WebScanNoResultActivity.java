/*
 * Shows the code text a scan produced, read from the "result" extra, and offers a button that
 * reopens the scanner.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;

/**
 * 扫描无结果页面
 */
public class WebScanNoResultActivity extends SupportActivity implements View.OnClickListener{

	private Button rescanButton;
	private String scannedResult;
	private TextView resultLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_scan_no_result);
		
		Intent intent = this.getIntent();
		scannedResult = intent.getStringExtra("result");
		
		rescanButton = (Button) this.findViewById(R.id.re_scan_bt);
		resultLabel = (TextView) this.findViewById(R.id.no_book_bar_code);		
		// A missing extra is appended as the text null.
		resultLabel.setText(this.getResources().getString(R.string.qr_code_scan_code) + scannedResult);
		rescanButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.re_scan_bt:
			Intent mainScan = new Intent();
			mainScan.setClass(WebScanNoResultActivity.this, MipcaActivityCapture.class);
			startActivity(mainScan);
			// Finished after starting the scanner so that back does not return to this page.
			finish();
			break;
		default:
			break;
		}
	}

}
