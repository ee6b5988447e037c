package unnamed;

import java.util.Vector;

/**
 * One page of a p2f file, as its page info lists it. frameInfos holds FrameInfo; state is one of
 * PageFlipView's stateNone, stateSingle and stateFrames.
 */
public final class PageInfo {
	public int index;
	public boolean loaded;
	/**
	 * Set on its own, so it need not equal frameInfos.size().
	 */
	public int frameCount;
	public String desc;
	public String fileName;
	public Vector frameInfos;
	public int state;
}
