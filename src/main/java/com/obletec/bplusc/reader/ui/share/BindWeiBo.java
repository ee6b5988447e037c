/*
 * Activity for binding the Weibo account. onCreate reads the stored bound flag from
 * AppPreferences, builds the SDK AuthInfo and labels the single row to match. Authorization goes
 * through the SDK's SsoHandler, whose results come back via onActivityResult. Unbinding sends a
 * revoke request with the stored token. Both flows hand their outcome to listener objects
 * constructed with this activity, and a LoadingDialog covers the revoke until dismissLoadingDialog
 * drops it.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Screen showing whether Weibo is bound. Tapping the row (BindWeiBoClickListener) calls
 * startWeiboBind when bound, which revokes the stored token with a loading dialog shown, and
 * startSsoAuthorize otherwise.
 */
public class BindWeiBo extends SupportActivity
{
	private TextView       bindText;
	SsoHandler  ssoHandler;
	Oauth2AccessToken    shareApi;
	LoadingDialog          loadingDialog;
	private RelativeLayout bindLayout;
	/**
	 * Read from preferences in onCreate; updateBindText labels the row from this value.
	 */
	boolean                isBound   = false;
	AuthInfo  sinaAuth;
	private final String   tag       = "BindWeiBo";
	
	private WeiboUnbindListener    authListener;
	
	public BindWeiBo()
	{
	    authListener = new WeiboUnbindListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Preferences are initialised before isBindWeibo is read below.
		AppPreferences.init(this);
		setContentView(R.layout.bind_weibo);

		isBound = AppPreferences.isBindWeibo();
		// App key, redirect URL and the permission scopes requested during sign-in.
		sinaAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", 
                "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");

		setTitleBarText(getString(R.string.bindweibo_title));
		Logger.debug("Tester", "setTitle : " + String.valueOf(this.getClass()));

		bindLayout = (RelativeLayout) findViewById(R.id.bind_sina_layout);
		bindLayout.setOnClickListener(new BindWeiBoClickListener(this));

		bindText = (TextView) findViewById(R.id.bind_sina_text);
		updateBindText();
	}

	/**
	 * Scales the arrow by screen width: up to 320 px half size, below 720 two thirds, above 800
	 * one and a half, otherwise intrinsic. A 48 px arrow on a 480 px screen becomes 32 px. Bounds
	 * must be set because setCompoundDrawables draws with the drawable's bounds.
	 */
	final void updateBindText()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Drawable arrorImg= getResources().getDrawable(
						R.drawable.setting_plugin_arrow);

		if (dm.widthPixels <= 320)
		{
			arrorImg.setBounds(0, 0,
							arrorImg.getIntrinsicWidth() / 2,
							arrorImg.getIntrinsicHeight() / 2);
		}
		else if (dm.widthPixels < 720)
		{
			arrorImg.setBounds(0, 0,
							arrorImg.getIntrinsicWidth() * 2 / 3,
							arrorImg.getIntrinsicHeight() * 2 / 3);
		}
		else if (dm.widthPixels > 800)
		{
			arrorImg.setBounds(0, 0,
							arrorImg.getIntrinsicWidth() * 3 / 2,
							arrorImg.getIntrinsicHeight() * 3 / 2);
		}
		else
		{
			arrorImg.setBounds(0, 0, arrorImg.getIntrinsicWidth(),
							arrorImg.getIntrinsicHeight());
		}

		// Set Text
		if (isBound)
		{
			bindText.setText(getResources().getString(R.string.unbind_sina_weibo));
			bindText.setCompoundDrawables(null, null, null, null);
		}
		else
		{
			bindText.setText(getResources().getString(R.string.bind_sina_weibo));
			bindText.setCompoundDrawables(null, null, arrorImg, null);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    bindText = null;
        sinaAuth = null;
        ssoHandler = null;
        shareApi = null;
        authListener = null;
        loadingDialog = null;
        authListener = null;
        if(bindLayout != null)
        {
            bindLayout.removeAllViews();
            bindLayout = null;
        }
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startWeiboBind();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // ssoHandler exists only after startSsoAuthorize; the SDK needs the activity result to
	    // finish its authorization.
	    if (ssoHandler != null)
	    {
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}

	// Starts the Weibo single sign-on authorization
	final void startSsoAuthorize()
	{
		// Each call replaces the previous handler, so only the latest authorization receives
		// activity results.
		ssoHandler = new SsoHandler(this, sinaAuth);
		ssoHandler.authorize(new WeiboAuthListener(this));
	}

	public final void startWeiboBind()
	{
		// The dialog is created lazily and reused; dismissLoadingDialog nulls it, so the next call
		// builds a new one.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
        // Revokes the token stored in AppPreferences; the result goes to authListener.
        WeiboRevokeRequest weiboRevokeRequest = new WeiboRevokeRequest(this, "YOUR_WEIBO_APP_KEY", AppPreferences
                .getWeiboToken());
        weiboRevokeRequest.revokeAuthorization(authListener);
	}

	final void dismissLoadingDialog()
	{
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
