/*
 * Runs PageFlipView actions on this handler's thread, choosing one by the message's what code from
 * 0 to 6. Code 6 also carries a page index under the bundle key downloadPageIndex. Other codes are
 * ignored, and the base handler is called after each message.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
	final PageFlipView owner;

	PageHandler(PageFlipView view) {
		owner = view;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		default:
			break;
		case 0:
			owner.setupBitmapView();
			break;
		case 1:
			owner.updatePageFrame();
			break;
		case 2:
			PageFlipView.scrollPageUp(owner);
			break;
		case 3:
			PageFlipView.scrollPageDown(owner);
			break;
		case 4:
			PageFlipView.showPageThenFrame(owner);
			break;
		case 5:
			PageFlipView.zoomPage(owner);
			break;
		case 6:
			Bundle bundle = message.getData();
			int pageIndex = bundle.getInt("downloadPageIndex");
			PageFlipView.onPageDownloaded(owner, pageIndex);
			break;
		}
		super.handleMessage(message);
	}
}
