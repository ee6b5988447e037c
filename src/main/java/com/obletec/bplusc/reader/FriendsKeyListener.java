package com.obletec.bplusc.reader;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key input for the friend's number field of RecommendBook: a phone number, typed as digits.
 */
final class FriendsKeyListener extends NumberKeyListener {
	final RecommendBook book;

	/**
	 * NumberKeyListener drops every character outside this set, so spaces, dashes and a plus sign
	 * cannot be typed.
	 */
	private static final char[] ACCEPTED = "0123456789".toCharArray();

	FriendsKeyListener(RecommendBook book) {
		this.book = book;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
