/*
 * Supplies one PdfImageView per PDF page to the gallery. It renders each page bitmap when first
 * asked and keeps built views in viewCache, keyed by position, near the current page. Pages render
 * in either full-page mode or crop mode. In crop mode, set from a config string or setCropRect,
 * the view size, per-axis scales and offsets come from cropRect and are recomputed whenever
 * needsRender is set. PDFGallery reads the cache through getCacheMap and getCachedView to align
 * neighbours. A one-shot direction set with setScrollDirection places the next returned view at
 * its left or right edge.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.foxit.service.FoxitDoc;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class PDFPageAdapter extends BaseAdapter
{
	public final String tag = "PDFGallery";
	private FoxitDoc document;
	
	/**
	 * True when the crop geometry must be recomputed on the next crop render. It is set by the
	 * config constructor, setCropRect, reset and invalidateSize.
	 */
	private boolean needsRender;
	private int count = 0;

	private PDFMainActivity mainActivity;

	private Rect cropRect;
	/**
	 * Bitmap size in crop mode, also used for the view built when rendering yields no bitmap.
	 */
	private float viewWidth;
	private float viewHeight;
	private float pageScaleX;
	private float pageScaleY;
	/**
	 * Crop origin in scaled pixels; the crop render shifts the page by its negative.
	 */
	private float offsetX;
	private float offsetY;
	private boolean useCropRect = false;
	
	private Map viewCache = new HashMap();

	/**
	 * Used by at most one call to getView that returns a view, which then sets it to NONE.
	 */
	private PageDirection direction;

	private Context context;

	public PDFPageAdapter(
	    Context context, 
	    FoxitDoc document, 
		int pagecount, 
		String configString) 
	{
		mainActivity = (PDFMainActivity)context;
		this.context = context;
		this.document = document;
		count = pagecount;
		
		// No config means full-page mode.
		if (StringUtils.isEmpty(configString)) {
 			reset();
		} else {
    		// Expects ten fields in the order toConfigString writes them: scaleX, scaleY, width,
    		// height, offsetX, offsetY, then crop left, top, right, bottom. split drops the
    		// trailing empty string left by the final underscore.
    		String[] params = configString.split("_");
    		try 
    		{
    			pageScaleX = Float.parseFloat(params[0]);
    			pageScaleY = Float.parseFloat(params[1]);
    			viewWidth = Float.parseFloat(params[2]);
    			viewHeight = Float.parseFloat(params[3]);
    			offsetX = Float.parseFloat(params[4]);
    			offsetY = Float.parseFloat(params[5]);
    			cropRect = new Rect(
    				Integer.parseInt(params[6]),
    				Integer.parseInt(params[7]),
    				Integer.parseInt(params[8]),
    				Integer.parseInt(params[9])
    			);
    		} 
    		catch (Exception e) 
    		{ e.printStackTrace(); }
    		// Crop mode and needsRender are set even if parsing stopped early. The first crop
    		// render then recomputes sizes, scales and offsets from cropRect.
    		useCropRect = true;
			needsRender = true;
		}
	}

	/**
	 * Set page turning direction
	 */
	public final synchronized void setScrollDirection(PageDirection dir)
	{
		this.direction = dir;
	}

	/**
	 * Returns null for positions not cached. The int position is boxed to Integer so it matches
	 * the map keys.
	 */
	public final PdfImageView getCachedView(Integer pos)
	{
		return (PdfImageView) viewCache.get(pos);
	}

	public final int getCount()
	{
		return count;
	}

	public final Object getItem(int position) 
	{
		return position;
	}

	public final long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Each view render for single page
	 */
	public final View getView(
		int position, 
		View convertView, 
		ViewGroup parent
	) {
		// pageIndex takes every page built, neighbour pages too (the last page built); the
		// reading position saved is the page selected, not the one built.
		PDFMainActivity.pageIndex = position;
		View pageView;

		// Every call saves the activity's current page to preferences.
		AppPreferences.setPdfPosition(mainActivity.getCurrentPage());
		AppPreferences.commit();

		if (viewCache == null) 
		{
			pageView = null;
		} 
		else 
		{
			// A cached view is returned without rendering again.
			PdfImageView pageImage = getCachedView(position);
			if (pageImage == null) 
			{
				if (!viewCache.containsKey(position)) 
        		{
					// Keeps a small window of views. Building after a cached pos-1 means moving
					// forward, so pos-2 is dropped; building before a cached pos+1 drops pos+2; a
					// jump with neither neighbour cached clears everything. For example, a cache
					// of {4,5} with a request for 6 leaves {5,6}.
					if (viewCache.containsKey(position - 1)) 
					{
						PdfImageView removableImage = (PdfImageView) viewCache.get(position - 2);
						if (removableImage != null) 
						{
							viewCache.remove(position - 2);
							removableImage.release();
						}
					} 
					else if (viewCache.containsKey(position + 1)) 
					{
						PdfImageView removableImage = (PdfImageView)viewCache.get(position + 2);
						if (removableImage != null) 
						{
							viewCache.remove(position + 2);
							removableImage.release();
						}
					} 
					else 
					{
						clearCache();
					}
				}

				Bitmap pageBitmap = null;
				try 
				{
					// Both orientation branches render the same full-page bitmap.
					if (useCropRect) 
					{
						pageBitmap = renderScaledPage(position);
					} 
					else 
					{
						if (AppPreferences.isHorizontalScreen()) 
						{
							pageBitmap = renderPageBitmap(position);
						} 
						else 
						{
							pageBitmap = renderPageBitmap(position);
						}
					}
					Logger.debug("PDFGallery", "new PDFImageView pos:" + position);
				} 
				catch(OutOfMemoryError e) 
				{
					// When memory runs out, any bitmap is dropped and the view is still built,
					// with no image.
					System.gc();
					if (pageBitmap != null) 
					{
						if (!pageBitmap.isRecycled()) {
							pageBitmap.recycle();
						}
					}
					Logger.info("", "OutOfMemoryError");
					pageBitmap = null;
				}

				// Without a bitmap, the view takes the viewWidth by viewHeight size; in full-page
				// mode this is whatever was last set, or 0.
				if (pageBitmap == null) 
				{
					if (AppPreferences.isHorizontalScreen()) {
						pageImage = new PdfImageView(context, (int)viewWidth, (int)viewHeight);
					} else {
						pageImage = new PdfImageView(context, (int)viewWidth, (int)viewHeight);
					}
				} 
				else 
				{
					if (AppPreferences.isHorizontalScreen()) {
						pageImage = new PdfImageView(
								context, 
								pageBitmap.getWidth(), 
								pageBitmap.getHeight());
					} else {
						pageImage = new PdfImageView(
								context, 
								pageBitmap.getWidth(), 
								pageBitmap.getHeight());
					}
				}
		        Logger.info("", "addImageToCache() position = " + position);
				if (!viewCache.containsKey(position)) {
					viewCache.put(position, pageImage);
				}
				Logger.debug("PDFGallery", "new PDFImageView pos:" + position);
				pageImage.setDocument(document);
				pageImage.setId(position);
				pageImage.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT
				));
				pageImage.setImageBitmap(pageBitmap);
				// Tiles use the same offsets and scales as the bitmap, so later detail tiles line
				// up with it.
				pageImage.setTileGeometry(
						offsetX,
						offsetY,
						pageScaleX,
						pageScaleY);

				// New views open at the activity's current zoom, centred.
				pageImage.zoomTo(mainActivity.getZoomScale());
				pageImage.centerImage();
				pageImage.setPageIndex(position);
				// The view's cancel callback releases the page tiles of every cached view.
				pageImage.setCancelCallback(
				    new AdapterReleaseCallback(this)
				);
			}
			pageView = pageImage;
			
			// Applies to the view returned here, whether it was built or cached. Next puts its
			// left edge at the screen's left; Previous puts its right edge at the screen's right.
			if (pageView != null && direction != null) 
			{
				float[] matrixValues = new float[9];
				Matrix matrix = pageImage.getImageMatrix();
				matrix.getValues(matrixValues);
				
				switch(direction) 
				{
				case Next:
					matrix.getValues(matrixValues);
					pageImage.translateBy(-matrixValues[2], 0);
					break;
				case Previous:
					float scale = pageImage.getScale();
					float imgWidth = scale * pageImage.getPageWidth();
					float transX = matrixValues[2];
					pageImage.translateBy(
						PDFMainActivity.screenWidth - imgWidth - transX, 0);
					break;
				default:
					break;
				}
				direction = PageDirection.NONE;
			}
		}
		return pageView;
	}

	/**
	 * Enters crop mode and drops all cached views so every page renders again with the new crop.
	 */
	public final void setCropRect(Rect rect) 
	{
		this.cropRect = rect;
		useCropRect = true;
		needsRender = true;
		clearCache();
	}
	
	/**
	 * Returns to full-page mode with scale 1 and no offset. cropRect and the view size are kept,
	 * but every cached view is released.
	 */
	public final void reset() 
	{
		useCropRect = false; 
		needsRender = true;
		offsetX = 0;
		offsetY = 0;
		pageScaleX = pageScaleY = 1.0f;
		clearCache();
	}

	/**
	 * When needsRender is set, computes the geometry from this page and reuses it for later pages
	 * until it is invalidated. zoomedCropRatio fits the crop to the screen: min in portrait keeps
	 * all of it visible, max in landscape fills the screen. For example, screen 1080x1920 and crop
	 * 540x960 give 2, so the view is 1080x1920. cropRect must be set, with nonzero width and
	 * height.
	 */
	private Bitmap renderScaledPage(int pageIndex) 
	{
		Bitmap resultBitmap = null;
		try {
			if (needsRender) 
			{
				float zoomedCropRatio = 0;
				if (AppPreferences.isHorizontalScreen()) 
				{
					zoomedCropRatio = Math.max(
							(float) PDFMainActivity.screenWidth / (float) cropRect.width(),
							(float) PDFMainActivity.screenHeight / (float) cropRect.height());
				} 
				else 
				{
					zoomedCropRatio = Math.min(
							(float) PDFMainActivity.screenWidth / (float) cropRect.width(),
							(float) PDFMainActivity.screenHeight / (float) cropRect.height());
				}
				viewWidth = zoomedCropRatio * (float) cropRect.width();
				viewHeight = zoomedCropRatio * (float) cropRect.height();
				
				float pageW = document.GetPageSizeX(pageIndex);
				float pageH = document.GetPageSizeY(pageIndex);
				
				float zoomedRatio = 0;
				if (AppPreferences.isHorizontalScreen()) 
				{
					// In landscape the page fit swaps axes, matching width to screenHeight and
					// height to screenWidth.
					zoomedRatio = Math.min(
								(float) PDFMainActivity.screenHeight / pageW,
								(float) PDFMainActivity.screenWidth / pageH);
				} 
				else 
				{
					zoomedRatio = Math.min(
								(float) PDFMainActivity.screenWidth / pageW,
								(float) PDFMainActivity.screenHeight / pageH);
				}
				
				// Page size at the fit zoom over the crop size gives the per-axis scale passed to
				// the renderer.
				pageScaleX = pageW * zoomedRatio / (float) cropRect.width();
				pageScaleY = pageH * zoomedRatio / (float) cropRect.height();
				
				offsetX = zoomedCropRatio * ((float) cropRect.left);
				offsetY = zoomedCropRatio * ((float) cropRect.top);
				
				needsRender = false;
			}
			
			// The negative offsets shift the page so that the crop's top-left corner lands at the
			// bitmap's origin.
			resultBitmap = document.getPageBitmap(
					pageIndex, 
					Math.round(0 - offsetX), 
					Math.round(0 - offsetY), 
					Math.round(viewWidth), 
					Math.round(viewHeight), 
					pageScaleX,
					pageScaleY, 
					0);
		} 
		catch (OutOfMemoryError e) 
		{
			System.gc();
			// The error is rethrown so that getView's handler builds the page without a bitmap.
			throw e;
		}
		
		return resultBitmap;
	}

	/**
	 * Renders the whole page at a fit scale: min in portrait shows all of it, max in landscape
	 * fills the screen. For example, a 600x800 page on a 1080x1920 screen gives 1.8 and 2.4, so
	 * portrait renders 1080x1440. It also resets pageScaleX and pageScaleY to 1 for the tiles.
	 */
	private Bitmap renderPageBitmap(int pageIndex) 
	{
		Bitmap resultBitmap = null;
		try 
		{
			float pageW = document.GetPageSizeX(pageIndex);
			float pageH = document.GetPageSizeY(pageIndex);
	
			float zoomW = (float) PDFMainActivity.screenWidth / pageW;
	        float zoomH = (float) PDFMainActivity.screenHeight / pageH;
	
	        float scale = 1.0F;
	        int bmpW = 0;
	        int bmpH = 0;
	
	        if (AppPreferences.isHorizontalScreen())
	        {
				scale = Math.max(zoomW, zoomH);
	        }
	        else
	        {
				scale = Math.min(zoomW, zoomH);
	        }
	        
	        bmpW = (int)(pageW * scale);
	        bmpH = (int)(pageH * scale);
	
	        pageScaleX = 1.0F;
	        pageScaleY = 1.0F;
	
	        resultBitmap = document.getPageBitmap(
	        		pageIndex, 
	        		bmpW, 
	        		bmpH, 
	        		pageScaleX, 
	        		pageScaleY, 
	        		0);

		} 
		catch (OutOfMemoryError e) 
		{
			System.gc();
			throw e;
		}

		return resultBitmap;
	}

	/**
	 * Releases every cached view, then empties the map.
	 */
	public final void clearCache() 
	{
		if (viewCache != null) 
		{
			for (Object o : viewCache.entrySet())
			{
				((Entry<Integer, PdfImageView>) o).getValue().release();
			}
			viewCache.clear();
		}
	}

	/**
	 * Only crop renders read this flag; the cache is left as is.
	 */
	public final void invalidateSize()
	{
		needsRender = true;
	}

	/**
	 * Writes the fields in the order the constructor reads them, with a trailing underscore;
	 * cropRect must be set.
	 */
	public final String toConfigString() 
	{
		StringBuilder builder = new StringBuilder();
		builder.append(pageScaleX).append("_");
		builder.append(pageScaleY).append("_");
		builder.append(viewWidth).append("_");
		builder.append(viewHeight).append("_");
		builder.append(offsetX).append("_");
		builder.append(offsetY).append("_");
		builder.append(cropRect.left).append("_");
		builder.append(cropRect.top).append("_");
		builder.append(cropRect.right).append("_");
		builder.append(cropRect.bottom).append("_");
		return builder.toString();
	}

	public final Map getCacheMap() 
	{
		return viewCache;
	}

	/**
	 * Frees only the page tiles; the views stay in the cache.
	 */
	public final void releaseAllViews()
	{
		try
		{
	    	Map cachemap = viewCache;
	    	if (cachemap != null)
	    	{
				for(Object object : cachemap.entrySet())
				{
					Entry<Integer, PdfImageView> entry = (Entry<Integer, PdfImageView>) object;
					PdfImageView imageView  = entry.getValue();
					if (imageView != null) imageView.releasePageTile();
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
}
