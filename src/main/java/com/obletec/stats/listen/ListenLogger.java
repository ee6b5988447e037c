package com.obletec.stats.listen;

import com.obletec.bplusc.reader.listeningbook.ChapterInfo;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * Times the listening of audiobook chapters: the time from play to pause (or release) is
 * reported as the "time_listeningbook" event. Without a chapter nothing is recorded.
 */
public final class ListenLogger {

    /**
     * The chapter being timed; it is non-null exactly while the timer runs.
     */
    private static ChapterInfo recording;

    /**
     * A start while one is already running is ignored, so the first play time stands.
     */
    public static synchronized void startRecord(ChapterInfo chapter) {
        if (chapter != null && recording == null) {
            recording = chapter;
            StatisticsHelper.startTimer("time_listeningbook");
        }
    }

    /**
     * Stops whatever is running: the chapter passed is not compared, and a stop with nothing
     * running does nothing.
     */
    public static synchronized void stopRecord(ChapterInfo chapter) {
        if (recording != null) {
            recording = null;
            StatisticsHelper.stopTimer(AppConfig.getAppContext(), "time_listeningbook");
        }
    }
}
