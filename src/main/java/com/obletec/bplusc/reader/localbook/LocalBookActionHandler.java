/*
 * Routes toolbar and menu events to the LocalBookReader it wraps. TTS menu items go through
 * onTtsTypeChanged, which switches engine, opens the timer mode view, stops speech, or toggles
 * speech based on the engine's "tts_play_state" parameter. Other menu view clicks go through
 * handleViewClick. Most actions are wrapped in beginMenuAction and endMenuAction. When online TTS
 * has no connection, a dialog is built whose retry and cancel listeners reach the reader back
 * through this handler's reader field.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 本地图书 Reader 的按钮栏事件监听类
 */
final class LocalBookActionHandler implements ToolbarListener
{
		
	/**
	 * Also read by RetryClickListener and CancelClickListener to reach the reader's state and its
	 * ttsDialog.
	 */
	final LocalBookReader reader;
	
	LocalBookActionHandler( LocalBookReader reader )
	{
		this.reader = reader;
	}
	
	/**
	 * TTS 相关菜单项的响应事件
	 */
	@Override
	public final void onTtsTypeChanged( ReaderMenuItem setting )
	{
	    // Cleared only when a pause happens from state "2", so that path skips saveReaderSettings
	    // at the end.
	    boolean updateSettings = true;
		switch ( setting )
		{
			case TTS_LOCAL :
				// switchTtsEngine gets false here and true for TTS_ONLINE; both cases begin the
				// menu action and refresh menu state first.
				reader.beginMenuAction();
				reader.refreshMenuState();
				reader.switchTtsEngine( false );
				break;
			case TTS_ONLINE :
				reader.beginMenuAction();
				reader.refreshMenuState();
				reader.switchTtsEngine( true );
				break;
			// No beginMenuAction here, yet endMenuAction still runs after the switch.
			case TTSTIMER :
			    StatisticsHelper.onEvent(reader.context, "bookReader_ClickTTSTimer");
				if ( reader.ttsPanel != null )
				{
					reader.ttsPanel.showModeView();
				}
				break;
			case TTSFINISHBUTTON :
				reader.beginMenuAction();
				reader.refreshMenuState();
				// After stopping speech, any open popup panel is closed and the toolbar is hidden
				// if shown; both checks guard against a null readerMenu.
				reader.stopTts();
				if ( reader.readerMenu != null && reader.readerMenu.isPanelShowing() )
				{
					reader.readerMenu.dismissPopups();
				}
				if ( reader.readerMenu != null && !reader.readerMenu.isToolsHidden() )
				{
					reader.readerMenu.hide();
				}
				break;
			case TTSPLAYBUTTON :
			    // With no engine nothing happens here, but endMenuAction and saveReaderSettings
			    // still run below.
			    if( reader.ttsEngine != null )
			    {
			        reader.beginMenuAction();
			        reader.refreshMenuState();
				    // "1" and "2" take the pause path; otherwise the network check runs first,
				    // then "3" and "4" take the two start paths and other values do nothing.
				    String state = reader.ttsEngine.getParameter( "tts_play_state" );
				    if( "2".equals( state ) || "1".equals( state ) )
				    {
				        // Pausing sets ttsStateChanged, ttsPaused and ttsPausedByUser together.
				        reader.ttsEngine.pauseSpeaking();
	                    reader.setTtsPlaying( false );
				        reader.ttsStateChanged = true;
					    reader.ttsPaused = true;
					    reader.ttsPausedByUser = true;
					    // For state "1" the panel only leaves its loading state; state "2" gets
					    // the fuller update below.
					    if( reader.ttsPanel != null && "1".equals( state ) )
					    {
						    reader.ttsPanel.setLoadingState( false, false );
					    }
					    TtsNotification.getInstance( reader.context ).release();
					    // state is non-null here because the check above matched "1" or "2".
					    if( state.equals( "2" ) )
					    {
					        if( reader.ttsPanel != null )
					        {
							    reader.ttsPanel.clearBusy();
							    reader.ttsPanel.setLoadingState( true, false );
					        }
						    // Shows the paused view, re-shows the panel when visible, and the
						    // settings save is then skipped.
						    reader.showTtsPausedView();
						    if( reader.ttsPanel != null && reader.ttsPanel.isShown() )
						    {
							    reader.ttsPanel.showPanel();
						    }
						    updateSettings = false;
					    }
				    }
				    else
				    {
				        // 如果不处于播放状态，也不处于正在运行的状态，判断当前网络状态，如果有网络则直接播放，否则弹出对话框，根据用户选择来处理
				        if( reader.onlineTts && !NetState.getInstance().isConnected() )
				        {
				        	// Any dialog still showing is dismissed first so the new one replaces
				        	// it in reader.ttsDialog.
				        	if(reader.ttsDialog != null && reader.ttsDialog.isShowing()){
				        		reader.ttsDialog.dismiss();
				        	}
				        	TtsNotification.getInstance( reader.context ).release();
				        	
                            TtsDisconnectDialog mView = new TtsDisconnectDialog(reader);
                            reader.ttsDialog = new CustomAlertDialog(reader, 2);
                            // Retry and cancel listeners receive this handler so they can reach
                            // the reader and dismiss the same dialog.
                            reader.ttsDialog.setContentLayout(mView).setConfirmButton(R.string.button_retry, new RetryClickListener(this)).setCancelButton(R.string.button_cancel, new CancelClickListener(this));
                            reader.ttsDialog.setCancelable(true);
                            reader.ttsDialog.show();
				        }
				        else if ( reader.canStartTts() )
                        {
				            if( state.equals( "3" ) )
				            {
				                // Callbacks are switched off just for the startTts call and back
				                // on right after it.
				                reader.ttsCallbackEnabled = false;
					            reader.startTts();
					            reader.ttsCallbackEnabled = true;
				                reader.ttsStateChanged = true;
				                reader.ttsPaused = false;
					            if( reader.ttsPanel != null )
					            {
						            reader.ttsPanel.setLoadingState( true, false );
					            }
					            // Resuming hides the menu if it is shown and switches the
					            // notification to its pause button.
					            if ( reader.readerMenu != null && reader.readerMenu.isShown() ) 
                                {
                                    reader.readerMenu.hide();
                                }
					            TtsNotification.getInstance( reader.context ).showPauseButton();
					            reader.setTtsPlaying( true );
				            }
				            else if( state.equals( "4" ) )
				            {
				                // State "4" restarts by stopping then starting, without touching
				                // the paused flags or the callback switch.
				                reader.stopTts();
					            reader.startTts();
	                            TtsNotification.getInstance( reader.context ).showPauseButton();
					            reader.setTtsPlaying( true );
				            }
                        }
				    }
			    }
				break;
		}
		
		// Runs for every menu item, including cases that never called beginMenuAction.
		reader.endMenuAction();
		if ( updateSettings )
		{
		    reader.saveReaderSettings();
		}
	}
	
	/**
	 * 菜单内 View 点击后的响应事件
	 */
	@Override
	public final void handleViewClick( View view )
	{
		// Unlike onTtsTypeChanged, settings are always saved here and menu state is refreshed
		// after the action ends rather than before.
		reader.beginMenuAction();
		reader.onMenuViewClick( view );
		reader.endMenuAction();
		reader.saveReaderSettings();
		reader.refreshMenuState();
	}
}
