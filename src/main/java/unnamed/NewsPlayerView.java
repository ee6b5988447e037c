/*
 * Shows the player's pages as a full-screen swipeable image pager with a caption panel on top, and
 * fetches their images one at a time. Image bytes arrive through onPageLoaded or onPrefetchLoaded;
 * each is written to a per-instance cache folder, marked in loadedPages and, when it is within one
 * page of the current page, posted to the handler, which hands it to that page's view.
 * queuePreload fills preloadQueue with uncached pages around the current one, and the page whose
 * fetch is in flight sits in loadingQueue. PrefetchTask turns a fetch into a byte range given to
 * the listener through requestLoad. Page changes from swipes or setCurrentPage go through handler
 * message 2.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public final class NewsPlayerView extends RelativeLayout implements android.support.v4.view.ViewPager.OnPageChangeListener
{
  private Context context;
  /**
   * Also gates the pre-draw fit in updateCaption, so hidden text is not measured.
   */
  boolean panelVisible = false;
  public int loadStep = 1;
  /**
   * Number of pages scanned on each side of the current page; ahead the scan also includes the
   * current page itself.
   */
  public int preloadCount = 3;
  /**
   * Boxed page indices still to fetch, in fetch order; its head is the next fetch.
   */
  Vector preloadQueue = new Vector();
  /**
   * Stays -1 until the first selection, which the handler reads as no page to recentre.
   */
  int previousPage = -1;
  /**
   * The shown code adds to this only when it is empty or right after removing its head, so it
   * holds the one fetch in flight.
   */
  Vector loadingQueue = new Vector();

  private Point screenSize;

  /**
   * Millisecond timestamp, so each view writes its pages to its own subfolder under news_tmp.
   */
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
  /**
   * Fixed pixel height of the body scroll area when its text has more than four lines.
   */
  int panelHeight;
  /**
   * Records that a swipe at the first or last page reached the settling state, so the following
   * idle state is not reported.
   */
  private boolean mSwipeInit = false;
  /**
   * Keyed by page index, value true once the page's bytes have been written to the cache.
   */
  public HashMap loadedPages = new HashMap();

  /**
   * Created with no looper argument, so it delivers messages on the thread that built this view.
   */
  private Handler handler = new MessageHandler(this);
  public SafeViewPager pager;
  ImagePagerAdapter pagerAdapter;

  private PlayerListener playerCallback;
  /**
   * Page the caption and preload logic work around; changed by selection, setCurrentPage and
   * onPageLoaded.
   */
  private int currentPage;

  public NewsPlayerView(P2fPlayer player, Context context, int sourceWidth, int sourceHeight, PlayerListener listener)
  {
    super(context);
    this.context = context;
    this.player = player;
    this.sourceWidth = sourceWidth;
    this.sourceHeight = sourceHeight;
    this.playerCallback = listener;
    // A clock value as folder name keeps one instance's cache apart from another's.
    this.cacheFolder = String.valueOf(System.currentTimeMillis());
    setBackgroundColor(Color.BLACK);

    this.screenSize = new Point();
    DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
    this.screenSize.x = screenMetrics.widthPixels;
    this.screenSize.y = screenMetrics.heightPixels;

    // The context is cast to Activity here, so any other context type throws.
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // 50 dp as pixels; at density 2.0 the panel gets 100 px of bottom padding.
    this.bottomPadding = ((int)(50.0F * metrics.density));
    // Three density tiers pick text sizes, padding and line spacing: up to medium, up to high, and
    // above.
    if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
    {
      this.titleTextSize = 16.0F;
      this.bodyTextSize = 14.0F;
      this.textPadding = 3;
      this.lineSpacing = 1;
    }
    else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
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
    Paint paint = new Paint();
    paint.setTextSize(this.bodyTextSize);
    // The panel height tiers below add a larger fixed gap per line as density rises; with
    // lineHeight 18 and textPadding 10, the extra-high tier gives 4 * (18 + 20) + 20 + 2 = 174 px.
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // Height of one body line in pixels, rounded up. Example: lineHeight = 17 at 160 dpi with lineSpacing
    // 1 and textPadding 3 gives 4 * (17 + 1) + 3 * 2 = 78 px.
    float lineHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    // the caption area shows four lines of body text
    if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
      this.panelHeight = ((int)(4.0F * (lineHeight + this.lineSpacing) + this.textPadding * 2));
    else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
      this.panelHeight = ((int)(4.0F * (lineHeight + 10.0F) + this.textPadding * 2));
    else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH)
      this.panelHeight = ((int)(4.0F * (lineHeight + 20.0F) + this.textPadding * 2 + 2.0F));
    else
      this.panelHeight = ((int)(4.0F * (lineHeight + 38.0F) + this.textPadding * 2));

    // The pager is added first and fills the view, so the panel added later is drawn over it.
    RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.pager = new SafeViewPager(context);
    // Keeps two pages on each side alive, so neighbours of the current page usually have views the
    // handler can fill.
    this.pager.setOffscreenPageLimit(2);
    this.pagerAdapter = new ImagePagerAdapter(context, this, this.player.getEntries());
    this.pager.setAdapter(this.pagerAdapter);
    this.pager.setOnPageChangeListener(this);
    this.currentPage = this.player.getCurrentPage();
    // The pager starts at item 0, so only a later page needs setting, without animation.
    if (this.currentPage > 0)
      this.pager.setCurrentItem(this.currentPage, false);
    addView(this.pager, pagerParams);
    RelativeLayout panelLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    panelLayout.setLayoutParams(panelParams);
    panelLayout.setPadding(0, 0, 0, this.bottomPadding);
    RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Starts at the fixed height; updateCaption later switches it to wrap content for short text.
    scrollParams.height = this.panelHeight;
    scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.scrollView = new ScrollView(context);
    this.scrollView.setBackgroundColor(2130706432);
    this.scrollView.setLayoutParams(scrollParams);
    // Id 1 is what the title bar's ABOVE rule refers to, placing the title bar directly over the
    // scroll area.
    this.scrollView.setId(1);
    this.scrollView.setScrollbarFadingEnabled(false);
    this.scrollView.setPadding(2, this.textPadding, 2, this.textPadding);
    RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.bodyText = new TextView(context);
    this.bodyText.setId(2);
    this.bodyText.setLayoutParams(bodyParams);
    this.bodyText.setLineSpacing(this.lineSpacing, 1.0F);
    this.bodyText.setSingleLine(false);
    this.bodyText.setTextColor(Color.WHITE);
    this.bodyText.setTextSize(this.bodyTextSize);
    // Before the first caption update the body shows the whole description, not yet split into
    // title and body.
    PageInfo pageInfo = getNewsItem(this.currentPage);
    if ((pageInfo != null) && (pageInfo.desc != null))
      this.bodyText.setText(pageInfo.desc);
    this.scrollView.addView(this.bodyText);
    panelLayout.addView(this.scrollView);
    RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleBarParams.addRule(RelativeLayout.ABOVE, 1);
    RelativeLayout titleBar = new RelativeLayout(context);
    titleBar.setBackgroundColor(2130706432);
    titleBar.setLayoutParams(titleBarParams);
    titleBar.setPadding(2, 0, 2, 2);
    RelativeLayout.LayoutParams counterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    counterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    counterParams.addRule(RelativeLayout.CENTER_VERTICAL);
    this.counterText = new TextView(context);
    // Id 3 is the anchor for the title's LEFT_OF rule, so the title stops before the counter.
    this.counterText.setId(3);
    this.counterText.setPadding(10, 2, 10, 2);
    this.counterText.setLayoutParams(counterParams);
    this.counterText.setGravity(Gravity.CENTER);
    this.counterText.setTextColor(Color.WHITE);
    this.counterText.setTextSize(this.bodyTextSize);
    titleBar.addView(this.counterText);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.LEFT_OF, 3);
    this.titleText = new TextView(context);
    this.titleText.setLayoutParams(titleParams);
    this.titleText.setGravity(Gravity.CENTER_VERTICAL);
    this.titleText.setTextColor(Color.WHITE);
    this.titleText.setTextSize(this.titleTextSize);
    // A long title stays on one line and is cut with an ellipsis at the end.
    this.titleText.setSingleLine(true);
    this.titleText.setEllipsize(TextUtils.TruncateAt.END);
    titleBar.addView(this.titleText);
    panelLayout.addView(titleBar);
    this.panel = panelLayout;
    addView(this.panel);
    // panelVisible starts false, so the panel begins hidden until togglePanel.
    if (!this.panelVisible)
      this.panel.setVisibility(View.GONE);
    else
      this.panel.setVisibility(View.VISIBLE);
  }

  // splits the page text into a title line and a body and shows them with the page counter
  final void updateCaption(int page)
  {
    String title = null;
    String body;
    PageInfo pageInfo = getNewsItem(page);
    if ((pageInfo != null) && (pageInfo.desc != null))
    {
      // Prefers a carriage return; for "Title\r\nBody" the break is at 5, title is "Title" and
      // trim strips the leading newline from the body.
      int lineBreak = pageInfo.desc.indexOf('\r');
      if (lineBreak < 0)
        lineBreak = pageInfo.desc.indexOf('\n');
      // A break at index 0 or as the last character is not a split: the whole description becomes
      // the untrimmed body and the title is cleared.
      if ((lineBreak > 0) && (lineBreak < -1 + pageInfo.desc.length()))
      {
        title = pageInfo.desc.substring(0, lineBreak).trim();
        body = pageInfo.desc.substring(lineBreak + 1).trim();
      }
      else
      {
        body = pageInfo.desc;
      }
    }
    else
    {
      body = null;
    }
    // Counter is one-based: page 0 of 12 shows "1/12"; the int addition runs before the string
    // concatenation.
    String counter = 1 + page + "/" + this.player.getTotalPages();
    this.counterText.setText(counter);
    if (title != null)
      this.titleText.setText(title);
    else
      this.titleText.setText("");
    if ((body != null) && (body.length() > 0))
    {
      this.scrollView.setVisibility(View.VISIBLE);
      this.scrollView.scrollTo(0, 0);
      this.bodyText.setText(body);
      // getLineCount is 0 until the text has been laid out, which selects the pre-draw path below.
      int lineCount = this.bodyText.getLineCount();
      if (lineCount > 0)
      {
        if (lineCount <= 4)
          this.scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
      this.scrollView.setVisibility(View.GONE);
    }
  }

  /**
   * Null when the pager has not created that page's view; the bytes are then dropped here, but
   * stay in the cache for handler case 2 to read on selection.
   */
  final void setPageImage(byte[] data, int page)
  {
    ImagePage imagePage = (ImagePage)this.pagerAdapter.viewsByPosition.get(page);
    if (imagePage != null)
      imagePage.setImageData(data);
  }

  // queues the pages around the given one that are not cached yet
  final void queuePreload(int page)
  {
    // Rebuilt from scratch on each call, so pages that went out of range drop out.
    this.preloadQueue.clear();
    // Sentinel that matches no page when nothing is in flight.
    int loadingPage = -10;
    if (this.loadingQueue.size() > 0)
    {
      loadingPage = ((PendingItem)this.loadingQueue.elementAt(0)).index;
      // The in-flight page is put at the head so onPrefetchLoaded finds and removes it when its
      // bytes arrive.
      this.preloadQueue.add(Integer.valueOf(loadingPage));
    }
    // Example: page 5, preloadCount 3, 20 pages, nothing cached or loading gives 5, 6, 7, 8 then
    // 4, 3, 2.
    for (int i = 0; i <= this.preloadCount; i++)
    {
      int ahead = page + i;
      // Reaching the last page or the in-flight page ends the forward scan; pages past it wait for
      // a later call.
      if ((ahead >= this.player.getPageCount()) || (ahead == loadingPage))
        break;
      if (this.loadedPages.get(ahead) == null)
        this.preloadQueue.add(Integer.valueOf(ahead));
    }
    for (int offset = -1; offset >= -this.preloadCount; offset--)
    {
      int behind = page + offset;
      // Same rule backwards: the scan ends at page 0 or at the in-flight page.
      if ((behind < 0) || (behind == loadingPage))
        break;
      if (this.loadedPages.get(behind) == null)
        this.preloadQueue.add(Integer.valueOf(behind));
    }
  }

  /**
   * Returns null for null, empty or undecodable bytes, and after an out-of-memory error.
   */
  public final Bitmap decodeBitmap(byte[] data)
  {
    Bitmap bitmap = null;
    if ((data != null) && (data.length != 0))
    {
      try
      {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        Bitmap boundsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (boundsBitmap != null)
          boundsBitmap.recycle();
        // inSampleSize defaults to 0, so it is raised to 1 before it is used as a divisor below.
        if (options.inSampleSize <= 1)
          options.inSampleSize = 1;
        // Raises the sample size one step at a time; for a 2000x2000 image, 4000000 exceeds the
        // limit, 4000000 / 2 = 2000000 does not, so the size is 2.
        while (options.outHeight * options.outWidth / options.inSampleSize > 2764800)
          options.inSampleSize = (1 + options.inSampleSize);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded != null)
          bitmap = decoded;
      }
      catch (OutOfMemoryError e)
      {
        Log.e("NewsPlayer", "bitmap-- " + e);
        // The listener is told before null is returned, so it can react to memory pressure.
        this.playerCallback.onOutOfMemory();
      }
    }
    return bitmap;
  }

  public final Point getScreenSize()
  {
    // Returns the stored Point itself, so callers share and can change it.
    return this.screenSize;
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Stored so the handler can recentre the page that was just left.
    this.previousPage = this.currentPage;
    this.currentPage = position;
    // Posting defers caption and preload work until after the pager's callback returns.
    Message message = new Message();
    message.what = 2;
    message.arg1 = position;
    this.handler.sendMessage(message);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  /**
   * Runs from PrefetchTask.doInBackground, so it executes on a background thread.
   */
  public final void requestLoad(int start, int end)
  {
    if (this.playerCallback != null)
    {
      // "connectivity" is the name of the connectivity system service.
      ConnectivityManager connectivity = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo network = connectivity.getActiveNetworkInfo();
      // 0 = not connected, 1 = wifi, 2 = mobile wap, 3 = other mobile
      int networkKind;
      if (network != null)
      {
        int type = network.getType();
        NetworkInfo.State state = network.getState();
        if ((type == ConnectivityManager.TYPE_WIFI) && (state == NetworkInfo.State.CONNECTED))
          networkKind = 1;
        else if ((type == ConnectivityManager.TYPE_MOBILE) && (state == NetworkInfo.State.CONNECTED))
        {
          String extraInfo = network.getExtraInfo();
          if (extraInfo == null)
            networkKind = 3;
          else if (extraInfo.toLowerCase().endsWith("wap"))
            networkKind = 2;
          else
            networkKind = 3;
        }
        else
        {
          networkKind = 0;
        }
      }
      else
      {
        networkKind = 0;
      }
      // With no connection and stream mode 0 both queues are emptied, so no further prefetch is
      // chained; the range is still passed on below.
      if ((networkKind == 0) && (this.player.streamMode == 0))
      {
        if (this.loadingQueue.size() > 0)
          this.loadingQueue.removeAllElements();
        if (this.preloadQueue.size() > 0)
          this.preloadQueue.removeAllElements();
      }
      this.playerCallback.setRange(start, end);
    }
  }

  public final void onPageLoaded(byte[] data, int page)
  {
    this.currentPage = page;
    // Entries are indexed one past their page: page 0's entry is at index 1.
    Result entry = (Result)this.player.getEntries().get(page + 1);
    // Marked before queuePreload runs below, so this page is not queued again.
    this.loadedPages.put(page, Boolean.valueOf(true));
    NewsFileCache.saveToCache(data, this.cacheFolder, entry.name);
    if ((page >= -1 + this.currentPage) && (page <= 1 + this.currentPage))
    {
      Message message = new Message();
      // The mode picks handler message 0, which also refreshes the caption, or 1, image only;
      // other values are ignored by the handler.
      message.what = this.mode;
      message.arg1 = page;
      message.obj = data;
      this.handler.sendMessage(message);
    }
    int current = this.currentPage;
    // Preloading runs only once page info exists, since getNewsItem(0) is null for a missing or
    // empty page list.
    if (getNewsItem(0) != null)
    {
      queuePreload(current);
      // A fetch starts only when nothing is in flight, keeping one fetch at a time.
      if ((this.preloadQueue.size() > 0) && (this.loadingQueue.size() == 0))
      {
        int next = ((Integer)this.preloadQueue.get(0)).intValue();
        Result nextEntry = (Result)this.player.getEntries().get(next + 1);
        this.loadingQueue.add(new PendingItem(next, nextEntry.name));
        new PrefetchTask(this, next).execute(new Result[] { nextEntry });
      }
    }
  }

  public final Vector getPageItems()
  {
    return this.player.getEntries();
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
    // At either edge, a settling state followed by idle is a completed swipe; an idle with no
    // settling before it calls setLoading, with 4 at the first page and 3 at the last.
    if (this.currentPage == 0)
    {
      if (state == ViewPager.SCROLL_STATE_SETTLING)
        this.mSwipeInit = true;
      else if (state == ViewPager.SCROLL_STATE_IDLE)
      {
        if (this.mSwipeInit)
          this.mSwipeInit = false;
        else
          this.playerCallback.setLoading(4);
      }
    }
    else if (this.currentPage == -1 + this.player.getPageCount())
    {
      if (state == ViewPager.SCROLL_STATE_SETTLING)
        this.mSwipeInit = true;
      else if (state == ViewPager.SCROLL_STATE_IDLE)
      {
        if (this.mSwipeInit)
          this.mSwipeInit = false;
        else
          this.playerCallback.setLoading(3);
      }
    }
  }

  public final void onPrefetchLoaded(byte[] data)
  {
    // Bytes that arrive with nothing in flight are ignored.
    if (this.loadingQueue.size() > 0)
    {
      // The arriving bytes are taken to belong to the head of loadingQueue, the one fetch in
      // flight.
      PendingItem loaded = (PendingItem)this.loadingQueue.elementAt(0);
      String name = loaded.name;
      int page = loaded.index;
      this.loadedPages.put(page, Boolean.valueOf(true));
      NewsFileCache.saveToCache(data, this.cacheFolder, name);
      // The head of preloadQueue is dropped only when it is this same page, as queuePreload puts
      // it there.
      if (((Integer)this.preloadQueue.get(0)).intValue() == page)
        this.preloadQueue.remove(0);
      this.loadingQueue.remove(0);
      if ((page >= -1 + this.currentPage) && (page <= 1 + this.currentPage))
      {
        Message message = new Message();
        message.what = this.mode;
        message.arg1 = page;
        message.obj = data;
        this.handler.sendMessage(message);
      }
      // Starting the next fetch from here chains prefetches one after another until preloadQueue
      // is empty.
      if (this.preloadQueue.size() > 0)
      {
        int next = ((Integer)this.preloadQueue.get(0)).intValue();
        PageInfo nextPage = getNewsItem(next);
        PendingItem pending = new PendingItem(next, nextPage.fileName);
        Result nextEntry = (Result)this.player.getEntries().get(next + 1);
        this.loadingQueue.add(pending);
        new PrefetchTask(this, next).execute(new Result[] { nextEntry });
      }
    }
  }

  /**
   * Returns null when the player has no page list, the list is empty or the index is past its end.
   */
  public final PageInfo getNewsItem(int index)
  {
    PageInfo pageInfo = null;
    Vector pages = this.player.getPages();
    if (pages != null)
    {
      int count = pages.size();
      if ((count > 0) && (index < count))
        pageInfo = (PageInfo)pages.get(index);
    }
    return pageInfo;
  }

  /**
   * Flips both the panel's visibility and panelVisible, which updateCaption reads.
   */
  public final void togglePanel()
  {
    if (!this.panelVisible)
    {
      this.panel.setVisibility(View.VISIBLE);
      this.panelVisible = true;
    }
    else
    {
      this.panel.setVisibility(View.GONE);
      this.panelVisible = false;
    }
    if (this.playerCallback != null)
    {
      PlayerListener listener = this.playerCallback;
    }
  }

  /**
   * Moves one page forward with the pager's default animated scroll.
   */
  public final void showNext()
  {
    int next = Math.min(1 + this.currentPage, this.player.getPageCount());
    this.pager.setCurrentItem(next);
  }

  /**
   * Selects the handler message used for fetched pages: 0 shows image and caption, 1 only the
   * image.
   */
  public final void setMode(int mode)
  {
    this.mode = mode;
  }

  /**
   * Moves one page back, never below page 0.
   */
  public final void showPrevious()
  {
    int previous = Math.max(0, -1 + this.currentPage);
    this.pager.setCurrentItem(previous);
  }

  public final void setCurrentPage(int page)
  {
    // Clamped to 0 through the page count; page -3 becomes 0, and 50 with 20 pages becomes 20.
    int clamped = Math.max(0, Math.min(page, this.player.getPageCount()));
    this.currentPage = clamped;
    this.pager.setCurrentItem(clamped, false);
    // Posts the same message as a swipe selection, so caption, preload and cached image follow the
    // jump.
    Message message = new Message();
    message.what = 2;
    message.arg1 = clamped;
    this.handler.sendMessage(message);
  }

  public final int getCurrentPage()
  {
    return this.currentPage;
  }

  /**
   * Returns null when the page is out of range, has no entry, the cache root is missing, the path
   * leaves the folder, or the file is empty.
   */
  public final byte[] loadCachedBytes(int page)
  {
    byte[] bytes = null;
    Vector entries = this.player.getEntries();
    // Entry index is page + 1, so 11 entries allow pages 0 to 9.
    if ((entries != null) && (entries.size() > 0) && (page < -1 + entries.size()))
    {
      Result entry = (Result)entries.get(page + 1);
      if (entry != null)
      {
        String name = entry.name;
        String folder = this.cacheFolder;
        String root = NewsFileCache.getCacheRoot();
        if (root == null)
          bytes = null;
        else
        {
          // Same folder layout that saveToCache is given: root, news_tmp, then this instance's
          // timestamp folder.
          String folderPath = root + "/" + "news_tmp/" + folder;
          // A name that resolves outside this instance's folder, such as one with "..", is not
          // read.
          if (isInsideFolder(new File(folderPath), new File(folderPath + "/" + name)))
            bytes = NewsFileCache.readBytes(NewsFileCache.openFile(folderPath + "/" + name, false));
          else
            bytes = null;
        }
        if ((bytes == null) || (bytes.length <= 0))
          bytes = null;
      }
      else
      {
        bytes = null;
      }
    }
    return bytes;
  }

  /**
   * Canonical paths resolve ".." and symlinks; the appended separator stops a sibling such as
   * folder2 from matching folder, and an IOException counts as outside.
   */
  private static boolean isInsideFolder(File folder, File file)
  {
    try
    {
      String folderPath = folder.getCanonicalPath();
      return file.getCanonicalPath().startsWith(folderPath + File.separator);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Empties both queues so no prefetch is chained, then deletes all of news_tmp, including other
   * instances' timestamp folders.
   */
  public final void clearCache()
  {
    if (this.loadingQueue != null)
      this.loadingQueue.removeAllElements();
    if (this.preloadQueue != null)
      this.preloadQueue.removeAllElements();
    String root = NewsFileCache.getCacheRoot();
    if (root != null)
      NewsFileCache.deleteRecursively(NewsFileCache.openFile(root + "/" + "news_tmp/", false));
  }
}
