/*
 * Supplies ImagePage views to a ViewPager, one per position, filling each from the provider's
 * cached bytes. Each page is kept in viewsByPosition so destroyItem can remove the same view.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Vector;

public final class ImagePagerAdapter extends PagerAdapter {
	
	private Vector items;
	private Context context;
	private NewsPlayerView pageProvider;
	public HashMap viewsByPosition = new HashMap();
	
	public ImagePagerAdapter(Context context, NewsPlayerView pageProvider, Vector items) {
		this.context = context;
		this.pageProvider = pageProvider;
		this.items = items;
	}
	
	@Override
	public final Object instantiateItem(ViewGroup collection, int id) {
		ImagePage page = new ImagePage(context, pageProvider);
		page.setImageData(pageProvider.loadCachedBytes(id));
		collection.addView(page);
		viewsByPosition.put(id, page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position rather than taken from the object argument, so the map
		// must hold every instantiated page.
		container.removeView((View) viewsByPosition.get(position));
		viewsByPosition.remove(position);
	}

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page itself, so identity is enough.
        return view == object;
    }

	/**
	 * Example: 5 items give 4 pages; a null, empty or single-item list gives none.
	 */
	@Override
	public final int getCount() {
		if (items == null || items.size() <= 1) {
			return 0;
		} else {
			// The last item is not shown as a page.
			return items.size() - 1;
		}
	}
   
}
