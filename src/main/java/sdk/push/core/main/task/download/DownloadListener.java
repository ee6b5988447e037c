package sdk.push.core.main.task.download;

/**
 * Told when a resource download ends, with the local path of the file.
 */
public interface DownloadListener {
	/**
	 * The result can be any of the three values, FAILED included.
	 */
	void onDownloaded(DownloadResult result, String path);
}
