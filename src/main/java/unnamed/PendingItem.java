package unnamed;

/**
 * A page fetch in flight: the page index and the name of its entry.
 */
final class PendingItem {
	final int index;
	final String name;

	/**
	 * Both values are fixed, so a new fetch of the same page needs a new item.
	 */
	PendingItem(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
