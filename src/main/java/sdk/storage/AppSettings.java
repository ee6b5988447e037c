package sdk.storage;

/**
 * The app's push identity (from its manifest meta-data) and the service-wide action settings.
 */
public final class AppSettings {
	/**
	 * Action id meaning that no action is taken.
	 */
	public static final String noAction = "none";
	public static String appId;
	public static String appSecret;
	public static String appKey;
	/**
	 * "1" lets SdkApi.stop stop the push services as well.
	 */
	public static String allowStopService = "1";
}
