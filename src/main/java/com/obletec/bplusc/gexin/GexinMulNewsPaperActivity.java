/*
 * Shows several push messages inside a GexinView; the messages arrive as the serialized
 * GexinItemData extra. With a null or empty list the activity finishes at once. On destroy it
 * calls refresh on the view, but only if a view was built.
 */
package com.obletec.bplusc.gexin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.daoframework.GexinPush;

import java.util.List;

public class GexinMulNewsPaperActivity extends CMActivity
{    
    private GexinView paperView;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Must run before setContentView, because the platform only accepts window features
        // requested before content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        Intent myIntent = getIntent();
        // The extra is the LinkedList that PushRouter packs for multi-message payloads, so the
        // unchecked cast assumes every element is a GexinPush.
        List<GexinPush> aGexinItemData =  (List<GexinPush>) myIntent.getSerializableExtra("GexinItemData");
        if(aGexinItemData == null || aGexinItemData.size() == 0)
        {
            finish();
        }
        else
        {
            paperView = new GexinView( this, aGexinItemData );
            setContentView( paperView );
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }    
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }


    @Override
    protected void onDestroy()
    {
		// 无数据时 onCreate 中直接 finish，paperView 未创建
		if(paperView != null)
		{
			paperView.refresh();
		}
		super.onDestroy();
    }
}
