/*
 * Activity with two modes chosen by the "from" extra. In "upgrade" mode, the main button checks
 * the account length and opens SetMiguPwdActivity for a result, and the abort button closes the
 * screen, saving a don't-show-again preference if the checkbox is ticked. In any other mode, the
 * main button only closes the screen. A successful result from the password step shows a toast and
 * finishes.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

public class UpgradeMiguAccount extends SupportActivity implements View.OnClickListener {

	private Button upgradeButton = null;
	private Button abortButton = null;
	private LinearLayout upgradeLine = null;
	private LinearLayout upgradeLayout = null;
	private CheckBox checkBox = null;
	private TextView prompt1 = null;
	private TextView prompt2 = null;
	/**
	 * True only when the "from" extra equals "upgrade"; set once in onCreate and read in onClick.
	 */
	private boolean isUpgrade = false;
	private String from;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_migu_account_upgrade);

		upgradeButton = (Button) findViewById(R.id.migu_upgrade);
		abortButton = (Button) findViewById(R.id.migu_upgrade_abort);
		upgradeLine = (LinearLayout) findViewById(R.id.migu_upgrade_line);
		upgradeLayout = (LinearLayout) findViewById(R.id.migu_upgrade_Layout);
		checkBox = (CheckBox)findViewById(R.id.migu_upgrade_checkbox);
		prompt1 = (TextView) findViewById(R.id.migu_prompt_1);
		prompt2 = (TextView) findViewById(R.id.migu_prompt_2);
		
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		account = intent.getStringExtra("account");
		isUpgrade = "upgrade".equals(from);
		
		if (isUpgrade ) {
			upgradeButton.setText(R.string.migu_upgrade_by_key);
			upgradeButton.setOnClickListener(this);
			abortButton.setVisibility(View.VISIBLE);
			abortButton.setOnClickListener(this);
			upgradeLine.setVisibility(View.VISIBLE);
			upgradeLayout.setVisibility(View.GONE);
			upgradeLayout.setOnClickListener(this);
		}
		else {
			upgradeButton.setText(R.string.migu_goon);
			upgradeButton.setOnClickListener(this);
			abortButton.setVisibility(View.GONE);
			upgradeLine.setVisibility(View.GONE);
			prompt1.setText(R.string.migu_info);
			prompt2.setText(R.string.migu_syn_info);
			upgradeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.migu_upgrade:
			// Outside upgrade mode the main button only closes the screen.
			if(!isUpgrade){
				finish();
				break;
			}
			// The account extra must be non-null here. An account shorter than 11 characters gets
			// the wrong-number dialog: a 10-digit string fails, an 11-digit one passes.
			boolean nRet = (account.length() >= 11);
			if (nRet) {
				if ("upgrade".equals(from)) {
					Intent intent = new Intent(this, SetMiguPwdActivity.class);
					intent.putExtra("account", account);
					// onActivityResult checks only the result code and the returned extra, not
					// this request code.
					startActivityForResult(intent, 1010);
				}
			}
			else{
				// 提示框
				String titleString = getString(R.string.title_wrong_phonenumber);
				String contentString = getString(R.string.register_wrong_number);
				
				CustomAlertDialog alertDialog = new CustomAlertDialog(this, 0);
				alertDialog.setTitleText(titleString);
				alertDialog.setMessageText(contentString);
				alertDialog.setMessageLineSpacing();
				int padding = (int)getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
		        alertDialog.setMessagePadding(padding, padding, padding, padding);
		        alertDialog.setConfirmButton(R.string.button_confirm, new UpgradeMiguAccountDismissListener(this, alertDialog));
				
				alertDialog.show();
			}
			
			break;
		case R.id.migu_upgrade_abort:
			if (checkBox.isChecked()) {
				// The preference is written only when the box is ticked; an unticked box leaves
				// any earlier value unchanged.
				LoginPrefs.setDonotShowMiguUpgradePrompt(true);
			}
			finish();
			break;
		case R.id.migu_upgrade_Layout: {
			// Flips the checkbox, so tapping the row works like tapping the box.
			checkBox.setChecked(!checkBox.isChecked()? true:false);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closing needs RESULT_OK and migu_upgrade_result equal to "0"; any other outcome leaves
		// the screen open.
		if (RESULT_OK == resultCode && "0".equals(data.getStringExtra("migu_upgrade_result")) ) {
			Toast.makeText(this, R.string.migu_upgrade_success, Toast.LENGTH_SHORT).show();
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		upgradeButton = null;
		abortButton = null;
		super.onDestroy();
	}
}
