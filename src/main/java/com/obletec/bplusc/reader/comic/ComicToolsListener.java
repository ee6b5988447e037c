/*
 * Toolbar listener that acts on reader menu items through the shared controller. Selecting the
 * progress item opens the progress view in the menu popup. Clicking an item first closes the
 * popup, then opens the more panel, starts a login-gated download, opens the book's abstract web
 * page, shares, or leaves the reader. Items that need the network show a long network-error toast
 * when offline.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * 工具栏点击
 *
 */
final class ComicToolsListener implements ToolsListener
{
    final ComicReaderController controller;

    ComicToolsListener(ComicReaderController controller){
        this.controller = controller;
    }

	@Override
	public final void onStateChange(boolean isHidden, int state)
	{
	}
	
	@Override
	public final void onToggle(boolean isVisible)
	{
	}
	
	@Override
	public final void onVoiceSelected( ReaderMenuItem item)
	{
		// Only PROGRESSBUTTON reacts to selection; other items do nothing.
		switch(item){
		
		case PROGRESSBUTTON:
			controller.menuPopup.show(controller.progressView, item);
			break;
		
		}
	}

	@Override
	public final void onVoiceClicked(ReaderMenuItem item, boolean checked)
	{
		// Closing the popup first means each click clears any open panel before the item's own
		// action runs.
		controller.menuPopup.dismiss();
		switch (item)
		{
			case MOREBUTTON:
				// The more panel is built once and wired to the score and ticket listeners; later
				// clicks reuse it.
				if(controller.moreView == null){
				    controller.moreView = new MoreView(controller.context);
					controller.moreView.setScoreClickListener(controller.scoreClickListener);
					controller.moreView.setTicketClickListener(controller.ticketClickListener);
				}
				controller.menuPopup.show(controller.moreView, item);
				break;

			case DOWNLOAD:
				if (NetState.getInstance().isConnected())
				{
				    LoginManager.loginForResult(controller.context, controller.downloadAction);
				}
				else
				{
				    Toast.makeText(controller.context, controller.context.getString(R.string.network_error_hint),
				            Toast.LENGTH_LONG).show();
				}
				break;
			case ABSTRACTPAGE:
				if (NetState.getInstance().isConnected())
				{
				    // The web page gets a URL built from the current book id, and the reader
				    // activity is then finished, closing the reader behind the page.
				    Intent intent = new Intent(controller.context, CommonWebPage.class);
					String url = "";

					url = "http://wap.reader.example/cbc/l/v.jsp?vt=3&bid="
							+ controller.bookInfo.getBookId();
					intent.putExtra("URL", url);
					intent.putExtra("right_icon" ,CommonWebPage.TOP_TITLE_ID_BOOKSTORE );
					controller.context.startActivity(intent);
					controller.readerActivity.finish();
				}
				else
				{
				    Toast.makeText(controller.context, controller.context.getString(R.string.network_error_hint),
				            Toast.LENGTH_LONG).show();
				}
				break;

			case SHAREBUTTON:
				if (NetState.getInstance().isConnected())
				{
				    controller.menuPopup.dismiss();
				    controller.share();
				}
				else
				{
				    Toast.makeText(controller.context, controller.context.getString(R.string.network_error_hint),
				            Toast.LENGTH_LONG).show();
				}
				break;

			case LEAVEREADERPAGE:
			    controller.readerActivity.finish();
				break;
			default:
				break;
		}
	}
}
