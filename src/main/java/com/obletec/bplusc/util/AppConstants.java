/*
 * Holds only constants and cannot be instantiated. The bases run from 100000 to 510000 in steps of
 * 10000 and all have six digits. With CODE_PREFIX in front, every code is therefore seven
 * characters long as long as the event number stays below 10000.
 */
package com.obletec.bplusc.util;

/**
 * The parts of the seven-digit codes that the app's track logs carry: a code is a prefix, "0",
 * followed by a module's base plus the number of the event in that module, e.g. CODE_PREFIX
 * + (LOG_CODE_BASE + 8) gives "0230008". Each base owns the ten thousand numbers above it.
 */
public final class AppConstants {

    /**
     * Prepended as text, not added: "0" + 130005 gives "0130005", keeping a leading zero that an
     * int would lose.
     */
    public static final String CODE_PREFIX = "0";

    /**
     * A new base must not fall within 10000 of an existing one, or two modules' codes overlap.
     */
    public static final int COMMON_CODE_BASE = 100000;
    public static final int SERVICE_CODE_BASE = 110000;
    public static final int SERVICE_ERROR_BASE = 120000;
    public static final int READING_CODE_BASE = 130000;
    public static final int ERROR_CODE_BASE = 140000;
    public static final int ERROR_CODE_DRM_BASE = 150000;
    public static final int EVENT_BASE = 160000;
    public static final int GEXIN_STATE_BASE = 170000;
    public static final int LISTENING_ERROR_BASE = 180000;
    public static final int LOCAL_BOOK_ERROR_BASE = 190000;
    public static final int MEB_ERROR_BASE = 200000;
    public static final int MESSAGE_ID_BASE = 210000;
    public static final int MODULE_CODE_BASE = 220000;
    public static final int LOG_CODE_BASE = 230000;
    public static final int READER_ERROR_BASE = 240000;
    public static final int TRACK_CODE_BASE = 250000;
    public static final int BACKUP_ERROR_OFFSET = 260000;
    public static final int CODE_OFFSET_EVENT = 270000;
    public static final int CODE_OFFSET_UPLOAD = 280000;
    /**
     * The lowercase names below follow the same 10000 step, and the same no-overlap rule, as the
     * uppercase ones above.
     */
    public static final int bookmarkErrorCode = 290000;
    public static final int bookmarkLogCode = 300000;
    public static final int bookshelfErrorBase = 310000;
    public static final int errorBase = 320000;
    public static final int errorCodeBase = 330000;
    public static final int errorIdBase = 340000;
    public static final int logCode = 350000;
    public static final int logCodeBase = 360000;
    public static final int logTagIndex = 370000;
    public static final int oomErrorBase = 380000;
    public static final int pageIdBase = 390000;
    public static final int pageIndex = 400000;
    public static final int portOffset = 410000;
    public static final int requestCodeBase = 420000;
    public static final int requestIdBase = 430000;
    public static final int simLogCode = 440000;
    public static final int smsLogCode = 450000;
    public static final int trackBaseCode = 460000;
    public static final int appType = 470000;
    public static final int BOOKSHELF = 480000;
    public static final int serviceCodeBase = 490000;
    public static final int basePort = 500000;
    public static final int serviceIdBase = 510000;

    /**
     * Private, so the class is used only through its static fields.
     */
    private AppConstants() {
    }
}
