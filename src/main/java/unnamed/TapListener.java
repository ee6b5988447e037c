/*
 * Callback for a single confirmed tap on a page image.
 */
package unnamed;

interface TapListener {
	void onTap();
}
