/*
 * A Gallery-based magazine reader that shows one web page view per page id, loads its page list in
 * a background task, and turns pages on swipes, keys and script callbacks. Init reads the
 * meta-info file into mPagesIdList and the static mArticleIdList and mImageList, then installs a
 * WebViewAdapter through handler. A swipe goes through onInterceptTouchEvent to
 * getCanMoveNextItem. If the target page is not loaded yet, the direction is parked in
 * targetViewPos and pageFinished posts the turn later. Page ids have the form "articleId/file",
 * and catalog pages start with "catalog". mObserver receives progress, bottom-bar, picture, video
 * and end-of-magazine callbacks.
 */
package viva.vmag.enter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.VmagGallery;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import viva.vmag.parser.Container.VMag;
import viva.vmag.render.adapter.PageView;
import viva.vmag.render.adapter.WebViewAdapter;
import viva.vmag.render.jsInterface.JavascriptInterface;

public class Vmag2 extends VmagGallery implements JavascriptInterface

{
    public  static final int ACTION_NONE = 0x1000;
    public  static final int ACTION_LEFT_CLICKED = 0x1001;
    public  static final int ACTION_MIDDLE_CLICKED = 0x1002;
    public  static final int ACTION_RIGHT_CLICKED = 0x1003;
    
    /**
     * Message codes for handler. MESSAGE_TURNPAGE selects the position stored in turnPage.
     * MESSAGE_FOWARD_PAGE selects arg1.
     */
    private static final int MESSAGE_FOWARD_PAGE = 256;
    private static final int MESSAGE_POP_PICTURE = 257;
    private static final int MESSAGE_ISLOADING = 258;
    private static final int MESSAGE_TURNPAGE = 259;
    private static final int MESSAGE_POP_PANEL = 260;
    private static final int MESSAGE_INVALIDATE = 261;
    private static final int MESSAGE_DIS_PICTURE = 262;

    /**
     * Filled from the display metrics in the constructor. Being static, they are shared by every
     * instance.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Last font size pushed by setTextView. Starting at 0 means the first positive size always
     * sends the script.
     */
    private int mFontSize = 0;

    /**
     * Static, so the most recently constructed instance replaces the observer and context used by
     * all of them.
     */
    public static DataObserver mObserver = null;
    public static Context context = null;
    VMag vmag;
    public Vmag mHostVmag = null;
    
    private boolean isLoaded;
    /**
     * Cleared while a catalog page is selected (see onItemSelected). While false, flings and
     * horizontal swipes do not turn pages.
     */
    boolean bMoveable = true;
    
    /**
     * Script files requested from the host through getResource during construction.
     */
    private String[] fileNames = {
            "/js/swipe.js",
            "/js/viva_X1_action.js"
            };
    /**
     * Set to 0 on ACTION_DOWN and 1 on ACTION_UP. It becomes 2 once a swipe has been handled.
     * getCanMoveNextItem does nothing while it is 2, so one gesture turns at most one page.
     */
    private int mTouchEvent;
    
    /**
     * True while the loading layout is shown. It is set only through MESSAGE_ISLOADING or
     * clickHander, and it blocks swipe turns.
     */
    boolean isLoading;
    public WebViewAdapter adapter;
    /**
     * Number of leading catalog pages. updateNavBar computes it once, while it is still 0.
     */
    private int catalogCount = 0;
    
    private LinearLayout mNavBarLayout = null;
    
    /**
     * Ordered page ids, one per gallery item. Each Init.onPreExecute replaces it with a new list.
     */
    public ArrayList mPagesIdList;
    /**
     * Distinct article ids in order of first appearance. mImageList is kept parallel: entry i
     * holds the image paths of article i.
     */
    public static ArrayList mArticleIdList;
    public static ArrayList mImageList;

    int mInitArticleNum = 0;
    PopDialog dialog = null;
    /**
     * Target position read by MESSAGE_TURNPAGE. turnPage() also stores a key code here.
     */
    int turnPage = 0;

    final Handler mHandlerRun = new Handler();
    Runnable mRunnable = new Runnable()
    {
        public void run()
        {
        }
    };

