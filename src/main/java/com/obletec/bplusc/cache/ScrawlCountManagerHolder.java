/*
 * Creates the ScrawlCountManager singleton once, when this class is first loaded.
 */
package com.obletec.bplusc.cache;

final class ScrawlCountManagerHolder {
	static final ScrawlCountManager instance = new ScrawlCountManager((byte) 0);
}
