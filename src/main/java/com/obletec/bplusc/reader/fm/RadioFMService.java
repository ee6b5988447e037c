/*
 * Plays radio programmes in an Android service and keeps the radio screen and the other listening
 * players in step with it. onCreate quiets the other readers' speech, builds the MediaPlayer and
 * registers receivers for time ticks, audio focus, the headset, notification buttons and
 * connectivity. Each command arrives in onStartCommand as an int "radioTag", compared with
 * RadioControl ordinals, and is sent to list loading, previous or next, play or pause, programme
 * choice, sleep timer, favourite or close. Lists load on background threads through
 * RadioRefresher, RadioProgramLoader and ChapterListTask, which are given uiHandler, and playback
 * is set up on a thread by PlayerSetupTask from playAddr. Most navigation and address choices
 * branch on RadioScheduleManager's radio type, "6" or "7", and find the current programme in
 * programList by its cover URL.
 */
package com.obletec.bplusc.reader.fm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.RadioManager;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.FocusObserver;
import com.obletec.bplusc.reader.listeningbook.ListenSessionHelper;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.reader.listeningbook.PositionListener;
import com.obletec.bplusc.reader.listeningbook.TickTimer;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 收音机播放的Service类，主要负责收音机节目播放，控制行为，以及界面数据的刷新。
 */
public class RadioFMService extends Service {

    /**
     * Set in onCreate and cleared in release, so getInstance returns null before the service is
     * created and after it is closed.
     */
    static RadioFMService instance = null;
    MediaPlayer mediaPlayer;

    /**
     * Address handed to PlayerSetupTask. When it is null, startPlayUrl only shows the no-on-air
     * error, and pause and resume do nothing to the player. An address containing "live" is
     * stopped rather than paused, and set up again on resume.
     */
    String playAddr;
    
    /**
     * Programmes are matched against programList entries by getCoverUrl, so the cover URL serves
     * as the key for previous, next and navigation lookups.
     */
    Radio currentProgram;
    
    /**
     * Read once in onCreate from the music stream.
     */
    int maxVolume;
    
    String bookName;
    String contentId;
    /**
     * Holds the content id of the last list load. A firstin command reloads the list only when
     * contentId differs from it. Starting from null, the first firstin with any non-null id always
     * reloads.
     */
    private String lastContentId;
    /**
     * Changed through updatePlayState, and reset to false in release.
     */
    boolean playing;
    private ChapterListTask loadTask = null;
    private String radioType = "";
    /**
     * Page number for requestProgramPage. It starts at 1, loadPageOf overwrites it and resetPage
     * sets it back to 1.
     */
    int page = 1;
    private boolean favorite;

    RadioPlaybackListener audioController = null;

    private BroadcastReceiver headsetReceiver;

    /**
     * Set only when a focus-loss broadcast arrives while playing. A focus-gain broadcast resumes
     * playback only if it is set.
     */
    boolean focusLost = false;
    /**
     * pausePlayback sets 3, which isPaused reports, and stopPlayback sets 4. Both skip the player
     * when the value is 0 or 5. resume restarts the existing player only at 3.
     */
    int playState = 0;

    private boolean fromMini;
    /**
     * hasPending is reset at every command. pendingProgram is passed to notifyProgramList on a
     * type "7" firstin with a cached list.
     */
    boolean hasPending = false;
    Radio pendingProgram = null;

    String radioMode = "onDemand";

    String bigLogoUrl;

    RadioProgramLoader radioApi;

    /**
     * Raw list whose entries are cast to Radio wherever they are read. release clears it and sets
     * it to null, and most readers check for null first.
     */
    List programList;
    /**
     * Reset to 20 on every command and in loadPageOf.
     */
    int pageSize = 20;

    /**
     * Turned on by updatePlayState(true). Turned off by pause and release.
     */
    boolean resumeOnFocus;

    /**
     * Each of these listeners, receivers and handlers is built with this service.
     */
    Runnable reloadRunnable = new ProgressUpdater(this);

    Handler uiHandler = new RadioMessageHandler(this);

    private String deviceUuid;

    MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
   
    MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

    MediaPlayer.OnInfoListener infoListener = new InfoListener(this);

    private BroadcastReceiver timeReceiver = new LiveStateReceiver(this);
    private boolean receiverRegistered;

    private BroadcastReceiver notificationReceiver = new NotificationActionReceiver(this);

    private PositionListener playStateListener = new ListeningCallback(this);
    private BroadcastReceiver focusReceiver;
    private FocusObserver playbackListener = new ListeningbookCallback(this);

    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * Created on the first timer command and reused afterwards. release cancels it and drops it.
     */
    private TickTimer sleepTimer;
    /**
     * Track whose sleep timer is running. Choosing the same track again cancels the timer.
     */
    ReaderMenuItem currentTrack;

    /**
     * These static helpers each reset or set one field on the service passed to them, not on
     * instance.
     */
    static void clearPlayAddr(RadioFMService service) {
        service.playAddr = null;
    }

