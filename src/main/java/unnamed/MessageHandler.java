package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Runs page updates on the handler's looper: what 0 sets the image and caption, 1 only the image,
 * 2 handles a page change.
 */
final class MessageHandler extends Handler
{
  final NewsPlayerView owner;

  MessageHandler(NewsPlayerView paramNewsPlayerView)
  {
    this.owner = paramNewsPlayerView;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
    {
      int i5 = paramMessage.arg1;
      this.owner.setPageImage((byte[])paramMessage.obj, i5);
      this.owner.updateCaption(i5);
      break;
    }
    case 1:
    {
      int i3 = paramMessage.arg1;
      this.owner.setPageImage((byte[])paramMessage.obj, i3);
      break;
    }
    case 2:
    {
      int i = paramMessage.arg1;
      // Rebuilds the preload order around the new page before any fetch is started.
      this.owner.queuePreload(i);
      this.owner.updateCaption(i);
      if (this.owner.previousPage != -1)
      {
        ImagePage localImagePage3 = (ImagePage)this.owner.pagerAdapter.viewsByPosition.get(this.owner.previousPage);
        if (localImagePage3 != null)
          localImagePage3.centerImage();
      }
      ImagePage localImagePage4 = (ImagePage)this.owner.pagerAdapter.viewsByPosition.get(i);
      // A page view without an image is filled from the cache.
      if ((localImagePage4 != null) && (!localImagePage4.isImageLoaded()))
        localImagePage4.setImageData(this.owner.loadCachedBytes(i));
      // A fetch starts here only when none is in flight, keeping fetches one at a time.
      if ((this.owner.loadingQueue.size() == 0) && (this.owner.preloadQueue.size() > 0))
      {
        int n = ((Integer)this.owner.preloadQueue.get(0)).intValue();
        PageInfo localPageInfo2 = this.owner.getNewsItem(n);
        PendingItem localPendingItem = new PendingItem(n, localPageInfo2.fileName);
        Result localResult2 = (Result)this.owner.getPageItems().get(n + 1);
        this.owner.loadingQueue.add(localPendingItem);
        new PrefetchTask(this.owner, n).execute(new Result[] { localResult2 });
      }
      break;
    }
    default:
      break;
    }
  }
}
