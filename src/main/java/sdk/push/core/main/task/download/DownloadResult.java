package sdk.push.core.main.task.download;

/**
 * Outcome of downloading one resource of a push.
 */
public enum DownloadResult {
	/**
	 * OK_SOME_RES_FAILED means some resources came down and others did not.
	 */
	OK, OK_SOME_RES_FAILED, FAILED
}