    static void clearCurrentProgram(RadioFMService service) {
        service.currentProgram = null;
    }

    static void clearFocusLost(RadioFMService service) {
        service.focusLost = false;
    }

    static void resetPage(RadioFMService service) {
        service.page = 1;
    }

    static void markPending(RadioFMService service) {
        service.hasPending = true;
    }

    @Override
    public IBinder onBind(Intent intent){
    	// Returning null means binding clients get no interface, so the service is only driven by
    	// start intents.
    	return null;
    }
   

    @Override
    public void onCreate(){
    	 
        super.onCreate();
        
        // The static instance is published before anything else, so other components can reach the
        // service during the rest of setup.
        instance = this;
        /**
         * 停止其他阅读器的语音朗读
         */
        if (BookReader.getInstance() != null) {
			BookReader.getInstance().pauseSpeech();
		}
        if (MnPaperReader.getInstance() != null){
            MnPaperReader.getInstance().stopTtsOnFocusLoss();
        }
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().pauseSpeech();
        }
        // Finishes the open PEPlayerActivity, if any, before this player is created.
        if(null != PEPlayerActivity.Instance())
        {
        	PEPlayerActivity.Instance().finish();
        }
        mediaPlayer = new MediaPlayer();
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The music stream's maximum volume is read once here.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = tm.getDeviceId();
        tmSerial = tm.getSimSerialNumber();
        androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The device UUID is built only when a SIM serial is present. Its high 64 bits come from
        // the ANDROID_ID hash, and its low 64 bits hold the device-id hash in the upper half ORed
        // with the SIM-serial hash. Without a serial, deviceUuid stays null and RadioProgramLoader
        // is created with null.
        if (tmSerial != null) {
            // 由ANDROID_ID、设备号和SIM卡序列号生成设备标识
            UUID deviceUuid = new UUID(androidId.hashCode(), (((long) tmDevice.hashCode()) << 32) | tmSerial.hashCode());
            this.deviceUuid = deviceUuid.toString();
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeReceiver, intentFilter);
        // This flag lets release unregister the time receiver at most once.
        receiverRegistered = true;
        // ServiceActionReceiver receives these four focus-related actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltato.prein.linsteningbook.audiofocusManager.losefocus_bplusc");
        filter.addAction("com.taltato.prein.linsteningbook.audiofocusManager.getfocus_bplusc");
        filter.addAction("action_audiofucusmanager_lostcom.andreader.prein");
        filter.addAction("action_audiofucusnamager_getcom.andreader.prein");
        focusReceiver = new ServiceActionReceiver(this);
        registerReceiver(focusReceiver, filter);
        // Installs this service's observer on AudioFocusManager. onDestroy removes it by passing
        // null.
        registerPlaybackListener(playbackListener);
        IntentFilter headsetIntent = new IntentFilter();
        headsetIntent.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetIntent.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY );
        // The null check keeps the headset receiver to a single registration, and onDestroy
        // unregisters it.
        if (headsetReceiver == null) {
        	headsetReceiver = new HeadsetReceiver(this, (byte) 0);
            registerReceiver(headsetReceiver, headsetIntent);
        }
        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("action_radio_notifaction_play_b+ccom.andreader.prein");
        intentFiler.addAction("action_radio_notifaction_next_b+ccom.andreader.prein");
        registerReceiver(notificationReceiver, intentFiler);
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectionFilter);
        programList = new ArrayList();

    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {

        // Stays 0 when the intent is null, since the super call is skipped. Otherwise it takes the
        // value of super.onStartCommand.
        int result = 0;
        // The session is fetched again on every command. pausePlayback uses it to report pauses.
        audioController = FmManager.getInstance().getSession();

        if (intent != null) {

            // A missing extra gives -1, which equals no ordinal, so the intent falls through to
            // the super call with no action.
            int tag = intent.getIntExtra("radioTag", -1);
            hasPending = false;
            pageSize = 20;

            // Created lazily. Because release sets radioApi to null, the next command after a
            // close builds a new loader.
            if (radioApi == null) {
                radioApi = new RadioProgramLoader(deviceUuid, uiHandler);
            }
            if (tag == RadioControl.firstin.ordinal())//进入界面
            {
                contentId = intent.getStringExtra("CONTENT_ID_TAG");
                bookName = intent.getStringExtra("BOOKNAME_TAG");
                bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
                fromMini = intent.getBooleanExtra("FromMini", false);
                radioType = intent.getStringExtra("radio_type");
                // Other listening-book players are told state 2, their notification is dismissed,
                // and the session switches to play mode 2 before the radio takes over.
                ArrayList<PlaybackListener> listeners = ListeningBookManager.getInstance().getPlayListeners();
                for (int j = 0, sz = listeners.size(); j < sz; j++) {
                    PlaybackListener pl = listeners.get(j);
                    if (pl != null) {
                        pl.onPlayerStateChanged(2);
                    }
                }
                if (PlayerService.getInstance() != null) {
                    PlayerService.getInstance().dismissNotification();
                }
                ListenSessionHelper.init(this);
                ListenSessionHelper.setPlayMode(2);
                try {
                       
                        // If the CONTENT_ID_TAG extra is missing, contentId is null, and the
                        // NullPointerException is caught below, so nothing reloads. A new id
                        // empties the old list and stops playback before loading.
                        if (!contentId.equals(lastContentId)) {
                            // 如果这个ID不等于上一次的，就重新加载节目列表
                            lastContentId = contentId;
                            if (programList != null) {
                                programList.clear();
                            }
                            stopPlayback();
                            loadPrograms();
                        } else if ("6".equals(RadioScheduleManager.getInstance().getRadioType())) {
                            if(programList != null && programList.size() > 0){
        						notifyProgramList(true, radioApi.getTotalCount(), null);
        						updatePlayState(playing);
        						refreshNavigation();
        						refreshTitle();
        						refreshCurrentContent();
        						
        	                    if(!playing){
        	                 	   notifyLoading(true);
        	                 	   startPlayUrl();
        	                    }
        	                    fromMini = false;
        					}else{
        						loadPrograms();
        					}
                        } else if("7".equals(RadioScheduleManager.getInstance().getRadioType())){
                        	if(programList != null && programList.size() > 0){
                        		//更新列表的
                        		notifyProgramList(true, radioApi.getTotalCount(), pendingProgram);
        						updatePlayState(playing);
        						refreshNavigation();
        						refreshTitle();
        						refreshCurrentContent();
        	                    if(!playing){
        	                    	notifyLoading(true);
        	                    	startPlayUrl();
        	                    }
        	                    fromMini = false;
        					}else{
        						loadPrograms();
        					}
                        }
                    
                }catch (NullPointerException e){
                	e.printStackTrace();
                }
                // Runs after every firstin, including when the try block failed.
                if (radioApi != null) {
                    radioApi.setRadioId(bookName);
                }
            } else if (tag == RadioControl.pre.ordinal())//前一首
            {
            	// Previous: the current programme is found by cover URL and the entry before it
            	// becomes current. Type "6" plays its programId and type "7" plays its
            	// description. For list [A,B,C] with B current, A becomes current. If the current
            	// programme is first or not found, the address becomes null and startPlayUrl shows
            	// the no-on-air error.
            	if (!NetState.getInstance().isConnected()) {
    				showError(getResources().getString( R.string.network_error_hint));
    			} else if (currentProgram != null) {
					if (RadioScheduleManager.getInstance().getRadioType().equals("6")) {
						String fileName = currentProgram.getCoverUrl();
						String prevAddr = null;
						if (programList != null && programList.size() > 0) {
        					for (int i = 0; i < programList.size(); i++) {
        						Radio tv = (Radio) programList.get(i);
        						if (fileName.equals(tv.getCoverUrl()) && i > 0) {
        							currentProgram = (Radio) programList.get(i - 1);
        							prevAddr = currentProgram.getProgramId();
        							break;
        						}
        					}
						}
						playAddr = prevAddr;
					}else if(RadioScheduleManager.getInstance().getRadioType().equals("7")){
						int len = programList.size();
						
						String fileName = currentProgram.getCoverUrl();
						String prevAddr = null;

						if(programList != null && !programList.isEmpty()){
							for (int i = 0; i < len; i++) {
								Radio tv = (Radio) programList.get(i);
				
								if (tv.getCoverUrl().equals(fileName) && i > 0) {
									currentProgram = (Radio) programList.get(i - 1);
									prevAddr = currentProgram.getDescription();
									break;
								}
							}
						}
						playAddr = prevAddr;
					}
					notifyLoading(true);
	                updatePlayState(false);
	                refreshNavigation();
	                refreshTitle();
	                startPlayUrl();
    			}

            } else if (tag == RadioControl.play.ordinal()) {
                playAction();

            } else if (tag == RadioControl.next.ordinal())//后一首
            {
            	playNext();
            } else if (tag == RadioControl.program.ordinal())
            {
                // The current programme is kept when the extra is null, has the same cover URL, or
                // the screen came from the mini player, but only if something is already current.
                // The first selection always takes the else branch.
                Radio program = (Radio) intent.getSerializableExtra("RADIO");
                if (currentProgram != null
                		&& (program == null || currentProgram == null
                		|| program.getCoverUrl().equals(currentProgram.getCoverUrl()) || fromMini)) {
                    // 如果节目为空，或者就是当前节目点击，就不重新加载
                    if (playing) {
                        notifyLoading(false);
                    }

                    updatePlayState(playing);

                    
                    refreshNavigation();
                    refreshTitle();

                } else {
                	
                    // Assigned before the network check, so an offline selection is still
                    // remembered.
                    currentProgram = program;
                    
                    if (!NetState.getInstance().isConnected()) {
        				showError(getResources().getString( R.string.network_error_hint));
        			} else {

        				if (AppConfig.getAppContext() != null)
        					StatisticsHelper.onEvent(AppConfig.getAppContext(), "listen_fm");
                        if (currentProgram != null) {
                            contentId = currentProgram.getRadioId();
                            
                            // Recording the programme's radio id stops a later firstin for the
                            // same id from reloading the list.
                            if (!contentId.equals(lastContentId)) {
                                lastContentId = contentId;
                            }
                            
                            updatePlayState(false);
                            refreshNavigation();
                            refreshTitle();
                            RadioNotificationManager.getInstance(this).showNotification(currentProgram);
                            // Type "6" chooses the address in this order. In its time slot, it
                            // plays the description. If not on air, it shows an error and clears
                            // the address. If not expired, it plays the programId. Otherwise it
                            // reloads the list without playing. Only the first and third cases
                            // start playback.
                            if (RadioScheduleManager.getInstance().getRadioType().equals("6")) {
            					boolean isBroadcasting = false;
            					
            				    
                				String fileName = currentProgram.getPlayUrl();

                				String category = currentProgram.getCategory();
                				

                				if(RadioScheduleManager.getInstance().isInTimeSlot(fileName,category)){
                					playAddr = currentProgram.getDescription();
                					isBroadcasting = true;
                				}else if(!isCurrentOnAir()){
                					showError(getResources().getString( R.string.radio_fm_no_on_air));
                					notifyLoading(false);
                					playAddr = null;
                					isBroadcasting = false;
                				} else if(!RadioScheduleManager.getInstance().isExpired(currentProgram.getUrl())) {
                					playAddr = currentProgram.getProgramId();
                					isBroadcasting = true;
                				} else {
                					loadPrograms();
                					isBroadcasting = false;
                				}
            				    if(isBroadcasting){
            				    	startPlayUrl();
            				    }

            				}else if(RadioScheduleManager.getInstance().getRadioType().equals("7")){
            					//点播的就直接播放
            					if(!StringUtils.isEmpty(currentProgram.getDescription())){
            						playAddr = currentProgram.getDescription();
            						notifyLoading(false);
            						startPlayUrl();
            				    }
            				}
                        }
        				
        			}
                    
                }
                // Cleared after every programme command, so only the first one after a mini-player
                // entry keeps the current programme.
                fromMini = false;
            } else if (tag == RadioControl.timer.ordinal()) {
                // Only creates the timer and its listener. Counting starts in playTrack.
                if (sleepTimer == null) {
                    sleepTimer = new TickTimer();
                    sleepTimer.setListener(playStateListener);
                }
            } else if (tag == RadioControl.favor.ordinal()) {
                favorite = intent.getBooleanExtra("FAVORITE", false);
                if (!NetState.getInstance().isConnected()) {
    				showError(getResources().getString( R.string.network_error_hint));
    			} else {
    				// Sends a statistics event tagged submit or cancel, then adds or removes
    				// contentId as a favourite.
    				if (favorite) {
                     Map map = new HashMap();
                     map.put("clickFav", "clickFav_submit");
                     StatisticsHelper.sendEvent(RadioFMService.this, "listen_fm_clickFavourite", map, 0);
                     radioApi.addFavorite(contentId);
                    } else {
                     Map map = new HashMap();
                     map.put("clickFav", "clickFav_cancel");
                     StatisticsHelper.sendEvent(RadioFMService.this, "listen_fm_clickFavourite", map, 0);
                     radioApi.removeFavorite(contentId);
                    }
                }
                
            } else if (tag == RadioControl.close.ordinal()) {

                // A close request is ignored while playing.
                if (!playing){
                    closeService();
                }
            }
        
            result = super.onStartCommand(intent, flag, startId);
        }

        return result;

    }

    

    /**
     * Shows an error when offline or when there is no programme. Otherwise it toggles on the
     * playing flag, pausing if true and resuming if false.
     */
    final void playAction() {
        if (!NetState.getInstance().isConnected()) {
 	       showError(getResources().getString( R.string.network_error_hint));
 	    }else
 	    {
 	       if (currentProgram == null) {
 	            // 无播放内容就不进行播放操作
 	            showError(getResources().getString( R.string.radio_fm_no_program));
 	        } else if (playing) {
 	            pause();
 	        } else {
 	            resume();
 	        }
 	    }
    }

    /**
     * Live addresses are stopped, so resume sets up the stream again. Others are paused, which
     * keeps the position. resumeOnFocus is cleared even when there is no address.
     */
    final void pause() {
        // 直播地址停止播放，其他地址暂停
        if ((playAddr != null) && (playAddr.contains("live"))){
        	stopPlayback();
        }else if(playAddr != null){
        	pausePlayback();
        }
        resumeOnFocus = false;

    }

    /**
     * Live addresses always get a fresh setup. Other addresses restart the existing player only
     * when it is paused (playState 3), and go through a full startPlayUrl setup in any other
     * state. Afterwards the other readers' speech is stopped.
     */
    final void resume() {
        if ((playAddr != null) && (playAddr.contains("live"))) {
        	startPlayUrl();
        }else if(playAddr != null){
            if (playState == 3) {
                if (mediaPlayer != null) {
                    try {
                        //尝试继续播放
                        notifyLoading(true);
                        mediaPlayer.start();
                        updatePlayState(true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else
            {
               startPlayUrl();
            }
        }

        if (MnPaperReader.getInstance() != null){
            MnPaperReader.getInstance().stopTtsOnFocusLoss();
        }
        if (BookReader.getInstance() != null) {
			BookReader.getInstance().pauseSpeech();
		}
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().pauseSpeech();
        }

    }

    /**
     * Type "6" advances only when the current programme is outside its time slot and its index is
     * at most size minus 3. With 5 entries, indices 0 to 2 advance and 3 and 4 do not. The next
     * entry plays its description if it is in its slot, else its programId. If nothing advances,
     * playAddr becomes null and the block below is skipped.
     */
    final void playNext() {

    	if (!NetState.getInstance().isConnected()) {
			showError(getResources().getString( R.string.network_error_hint));
		} else if (currentProgram != null) {
			if (RadioScheduleManager.getInstance().getRadioType().equals("6")) {
				String fileName = currentProgram.getCoverUrl();
				String nextAddr = null;
				if(!RadioScheduleManager.getInstance().isInTimeSlot(currentProgram.getPlayUrl(), currentProgram.getCategory())
						&& programList != null && programList.size() > 0){

					for (int i = 0; i < programList.size(); i++) {
						Radio tv = (Radio) programList.get(i);
				
						if (fileName.equals(tv.getCoverUrl()) && i <= programList.size() - 3) {
							// 最后2个不自动的Next
							currentProgram = (Radio) programList
									.get(i + 1);

							if (RadioScheduleManager.getInstance().isInTimeSlot(currentProgram.getPlayUrl(), currentProgram.getCategory())) {
								nextAddr = currentProgram
										.getDescription();
							} else {
								nextAddr = currentProgram.getProgramId();
							}

							break;
						}
					}
				}
				playAddr = nextAddr;
			}else if(RadioScheduleManager.getInstance().getRadioType().equals("7")){
				
				// nextProgramUrl also moves currentProgram to the next entry.
				playAddr = nextProgramUrl();
			}
			if(playAddr != null){
				notifyLoading(true);
				updatePlayState(false);
				refreshNavigation();
				refreshTitle();
				startPlayUrl();
			}
		}

    }

    static void stopLoading() {
        notifyLoading(false);
    }

    /**
     * Passes the flag to the view's setNextEnabled. It does nothing while RadioFMActivity is not
     * open.
     */
    private static void notifyLoading(boolean enabled) {
        if(getRadioView() != null) {
            getRadioView().setNextEnabled(enabled);
        }
    }

    static void displayError(String info) {
        showError(info);
    }

    /**
     * The message reaches the screen through the view's selectProgram, and is dropped when no
     * activity is open.
     */
    private static void showError(String info) {
    	if(getRadioView() != null) {
            getRadioView().selectProgram(info);
        }
    }

    static void setPlayState(RadioFMService service, boolean playing) {
        service.updatePlayState(playing);
    }

    /**
     * The play button is updated only for radio types "6" and "7". resumeOnFocus is only ever
     * turned on here. The state also goes to AudioFocusManager and, through setAllPlayers, to
     * every listening-book listener as onPlayRequested or onPlayPaused.
     */
    private void updatePlayState(boolean playing) {
        this.playing = playing;
        if(getRadioView() != null&& RadioScheduleManager.getInstance().getRadioType().equals("6")) {
            getRadioView().setControlState(RadioControl.play, playing);
        }
        if(getRadioView() != null&& RadioScheduleManager.getInstance().getRadioType().equals("7")) {
            getRadioView().setControlState(RadioControl.play, playing);
        }
        if (playing) {
            resumeOnFocus = true;
        }
        AudioFocusManager.getInstance(AppConfig.getAppContext()).setResumeOnFocusGain(playing);
        setAllPlayers(playing);
    }

    /**
     * For type "6", previous is enabled only when the current programme sits after index 0, the
     * entry before it passes isInTimeSlotWrapped, and the current programme is on air. Next comes
     * from hasNextProgram.
     */
    final void refreshNavigation() {
        if((currentProgram != null && getRadioView() != null) && RadioScheduleManager.getInstance().getRadioType().equals("6")) {
            RadioController view = getRadioView();
            String currentProgramId = currentProgram.getCoverUrl();
            boolean hasPrev = false;
            if (programList != null && programList.size() > 0) {
                for (int i = programList.size() - 1; i >= 0; i--) {
                    Radio program = (Radio) programList.get(i);
                    if (currentProgramId != null && currentProgramId.equals(program.getCoverUrl()) && i > 0) {
                        Radio prev = (Radio) programList.get(i - 1);
                        boolean isValid = RadioScheduleManager.getInstance().isInTimeSlotWrapped(prev.getPlayUrl(), prev.getCategory());
                        if (isCurrentOnAir() && isValid) {
                            hasPrev = true;
                            break;
                        }
                    }
                }
            }
            view.setControlState(RadioControl.pre, hasPrev);
            getRadioView().setControlState(RadioControl.next, hasNextProgram());
        }
        // For type "7", previous is enabled whenever the current programme is not the first entry.
        // For [A,B] with B current, previous is on and next is off.
        if((currentProgram != null && getRadioView() != null) && RadioScheduleManager.getInstance().getRadioType().equals("7")) {
            RadioController view = getRadioView();
            boolean hasPrev = false;
            if (programList != null && programList.size() != 0) {
                String coverUrl = currentProgram.getCoverUrl();
                for (int i = 0; i < programList.size(); i++) {
                    Radio rv = (Radio) programList.get(i);
                    if (rv.getCoverUrl().equals(coverUrl) && i > 0) {
                        hasPrev = true;
                        break;
                    }
                }
            }
            view.setControlState(RadioControl.pre, hasPrev);
            getRadioView().setControlState(RadioControl.next, hasNextOnDemand());
        }
    }

    /**
     * Type "7" shows the cover URL with the anchor text. Type "6" shows the anchor as the title.
     */
    final void refreshTitle() {
        if (getRadioView() != null && currentProgram != null){
        	if("7".equals(RadioScheduleManager.getInstance().getRadioType())){
                String coverUrl = currentProgram.getCoverUrl();
                String description = currentProgram.getAnchor();
                getRadioView().setProgramInfo(coverUrl, description);
            } else if("6".equals(RadioScheduleManager.getInstance().getRadioType())){
                String title = currentProgram.getAnchor();
                getRadioView().setTitle(title);
            }
        }
    }

    /**
     * The static entry point always passes refresh as false.
     */
    static void notifyProgramListStatic(final RadioFMService service, final int totalcount,
                                        final Radio pendingProgramParam) {
        service.notifyProgramList(false, totalcount, pendingProgramParam);
    }

    final void notifyProgramList(boolean refresh, int total, Radio program) {
    	// A non-null view implies RadioFMActivity.getInstance() was non-null, and loadContent is
    	// called on it. Navigation is recomputed only when a programme is current.
    	if (getRadioView() != null) {
            getRadioView().loadPrograms(programList, refresh, total, program);
            RadioFMActivity.getInstance().loadContent(bookName);
            if (currentProgram != null) {
                refreshNavigation();
            }
        }
    }

    /**
     * The lock covers only starting the RadioRefresher thread. The load runs on that thread, and
     * the loading indicator is shown first.
     */
    public final synchronized void loadPrograms() {
    	if (!NetState.getInstance().isConnected()) {
			showError(getResources().getString( R.string.network_error_hint));
		} else { 
			
			notifyLoading(true);
			RadioRefresher refreshTask = new RadioRefresher(this);
			new Thread(refreshTask).start();
			
		}
    }


    /**
     * Forces radioType to "7" and sets the id and page before starting a new ChapterListTask.
     */
    public final void loadPageOf(String radioId, int pageNum){
        radioType = "7";
        contentId = radioId;
        page = pageNum;
        pageSize = 20;
        startLoadTask();
    }

    /**
     * If release has already set radioApi to null, the NullPointerException is caught and printed,
     * so a late call does nothing.
     */
    static void loadProgramList(RadioFMService service) {
        try {
            service.radioApi.requestLiveProgramList(service.contentId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    static void loadProgramPage(RadioFMService service) {
        try {
            service.radioApi.requestProgramPage(service.contentId, service.page, service.pageSize);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new task is started on each call with no arguments, and loadTask keeps only the latest
     * one.
     */
    final void startLoadTask(){
        loadTask = new ChapterListTask(uiHandler);
        String[] url = new String[]{};
        loadTask.execute(url);
    }

    final void refreshCurrentContent() {
        if (radioApi != null && contentId != null) {
            radioApi.requestCollection(contentId);
        }
    }

    /**
     * Returns false when no programme is current. Otherwise RadioScheduleManager decides.
     */
    private boolean isCurrentOnAir() {
        boolean onAir = false;

        if (currentProgram != null) {
            onAir = RadioScheduleManager.getInstance().isOnAir(currentProgram);
        }

        return onAir;
    }

    /**
     * Finds the current programme by cover URL, makes the following entry current and returns its
     * description. For [A,B,C] with B current, C becomes current and C's description is returned.
     * For the last entry or an unmatched programme, it returns null and leaves currentProgram
     * unchanged.
     */
    private String nextProgramUrl(){
    	String nextUrl = null;
    	
    	if(programList == null || programList.isEmpty()){
    		return nextUrl;
    	}  else {
			try {
				int size = programList.size();
				
				String fileName = currentProgram.getCoverUrl();

				for (int i = 0; i < size; i++) {
					Radio tv = (Radio) programList.get(i);

					if (tv.getCoverUrl().equals(fileName)) {

						if (i + 1 < size) {
							currentProgram = (Radio) programList.get(i + 1);
							nextUrl = currentProgram.getDescription();
							break;
						}
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

		}
    	
    	return nextUrl;
    }

    /**
     * Only the first cover-URL match counts. The answer is whether the following entry passes
     * isInTimeSlotWrapped, not merely whether one exists. For [A,B,C] with A current, B's slot
     * decides.
     */
    public final boolean hasNextProgram() {
        boolean ret = false;
        // No programme yet (the radio just opened): nothing has a next.
        String currentProgramId = currentProgram == null ? null : currentProgram.getCoverUrl();
        if (programList != null && programList.size() > 0) {
            // The loop stops before the last index, so the last entry never has a next. A list of
            // one program always gives false.
            for (int i = 0; i < programList.size() - 1; i++) {
                Radio program = (Radio) programList.get(i);
                if (currentProgramId == null || !currentProgramId.equals(program.getCoverUrl())) {
                    continue;
                }
                Radio next = (Radio) programList.get(i + 1);
                ret = RadioScheduleManager.getInstance().isInTimeSlotWrapped(next.getPlayUrl(), next.getCategory());
                break;
            }
        }

        return ret;
    }

    /**
     * True when the current programme matches any entry except the last. It dereferences
     * currentProgram whenever the list is non-empty, so callers set a programme first.
     */
    public final boolean hasNextOnDemand() {
        boolean ret = false;
        
    	if(programList == null || programList.size() == 0){
    		return false;
    	}
    	String coverUrl = currentProgram.getCoverUrl();
    	int len = programList.size();
    	for (int i = 0; i < len; i++) {
			Radio rv = (Radio) programList.get(i);
			if(rv.getCoverUrl().equals(coverUrl) && i + 1 < len){
				return true;
			}
		}
        return ret;
    }

    /**
     * Uses the same rule as playNext, leaving the last two entries in place. The comparison keeps
     * the old id after moving, so with unique cover URLs it advances one step. With 4 entries,
     * index 1 moves to 2, and index 2 stays.
     */
    static void moveToNextProgram(RadioFMService service) {
        String currentProgramId = service.currentProgram.getCoverUrl();
        if (service.programList != null && service.programList.size() > 0) {
            for (int i = 0; i < service.programList.size(); i++) {
                if (currentProgramId.equals(((Radio) service.programList.get(i)).getCoverUrl()) && i <= service.programList.size() - 3) {
                    service.currentProgram = (Radio) service.programList.get(i + 1);
                }
            }
        }
    }

    /**
     * The address in effect at call time is handed to the setup thread. A null address only shows
     * the no-on-air error.
     */
    private void startPlayUrl() {
        if (playAddr != null) {
            notifyLoading(true);
            Logger.debug("RadioFM", "mPlayAddr: " + playAddr);
            PlayerSetupTask setupTask = new PlayerSetupTask(this, playAddr);
            new Thread(setupTask).start();
            
        }else
        {
        	showError(getResources().getString( R.string.radio_fm_no_on_air));
        }
    }

    /**
     * Skipped when playState is 0 or 5. Before pausing, the position in milliseconds is stored as
     * text through setArtist and saved. Message 6 is always sent, even when nothing was paused.
     */
    final void pausePlayback() {
        if (playState != 0 && playState != 5) {
            if (mediaPlayer != null){
                try{
                    if (currentProgram != null) {
                        currentProgram.setArtist(String.valueOf(mediaPlayer.getCurrentPosition()));
                        saveProgress();
                    }
                    mediaPlayer.pause();
                    playState = 3;
                    audioController.onPlaybackPaused();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        uiHandler.sendEmptyMessage(6);
    }

    /**
     * playState becomes 4 even if stop throws. Message 6 is sent in every case.
     */
    final void stopPlayback() {
        if (playState != 0 && playState != 5) {
            if (mediaPlayer != null){
                try{
                    mediaPlayer.stop();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            playState = 4;
        }
        uiHandler.sendEmptyMessage(6);
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final boolean isPaused() {
        return playState == 3;
    }


    /**
     * Stamps the programme with the current wall-clock time through setDuration and stores it
     * through RadioManager.
     */
    final void saveProgress() {
        if (currentProgram != null) {
            RadioManager radioManager = RadioManager.getInstance();
            currentProgram.setDuration(System.currentTimeMillis());
            radioManager.saveRadio(currentProgram);
        }
    }

    /**
     * Returns null whenever RadioFMActivity has no instance, which is why most UI calls here check
     * it first.
     */
    static RadioController getRadioView() {
    	
        return RadioFMActivity.getInstance() != null ? RadioFMActivity.getInstance().getStateListener() : null;
    }

    /**
     * The player is released on a separate PlayerReleaser thread. Receivers and references are set
     * to null after use, so a second release, such as onDestroy calling closeService again, skips
     * them. instance is cleared before stopSelf.
     */
    public final void release() {
        if (mediaPlayer != null) {
            PlayerReleaser pr = new PlayerReleaser(this);
            new Thread(pr).start();
        }
        if (radioApi != null) {
            radioApi.clearReferences();
            radioApi = null;
        }
        if (programList != null) {
            programList.clear();
            programList = null;
        }
        if (receiverRegistered && timeReceiver != null) {
            unregisterReceiver(timeReceiver);
            timeReceiver = null;
            receiverRegistered = false;
        }
        if(connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (RadioFMActivity.getInstance() != null) {
            RadioFMActivity.getInstance().finish();
            RadioFMActivity.getInstance().clearInstance();
        }
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        sleepTimer = null;
        currentTrack = null;
        playAddr = null;
        instance = null;
        playing = false;
        resumeOnFocus = false;
        stopSelf();
    }

    public static RadioFMService getInstance() {
        return instance;
    }

    public final MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }
  
    
    /**
     * On a null or empty list, the view is told to handle close and a network error is shown.
     */
    public final void handleEmptyList() {
        if (programList == null || programList.size() <= 0) {
        	 if(getRadioView() != null) {
                 getRadioView().handleControl(RadioControl.close);
             }
             showError(getResources().getString( R.string.network_error_hint));
        }
    }

    /**
     * Message 5 goes to the handler before release tears things down.
     */
    public final void closeService(){
        uiHandler.sendEmptyMessage(5);
        release();
    }

    static boolean pauseAllPlayers() {
        return setAllPlayers(false);
    }

    /**
     * ret is never changed, so this method and pauseAllPlayers both return false. Null listeners
     * are skipped.
     */
    static boolean setAllPlayers(boolean resume) {
        boolean ret = false;
        ArrayList<PlaybackListener> temp = ListeningBookManager.getInstance().getPlayListeners();
        if (temp != null) {
            for (int j = 0, sz = temp.size(); j < sz; j++) {
                PlaybackListener pl = temp.get(j);
                if (pl != null) {
                    if (resume) {
                        pl.onPlayRequested();
                    } else {
                        pl.onPlayPaused();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Choosing a new track shows its progress and starts the sleep timer for duration. Choosing
     * the same track again cancels it, so two taps on one item toggle the timer. sleepTimer must
     * already exist from a timer command.
     */
    public final void playTrack(ReaderMenuItem track, long duration) {
        if (track != currentTrack) {
            if (getRadioView() != null) {
                getRadioView().updateProgress(track, duration);
            }
            sleepTimer.start(duration);
            currentTrack = track;
        } else {
            clearTrack();
        }
    }

    /**
     * currentTrack is cleared only when a timer exists, but the view's progress is always reset.
     */
    public final void clearTrack() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            currentTrack = null;
        }
        if (getRadioView() != null) {
            getRadioView().updateProgress(null, 0);
        }
    }

    /**
     * On focus loss, focusLost is set before pause, while playing still reflects the state before
     * pausing. Then it pauses regardless. On focus gain, it resumes only if focus loss paused it
     * and it is not playing now. The third action pauses.
     */
    static void handleAudioFocusAction(RadioFMService service, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.taltato.prein.linsteningbook.audiofocusManager.losefocus_bplusc")) {
            if (service.playing) {
                service.focusLost = true;
            }
            service.pause();
            Logger.info("AudioFocus", "AudioFocusManager.LOSE_FOCUS");
        } else if (action.equals("com.taltato.prein.linsteningbook.audiofocusManager.getfocus_bplusc")) {
            if (service.focusLost && !service.playing) {
                service.resume();
                service.focusLost = false;
                Logger.info("AudioFocus", "AudioFocusManager.GET_FOCUS");
            }
        } else if (action.equals("action_audiofucusnamager_getcom.andreader.prein")) {
            service.pause();
        }
    }

    private static void registerPlaybackListener(FocusObserver listener) {
        AudioFocusManager.getInstance(AppConfig.getAppContext()).setFocusLossObserver(listener);
    }

    @Override
    public void onDestroy() {
        // closeService runs first and unregisters the time and connectivity receivers. The
        // remaining three receivers and the focus observer are removed after it.
        closeService();
        super.onDestroy();
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
        if (focusReceiver != null) {
            unregisterReceiver(focusReceiver);
            focusReceiver = null;
        }
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        registerPlaybackListener(null);
    }

    public final Radio getCurrentProgram() {
        return currentProgram;
    }

    /**
     * Every reader listener is cast to RadioProgramListener. Any exception, including a failed
     * cast, ends the loop and is printed, so the listeners after it are not told.
     */
    static void notifyProgramChanged(RadioFMService service) {
        try {
            ArrayList list = ListeningBookManager.getInstance().getReaderListeners();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    RadioProgramListener listener = (RadioProgramListener) list.get(i);
                    if (listener != null) {
                        listener.onProgramChanged(service.currentProgram);
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
