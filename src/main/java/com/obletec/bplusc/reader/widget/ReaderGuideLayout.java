/*
 * Shows a reading-guide dialog over a reader screen and records in a stored record, per screen,
 * whether it was shown and for which app version. The guide kind comes from the activity's class;
 * the first stored record is loaded, and fixed fields in it are reused as each screen's shown flag
 * and version stamp. With no record, one is created and the guide shown; otherwise the guide shows
 * again when the stored version differs from the app's or the screen's flag says it has not been
 * shown. The layout consumes all touches, and runAfterGuide defers a callback until the dialog's
 * views are hidden.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obletec.bplusc.cache.ScrawlCountManager;
import com.obletec.bplusc.daoframework.ScrawlCount;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.dragview.SupportListActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.OnAnimationEndListener;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.web.CommonWebPage;

import java.util.List;

public final class ReaderGuideLayout extends FrameLayout {
    /**
     * Shared by all instances; FlipAnimationHandler also passes it to initScrawl.
     */
    public static int readerMode = 1;
    /**
     * True until the first showReadingGuide call has closed the comic reader's menu and popup;
     * then cleared, so that happens once per layout.
     */
    private boolean guideShown = true;
    /**
     * Last dialog shown by showReadingGuide, or null if none has been shown; runAfterGuide waits
     * on it.
     */
    private ScrawlDialog guideDialog = null;
    private Activity activity;

    public ReaderGuideLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity) context;
    }

    /**
     * Storage errors never escape: a failed load counts as no record, errors while deciding or
     * saving are printed and skipped, and the comic reader clean-up at the end still runs.
     */
    public final void showReadingGuide() {
        ScrawlCount scrawlCount;
        String storedVersion;
        // Snapshot of the reader mode; compared against the current value below
        int mode = readerMode;
        // Guide kind: 4 book, 5 comic, 3 magazine, 6 paper, 9 web page that can drag right, 8
        // support screens, otherwise 0; the book check stands apart from the chain below.
        int type = 0;
        if (this.activity instanceof BookReader) {
            type = 4;
        }
        if (this.activity instanceof ComicReader) {
            type = 5;
        } else if (this.activity instanceof MagazineReader) {
            type = 3;
        } else if (this.activity instanceof MnPaperReader) {
            if (mode == readerMode) {
                type = 6;
            }
        } else if ((this.activity instanceof CommonWebPage) && ((CommonWebPage) this.activity).canDragRight() && ((CommonWebPage) this.activity).canDragRight()) {
            type = 9;
        } else if ((this.activity instanceof SupportActivity) || (this.activity instanceof SupportListActivity)) {
            type = 8;
        }
        try {
            // Only the first stored record is used; an empty list or a load failure leaves it
            // null, which leads to a new record being inserted.
            List<ScrawlCount> scrawlCounts = ScrawlCountManager.getInstance().getAllScrawlCounts();
            if (!scrawlCounts.isEmpty()) {
                scrawlCount = scrawlCounts.get(0);
            } else {
                scrawlCount = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            scrawlCount = null;
        }
        String appVersion = AppConfig.getAppVersion();
        try {
            // The screen's flag read from the record; stays STATE_OFF when the screen matches none
            // of the checks below.
            String shownFlag = ScrawlDialog.STATE_OFF;
            // With no record, the guide is shown and a new record is built with this screen's flag
            // set to STATE_ON and the other screens' flags set to STATE_OFF.
            if (scrawlCount == null) {
                this.guideDialog = new ScrawlDialog(this.activity, type);
                this.guideDialog.show();
                scrawlCount = new ScrawlCount();
                if (this.activity instanceof BookReader) {
                    scrawlCount.setPageNo(ScrawlDialog.STATE_OFF);
                    scrawlCount.setScrawlCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setShareCount(ScrawlDialog.STATE_ON);
                    scrawlCount.setCommentCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setRead(ScrawlDialog.STATE_OFF);
                    scrawlCount.setStartTime(ScrawlDialog.STATE_OFF);
                    scrawlCount.setEndTime(ScrawlDialog.STATE_OFF);
                }
                if (this.activity instanceof ComicReader) {
                    scrawlCount.setPageNo(ScrawlDialog.STATE_ON);
                    scrawlCount.setScrawlCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setShareCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setCommentCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setRead(ScrawlDialog.STATE_OFF);
                    scrawlCount.setStartTime(ScrawlDialog.STATE_OFF);
                    scrawlCount.setEndTime(ScrawlDialog.STATE_OFF);
                } else if (this.activity instanceof MagazineReader) {
                    scrawlCount.setPageNo(ScrawlDialog.STATE_OFF);
                    scrawlCount.setScrawlCount(ScrawlDialog.STATE_ON);
                    scrawlCount.setShareCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setCommentCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setRead(ScrawlDialog.STATE_OFF);
                    scrawlCount.setStartTime(ScrawlDialog.STATE_OFF);
                    scrawlCount.setEndTime(ScrawlDialog.STATE_OFF);
                } else if (this.activity instanceof MnPaperReader) {
                    scrawlCount.setPageNo(ScrawlDialog.STATE_OFF);
                    scrawlCount.setScrawlCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setShareCount(ScrawlDialog.STATE_OFF);
                    if (mode == readerMode) {
                        scrawlCount.setCommentCount(ScrawlDialog.STATE_ON);
                        scrawlCount.setRead(ScrawlDialog.STATE_OFF);
                    }
                    scrawlCount.setStartTime(ScrawlDialog.STATE_OFF);
                    scrawlCount.setEndTime(ScrawlDialog.STATE_OFF);
                } else if ((this.activity instanceof CommonWebPage) && ((CommonWebPage) this.activity).canDragRight()) {
                    scrawlCount.setPageNo(ScrawlDialog.STATE_OFF);
                    scrawlCount.setScrawlCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setShareCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setCommentCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setRead(ScrawlDialog.STATE_OFF);
                    scrawlCount.setStartTime(ScrawlDialog.STATE_OFF);
                    scrawlCount.setEndTime(ScrawlDialog.STATE_ON);
                } else if ((this.activity instanceof SupportActivity) || (this.activity instanceof SupportListActivity)) {
                    scrawlCount.setPageNo(ScrawlDialog.STATE_OFF);
                    scrawlCount.setScrawlCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setShareCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setCommentCount(ScrawlDialog.STATE_OFF);
                    scrawlCount.setRead(ScrawlDialog.STATE_OFF);
                    scrawlCount.setStartTime(ScrawlDialog.STATE_ON);
                    scrawlCount.setEndTime(ScrawlDialog.STATE_OFF);
                }
                // Every version field gets the current app version, so each screen later finds its
                // version matching and is decided by its own flag alone.
                scrawlCount.setBookId(LoginModel.getUserId());
                scrawlCount.setChapterId(ScrawlDialog.STATE_OFF);
                scrawlCount.setLikeCount(ScrawlDialog.STATE_OFF);
                scrawlCount.setColor(AppConfig.getAppVersion());
                scrawlCount.setContent(AppConfig.getAppVersion());
                scrawlCount.setPosition(AppConfig.getAppVersion());
                scrawlCount.setOffset(AppConfig.getAppVersion());
                scrawlCount.setLength(AppConfig.getAppVersion());
                scrawlCount.setText(AppConfig.getAppVersion());
                scrawlCount.setNote(AppConfig.getAppVersion());
                scrawlCount.setSource(AppConfig.getAppVersion());
                scrawlCount.setRemark(AppConfig.getAppVersion());
                ScrawlCountManager.getInstance().insertScrawlCount(scrawlCount);
            } else {
                // Each screen has fixed fields: book shareCount and length, comic pageNo and
                // position, magazine scrawlCount and content, paper commentCount and text, web
                // page endTime and remark, support screens startTime and source.
                if (this.activity instanceof BookReader) {
                    shownFlag = scrawlCount.getShareCount();
                    storedVersion = scrawlCount.getLength();
                } else {
                    storedVersion = null;
                }
                if (this.activity instanceof ComicReader) {
                    shownFlag = scrawlCount.getPageNo();
                    storedVersion = scrawlCount.getPosition();
                } else if (this.activity instanceof MagazineReader) {
                    shownFlag = scrawlCount.getScrawlCount();
                    storedVersion = scrawlCount.getContent();
                } else if (this.activity instanceof MnPaperReader) {
                    if (mode == readerMode) {
                        shownFlag = scrawlCount.getCommentCount();
                        storedVersion = scrawlCount.getText();
                    }
                } else if ((this.activity instanceof CommonWebPage) && ((CommonWebPage) this.activity).canDragRight()) {
                    shownFlag = scrawlCount.getEndTime();
                    storedVersion = scrawlCount.getRemark();
                } else if ((this.activity instanceof SupportActivity) || (this.activity instanceof SupportListActivity)) {
                    shownFlag = scrawlCount.getStartTime();
                    storedVersion = scrawlCount.getSource();
                }
                // If the screen matched no check, storedVersion stays null and this test fails, so
                // a kind-0 guide is shown on every call and the record is saved unchanged.
                if (appVersion.equals(storedVersion)) {
                    if (this.activity instanceof ComicReader) {
                        // For the comic reader the flag is a counter: a value from 0 to 2 shows
                        // the guide and stores value+1, so from 1 it shows twice (1 to 2, 2 to 3)
                        // and stops at 3. A non-numeric value throws, is caught below, and shows
                        // nothing.
                        int pageNo = Integer.parseInt(shownFlag);
                        if (pageNo >= 0 && pageNo <= 2) {
                            this.guideDialog = new ScrawlDialog(this.activity, type);
                            this.guideDialog.show();
                            scrawlCount.setPageNo(String.valueOf(pageNo + 1));
                            ScrawlCountManager.getInstance().updateScrawlCount(scrawlCount);
                        }
                    } else if (ScrawlDialog.STATE_OFF.equals(shownFlag)) {
                        this.guideDialog = new ScrawlDialog(this.activity, type);
                        this.guideDialog.show();
                        if (this.activity instanceof BookReader) {
                            scrawlCount.setShareCount("1");
                        } else if (this.activity instanceof MagazineReader) {
                            scrawlCount.setScrawlCount("1");
                        } else if (this.activity instanceof MnPaperReader) {
                            if (mode == readerMode) {
                                scrawlCount.setCommentCount("1");
                            }
                        } else if ((this.activity instanceof CommonWebPage) && ((CommonWebPage) this.activity).canDragRight()) {
                            scrawlCount.setEndTime("1");
                        } else if ((this.activity instanceof SupportActivity) || (this.activity instanceof SupportListActivity)) {
                            scrawlCount.setStartTime("1");
                        }
                        ScrawlCountManager.getInstance().updateScrawlCount(scrawlCount);
                    }
                } else {
                    this.guideDialog = new ScrawlDialog(this.activity, type);
                    this.guideDialog.show();
                    if (this.activity instanceof BookReader) {
                        scrawlCount.setLength(appVersion);
                        scrawlCount.setShareCount("1");
                    }
                    if (this.activity instanceof ComicReader) {
                        scrawlCount.setPosition(appVersion);
                        scrawlCount.setPageNo("1");
                    } else if (this.activity instanceof MagazineReader) {
                        scrawlCount.setContent(appVersion);
                        scrawlCount.setScrawlCount("1");
                    } else if (this.activity instanceof MnPaperReader) {
                        if (mode == readerMode) {
                            scrawlCount.setText(appVersion);
                            scrawlCount.setCommentCount("1");
                        }
                    } else if ((this.activity instanceof CommonWebPage) && ((CommonWebPage) this.activity).canDragRight()) {
                        scrawlCount.setRemark(appVersion);
                        scrawlCount.setEndTime("1");
                    } else if ((this.activity instanceof SupportActivity) || (this.activity instanceof SupportListActivity)) {
                        scrawlCount.setSource(appVersion);
                        scrawlCount.setStartTime("1");
                    }
                    ScrawlCountManager.getInstance().updateScrawlCount(scrawlCount);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Runs whether or not a guide was shown, and each call marks the comic reader's guide as
        // showing whenever a comic reader instance exists.
        if (ComicReader.getInstance() != null && this.guideShown) {
            ComicReader.getInstance().dismissMenu();
            ComicReader.getInstance().dismissPopup();
            this.guideShown = false;
        }
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().guideShowing = true;
        }
    }

    public final void clearBackground() {
        setBackgroundDrawable(null);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Claims every touch that reaches the layout, so touches do not pass through to views
        // behind it.
        return true;
    }

    public final void runAfterGuide(OnAnimationEndListener onAnimationEndListener) {
        // Calls the listener at once when no dialog exists or all its views are already hidden;
        // otherwise hands it to the dialog through setAnimationListener.
        if (this.guideDialog == null || this.guideDialog.allViewsHidden()) {
            onAnimationEndListener.onAnimationEnd();
        } else {
            this.guideDialog.setAnimationListener(onAnimationEndListener);
        }
    }
}
