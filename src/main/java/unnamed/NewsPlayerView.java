package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Full-screen pager of page images with a caption panel pinned to the bottom. Images are fetched
 * one at a time and cached in a folder owned by this view. Pages are indexed from 0, while a
 * page's player entry sits at index page + 1.
 */
public final class NewsPlayerView extends RelativeLayout implements android.support.v4.view.ViewPager.OnPageChangeListener
{
  private Context context;
  boolean panelVisible = false;
  public int loadStep = 1;
  public int preloadCount = 3;
  /**
   * Page indexes still to fetch, in priority order; the head is the next one started.
   */
  Vector preloadQueue = new Vector();
  int previousPage = -1;
  /**
   * Holds the PendingItem for the fetch in flight. Each completion is matched to the head, so
   * results are taken to arrive in the order they were started.
   */
  Vector loadingQueue = new Vector();

  private Point screenSize;

  private String cacheFolder;

  private int bottomPadding;

  private float titleTextSize;

  private float bodyTextSize;
  private int textPadding;
  private int lineSpacing;
  TextView counterText;
  TextView titleText;
  private RelativeLayout panel;
  ScrollView scrollView;
  TextView bodyText;
  P2fPlayer player;
  public int sourceWidth;
  public int sourceHeight;
  private int mode;
  int panelHeight;
  private boolean mSwipeInit = false;
  /**
   * Maps a page index to true once its bytes are written to the cache; queuePreload skips these
   * pages.
   */
  public HashMap loadedPages = new HashMap();

  private Handler handler = new MessageHandler(this);
  public SafeViewPager pager;
  ImagePagerAdapter pagerAdapter;

  private PlayerListener playerCallback;
  private int currentPage;

