package com.obletec.bplusc.preferences;

import android.content.SharedPreferences;

/**
 * What the payment screens keep about the logged-in user beside LoginPrefs, in the same "Login"
 * file: whether a payment number is bound, and the coupon balance in fen (0 when none is known).
 * The setters only stage their change; save writes it.
 */
public final class UserPreferences
{
	private UserPreferences()
	{
	}

	public static void setPaymentNumberBound(boolean bound)
	{
		SharedPreferences prefs = LoginPrefs.getPreferences();
		if (null != prefs)
		{
			// This stages the change on the shared LoginPrefs editor; nothing is stored until save
			// commits.
			LoginPrefs.editor.putBoolean("payment_number_bound", bound);
		}
	}

	public static int getCouponBalance()
	{
		SharedPreferences prefs = LoginPrefs.getPreferences();
		// Returns 0 both when the Login file is unavailable and when no balance was stored.
		return (null == prefs) ? 0 : prefs.getInt("coupon_balance", 0);
	}

	public static void save()
	{
		if (null != LoginPrefs.editor)
		{
			// commit writes synchronously and also stores any other LoginPrefs change staged on
			// this editor.
			LoginPrefs.editor.commit();
		}
	}
}
