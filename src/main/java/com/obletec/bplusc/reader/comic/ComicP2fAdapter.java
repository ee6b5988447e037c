/*
 * Connects a P2fPlayer to a ComicPlayerView host in both directions. The constructor builds the
 * player, marks it started and adds it to the host as a child view. Page counts, page moves and
 * incoming data then go to the player, while the player's callbacks for byte ranges, loading
 * states, out of memory and keys go to the host. The shared player field stays null if
 * construction fails.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;

import com.obletec.bplusc.util.Logger;
import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

public final class ComicP2fAdapter extends ComicPageView implements PlayerListener {

    /** 封装实际动漫播放的对象 */
    public P2fPlayer player;

    /**
     * A true startPage passes 0 to the player and false passes 1; supportODR is likewise passed as
     * 1 or 0.
     */
    public ComicP2fAdapter(int displayMode, int displayDensity, Activity context, ComicPlayerView host, boolean startPage, boolean supportODR) {
        super(displayMode, host);
        // If construction throws, the error is only printed and player stays null. Of the later
        // methods, only onProgress() checks for that.
        try {
            player = new P2fPlayer(context, displayMode, displayDensity, startPage ? 0 : 1, this, supportODR ? 1 : 0);
            player.markStarted();
            this.host.addView(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoad() {
        Logger.info("ComicReader", "ComicP2fPlayer.prePage() called");
        // P2fPlayer.resume() shows the previous page. Failures are logged and swallowed.
        try {
            player.resume();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("ComicReader", "ComicP2fPlayer.prePage() called: " + e.toString());
        }
    }

    @Override
    public void onRelease() {
        Logger.info("ComicReader", "ComicP2fPlayer.nextPage() called");
        // P2fPlayer.pause() shows the next page. Failures are logged and swallowed.
        try {
            player.pause();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("ComicReader", "ComicP2fPlayer.nextPage() called: " + e.toString());
        }
    }

    @Override
    public int getPageCount() {
        return player.getTotalPages();
    }

    @Override
    public int getCurrentPage() {
        return player.getProgress();
    }

    /**
     * The player is moved to pageNo and the same number is returned, so no position translation
     * happens here.
     */
    @Override
    public int mapPosition(int pageNo) {
        player.setProgress(pageNo);
        return pageNo;
    }

    @Override
    public void onData(byte[] data) {
        if (data != null) {
            Logger.info("ComicReader", "ComicP2fPlayer.setData(), calling p2fDataDoWithProcess() to set data, len=" + data.length);
            player.onData(data);
        }
    }

    /**
     * The player asks for a byte range, and the host gets the start plus the span length: start
     * 100 and end 150 request 50 bytes at offset 100. Any bytes returned are fed straight back to
     * the player.
     */
    @Override
    public void setRange(int startIndex, int endIndex) {
        Logger.info("ComicReader", "ComicP2fPlayer.fetchData() called by p2fPlayer");
        byte[] data = host.fetchData(startIndex, endIndex - startIndex);
        if (data != null) {
            Logger.info("ComicReader", "ComicP2fPlayer.fetchData(), calling p2fDataDoWithProcess() to set data, len=" + data.length);
            player.onData(data);
        }
    }

    @Override
    public void setLoading(int state) {
        Logger.info("ComicReader", "ComicP2fPlayer.notifyState(state=" + state + "), 1-requesting 2-requested 3-end 4-start");
        // State 3 turns host drawing off, 1 asks the host for more data, 2 resumes it and 0
        // re-enables drawing; any other value does nothing.
        switch (state) {
            case 3:
                host.drawEnabled = false;
                break;

            case 1:
                host.requestData();
                break;

            case 2:
                host.resume();
                break;

            case 0:
                host.enableDrawing();
                // The extra resume happens only when the read mode is "2" (a downloaded file), ignoring case. Any null along
                // the chain skips it.
                if (ComicReader.getInstance() != null && ComicReader.getInstance().readMode != null && ComicReader.getInstance().readMode.equalsIgnoreCase("2")) {
                    host.resume();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onOutOfMemory() {
        // An out-of-memory signal from the player is reported to the host as exception code -2.
        host.notifyException(-2);
    }

    public final void setReadMode() {
    	Logger.debug("ComicReader", "comicP2fNS setReadMode mode = 1");
        player.setLevel(1);
    }

    @Override
    public String getKey(long time) {
        return host.getKey(time);
    }

    /**
     * Range reports from the player go to the static ComicPlayerView.updateProgress, not to this
     * instance's host.
     */
    @Override
    public void loadRange(int start, int end) {
        ComicPlayerView.updateProgress(start, end);
    }

    /**
     * Attaching releases the player and clears every child of the host, including the player view
     * that the constructor added.
     */
    @Override
    public void onAttach() {
        player.release();
        host.removeAllViews();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void onProgress(int page) {
        if (player != null) {
            player.seek(page);
        }
    }

    /**
     * A positive page goes straight to the player; page 0 or any negative value rewinds it
     * instead.
     */
    @Override
    public void onPageSelected(int page) {
        if (page > 0) {
            player.setCurrentPage(page);
        } else {
            player.rewind();
        }
    }
}