  public NewsPlayerView(P2fPlayer player, Context context, int sourceWidth, int sourceHeight, PlayerListener listener)
  {
    super(context);
    this.context = context;
    this.player = player;
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
    this.playerCallback = listener;
    // A timestamp name gives each view its own subfolder under news_tmp, so this view never reads
    // files written by an earlier one.
    this.cacheFolder = String.valueOf(System.currentTimeMillis());
    setBackgroundColor(-16777216);

    this.screenSize = new Point();
    DisplayMetrics localDisplayMetrics1 = getResources().getDisplayMetrics();
    this.screenSize.x = localDisplayMetrics1.widthPixels;
    this.screenSize.y = localDisplayMetrics1.heightPixels;

    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

    // 50 dp in pixels, e.g. 100 px at density 2.0, keeping the panel clear of the screen bottom.
    this.bottomPadding = ((int)(50.0F * localDisplayMetrics.density));
    if (localDisplayMetrics.densityDpi <= 160)
    {
      this.titleTextSize = 16.0F;
      this.bodyTextSize = 14.0F;
      this.textPadding = 3;
      this.lineSpacing = 1;
    }
    else if (localDisplayMetrics.densityDpi <= 240)
    {
      this.titleTextSize = 17.0F;
      this.bodyTextSize = 15.0F;
      this.textPadding = 4;
      this.lineSpacing = 2;
    }
    else
    {
      this.titleTextSize = 18.0F;
      this.bodyTextSize = 15.0F;
      this.textPadding = 10;
      this.lineSpacing = 5;
    }
    Paint localPaint = new Paint();
    localPaint.setTextSize(this.bodyTextSize);
    Paint.FontMetrics localFontMetrics = localPaint.getFontMetrics();
    // Height of one body line in pixels, rounded up. Example: f3 = 17 at 160 dpi with lineSpacing
    // 1 and textPadding 3 gives 4 * (17 + 1) + 3 * 2 = 78 px.
    float f3 = (float)Math.ceil(localFontMetrics.descent - localFontMetrics.ascent);
    // the caption area shows four lines of body text
    if (localDisplayMetrics.densityDpi <= 160)
      this.panelHeight = ((int)(4.0F * (f3 + this.lineSpacing) + this.textPadding * 2));
    else if (localDisplayMetrics.densityDpi <= 240)
      this.panelHeight = ((int)(4.0F * (f3 + 10.0F) + this.textPadding * 2));
    else if (localDisplayMetrics.densityDpi <= 320)
      this.panelHeight = ((int)(4.0F * (f3 + 20.0F) + this.textPadding * 2 + 2.0F));
    else
      this.panelHeight = ((int)(4.0F * (f3 + 38.0F) + this.textPadding * 2));

    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    this.pager = new SafeViewPager(context);
    this.pager.setOffscreenPageLimit(2);
    this.pagerAdapter = new ImagePagerAdapter(context, this, this.player.getEntries());
    this.pager.setAdapter(this.pagerAdapter);
    this.pager.setOnPageChangeListener(this);
    this.currentPage = this.player.getCurrentPage();
    if (this.currentPage > 0)
      this.pager.setCurrentItem(this.currentPage, false);
    addView(this.pager, localLayoutParams);
    RelativeLayout localRelativeLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
    // Rule 12 is ALIGN_PARENT_BOTTOM, so the panel wraps its content at the bottom edge.
    localLayoutParams1.addRule(12);
    localRelativeLayout.setLayoutParams(localLayoutParams1);
    localRelativeLayout.setPadding(0, 0, 0, this.bottomPadding);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
    localLayoutParams2.height = this.panelHeight;
    localLayoutParams2.addRule(12);
    this.scrollView = new ScrollView(context);
    // 0x7F000000 is black at about half opacity, so the image shows through behind the text.
    this.scrollView.setBackgroundColor(2130706432);
    this.scrollView.setLayoutParams(localLayoutParams2);
    // Id 1 is the anchor of the ABOVE rule on the title bar; ids must stay distinct within this
    // layout.
    this.scrollView.setId(1);
    this.scrollView.setScrollbarFadingEnabled(false);
    this.scrollView.setPadding(2, this.textPadding, 2, this.textPadding);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
    this.bodyText = new TextView(context);
    this.bodyText.setId(2);
    this.bodyText.setLayoutParams(localLayoutParams3);
    this.bodyText.setLineSpacing(this.lineSpacing, 1.0F);
    this.bodyText.setSingleLine(false);
    this.bodyText.setTextColor(-1);
    this.bodyText.setTextSize(this.bodyTextSize);
    PageInfo localPageInfo = getNewsItem(this.currentPage);
    if ((localPageInfo != null) && (localPageInfo.desc != null))
      this.bodyText.setText(localPageInfo.desc);
    this.scrollView.addView(this.bodyText);
    localRelativeLayout.addView(this.scrollView);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-1, -2);
    // Rule 2 is ABOVE with anchor id 1: the title bar sits directly over the scroll view.
    localLayoutParams4.addRule(2, 1);
    RelativeLayout localRelativeLayout1 = new RelativeLayout(context);
    localRelativeLayout1.setBackgroundColor(2130706432);
    localRelativeLayout1.setLayoutParams(localLayoutParams4);
    localRelativeLayout1.setPadding(2, 0, 2, 2);
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams5.addRule(11);
    localLayoutParams5.addRule(15);
    this.counterText = new TextView(context);
    // Id 3 anchors the title's LEFT_OF rule, so a long title is ellipsized before the counter and
    // does not overlap it.
    this.counterText.setId(3);
    this.counterText.setPadding(10, 2, 10, 2);
    this.counterText.setLayoutParams(localLayoutParams5);
    this.counterText.setGravity(17);
    this.counterText.setTextColor(-1);
    this.counterText.setTextSize(this.bodyTextSize);
    localRelativeLayout1.addView(this.counterText);
    RelativeLayout.LayoutParams localLayoutParams6 = new RelativeLayout.LayoutParams(-1, -2);
    localLayoutParams6.addRule(0, 3);
    this.titleText = new TextView(context);
    this.titleText.setLayoutParams(localLayoutParams6);
    this.titleText.setGravity(16);
    this.titleText.setTextColor(-1);
    this.titleText.setTextSize(this.titleTextSize);
    this.titleText.setSingleLine(true);
    this.titleText.setEllipsize(TextUtils.TruncateAt.END);
    localRelativeLayout1.addView(this.titleText);
    localRelativeLayout.addView(localRelativeLayout1);
    this.panel = localRelativeLayout;
    addView(this.panel);
    // panelVisible is false at construction, so the panel starts GONE (8) until togglePanel shows
    // it.
    if (!this.panelVisible)
      this.panel.setVisibility(8);
    else
      this.panel.setVisibility(0);
  }

  // splits the page text into a title line and a body and shows them with the page counter
  final void updateCaption(int paramInt)
  {
    String str2 = null;
    String str1;
    PageInfo localPageInfo1 = getNewsItem(paramInt);
    if ((localPageInfo1 != null) && (localPageInfo1.desc != null))
    {
      // A title is split off only at the first '\r', or at the first '\n' when there is none, and
      // only if that break is neither the first nor the last character. "Title\r\nBody" gives
      // "Title" and "Body", since trim drops the leftover '\n'. Otherwise the whole text is body
      // and the title is blank.
      int k = localPageInfo1.desc.indexOf('\r');
      if (k < 0)
        k = localPageInfo1.desc.indexOf('\n');
      if ((k > 0) && (k < -1 + localPageInfo1.desc.length()))
      {
        str2 = localPageInfo1.desc.substring(0, k).trim();
        str1 = localPageInfo1.desc.substring(k + 1).trim();
      }
      else
      {
        str1 = localPageInfo1.desc;
      }
    }
    else
    {
      str1 = null;
    }
    // The counter is 1-based: page 0 of 12 shows "1/12".
    String str3 = 1 + paramInt + "/" + this.player.getTotalPages();
    this.counterText.setText(str3);
    if (str2 != null)
      this.titleText.setText(str2);
    else
      this.titleText.setText("");
    if ((str1 != null) && (str1.length() > 0))
    {
      this.scrollView.setVisibility(0);
      this.scrollView.scrollTo(0, 0);
      this.bodyText.setText(str1);
      int m = this.bodyText.getLineCount();
      // Up to four lines wrap the text; more use the fixed panelHeight and scroll. A count of 0
      // means the text has not been laid out yet.
      if (m > 0)
      {
        if (m <= 4)
          this.scrollView.getLayoutParams().height = -2;
        else
          this.scrollView.getLayoutParams().height = this.panelHeight;
      }
      else if (this.panelVisible)
      {
        // the text is not laid out yet, so fit the height before the next draw
        this.bodyText.getViewTreeObserver().addOnPreDrawListener(new LayoutFitListener(this));
      }
    }
    else
    {
      // A missing or empty body hides the scroll view, so only the title bar shows.
      this.scrollView.setVisibility(8);
    }
  }

  final void setPageImage(byte[] paramArrayOfByte, int paramInt)
  {
    // Only pages whose view the adapter currently holds get the bytes; the others are filled from
    // the cache when shown.
    ImagePage localImagePage = (ImagePage)this.pagerAdapter.viewsByPosition.get(paramInt);
    if (localImagePage != null)
      localImagePage.setImageData(paramArrayOfByte);
  }

  // queues the pages around the given one that are not cached yet
  final void queuePreload(int paramInt)
  {
    // Order: the fetch already in flight comes first, so the heads of both queues match. Then the
    // given page and up to preloadCount pages ahead, then up to preloadCount behind. Example: page
    // 5, preloadCount 3, nothing cached or loading gives 5, 6, 7, 8, 4, 3, 2.
    this.preloadQueue.clear();
    // -10 never equals a page index and marks that no fetch is in flight.
    int j = -10;
    if (this.loadingQueue.size() > 0)
    {
      j = ((PendingItem)this.loadingQueue.elementAt(0)).index;
      this.preloadQueue.add(Integer.valueOf(j));
    }
    for (int i = 0; i <= this.preloadCount; i++)
    {
      int k = paramInt + i;
      // Stops scanning this direction at the last page or at the in-flight page, which is already
      // queued.
      if ((k >= this.player.getPageCount()) || (k == j))
        break;
      if (this.loadedPages.get(k) == null)
        this.preloadQueue.add(Integer.valueOf(k));
    }
    for (int m = -1; m >= -this.preloadCount; m--)
    {
      int n = paramInt + m;
      if ((n < 0) || (n == j))
        break;
      if (this.loadedPages.get(n) == null)
        this.preloadQueue.add(Integer.valueOf(n));
    }
  }

  /**
   * Returns null for null or empty input, undecodable data, or when memory runs out; only the last
   * case is reported to the listener.
   */
  public final Bitmap decodeBitmap(byte[] paramArrayOfByte)
  {
    Bitmap localBitmap = null;
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length != 0))
    {
      try
      {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        localOptions.inJustDecodeBounds = true;
        Bitmap localBitmap1 = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);
        if (localBitmap1 != null)
          localBitmap1.recycle();
        if (localOptions.inSampleSize <= 1)
          localOptions.inSampleSize = 1;
        // Raises the sample size until pixels / sampleSize is at most 2764800. For 2000 x 3000 =
        // 6000000 pixels this gives 3, since 6000000 / 2 = 3000000 is still over.
        while (localOptions.outHeight * localOptions.outWidth / localOptions.inSampleSize > 2764800)
          localOptions.inSampleSize = (1 + localOptions.inSampleSize);
        localOptions.inJustDecodeBounds = false;
        localOptions.inPurgeable = true;
        Bitmap localBitmap2 = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);
        if (localBitmap2 != null)
          localBitmap = localBitmap2;
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
        Log.e("NewsPlayer", "bitmap-- " + localOutOfMemoryError);
        this.playerCallback.onOutOfMemory();
      }
    }
    return localBitmap;
  }

  public final Point getScreenSize()
  {
    return this.screenSize;
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    // previousPage lets the handler recenter the page being left.
    this.previousPage = this.currentPage;
    this.currentPage = paramInt;
    Message localMessage = new Message();
    // The work is posted to the handler instead of running inside the pager callback.
    localMessage.what = 2;
    localMessage.arg1 = paramInt;
    this.handler.sendMessage(localMessage);
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  /**
   * Passes the range to the listener's setRange and does nothing without a listener. It is called
   * from PrefetchTask on a background thread.
   */
  public final void requestLoad(int paramInt1, int paramInt2)
  {
    if (this.playerCallback != null)
    {
      ConnectivityManager localConnectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      // 0 = not connected, 1 = wifi, 2 = mobile wap, 3 = other mobile
      int i;
      if (localNetworkInfo != null)
      {
        int i2 = localNetworkInfo.getType();
        NetworkInfo.State localState = localNetworkInfo.getState();
        if ((i2 == 1) && (localState == NetworkInfo.State.CONNECTED))
          i = 1;
        else if ((i2 == 0) && (localState == NetworkInfo.State.CONNECTED))
        {
          String str = localNetworkInfo.getExtraInfo();
          if (str == null)
            i = 3;
          else if (str.toLowerCase().endsWith("wap"))
            i = 2;
          else
            i = 3;
        }
        else
        {
          i = 0;
        }
      }
      else
      {
        i = 0;
      }
      // Offline with streamMode 0 drops every queued and in-flight fetch, but the range still goes
      // to the listener.
      if ((i == 0) && (this.player.streamMode == 0))
      {
        if (this.loadingQueue.size() > 0)
          this.loadingQueue.removeAllElements();
        if (this.preloadQueue.size() > 0)
          this.preloadQueue.removeAllElements();
      }
      this.playerCallback.setRange(paramInt1, paramInt2);
    }
  }

  public final void onPageLoaded(byte[] paramArrayOfByte, int paramInt)
  {
    // currentPage becomes the loaded page, and the neighbour check below compares against this new
    // value.
    this.currentPage = paramInt;
    Result localResult2 = (Result)this.player.getEntries().get(paramInt + 1);
    this.loadedPages.put(paramInt, Boolean.valueOf(true));
    // The entry's message is the file name inside this view's folder; saveToCache refuses names
    // that resolve outside it.
    NewsFileCache.saveToCache(paramArrayOfByte, this.cacheFolder, localResult2.message);
    if ((paramInt >= -1 + this.currentPage) && (paramInt <= 1 + this.currentPage))
    {
      Message localMessage = new Message();
      // mode selects the handler branch: 0 sets the image and refreshes the caption, 1 sets only
      // the image.
      localMessage.what = this.mode;
      localMessage.arg1 = paramInt;
      localMessage.obj = paramArrayOfByte;
      this.handler.sendMessage(localMessage);
    }
    int i = this.currentPage;
    // A prefetch only starts when the page list is non-empty.
    if (getNewsItem(0) != null)
    {
      queuePreload(i);
      if ((this.preloadQueue.size() > 0) && (this.loadingQueue.size() == 0))
      {
        int j = ((Integer)this.preloadQueue.get(0)).intValue();
        Result localResult21 = (Result)this.player.getEntries().get(j + 1);
        this.loadingQueue.add(new PendingItem(j, localResult21.message));
        new PrefetchTask(this, j).execute(new Result[] { localResult21 });
      }
    }
  }

  public final Vector getPageItems()
  {
    return this.player.getEntries();
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
    // Only the first and last page react. A 0 that does not directly follow a 2 calls setLoading,
    // with 4 on the first page and 3 on the last. A 2 sets mSwipeInit, so the next 0 only clears
    // it.
    if (this.currentPage == 0)
    {
      if (paramInt == 2)
        this.mSwipeInit = true;
      else if (paramInt == 0)
      {
        if (this.mSwipeInit)
          this.mSwipeInit = false;
        else
          this.playerCallback.setLoading(4);
      }
    }
    else if (this.currentPage == -1 + this.player.getPageCount())
    {
      if (paramInt == 2)
        this.mSwipeInit = true;
      else if (paramInt == 0)
      {
        if (this.mSwipeInit)
          this.mSwipeInit = false;
        else
          this.playerCallback.setLoading(3);
      }
    }
  }

  /**
   * Handles completion of the fetch at the head of loadingQueue; does nothing when no fetch is in
   * flight.
   */
  public final void onPrefetchLoaded(byte[] paramArrayOfByte)
  {
    if (this.loadingQueue.size() > 0)
    {
      PendingItem localPendingItem = (PendingItem)this.loadingQueue.elementAt(0);
      String str = localPendingItem.name;
      int i = localPendingItem.index;
      this.loadedPages.put(i, Boolean.valueOf(true));
      NewsFileCache.saveToCache(paramArrayOfByte, this.cacheFolder, str);
      // The preload head is removed only if it is this page, since queuePreload may have rebuilt
      // the queue meanwhile.
      if (((Integer)this.preloadQueue.get(0)).intValue() == i)
        this.preloadQueue.remove(0);
      this.loadingQueue.remove(0);
      if ((i >= -1 + this.currentPage) && (i <= 1 + this.currentPage))
      {
        Message localMessage = new Message();
        localMessage.what = this.mode;
        localMessage.arg1 = i;
        localMessage.obj = paramArrayOfByte;
        this.handler.sendMessage(localMessage);
      }
      // Starts the next fetch at once, so fetches chain one at a time.
      if (this.preloadQueue.size() > 0)
      {
        int j = ((Integer)this.preloadQueue.get(0)).intValue();
        PageInfo localPageInfo = getNewsItem(j);
        PendingItem localPendingItem2 = new PendingItem(j, localPageInfo.fileName);
        Result localResult2 = (Result)this.player.getEntries().get(j + 1);
        this.loadingQueue.add(localPendingItem2);
        new PrefetchTask(this, j).execute(new Result[] { localResult2 });
      }
    }
  }

  /**
   * Returns null when the page list is missing or empty, or when the index is at or past its end.
   */
  public final PageInfo getNewsItem(int paramInt)
  {
    PageInfo localPageInfo = null;
    Vector localVector = this.player.getPages();
    if (localVector != null)
    {
      int i = localVector.size();
      if ((i > 0) && (paramInt < i))
        localPageInfo = (PageInfo)localVector.get(paramInt);
    }
    return localPageInfo;
  }

  public final void togglePanel()
  {
    if (!this.panelVisible)
    {
      this.panel.setVisibility(0);
      this.panelVisible = true;
    }
    else
    {
      this.panel.setVisibility(8);
      this.panelVisible = false;
    }
    if (this.playerCallback != null)
    {
      PlayerListener localPlayerListener = this.playerCallback;
    }
  }

  public final void showNext()
  {
    int i = Math.min(1 + this.currentPage, this.player.getPageCount());
    this.pager.setCurrentItem(i);
  }

  public final void setMode(int paramInt)
  {
    this.mode = paramInt;
  }

  public final void showPrevious()
  {
    int i = Math.max(0, -1 + this.currentPage);
    this.pager.setCurrentItem(i);
  }

  public final void setCurrentPage(int paramInt)
  {
    // Clamps the page to 0..pageCount, then posts the same what = 2 message as a page change, so
    // the caption and prefetch follow.
    int i = Math.max(0, Math.min(paramInt, this.player.getPageCount()));
    this.currentPage = i;
    this.pager.setCurrentItem(i, false);
    Message localMessage = new Message();
    localMessage.what = 2;
    localMessage.arg1 = i;
    this.handler.sendMessage(localMessage);
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  /**
   * Returns null when the page has no entry, storage is not mounted, the name resolves outside the
   * folder, or the file is missing or empty.
   */
  public final byte[] loadCachedBytes(int paramInt)
  {
    byte[] arrayOfByte = null;
    Vector localVector = this.player.getEntries();
    if ((localVector != null) && (localVector.size() > 0) && (paramInt < -1 + localVector.size()))
    {
      Result localResult2 = (Result)localVector.get(paramInt + 1);
      if (localResult2 != null)
      {
        String str1 = localResult2.message;
        String str2 = this.cacheFolder;
        String str = NewsFileCache.getCacheRoot();
        if (str == null)
          arrayOfByte = null;
        else
        {
          String str3 = str + "/" + "news_tmp/" + str2;
          if (isInsideFolder(new File(str3), new File(str3 + "/" + str1)))
            arrayOfByte = NewsFileCache.readBytes(NewsFileCache.openFile(str3 + "/" + str1, false));
          else
            arrayOfByte = null;
        }
        if ((arrayOfByte == null) || (arrayOfByte.length <= 0))
          arrayOfByte = null;
      }
      else
      {
        arrayOfByte = null;
      }
    }
    return arrayOfByte;
  }

  /**
   * True only when the file's canonical path lies strictly below the folder. The added separator
   * keeps a sibling such as "123x" from matching folder "123". A name like "../a" resolves outside
   * and fails, and an I/O error also counts as outside.
   */
  private static boolean isInsideFolder(File paramFolder, File paramFile)
  {
    try
    {
      String str = paramFolder.getCanonicalPath();
      return paramFile.getCanonicalPath().startsWith(str + File.separator);
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }

  /**
   * Deletes the whole news_tmp folder, including the subfolders of other views.
   */
  public final void clearCache()
  {
    if (this.loadingQueue != null)
      this.loadingQueue.removeAllElements();
    if (this.preloadQueue != null)
      this.preloadQueue.removeAllElements();
    String str = NewsFileCache.getCacheRoot();
    if (str != null)
      NewsFileCache.deleteRecursively(NewsFileCache.openFile(str + "/" + "news_tmp/", false));
  }
}
