package com.huawei.ireader.utils;

/**
 * Stand-in for the outside vmag library's DataObserver: the host's side of the magazine engine.
 * The engine (com.solnorix.mag.Vmag, Vmag1, PageAdapter, viva.vmag.parser.Container.VMag) asks
 * the host for data ranges and reports its state through it; the reader's MagazinePlayerView
 * implements it. Only the members that those callers use.
 */
public interface DataObserver {

    /** Asks for a part of the magazine: state is the request kind, pageType "page,flag". */
    void pageData(int state, String pageType, int offset, int size);

    /** Reads a range of the magazine file at once. */
    byte[] pagedata2(int offset, int size);

    /** Decrypts a protected part with the certificate strCertId. */
    byte[] decrypteContent(byte[] data, String strCertId);

    void decrypteContent(byte[] contentData, String strCertId, int offset, int size);

    /** Parse progress and errors (Vmag.PARSE_START, PARSE_COMPLETE, ERROR_...). */
    void vmagParseMessage(int state);

    /** 0 when the page (1-based) may be read without buying. */
    int isContentOrdered(int page);

    void EndOfMag(boolean isEnd);

    void isFileRight(boolean flag);

    void isInit(boolean flag);

    void isJump(boolean flag);

    void isloaded(boolean flag);

    void isloading(boolean flag);

    void onFling_Vmag(boolean flag);

    void onTouchEvent_Vmag(boolean flag);

    void playVideo(String url);

    // The calls below come from the 2012 engine (viva.vmag.enter.Vmag2). A host written for 2002
    // magazines only (MagazinePlayerView) gets them mapped onto the calls it has.

    /** Fetches the metadata file of a 2012 magazine (online, or from its file offline) to path; false when it cannot. */
    default boolean GetContentMateData(String path) {
        return false;
    }

    /** Asks for the part of an online 2012 magazine holding that article (and page of it). */
    default void GetPageContent(int articleNum, int pageNum) {
        vmagParseMessage(1);
    }

    default void InitProgressDialog_Vmag(String title, String message) {
        isloading(true);
    }

    default void KillProgressDialog_Vmag() {
        isloading(false);
    }

    /** Shows or hides the reader's bars (hidden is full screen, as onTouchEvent_Vmag(true)). */
    default void ShowBottomBar_Vmag(boolean show) {
        onTouchEvent_Vmag(!show);
    }

    /** Whether the host shows a forum over the magazine. */
    default boolean getIsForumOpen() {
        return false;
    }

    /** Shows the picture at url (under the magazine folder) full size; a host without a picture viewer shows none. */
    default void PopupBigPicture(String url) {
    }

    /** Closes the picture that PopupBigPicture showed. */
    default void KillBigPicture() {
    }
}
