/*
 * A full-screen overlay that plays a frame animation over a background bitmap, consumes every
 * touch, and decides whether to show the reader guide dialog. initView inflates the children,
 * takes the AnimationDrawable from the center view, loads the background and sizes the ball image.
 * startAnimation, onWindowFocusChanged and setHidden start, stop or restart that animation only
 * while the layout is not hidden. initScrawl reads the first ScrawlCount row, where each reader
 * activity has its own flag column and version column, and shows a ScrawlDialog when no row
 * exists, when the stored version differs, or when the flag says it has not been shown.
 * recycleResources frees the bitmap, and release drops all references and children.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.ScrawlCountManager;
import com.obletec.bplusc.daoframework.ScrawlCount;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BookFlipAnimationLayout extends RelativeLayout {
    private final String logTag = "BookFlipAnimationLayout";

    /**
     * The host Activity, cast from the constructor's context, so every constructor needs an
     * Activity context; release sets it to null.
     */
    Activity activity;

    /**
     * Created in initView with this layout; startAnimation posts message 0 to it after
     * autoHideDelay, and setHidden sends message 0 at once.
     */
    Handler handler;

    /**
     * 是否隐藏(包括隐藏和显示)
     */
    boolean hidden = false;

    /**
     * 背景图
     */
    private Bitmap backgroundBitmap;

    /**
     * Taken from centerView's background in initView; it stays null if initView never ran and
     * after release, and each use here checks for null first.
     */
    AnimationDrawable flipAnimation;

    /**
     * 布局中显示翻页动画的控件
     */
    private ImageView centerView;

    /**
     * When true, the next initScrawl call with a live ComicReader resets and refreshes that
     * reader's view once. resetAndShow sets it back to true.
     */
    private boolean initialized = true;

    /**
     * Milliseconds between starting the animation and the delayed handler message, 3000 by
     * default.
     */
    private long autoHideDelay = 3000;

    private final int defaultMode = 0;

    /**
     * 弹出对话框
     */
    private ScrawlDialog loadingDialog = null;

    /**
     * 小球图标
     */
    private ImageView ballView = null;

    /**
     * 构造方法
     */
    public BookFlipAnimationLayout(Context context) {
        super(context);
        // Throws ClassCastException when the context is not an Activity.
        activity = (Activity) context;

        initView();
    }

    public BookFlipAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;

        initView();
    }

    /**
     * 仅初始化activity，不初始化view
     * 
     * @param context
     */
    public BookFlipAnimationLayout(Context context, boolean only_init_activity) {
        // Skips initView, so centerView, handler, flipAnimation and the background stay unset
        // until initView is called; clearBackground needs centerView and fails before that.
        super(context);
        activity = (Activity) context;
    }

    /**
     * 初始化方法
     */
    public final void initView() {
        LayoutInflater view_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below searches them.
        view_inflater.inflate(R.layout.bookreader_flip_anim, this, true);

        ballView = (ImageView) findViewById(R.id.migu_ball_imageview);
        centerView = (ImageView) findViewById(R.id.migu_center);
        try {
            // The animation is applied as the background rather than the image because the
            // AnimationDrawable is read back with getBackground below; a failure here is only
            // printed.
            centerView.setBackgroundResource(R.anim.loading_anim);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The cast succeeds only if the background set above is an AnimationDrawable.
        flipAnimation = (AnimationDrawable) centerView.getBackground();
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Decodes the background once; later calls reuse the bitmap unless it has been recycled.
        loadBackground();

        handler = new FlipAnimationHandler(this);
        
        // 按屏幕短边缩放小球的尺寸(宽高比376:96)
        ViewGroup.LayoutParams lp = ballView.getLayoutParams();
        Resources rs = activity.getResources();
        DisplayMetrics dms = rs.getDisplayMetrics();
        int screenWidth = dms.widthPixels;
        int screenHeight = dms.heightPixels;
        // Example on a 1080×1920 screen: the short side is 1080, width = 1080*376/720 = 564 and
        // height = 564*96/376 = 144, each step truncated by integer division.
        if(screenWidth <= screenHeight){
           lp.width = screenWidth * 376 /720;
           lp.height = lp.width * 96 /376;
        }else{
           lp.width = screenHeight * 376 /720;
           lp.height = lp.width * 96 /376;
        }
        ballView.setLayoutParams(lp);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Resumes the animation when the window regains focus and stops it on focus loss, only
        // while not hidden; unlike startAnimation, no delayed handler message is posted here.
        if (hasFocus) {
            if (!hidden && flipAnimation != null && !flipAnimation.isRunning()) {
                if (flipAnimation != null) {
                    flipAnimation.start();
                }
                Logger.info(logTag, "zxc flipview resume()");
            }
        }
        else {
            if (!hidden && flipAnimation != null && flipAnimation.isRunning()) {
                if (flipAnimation != null) {
                    flipAnimation.stop();
                }
                Logger.info(logTag, "zxc flipview pause()");
            }
        }
    }

    /**
     * 启动动画
     */
    public final void startAnimation() {
        // 只有显示的时候才开始动画
        if (!hidden && flipAnimation != null && !flipAnimation.isRunning()) {
            flipAnimation.start();

            // Posted only when the animation actually starts, so repeated calls while it runs
            // queue no extra messages.
            handler.sendEmptyMessageDelayed(0, autoHideDelay);
        }
    }

    /**
     * 动画是否在运行
     */
    public final boolean isAnimationRunning() {
        if (flipAnimation != null) {
            return flipAnimation.isRunning();
        }
        return false;
    }

    /**
     * 设置最后动画是否隐藏
     *
     * @param hide
     */
    public final void setHidden(boolean hide) {
        hidden = hide;

        // Showing restarts the animation from its first frame through setVisible(true, true);
        // hiding also sets the layout GONE, which showing does not undo, so resetAndShow sets
        // VISIBLE itself.
        if (!hidden) {
            if (flipAnimation != null) {
                flipAnimation.setVisible(true, true);
            }
        } else {
            if (flipAnimation != null) {
                flipAnimation.setVisible(false, false);
            }
            // Hide the background as well when hiding all of the flipview contents.
            setVisibility(GONE);
        }

        if (handler != null) {
            // Message 0 is sent immediately on both hide and show, apart from the delayed one from
            // startAnimation.
            handler.sendEmptyMessage(0);
        }

        // Only a BookReader host reruns the guide check here, using the shared
        // ReaderGuideLayout.readerMode.
        if (activity instanceof BookReader) {
            initScrawl(ReaderGuideLayout.readerMode);
        }
    }

    /**
     * 清空背景
     */
    public final void clearBackground() {
        setBackgroundDrawable(null);
        // Clears only the center image; the animation set as centerView's background stays in
        // place.
        centerView.setImageDrawable(null);
    }

    /**
     * 通过返回true来阻止向下派发touch事件.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }



    public final void restoreScrawl() {
        // Uses the same ReaderGuideLayout.readerMode as setHidden, so an MnPaperReader host gets
        // reader type 6.
        initScrawl(ReaderGuideLayout.readerMode);
    }

    /**
     * 初始化涂鸦提示，根据数据库记录判断是否弹出提示框.
     */
    public final void initScrawl(int readerMode) {
        Logger.debug(logTag, "initScrawl() entered");

        // readerType is passed to ScrawlDialog: BookReader 4, ComicReader 5, MagazineReader 3,
        // MnPaperReader 6 when readerMode equals ReaderGuideLayout.readerMode,
        // ListeningBookActivity 7, otherwise 0.
        int readerType = 0;

        if (activity instanceof BookReader) {
            readerType = 4;
        } else if (activity instanceof ComicReader) {
            readerType = 5;
        } else if (activity instanceof MagazineReader) {
            readerType = 3;
        } else if (activity instanceof MnPaperReader) {
            if (readerMode == ReaderGuideLayout.readerMode) {
                readerType = 6;
            }
        } else if (activity instanceof ListeningBookActivity) {
            readerType = 7;
        }

        // 从数据库中获取scrawlcount的数据
        String savedVersion = null;
        ScrawlCount count = null;
        // Only the first stored row is used; each reader keeps its flag and last-seen version in
        // its own pair of columns: BookReader ShareCount/Length, ComicReader PageNo/Position,
        // MagazineReader ScrawlCount/Content, ListeningBookActivity Sync/Tag, MnPaperReader
        // CommentCount/Text.
        List<ScrawlCount> scrawlCounts = ScrawlCountManager.getInstance().getAllScrawlCounts();
        if (!scrawlCounts.isEmpty()) {
            count = scrawlCounts.get(0);
        }
        String version = AppConfig.getAppVersion();

        try {
            // 如果ScrawlCount为空，直接弹出对话框，并插入新的记录
            if (null == count) {
                // With no row yet, the dialog is shown at once and a row is inserted where the
                // current reader's flag is STATE_ON, the other flags STATE_OFF and every version
                // column the current app version; for MnPaperReader, CommentCount and Read are set
                // only when readerMode matches.
                loadingDialog = new ScrawlDialog(activity, readerType);
                loadingDialog.show();
                count = new ScrawlCount();
                // 标识状态
                if (activity instanceof BookReader) {
                    count.setPageNo(ScrawlDialog.STATE_OFF);
                    count.setScrawlCount(ScrawlDialog.STATE_OFF);
                    count.setShareCount(ScrawlDialog.STATE_ON);
                    count.setCommentCount(ScrawlDialog.STATE_OFF);
                    count.setRead(ScrawlDialog.STATE_OFF);
                    count.setSync(ScrawlDialog.STATE_OFF);
                }
                if (activity instanceof ComicReader) {
                    count.setPageNo(ScrawlDialog.STATE_ON);
                    count.setScrawlCount(ScrawlDialog.STATE_OFF);
                    count.setShareCount(ScrawlDialog.STATE_OFF);
                    count.setCommentCount(ScrawlDialog.STATE_OFF);
                    count.setRead(ScrawlDialog.STATE_OFF);
                    count.setSync(ScrawlDialog.STATE_OFF);
                } else if (activity instanceof MagazineReader) {
                    count.setPageNo(ScrawlDialog.STATE_OFF);
                    count.setScrawlCount(ScrawlDialog.STATE_ON);
                    count.setShareCount(ScrawlDialog.STATE_OFF);
                    count.setCommentCount(ScrawlDialog.STATE_OFF);
                    count.setRead(ScrawlDialog.STATE_OFF);
                    count.setSync(ScrawlDialog.STATE_OFF);
                } else if (activity instanceof ListeningBookActivity) {
                    count.setPageNo(ScrawlDialog.STATE_OFF);
                    count.setScrawlCount(ScrawlDialog.STATE_OFF);
                    count.setShareCount(ScrawlDialog.STATE_OFF);
                    count.setCommentCount(ScrawlDialog.STATE_OFF);
                    count.setRead(ScrawlDialog.STATE_OFF);
                    count.setSync(ScrawlDialog.STATE_ON);
                } else if (activity instanceof MnPaperReader) {
                    count.setPageNo(ScrawlDialog.STATE_OFF);
                    count.setScrawlCount(ScrawlDialog.STATE_OFF);
                    count.setShareCount(ScrawlDialog.STATE_OFF);
                    count.setSync(ScrawlDialog.STATE_OFF);
                    if (readerMode == ReaderGuideLayout.readerMode) {
                        count.setCommentCount(ScrawlDialog.STATE_ON);
                        count.setRead(ScrawlDialog.STATE_OFF);
                    }
                }

                count.setBookId(LoginModel.getUserId());
                count.setChapterId(ScrawlDialog.STATE_OFF);
                count.setLikeCount(ScrawlDialog.STATE_OFF);
                count.setColor(AppConfig.getAppVersion());

                count.setContent(AppConfig.getAppVersion());
                count.setPosition(AppConfig.getAppVersion());
                count.setOffset(AppConfig.getAppVersion());

                count.setLength(AppConfig.getAppVersion());
                count.setText(AppConfig.getAppVersion());
                count.setNote(AppConfig.getAppVersion());
                count.setTag(AppConfig.getAppVersion());
                // 插入当前ScrawlCount
                ScrawlCountManager.getInstance().insertScrawlCount(count);
            } else {
                // With an existing row, the flag and saved version come from the current reader's
                // column pair; if no reader type matches, savedVersion stays null, the equals
                // check fails, and the version branch shows the dialog without changing any reader
                // column.
                String scrawlPageNo = ScrawlDialog.STATE_OFF;
                if (activity instanceof BookReader) {
                    scrawlPageNo = count.getShareCount();
                    savedVersion = count.getLength();
                }
                if (activity instanceof ComicReader) {
                    scrawlPageNo = count.getPageNo();
                    savedVersion = count.getPosition();
                } else if (activity instanceof MagazineReader) {
                    scrawlPageNo = count.getScrawlCount();
                    savedVersion = count.getContent();
                } else if (activity instanceof ListeningBookActivity) {
                    scrawlPageNo = count.getSync();
                    savedVersion = count.getTag();
                } else if (activity instanceof MnPaperReader) {
                    if (readerMode == ReaderGuideLayout.readerMode) {
                        scrawlPageNo = count.getCommentCount();
                        savedVersion = count.getText();
                    }
                }

                if (version.equals(savedVersion)) {
                    if (activity instanceof ComicReader) {
                        // ComicReader parses its flag as an int and shows the dialog only when it
                        // is exactly 0, since both bounds are 0, then stores the value plus one:
                        // "0" shows the dialog and saves "1", while "1" shows nothing. A
                        // non-numeric flag throws NumberFormatException, which the catch below
                        // prints.
                        int isCartoonElementNum = Integer.parseInt(scrawlPageNo);
                        int countNow = 0;
                        if (isCartoonElementNum >= countNow && isCartoonElementNum <= countNow) {// 还未弹出过时才显示弹窗
                            // A dialog still held from an earlier call is dismissed before the new
                            // one replaces it.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            loadingDialog = new ScrawlDialog(activity, readerType);
                            loadingDialog.show();

                            count.setPageNo(String.valueOf(isCartoonElementNum + 1));
                            // 顺便修改下次数 + 1
                            ScrawlCountManager.getInstance().updateScrawlCount(count);
                        }
                    }
                    // 相同版本的情况下，如果scrawlcount不满足显示条件的话，就不弹出对话框
                    else if (ScrawlDialog.STATE_OFF.equals(scrawlPageNo)) {// 从未阅读过，则弹出提示框
                        // Other readers show the dialog when their flag equals STATE_OFF and then
                        // store "1" as the flag.
                        loadingDialog = new ScrawlDialog(activity, readerType);
                        loadingDialog.show();
                        // 顺便修改次数 +1
                        if (activity instanceof BookReader) {
                            count.setShareCount("1");
                        } else if (activity instanceof MagazineReader) {
                            count.setScrawlCount("1");
                        } else if (activity instanceof ListeningBookActivity) {
                            count.setSync("1");
                        } else if (activity instanceof MnPaperReader) {
                            if (readerMode == ReaderGuideLayout.readerMode) {
                                count.setCommentCount("1");
                            }
                        }
                        ScrawlCountManager.getInstance().updateScrawlCount(count);
                    }
                } else {
                    // 当版本不相同，就需要更新
                    loadingDialog = new ScrawlDialog(activity, readerType);
                    loadingDialog.show();

                    // 并顺便修改次数
                    if (activity instanceof BookReader) {
                        // For a new app version, the dialog is shown and the reader's version
                        // column gets the current version with its flag "1"; for ComicReader that
                        // "1" makes the next call with the same version skip the dialog.
                        count.setLength(version);
                        count.setShareCount("1");
                    }
                    if (activity instanceof ComicReader) {
                        count.setPosition(version);
                        count.setPageNo("1");
                    } else if (activity instanceof MagazineReader) {
                        count.setContent(version);
                        count.setScrawlCount("1");
                    } else if (activity instanceof ListeningBookActivity) {
                        count.setTag(version);
                        count.setSync("1");
                    } else if (activity instanceof MnPaperReader) {
                        if (readerMode == ReaderGuideLayout.readerMode) {
                            count.setText(version);
                            count.setCommentCount("1");
                        }
                    }
                    // 并更新ScrawlCount的信息
                    ScrawlCountManager.getInstance().updateScrawlCount(count);
                }
            }
        } catch (Exception e) {
            // Any exception from the dialog or database steps is only printed, and the ComicReader
            // step below still runs.
            e.printStackTrace();
        }

        // Runs for any host activity whenever a ComicReader instance exists: it always sets
        // scrawlShown and calls onScrawlShown, and resets and refreshes the view only while
        // initialized is true.
        if (ComicReader.getInstance() != null) {
            if (initialized) {
                ComicReader.getInstance().resetView();
                ComicReader.getInstance().refreshView();
                initialized = false;
            }
            ComicReader.getInstance().scrawlShown = true;
            ComicReader.getInstance().onScrawlShown();
        }

    }

    /**
     * 加载背景
     */
    private void loadBackground() {
        // Decodes only when there is no usable bitmap, so calls from initView and resetAndShow
        // reuse the existing one until recycleResources or release recycles it.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            int sampleSize = 1;
            InputStream stream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();

                // 设置拉伸宽高
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                options.outWidth = dm.widthPixels;
                options.outHeight = dm.heightPixels;

                // 设置图片可回收
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;

                // On screens narrower than 480 px, the image is decoded at half width and half
                // height, a quarter of the pixels.
                if (AppConfig.getScreenWidth() < 480) {
                    sampleSize = 2;
                    options.inSampleSize = sampleSize;
                }

                stream = activity.getResources().openRawResource(R.drawable.flip_background);
                backgroundBitmap = BitmapFactory.decodeStream(stream, null, options);
                setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));

            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError, any assigned bitmap is recycled and dropped and a plain
                // flip_background_color is used; other exceptions fall back to the same color.
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    backgroundBitmap.recycle();
                }
                backgroundBitmap = null;
                e.printStackTrace();
                setBackgroundColor(ResourceHelper.getColor(R.color.flip_background_color));
            } catch (Exception e) {
                e.printStackTrace();
                setBackgroundColor(ResourceHelper.getColor(R.color.flip_background_color));
            } finally {
                // The raw resource stream is closed on every path, including after a failed
                // decode.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 回收资源
     */
    public final void recycleResources() {
        // 清空背景图
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // After this, backgroundBitmap is null, so the next loadBackground decodes a new one;
            // System.gc is only a hint to the runtime.
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            System.gc();
        }

        // 清除背景
        Drawable d = getBackground();
        // Clearing the callback detaches the drawable from this view before it is removed as the
        // background.
        if (null != d) {
            d.setCallback(null);
        }
        setBackgroundDrawable(null);
    }

    /**
     * 重载背景、设置可见-阅读页面
     */
    public final void resetAndShow() {
        loadBackground();
        // For a BookReader host, setHidden(false) also reruns initScrawl; it does not clear the
        // GONE state set when hiding, so visibility is restored on the next line.
        setHidden(false);
        setVisibility(View.VISIBLE);
        // Set last, so an initScrawl started inside setHidden above still sees the earlier value;
        // the following initScrawl call resets and refreshes the comic view.
        initialized = true;
    }

    public final void release() {
        // After this, activity, handler, flipAnimation and centerView are null and all children
        // are removed, so initView and clearBackground would throw NullPointerException on this
        // instance.
        activity = null;

        // 清空运行动画控件
        if (centerView != null) {
            centerView.setImageDrawable(null);
            centerView.setBackgroundDrawable(null);
            centerView = null;
        }

        // 释放动画Handler
        handler = null;

        flipAnimation = null;

        // 回收图片对象占用的空间
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }

        backgroundBitmap = null;

        if (loadingDialog != null) {
            loadingDialog.dismissAndRecycle();
            loadingDialog = null;
        }

        // ballView keeps its field reference but loses its image and background.
        if (ballView != null) {
            ballView.setImageDrawable(null);
            ballView.setBackgroundDrawable(null);
        }

        removeAllViews();
        setBackgroundDrawable(null);
    }

}
