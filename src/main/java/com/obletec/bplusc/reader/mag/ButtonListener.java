/*
 * Routes taps on the magazine reader's menu to actions on the MagazineReader it holds, reading and
 * writing that reader's package-visible fields such as menuController, playerView and the panels
 * directly. onVoiceSelected handles the progress, font and contents items and the day/night
 * switch. onVoiceClicked handles the other items, and several of them check NetState first and
 * show a long network error toast instead of acting when offline. onToggle and onStateChange do
 * nothing.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

/**
 * 菜单按钮事件响应者
 *
 */
final class ButtonListener implements ToolsListener {

    final MagazineReader reader;

    ButtonListener(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onVoiceSelected(ReaderMenuItem item) {
		 switch (item) {
		 /**阅读进度按钮**/
		 case PROGRESSBUTTON:
		 	 // The indicator is set up only when no panel is showing or a different item owns it,
		 	 // so a tap on the open panel's own item skips this before togglePanel. Back is
		 	 // enabled only when the current page differs from startPage: reading page 12 after
		 	 // opening at page 3 enables it, while page 3 disables it.
		 	 if (!reader.menuController.isPanelShowing() || reader.menuController.getCurrentItem() != item) {
                 if (reader.startPage == reader.playerView.getCurPage()) {
                     reader.pageIndicator.setBackEnabled(false);
                 } else {
                     reader.pageIndicator.setBackEnabled(true);
                 }
             }
		 	 reader.menuController.togglePanel(reader.pageIndicator, item);
			 break;
		 /**字体设置按钮**/
		 case FONTSIZE:
			 if (!reader.menuController.isPanelShowing() || reader.menuController.getCurrentItem() != item) {
                 reader.initFontPanel();
                 // The stored position is parsed with 0 as the fallback. Values of 30 or less, and
                 // unparsable text, give level 0, and larger values are used as they are, so "45"
                 // gives 45 and "30" gives 0.
                 if (StringUtils.parseInt(AppPreferences.getStorePosition(), 0) <= 30) {
                     reader.fontPanel.setLevel(0);
                 } else {
                     reader.fontPanel.setLevel(StringUtils.parseInt(AppPreferences.getStorePosition(), 0));
                 }
             }
		 		reader.menuController.togglePanel(reader.fontPanel, item);
			 break;
		 /**目录按钮**/
		 case CONTENTSBUTTON:
             reader.playerView.vmag.showCatalog();
             reader.updateViews(true);
			 break;
		 /**昼夜模式按钮**/
		 case DAYMODEBUTTON:
			 // The theme is read once, so the tracking event and the switch below both act on the
			 // state before the tap. A day reader records magz_click_night and stores night true,
			 // and then refreshTheme runs after the preference has changed.
			 boolean isNight = AppPreferences.isNightTheme();
        	if (!isNight) {
       			reader.startTrackOnEvent("magz_click_night", "");
        	} else {
       			reader.startTrackOnEvent("magz_click_day", "");
        	}
        	if (!isNight) {
                EyeProtectionManager.getInstance().applyNonNightMode();
                AppPreferences.setNightTheme(true);
            } else {
                EyeProtectionManager.getInstance().applyMode();
                AppPreferences.setNightTheme(false);
            }
			reader.menuController.hidePanel();
			reader.refreshTheme();
			 break;
		default:
			break;
		 }
	}

	@Override
	public final void onVoiceClicked(ReaderMenuItem item, boolean isOpen) {
		// Every item except MOREBUTTON closes any open panel before acting, so the more panel's
		// toggle sees that panel's current state.
		if (item != ReaderMenuItem.MOREBUTTON) {
			reader.menuController.hidePanel();
		}
		switch (item) {
		 /**更多按钮**/
		 case MOREBUTTON:
			 reader.menuController.togglePanel(reader.morePanel, item);
			 break;
		 /**目录书签入口按钮**/
		 case CHAPTERANDBOOKMARK:
       		reader.startTrackOnEvent("magz_click_listIcon", "");
       		reader.playerView.vmag.showCatalog();
		  	reader.updateViews(true);
			break;
		 case SHAREBUTTON:
			 reader.startTrackOnEvent("magz_more_share", "");
	         // Sharing needs a connection; offline, only the toast shows.
	         if (!NetState.getInstance().isConnected()) {
	             Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
	         } else {
	        	 reader.menuController.hidePanel();
	        	 reader.share();
	         }
			 break;
		 case BOOKMARKBUTTON:
			 reader.startTrackOnEvent("magz_click_boMaIco","");
			 if (!NetState.getInstance().isConnected()) {
  				 Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
	         } else {
	        	 // Bookmarking goes through login with bookmarkCallback. Add-to-shelf below does
	        	 // the same with addToShelfCallback but passes the reader itself rather than
	        	 // reader.context.
	        	 LoginManager.loginForResult(reader.context, reader.bookmarkCallback);
	         }
			 break;
		 case LEAVEREADERPAGE:
			 reader.leaveReader();
		 	break;
		 case ADDTOBOOKSHELF:
    		 reader.menuController.hidePanel();
    		 if (!NetState.getInstance().isConnected()) {
                 Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
             } else {
            	 LoginManager.loginForResult(reader, reader.addToShelfCallback);
             }
			 break;
		 case ABSTRACTPAGE:
			 reader.showAbstract();
			 break;
		default:
			break;
		 }
	}

	@Override
	public final void onToggle(boolean isOpen) {}

	@Override
	public final void onStateChange(boolean pageEnalbed, int pageNum) {}

}
