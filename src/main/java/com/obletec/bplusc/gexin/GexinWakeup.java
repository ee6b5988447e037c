/*
 * Short-lived trampoline activity that turns a routing intent from PushRouter into the real page
 * launch and then finishes. Boolean extras select the target: a simple web page, the common web
 * page for a single push, or the multi-message list. When several flags are true, the first one
 * checked wins. If a LocalMainActivity instance is live, the target starts at once; otherwise
 * LocalMainActivity is brought forward with the target intent carried in its SMS_wakeupintent
 * extra.
 */
package com.obletec.bplusc.gexin;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.SimpleWebPage;

public class GexinWakeup extends CMActivity 
{

	private final String logTag = "GexinWakeup";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Logger.info("GexinSdkMsgReceiver", "GexinWakeup onCreate");
		Logger.debug(logTag, "onCreate");
		Intent intent = getIntent();
		
        Intent intentx=null;
        // Only the URL is copied for this target, and the close tag is passed as the string
        // "true".
        if(intent.getBooleanExtra("jump_information", false))
        {
        	intentx = new Intent(this, SimpleWebPage.class);
        	intentx.putExtra("URL", intent.getStringExtra("URL"));
        	intentx.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");
        }
        else if(intent.getBooleanExtra("jump_push_inf", false))
        {
        	intentx = new Intent(this, CommonWebPage.class);
        	intentx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intentx.putExtra("isFromNotice", true);
        	intentx.putExtra("isPushInf", true);
        	intentx.putExtra( "GexinItemData", intent.getSerializableExtra("GexinItemData") );
        	intentx.putExtra("URL", intent.getStringExtra("URL"));
        	intentx.putExtra( "right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE );
        }
        else if(intent.getBooleanExtra("JUMP_MUL_NEWSPAPER", false))
        {
        	intentx = new Intent(this, GexinMulNewsPaperActivity.class);
        	intentx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intentx.putExtra( "GexinItemData", intent.getSerializableExtra("GexinItemData") );
        }

       	// With no recognised flag nothing is started, but the activity still finishes below.
       	if(intentx != null)
       	{
			if(LocalMainActivity.getInstance() != null)
			{
				Logger.info("GexinSdkMsgReceiver", "LocalMainActivity.Instance() != null");
				startActivity(intentx);
			}
			else
			{
				Logger.info("GexinSdkMsgReceiver", "LocalMainActivity.Instance() == null");
				Intent in = new Intent(GexinWakeup.this, LocalMainActivity.class );
				in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				in.putExtra("SMS", true );
				in.putExtra("SMS_wakeupintent", intentx );

				startActivity(in);
			}
       	}
		// Runs on every path, so this activity never stays on screen.
		finish();
	}
}
