package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.login.LoginCallback2;

final class FavorAction extends LoginCallback2
{
	FavorAction(RadioFMActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void execute() 
	{
		// The command is sent as the enum ordinal, so reordering RadioControl changes what the
		// favor action sends.
		activity.sendRadioCommand(RadioControl.favor.ordinal());
	}

	final RadioFMActivity activity;
}
