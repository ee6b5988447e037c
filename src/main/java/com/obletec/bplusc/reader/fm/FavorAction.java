/*
 * Login-gated action whose execute sends the ordinal of RadioControl.favor to the FM activity as a
 * radio command.
 */
package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.login.LoginRequiredAction;

final class FavorAction extends LoginRequiredAction
{
	FavorAction(RadioFMActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void execute() 
	{
		activity.sendRadioCommand(RadioControl.favor.ordinal());
	}

	final RadioFMActivity activity;
}
