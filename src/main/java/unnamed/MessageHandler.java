/*
 * Runs page-display work posted by the player view on its handler: what 0 shows a fetched image
 * with its caption, what 1 the image alone, and what 2 handles a newly selected page. That last
 * case rebuilds the preload queue, recentres the page left behind, fills the new page from the
 * cache if its image is missing and may start the next prefetch.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
  final NewsPlayerView owner;

  MessageHandler(NewsPlayerView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
    {
      int page = message.arg1;
      this.owner.setPageImage((byte[])message.obj, page);
      this.owner.updateCaption(page);
      break;
    }
    case 1:
    {
      int page = message.arg1;
      this.owner.setPageImage((byte[])message.obj, page);
      break;
    }
    case 2:
    {
      int page = message.arg1;
      this.owner.queuePreload(page);
      this.owner.updateCaption(page);
      if (this.owner.previousPage != -1)
      {
        ImagePage previousView = (ImagePage)this.owner.pagerAdapter.viewsByPosition.get(this.owner.previousPage);
        if (previousView != null)
          previousView.centerImage();
      }
      ImagePage currentView = (ImagePage)this.owner.pagerAdapter.viewsByPosition.get(page);
      if ((currentView != null) && (!currentView.isImageLoaded()))
        currentView.setImageData(this.owner.loadCachedBytes(page));
      // A fetch starts only when none is in flight; later ones are chained from onPrefetchLoaded.
      if ((this.owner.loadingQueue.size() == 0) && (this.owner.preloadQueue.size() > 0))
      {
        int next = ((Integer)this.owner.preloadQueue.get(0)).intValue();
        PageInfo nextPage = this.owner.getNewsItem(next);
        PendingItem pending = new PendingItem(next, nextPage.fileName);
        // Entries sit one index past their page, so page 3 reads entry 4.
        Result nextEntry = (Result)this.owner.getPageItems().get(next + 1);
        this.owner.loadingQueue.add(pending);
        new PrefetchTask(this.owner, next).execute(new Result[] { nextEntry });
      }
      break;
    }
    default:
      break;
    }
  }
}
