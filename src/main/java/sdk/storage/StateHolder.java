/*
 * init replaces the singleton with a new instance that holds an empty map and a new StatsCounter.
 */
package sdk.storage;

import java.util.HashMap;
import java.util.Map;

import sdk.message.StatsCounter;

public final class StateHolder {
	
	private static StateHolder instance;
	private Map entries = new HashMap();
	StatsCounter stats = new StatsCounter ();
	
	public static void init() {
		instance = new StateHolder();	
	}
}
