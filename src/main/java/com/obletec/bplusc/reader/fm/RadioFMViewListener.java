/*
 * Adapts RadioController callbacks onto the FM activity, routing each one to the on-demand view or
 * the FM view by the radio type held in RadioScheduleManager. Controls go back to the activity as
 * command ordinals through sendRadioCommand. Playback and favorite choices are first stored on the
 * activity's fields. Views that are null are skipped, so a callback that arrives without a view
 * does nothing.
 */
package com.obletec.bplusc.reader.fm;

import android.widget.Toast;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.AppConfig;
import com.neusoft.track.log.TrackLogger;

import java.util.List;

final class RadioFMViewListener implements RadioController
{
	RadioFMViewListener(RadioFMActivity activity)
	{
		this.activity = activity; 
	}
	
	@Override
	public final void setControlState(RadioControl control, boolean isVisible)
	{
		// Type "6" goes to onDemandView and "7" goes to fmView; any other non-null type drops the
		// update.
		if(RadioScheduleManager.getInstance().getRadioType().equals("6"))
        {
			if(activity.onDemandView != null)
			{
				activity.onDemandView.setControlState(control, isVisible);
			}
        }
		else if(RadioScheduleManager.getInstance().getRadioType().equals("7"))
		{
			if(activity.fmView != null)
			{
				activity.fmView.updateControl(control, isVisible);
			}
		}
	}
	
	@Override
	public final void setNextEnabled(boolean enable)
	{
		// The flag only drives the loading dialog: true shows it and false hides it.
		if(enable)
		{
			activity.showLoadingDialog();
		}
		else
		{
			activity.hideLoadingDialog();
		}
	}
	
	@Override
	public final void handleControl(RadioControl control) 
	{
		if(control == RadioControl.close)
		{
			activity.finish();
		}
		// The command id is the enum ordinal, so reordering RadioControl changes what is sent;
		// close still sends its command after finish is requested.
		activity.sendRadioCommand(control.ordinal());
	}
	
	//处理load电台列表的界面
	@Override
	public final void loadPrograms(List list, boolean more, int fromType, Radio PlayingItem) 
	{
		TrackLogger.debug("onlive", "RadioFMActivity loadingProgramList " + list);
		
		// Unlike setControlState, every type other than "7" goes to onDemandView, which gets the
		// more flag rather than fromType and the playing item.
		if(RadioScheduleManager.getInstance().getRadioType().equals("7"))
		{
			if(activity.fmView != null)
			{
				activity.fmView.onProgramsLoaded(list, fromType, PlayingItem);
			}
		}
		else
		{
			if(activity.onDemandView != null)
			{
				TrackLogger.debug("onlive", "RadioFMActivity loadingProgramList " + " mMainView is not null" + list);
				activity.onDemandView.loadPrograms(list, more);
			}
		}		
	}
	
	//选择某个电台的某时间段的节目
	@Override
	public final void playProgram(Radio item) 
	{
		// Set before sending, because the program command passes only its ordinal and carries no
		// item itself.
		activity.currentProgram = item;
		activity.sendRadioCommand(RadioControl.program.ordinal());
	}
	
	@Override
	public final void setTitle(String title)
	{
		if(activity.onDemandView != null)
        {
			activity.onDemandView.setTitle(title);
        }		
	}
	
	@Override
	public final void setProgramInfo(String subTitle, String title)
	{
		if(activity.fmView != null)
		{
			activity.fmView.selectProgram(subTitle, title);
		}
	}
	
	@Override
	public final void updateProgress(ReaderMenuItem item, long time)
	{
		if(activity.fmView != null && RadioScheduleManager.getInstance().getRadioType().equals("7"))
		{
			activity.fmView.updateProgress(item, time);
		}
		
		if(activity.onDemandView != null && RadioScheduleManager.getInstance().getRadioType().equals("6"))
		{
			activity.onDemandView.updateProgress(item, time);
		}
	}
	
	@Override
	public final void setFavorite(boolean on)
	{
		//收藏，登录
		activity.favorite = on;
		//有网络时才登录，否则提示网络错误
		if(NetState.getInstance().isConnected())
			LoginManager.loginForResult(activity, activity.loginListener);
		else
			Toast.makeText(activity, AppConfig.getServerResponseMessage("-1"), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void selectProgram(String str)
	{
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	final RadioFMActivity activity;
}