    /**
     * Sets the starting state and reads the screen size. It then asks the host for script
     * resources and starts Init, so the gallery has no adapter until Init posts one.
     */
    public Vmag2(Activity activity, DataObserver dataObserver, int articleNum,boolean isOnline,Vmag vmag)
    {

        super(activity);
        mCurPostion = 0;
        targetViewPos = 0;
        mNextSelectionIndex = 0;
        
        isLoaded = false;
        isLoading = false;
        mInitArticleNum = 0;
        isLoaded = false;

        context = activity;
        mObserver = dataObserver;

        this.isOnline = isOnline;
        mInitArticleNum = articleNum;
        
        mTouchEvent = 1;
        this.mHostVmag = vmag;
        
        setFadingEdgeLength(0);
        
        // Negative spacing makes neighbouring pages overlap by one pixel, so no gap shows between
        // them.
        setSpacing(-1);
        setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // Adds 30 px to the system touch slop. For example, a slop of 16 gives 46, so small drifts
        // are not treated as swipes.
        slop = ViewConfiguration.get(activity).getScaledTouchSlop() + 30;
      //初始化底栏
        mNavBarLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        mNavBarLayout.setLayoutParams(params);
        mNavBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        mNavBarLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // getResource dereferences mHostVmag, so the assignment above must come first.
        getResource(fileNames,Vmag.VMAG_PATH);
        new Init(activity).execute();
        
        setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Only reacts when position is a valid index into mPagesIdList.
                if ((mPagesIdList != null && mPagesIdList.size() > 0 && mPagesIdList.size()-1 >= position))
                {
                    mCurPostion = position;

                    if (mPagesIdList.size() > 0)
                    {
                        String pageId = (String) mPagesIdList.get(mCurPostion);
                        // On a catalog page the bottom bar is hidden, dots are drawn and swiping
                        // is locked. On other pages this happens only while the forum is closed:
                        // the bar is shown, swiping is unlocked and the dots are removed. With the
                        // forum open, bMoveable keeps its value.
                        if (pageId != null
                                && pageId.startsWith("catalog") == true)
                        {
                            mObserver.ShowBottomBar_Vmag(false);
                            updateNavBar(mCurPostion);
                            bMoveable = false;
                        }
                        else if (mObserver.getIsForumOpen() == false)
                        {
                            mObserver.ShowBottomBar_Vmag(true);
                            bMoveable = true;
                            if (mNavBarLayout.getChildCount() > 0)
                            {
                                mNavBarLayout.removeAllViews();
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * True when the finger moved right, which means going back a page. onFling maps that to
     * DPAD_LEFT.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2)
    {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // The fling is replayed as a DPAD key so the Gallery's key handling moves exactly one
        // item. Returning false leaves the event unconsumed.
        if (bMoveable)
        {
            onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return false;
    }

    private void showToast(String msg)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    private float initialX;
    private float initialY;
    private final int slop;

    /**
     * A move that is mostly horizontal (or only slightly vertical) and goes beyond slop is
     * swallowed with false while loading or locked. Every other event, including other moves,
     * falls through the case with no break into the Gallery's handler. Example: slop 46, disX 60,
     * disY 10 and isLoading true returns false without calling super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean ret = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                float disX = Math.abs(ev.getX() - initialX);
                float disY = Math.abs(ev.getY() - initialY);
                if (disY <= disX || disY <= slop)
                {

                    if (disX > slop && (isLoading || !bMoveable))
                    {
                        ret = false;
                        break;
                    }
                }
            default:
                ret = super.onTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        float disX, disY;
        boolean bHandled = false;
        // While the host's loading layout is visible, no touch is tracked and nothing is
        // intercepted.
        if (mHostVmag == null || mHostVmag.getloadingLayoutVisibility() != View.VISIBLE)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    mTouchEvent = 0;
                    // Feeds the DOWN event to the Gallery itself so it knows where the gesture
                    // started, even when a later move is intercepted.
                    super.onTouchEvent(ev);
                    initialX = ev.getX();
                    initialY = ev.getY();
                    mObserver.onFling_Vmag(true);
                    break;
                case MotionEvent.ACTION_UP:
                    mTouchEvent = 1;
                    // mPageEnd is raised by getCanMoveNextItem when swiping forward past the last
                    // page. On lift, the observer is told the end was reached and any picture
                    // dialog is closed.
                    if (mPageEnd)
                    {
                        mPageEnd = false;
                        // 显示书架
                        if (mObserver != null)
                        {
                            mObserver.EndOfMag(true);
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    disX = Math.abs(ev.getX() - initialX);
                    disY = Math.abs(ev.getY() - initialY);
                    // A mostly vertical move beyond slop is left to the child page so it can
                    // scroll.
                    if (disY > disX && disY > slop)
                    {
                        break;
                    }
                    // Float division does not throw. With disX 0 the ratio is NaN or infinity and
                    // fails the next test. Example: disX 100 and disY 20 give 0.2, which passes
                    // when 100 is above slop.
                    float ratio = Math.abs(disY / disX);
                    Log.e("Vmag1", "L-R========" + ratio);
                    if (ratio < 0.3 && disX > slop && bMoveable && !isLoading && mHostVmag.getloadingLayoutVisibility() != View.VISIBLE)
                    {
                            // A negative dx (finger moving left) asks for the next page.
                            bHandled = getCanMoveNextItem(ev.getX() - initialX);
                            mTouchEvent = 2;
                    }
                    break;
            }
        }
        return bHandled;
    }


    /**
     * Returns true only when the neighbouring page is already loaded, letting the Gallery move at
     * once. dir is +1 for dx < 0 and -1 otherwise. Example: pos 3 and dx -80 give dir 1 and target
     * page 4. Calls are ignored while loading or after this gesture already handled a swipe.
     */
    public boolean getCanMoveNextItem(float dx)
    {
        boolean result = false;
        
        if (2 != mTouchEvent && !isLoading)
        {
            dismissPic();
            int dir = 0.0f > dx ? 1 : -1;
            int pos = getSelectedItemPosition();
            targetViewPos = 0;
            // Swiping forward on the last item sets mPageEnd so ACTION_UP reports the end. On a
            // catalog page it returns false instead.
            if ((getCount() -1) <= pos && 0.0f > dx)
            {
                if(isCatalog())
                    return false;
                // 已经是最后一页，手势提示，打开书架
                mPageEnd = true;
            }
            else if (pos <= 0 && 0.0f < dx)
            {
                // already on the first page
            }
            else
            {
                result = true;
                // Only LOAD_LOADED lets the Gallery move straight away. Any other status shows the
                // loading layout, stores the direction in targetViewPos and leaves the turn to
                // pageFinished.
                int nPageState = adapter.getLoadStatus(pos + dir);
                if (PageView.LOAD_LOADED != nPageState)
                {
                    targetViewPos = dir;
                    result = false;
                    if (adapter != null)
                    {
                        // The loading layout is turned on through handler. mNextSelectionIndex
                        // records which page pageFinished must see before the deferred turn
                        // happens.
                        Message message = new Message();
                        message.arg1 = 1;
                        message.what = MESSAGE_ISLOADING;
                        handler.sendMessage(message);
                        mNextSelectionIndex = pos + dir;
                        // Cancels the pending load of the page on the other side of pos, away from
                        // the swipe direction.
                        adapter.cancelViewTask(pos - dir);
                        // A new load starts only for LOAD_UNLOAD. For other statuses the page is
                        // assumed to be loading already, and the turn still waits for
                        // pageFinished.
                        if (PageView.LOAD_UNLOAD == nPageState)
                        {
                            adapter.LoadView(pos + dir);
                        }
                        else
                        {
                            result = false;
                        }
                    }
                    else
                    {
                        result = false;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Acts only when the finished view is the one in mNextSelectionIndex. It consumes
     * targetViewPos by resetting it to 0, so a later finish does not repeat the action. Values 1
     * and -1 post a turn to the current position plus or minus one after 300 ms. 998 hides the
     * loading text. 999 jumps to jumpPageNum when it is in range.
     */
    public void pageFinished(PageView view, boolean finish)
    {

        if (view.curPostion == mNextSelectionIndex)
        {
            if (1==targetViewPos)
            {
                targetViewPos = 0;
                do {
                    Message message = new android.os.Message();
                    message.arg1 = KeyEvent.KEYCODE_DPAD_RIGHT;
                    message.what = MESSAGE_TURNPAGE;
                    turnPage = getCurPostion() + 1;
                    // Remembers the page before the turn, so GobackPrevPage can return to it.
                    loadedPageNum = getCurPostion();
                    handler.sendMessageDelayed(message, 300);
                } while (false);

            }
            else if (-1 ==targetViewPos)
            {
                targetViewPos = 0;
                do {
                    Message message = new android.os.Message();
                    message.arg1 = KeyEvent.KEYCODE_DPAD_LEFT;
                    message.what = MESSAGE_TURNPAGE;
                    turnPage = getCurPostion() - 1;
                    loadedPageNum = getCurPostion();
                    handler.sendMessageDelayed(message, 300);
                } while (false);

            }
            else if (998 ==targetViewPos)
            {
                if (mHostVmag != null)
                {
                    mHostVmag.hiddenLoadingText();
                }
                targetViewPos = 0;
                postInvalidate();
            }
            else if (999 ==targetViewPos)
            {
                targetViewPos = 0;
                // Example: with 10 pages, jumpPageNum 4 is selected after 300 ms, while 12 or -999
                // posts nothing. In both cases it is reset to -999.
                if (jumpPageNum >= 0 && getCount() > jumpPageNum)
                {
                    do {
                        Message message = new android.os.Message();
                        message.arg1 = jumpPageNum;
                        message.what = MESSAGE_FOWARD_PAGE;
                        handler.sendMessageDelayed(message, 300);
                    } while (false);
                }
                jumpPageNum = -999;
            }
            // Posted in every matched case, so the progress dialog is closed on the handler thread
            // once the awaited page is done.
            if (mObserver != null)
            {
                handler.post(new Runnable() {

                    public void run()
                    {
                        mObserver.KillProgressDialog_Vmag();
                    }
                });
            }
        }
    }
    /**
     * Asks the observer, through handler, to close any enlarged picture before the page changes.
     */
    final void dismissPic()
    {
        Message msg = new Message();
        msg.what = MESSAGE_DIS_PICTURE;
        msg.arg1 = 0;
        msg.arg2 = 0;
        handler.sendMessage(msg);
    }
    
    /**
     * clickHander reads arg1 as a loading flag: a keyCode of 1 shows the loading layout, and any
     * other value hides it and the loading text. The key code is also stored in turnPage.
     */
    public void turnPage(int keyCode, int repeatCount)
    {
        do {
            Message message = new android.os.Message();
            message.arg1 = keyCode;
            message.arg2 = repeatCount;
            turnPage = keyCode;
            loadedPageNum = getCurPostion();
            clickHander.sendMessage(message);
        } while (false);
    }

    /**
     * Created on the thread that builds the view, so every message below runs there, as view calls
     * require.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case MESSAGE_FOWARD_PAGE:
                    setSelection(message.arg1, true);
                    break;
                case MESSAGE_POP_PICTURE:
                    // Only a non-empty string in obj is passed on as the picture to pop up.
                    if (message.obj != null && !(message.obj.equals("")))
                    {
                        mObserver.PopupBigPicture((String) message.obj);
                    }
                    break;
                case MESSAGE_ISLOADING:
                    isLoading = message.arg1 == 1;
                    if (mHostVmag != null)
                    {
                        mHostVmag.showLoadingLayout(isLoading);
                    }
                    break;
                 case MESSAGE_TURNPAGE:
                    // The range check keeps a stale turnPage from selecting an index outside the
                    // adapter.
                    if (turnPage >= 0 && turnPage < getCount())
                    {
                        setSelection(turnPage, true);
                    }
                    break;
                case MESSAGE_POP_PANEL:
                    turnPage = 0;
                    break;
                // Reinstalls the adapter after a fixed toast, then falls through into default,
                // which only breaks.
                case MESSAGE_INVALIDATE:
                    showToast("setAdapter");
                    setAdapter(adapter);
                default:
                    break;
                case MESSAGE_DIS_PICTURE:
                    mObserver.KillBigPicture();
                    break;
            }
            super.handleMessage(message);
        }
    };


    /**
     * url is looked up as a page id in mPagesIdList. Because the selection is queued,
     * getCurPostion still returns the old page here, and that is what GobackPrevPage later
     * reselects.
     */
    @Override
    public void actionForwardPage(String url)
    {
        int nSelect = mPagesIdList.indexOf(url);
        Message message = new Message();
        message.arg1 = nSelect;
        message.what = MESSAGE_FOWARD_PAGE;
        handler.sendMessage(message);
        loadedPageNum = getCurPostion();
    }

    @Override
    public void actionPopPictures(String url)
    {
        // 来自js函数的回调,当点击图片时触发,弹出图片浏览
        if (url != null && url.length() > 0)
        {
            // Pops up only when no dialog is showing and the url's article prefix matches the
            // current page's. Example: current page "a12/p1.html" and url "a12/x.jpg" both give
            // "a12", so a MESSAGE_POP_PICTURE is sent.
            if (dialog == null || (dialog != null && !dialog.isShowing()))
            {// 弹出大图片

                if (mCurPostion >= 0 && mPagesIdList.size() > mCurPostion)
                {
                    String currentPageStr = (String) mPagesIdList.get(mCurPostion);
                    if (currentPageStr.length() > 0)
                    {
                        String tempstr = currentPageStr.substring(0, currentPageStr.indexOf("/"));
                        if (tempstr.length() > 0)
                        {
                            String imagestr = url.substring(0, url.indexOf("/"));
                            if (tempstr.equals(imagestr))
                            {
                                Message message = new Message();
                                message.what = MESSAGE_POP_PICTURE;
                                message.obj = url;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void actionPlayVideo(String url)
    {
        // Non-empty urls are handed to the observer, which plays the video.
        if (url != null && url.length() > 0)
        {
            mObserver.playVideo(url);
        }
    }
    
    @Override
    public void PlayVideoCallback(String videoUrl, String videoName)
    {
        
    }
    /**
     * Parses the XML bytes and takes the text of each page element's first child as a page id,
     * appended in document order. Each new article prefix is added once, together with a new empty
     * list in the static mImageList, to keep both lists aligned by index. Parse errors are
     * swallowed and leave any entries added so far. Example: "a1/1.html", "a1/2.html", "a2/1.html"
     * give articles [a1, a2], three pages and two empty image lists.
     */
    public static void getMetaContent(byte[] byteXml,ArrayList pageArrayList,ArrayList articleIdList)
    {
        if (byteXml != null)
        {
            // 获取xml中元素的内容
            ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(
                    byteXml);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try
            {
                // Turns off resolution of external entities. A parser that rejects these features
                // still goes on parsing.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e)
            {
                // the parser does not support these features
            }
            try
            {
                DocumentBuilder db = dbf.newDocumentBuilder();
                
                Document doc = db.parse(xmlInputStream);
                Element root = doc.getDocumentElement();
                NodeList nl = root.getElementsByTagName("page");
                if (nl != null && nl.getLength() > 0)
                {
                    for (int i = 0; i < nl.getLength(); i++)
                    {
                        Node tmp = (Node) nl.item(i);
                        if (tmp.getNodeType() == Node.ELEMENT_NODE)
                        {
                            String tmpdata = tmp.getFirstChild().getNodeValue();
                            String articleId = tmpdata.substring(0, tmpdata.indexOf("/"));
                            if (articleIdList.contains(articleId) == false)
                            {
                                articleIdList.add(articleId);
                                
                                ArrayList articleChild = new ArrayList();
                                mImageList.add(articleChild);
                            }
                            pageArrayList.add(tmpdata);
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public void showCatalog() {
        // Article 0 always maps to gallery position 0.
        jumpPage(0);
    }

    int mOldScrollY = -1;

    /**
     * Maps an article number to the index of the first page whose id contains that article id. 0
     * and -1 map to 0. Without a catalog entry the numbering is one-based, so one is subtracted.
     * Example: no catalog and num 2 give mArticleIdList[1], then the first page containing it.
     * Out-of-range numbers and no match give 0.
     */
    final int getPageNumByArticleNum(int num)
    {
        if (num == -1 || num == 0)
        {
            return 0;
        }

        if (!isHasCatalog())
        {
            num -= 1;
        }

        if (mArticleIdList == null || mArticleIdList.size() == 0 || num > mArticleIdList.size() - 1)
        {
            return 0;
        }
        
        String articleId = (String) mArticleIdList.get(num);
        if (articleId != null)
        {
            for (int i = 0; i < mPagesIdList.size(); i++)
            {
                String tmp = (String) mPagesIdList.get(i);
                if (tmp.contains(articleId))
                {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void jumpPage(int pageNum)
    {
        Message msg = new Message();
        // pageNum is treated as an article number, not a gallery index.
        msg.arg1 = getPageNumByArticleNum(pageNum);
        msg.what = MESSAGE_FOWARD_PAGE;
        handler.sendMessage(msg);
        loadedPageNum = getCurPostion();
    }

    @Override
    public void reStart(int articleNum,boolean isOnline)
    {
        // Reruns Init. onPreExecute replaces the page list but keeps the static article and image
        // lists when they are not null.
        mInitArticleNum = articleNum;
        isLoaded = false;
        this.isOnline = isOnline;
        new Init(context).execute();
    }

    @Override
    public void cleanData()
    {
        // Pending loads are cancelled before their cached files are deleted.
        if(adapter != null)
            adapter.cancelAllTask();
        cleanCacheFile();
        
        if (mArticleIdList != null)
        {
            mArticleIdList.clear();
            // Nulling the static lists makes the next Init.onPreExecute create both afresh.
            mArticleIdList = null;
        }
        
        if (mImageList != null)
        {
               mImageList.clear();
               mImageList = null;
        }
    }

    /**
     * Removes every entry under VMAG_PATH except css, images, js and sliderLocation.properties.
     * Top-level plain files stay, because deleteDir only acts on directories.
     */
    private void cleanCacheFile()
    {
        if (Vmag.VMAG_PATH == null)
        {
            return;
        }
        File file = new File(Vmag.VMAG_PATH);
        File[] childList = file.listFiles();
        
        if (childList != null && childList.length > 0)
        {
            for (File page : childList)
            {
                if (page.getName().equals("css") || page.getName().equals("images") || page.getName().equals("js") || page.getName().equals("sliderLocation.properties"))
                {
                    continue;
                }
                if (page != null)
                {
                    deleteDir(page);
                }
            }
        }
    }

    /**
     * Deletes files and subdirectories depth first, because File.delete cannot remove a directory
     * that still has children.
     */
    private void deleteDir(File dir)
    {
        if (dir != null && dir.exists() && dir.isDirectory())
        {
            File[] childList = dir.listFiles();

            for (File child : childList)
            {
                if (child.isFile())
                {
                    child.delete();
                }
                else if (child.isDirectory())
                {
                    deleteDir(child);
                }
            }
            dir.delete();
        }
    }

    /**
     * True when the article list holds "catalog". It is also true when the list is null, so
     * callers then make no one-based shift.
     */
    @Override
    public boolean isHasCatalog()
    {
        if (mArticleIdList != null)
        {
            Iterator iter = mArticleIdList.iterator();
            while (iter.hasNext())
            {
                String articleId = (String) iter.next();
                if (articleId.equals("catalog"))
                {
                    return true;
                }
            }
        }
        else
        {
            return true;
        }
        return false;
    }

    /**
     * True when the list is null or the current page's prefix before the first slash is "catalog".
     */
    @Override
    public boolean isCatalog()
    {
        boolean bIsCatalog = false;
        
        if (mPagesIdList == null)
        {
            return true;
        }
        // 判断是否目录页
        if (mCurPostion >= 0 && mPagesIdList.size() > mCurPostion)
        {
            String currentPageStr = (String) mPagesIdList.get(mCurPostion);
            if (currentPageStr.length() > 0)
            {
                String currentPageId = currentPageStr.substring(0, currentPageStr.indexOf("/"));
                if (currentPageId.length() > 0)
                {
                    if (currentPageId.equals("catalog"))
                    {
                        // 当前是目录页
                        bIsCatalog = true;
                    }
                }
            }
        }
        return bIsCatalog;
    }

    @Override
    public boolean HandleKeyBackEvent()
    {
        return false;
    }

    /**
     * Position recorded before the last jump or turn. It starts at 0.
     */
    private int loadedPageNum = 0;

    @Override
    public boolean GobackPrevPage()
    {
        // Always true after construction, since loadedPageNum is only set from positions.
        if (loadedPageNum >= 0)
        {
            Message msg = new Message();
            msg.arg1 = loadedPageNum;
            msg.what = MESSAGE_FOWARD_PAGE;
            handler.sendMessage(msg);
            return true;
        }
        return false;

    }

    /**
     * Returns the article index of the current page, plus 1 when there is no catalog, matching the
     * numbering of getPageNumByArticleNum. Example: no catalog and current page "a2/x.html" at
     * article index 1 give 2. An unknown prefix gives -1, or 0 without a catalog.
     */
    @Override
    public int getCurPageNum()
    {
        int pageNum = 0;
        
        if (mPagesIdList == null)
        {
            return pageNum;
        }

        // 判断是否目录页
        if (mCurPostion >= 0 && mPagesIdList.size() > mCurPostion)
        {
            if (mArticleIdList == null)
            {
                return pageNum;
            }
            String currentPageStr = (String) mPagesIdList.get(mCurPostion);
            if (currentPageStr.length() > 0)
            {
                String currentPageId = currentPageStr.substring(0, currentPageStr.indexOf("/"));
                if (currentPageId.length() > 0)
                {
                    pageNum = mArticleIdList.indexOf(currentPageId);
                    if(!isHasCatalog())
                        pageNum += 1;
                }
            }
        }
        return pageNum;
    }

    /**
     * Counts articles, excluding the catalog entry. Example: [catalog, a1, a2] gives 2, and a null
     * list gives 0.
     */
    @Override
    public int getPageCount()
    {
        int pageCount = 0;
        if(mArticleIdList==null)
            return pageCount;
        else
            pageCount =mArticleIdList.size();
        if (isHasCatalog())
        {
            pageCount--;
        }
        return pageCount;
    }
    /**
     * Number of gallery items, as opposed to getPageCount, which counts articles.
     */
    public int getPageCnt()
    {
        if (mPagesIdList != null)
            return mPagesIdList.size();
        return 0;
    }
    @Override
    public LinearLayout getNavBarView()
    {
        return mNavBarLayout;
    }
    
    /**
     * Clears the dots and redraws them only for catalog positions. Because catalog pages lead the
     * list, a gallery position doubles as a dot index.
     */
    final void updateNavBar(int position)
    {
        mNavBarLayout.removeAllViews();
        if (((String) mPagesIdList.get(position)).startsWith("catalog"))
        {
            if (catalogCount == 0)
            {
                for (int i = 0; i < mPagesIdList.size(); i++)
                {
                    if (!((String) mPagesIdList.get(i)).startsWith("catalog"))
                        break;
                    catalogCount++;
                }
            }
            showNavBar(catalogCount, position);
        }
    }
    
    /**
     * Draws dots only when both dot resources are set (not -999), dotWidth is positive and there
     * are at least two catalog pages. When the dots don't fit, each gets an equal share of the
     * screen. Example: screen 720, dotWidth 40 and 20 pages need 800, so each dot gets 36. The dot
     * at index uses dot1 and the others use dot2.
     */
    private void showNavBar(int catalogCount,int index)
    {
        if(-999 != Vmag.dot1 && -999 != Vmag.dot2 && Vmag.dotWidth>0 && 1 < catalogCount)
        {
            int natureWidth = Vmag.dotWidth;
            int availableWidth = getResources().getDisplayMetrics().widthPixels;
            if (availableWidth > 0 && availableWidth < Vmag.dotWidth * catalogCount)
            {
                natureWidth = availableWidth / catalogCount;
            }
            
            int i = 0;
            while(i < catalogCount)
            {
                ImageView icon = new ImageView(context);
                if(i==index)
                {
                    icon.setImageResource(Vmag.dot1);
                }
                else
                {
                    icon.setImageResource(Vmag.dot2);
                }
                LayoutParams params = new Gallery.LayoutParams(
                        natureWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                icon.setLayoutParams(params);
                
                mNavBarLayout.addView(icon);
                
                i++;
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread and creates the lists. doInBackground reads and checks
     * metadata on a worker thread. Every adapter or selection change is posted to handler so it
     * runs on the UI thread.
     */
    class Init extends AsyncTask<Void, Boolean, Boolean>
    {
        Context context;

        Init(Context context)
        {
            this.context = context;
        }

        protected void onPreExecute()
        {
        	if (mObserver != null && isOnline)
            {
                mObserver.InitProgressDialog_Vmag("", "加载中...");
            }
            mPagesIdList = new ArrayList();
            
            if(mArticleIdList==null)
            {
                mArticleIdList = new ArrayList();
                mImageList = new ArrayList();
            }
        }

        /**
         * Runs on the worker thread. For each article it adds VMAG_PATH + "images/" + the part
         * after the slash of each of its pages. Example: page "a1/p2.html" adds VMAG_PATH +
         * "images/p2.html" to a1's list.
         */
        public void getMetadata(String file)
        {
            getMetaContent(VMag.FileToBytes(file),mPagesIdList,mArticleIdList);
            if (mPagesIdList != null && mPagesIdList.size() > 0)
            {
                
                for(int i = 0; i < mArticleIdList.size();i++)
                {
                    ArrayList childList = (ArrayList) mImageList.get(i);
                    if (childList != null)
                    {
                        for (int j = 0; j < mPagesIdList.size(); j++)
                        {
                            String currentPageId = (String)mArticleIdList.get(i);
                            String currentPageStr = (String) mPagesIdList.get(j);
                            
                            if (currentPageId.equals(currentPageStr.substring(0, currentPageStr.indexOf("/"))))
                            {
                                String filename = currentPageStr.substring(currentPageStr.indexOf("/") + 1,
                                        currentPageStr.length());
                                childList.add(Vmag.VMAG_PATH + "images/" + filename);
                            }
                        }
                    }
                }
                
                handler.post(new Runnable() { // views are set on the UI thread
                public void run() {
                if (mPagesIdList != null && mPagesIdList.size() > 0)
                {
                    // Setting 998 makes the next pageFinished for mNextSelectionIndex hide the
                    // loading text and redraw.
                    setAdapter(adapter = new WebViewAdapter(context, vmag,Vmag2.this, mPagesIdList, Vmag2.this, mObserver));
                    targetViewPos = 998;
                }
                else
                {
                    mObserver.KillProgressDialog_Vmag();
                }
                
                // Online, the observer is asked for the first content. Otherwise the dialog is
                // closed and mInitArticleNum is selected as a gallery position.
                if (isOnline)
                {
                    mObserver.GetPageContent(0, 0);
                }
                else
                {
                    mObserver.KillProgressDialog_Vmag();
                    setSelection(mInitArticleNum, true);
                }
                }});
            }
            else
            {
                mObserver.KillProgressDialog_Vmag();
            }
        }

        /**
         * Online without a local file, it asks the observer to fetch the metadata and parses it
         * directly. filearray stays null, so the check below is skipped. With the file present, or
         * offline, the file list is read from the XML and must pass CheckData before being used.
         * It returns true in every case.
         */
        protected Boolean doInBackground(Void... none)
        {
            String file_path = Vmag.META_INFO;
            if (file_path.length() > 0)
            {
                // 文件助手：根据xml路径，判断xml文件列表是否已存在
                ArrayList filearray = null;
                if (isOnline)
                {
                    File f = new File(file_path);
                    if (f.exists() == false)
                    {
                        boolean bRes = mObserver.GetContentMateData(file_path);
                        if (bRes)
                        {
                            getMetadata(file_path);
                        }
                    }
                    else
                    {
                        filearray = VMag.getFileListByXMLPath(file_path);
                    }
                }
                else
                {
                    File f = new File(file_path);
                    if (mObserver.GetContentMateData(file_path) || f.exists())
                    {
                        // 文件已存在，根据文件路径解析文件列表
                        filearray = VMag.getFileListByXMLPath(file_path);
                    }
                }

                // 文件列表存在，校验文件
                if (filearray != null && filearray.size() > 0
                        && filearray.size() == VMag.CheckData(filearray))
                {
                    if (isOnline)
                    {
                        getMetadata(file_path);
                    }
                    else
                    {
                        VMag.getPageListContent(filearray,mPagesIdList,mArticleIdList,mImageList);
                        if (mPagesIdList != null && mPagesIdList.size() > 0)
                        {
                            handler.post(new Runnable() { // views are set on the UI thread
                            public void run() {
                            setAdapter(adapter = new WebViewAdapter(context,vmag, Vmag2.this, mPagesIdList,Vmag2.this, mObserver));
                            mObserver.KillProgressDialog_Vmag();
                            // Offline, the initial article number is mapped to its first page
                            // before selecting it.
                            mNextSelectionIndex = getPageNumByArticleNum(mInitArticleNum);
                            targetViewPos = 998;
                            setSelection(mNextSelectionIndex, true);
                            }});
                        }
                    }
                }

            }
            return true;
        }
    }

    public int getCurPostion() {
        return mCurPostion;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    @Override
    public void setPageData(int nType, int nID, byte[] data) {
        switch (nType) {
            case 'a': {
                if (VMag.parseGetPartContent(data)) {
                    int nPos = getPageNumByArticleNum(nID);
                    String PageStr = (String) mPagesIdList.get(nPos);
                    if (PageStr == null) {
                        break;
                    }
                    PageView page = (PageView) adapter.getItem(nPos);
                    File file = new File(Vmag.VMAG_PATH + PageStr);
                    if (file.exists()) {
                        // The adapter slot is marked LOAD_LOADING at once. The page itself is marked LOAD_LOADED
                        // only when its URL is loaded on the handler thread.
                        adapter.setLoadStatus(nPos, PageView.LOAD_LOADING);
                        StringBuffer stringBuffer = new StringBuffer("file://" + Vmag.VMAG_PATH + PageStr+ "?");
                        stringBuffer.append("fontsize=" + Vmag.textViewTextSize);
                        handler.post(new Runnable() {
                            private PageView page;
                            private StringBuffer url;

                            // Anonymous classes take no constructor arguments, so init stores the
                            // page and URL and returns the runnable to post.
                            public Runnable init(PageView page, StringBuffer url) {
                                this.page = page;
                                this.url = url;
                                return this;
                            }
                            public void run() {
                                page.setLoadStatus(PageView.LOAD_LOADED);
                                page.loadUrl(url.toString());
                            }
                        }.init(page, stringBuffer));
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Replaces the adapter, which rebuilds every page view, then reselects the current position
     * without animation.
     */
    public void refreshGallery() {
        adapter = new WebViewAdapter(context,vmag,this,mPagesIdList,this,mObserver);
        setAdapter(adapter);
        setSelection(mCurPostion);
    }

    @Override
    public void setTextView(int fontSize, int textColor, int textBgColor, float textMultiple,boolean isNightMode) {
        // Negative sizes are ignored. The script is sent only when the size changed, but the
        // gallery is redrawn whenever the adapter has views.
        if (fontSize < 0) {
            return;
        } else if (adapter != null && adapter.webViews.length > 0) {

            String script = null;
            if (mFontSize != fontSize) {
                mFontSize = fontSize;
                int cnt = adapter.webViews.length;
                for (int i = 0; i < cnt; i++) {
                    final PageView view = adapter.webViews[i];
                    if (view != null) {
                        String sUrl = (String) mPagesIdList.get(view.curPostion);
                        String sPagename = sUrl.substring(0, sUrl.indexOf("/"));
                        script = "javascript:" + "changeFontSize" + "(" + "'" + fontSize + "'" + ")";
                        // Catalog pages do not get the font script.
                        if (sPagename.equals("catalog")) {
                            continue;
                        }
                        final String end = script;
                        // Script loads go through their own handler queue, separate from the
                        // paging messages.
                        javascriptHandler.post(new Runnable() {
                            public void run() {
                                view.loadUrl(end);
                            }
                        });
                    }
                }
            }
            invalidate();
        }
    }

    public boolean firstPage() {
        if (getCurPostion() <= 0)
            return true;
        return false;
    }

    public boolean lastPage() {
        // An empty list gives getPageCnt 0, so position 0 also counts as the last page.
        if (getCurPostion() >= (getPageCnt() - 1))
            return true;
        return false;
    }
    /**
     * Accepts either an article id or a full page id, cutting at the first slash. Catalog gives
     * null, as does an article missing from the static lists.
     */
    public static ArrayList getArticleImagePathList(String articleId)
    {
        int index = articleId.indexOf("/");
        if (index != -1)
        {
            articleId = articleId.substring(0, articleId.indexOf("/"));
        }
        
        if (mArticleIdList != null && mArticleIdList.size() > 0)
        {
            if(articleId.equals("catalog"))
                return null;
            
            int articleIndex = mArticleIdList.indexOf(articleId);
            if(mImageList!=null && articleIndex >= 0 && articleIndex<mImageList.size())
                return (ArrayList)mImageList.get(articleIndex);
        }
        return null;
    }

    /**
     * Requires mHostVmag, so it only works after the constructor has assigned it.
     */
    private void getResource(final String[] fileNames,final String path)
    {
        mHostVmag.getResource(fileNames, path);
    }

    /**
     * Updated in onItemSelected to the selected gallery position.
     */
    int mCurPostion = 0;
    int mNextSelectionIndex = 0;
    /**
     * 0 means no pending action. 1 and -1 are a deferred turn direction. 998 and 999 are read by
     * pageFinished.
     */
    int targetViewPos = 0;
    private boolean mPageEnd = false;
    /**
     * pageFinished reads it only when targetViewPos is 999, and resets it to -999 afterwards.
     */
    public int jumpPageNum = -999;

    /**
     * Handles only turnPage messages. Here arg1 == 1 means loading, and any other value also hides
     * the loading text.
     */
    final private Handler clickHander = new Handler(){
        public void handleMessage(Message message)  
        {  

			isLoading=message.arg1==1;
			if(mHostVmag!=null) {
                mHostVmag.showLoadingLayout(isLoading);
                if (!isLoading)
                    mHostVmag.hiddenLoadingText();
            }
        }  

    };
    
    final private Handler javascriptHandler = new Handler();
}
