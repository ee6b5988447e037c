/*
 * Draws a local image file into a box on a Canvas, decoding a fresh bitmap on each paint call and
 * recycling it right after drawing. When the file is missing or cannot be decoded, it draws a
 * bundled default image instead, scaled to fit and centred in the box. A decoded file image is
 * stretched to fill the box. getimage picks a subsampling factor from the file's bounds so that
 * large files decode at reduced size.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;

import java.io.File;

public class ImageObject implements GraphicsObject {
	protected Bitmap bmp;
	public String path;
	public int width;
	public int height;
	public int left;
	public int top;
	public File file;
	/**
	 * Set false only after a paint decodes the file. It is set back to true whenever no file
	 * bitmap is obtained, and it then selects the fit-and-centre drawing path.
	 */
	public boolean isWaitBmp=true;
	protected Rect dst = new Rect();
	protected Rect src = new Rect();
	public boolean supportDefaultImage=true;
	
	/**
	 * This constructor leaves file null and left/top at zero, so paint always takes the
	 * default-image path.
	 */
	public ImageObject(String path, int width, int height) {
		super();
		this.path = path;
		this.width = width;
		this.height = height;
	}

	/**
	 * A null or empty path is replaced by HtmlViewer.DefaultImagePath before the File is built, so
	 * file is non-null after this constructor.
	 */
	public ImageObject(String path, int width, int height, int left, int top) {
		super();
		if(path==null||path.length()<=0){
			path=HtmlViewer.DefaultImagePath;
		}
		this.path = path;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		file = new File(path);
	}

	@Override
	public void paint(float offsetsX,float offsetiY,Canvas canvas) {
		if (file != null) {
			if (file.exists()) {
				// Any bitmap left from an earlier paint is recycled before a new one is decoded.
				if (bmp != null) {
					if(!bmp.isRecycled()){
						bmp.recycle();
						bmp = null;
					}
				}
				try {
					bmp = getimage(path, width, height);
					this.isWaitBmp = false;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					this.isWaitBmp =true;
					bmp = null;
				} catch (Exception e) {
					e.printStackTrace();
					this.isWaitBmp =true;
					bmp = null;
				}
			}else{
				this.isWaitBmp =true;
			}
		}else{
			this.isWaitBmp =true;
		}
		// Also reached when getimage returned null without throwing; isWaitBmp is then reset to
		// true even though the decode step had set it false.
		if (bmp == null) {
			try {
				this.isWaitBmp =true;
				if(supportDefaultImage){
					bmp = BitmapFactory.decodeResource(
							HtmlViewer.getIntance().getApplication().getResources(),
							Resource.getDrawable("default_image"));
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(bmp!=null&& !bmp.isRecycled()){
			int srcWidth =bmp.getWidth();
			int srcHeight =bmp.getHeight();
			
			Rect srcRect = new Rect();
			srcRect.set(0, 0, srcWidth, srcHeight);
			Rect dstRect = new Rect();
			int startLeft = (int) (this.left + offsetsX);
			int startTop = (int) (this.top + offsetiY);
			// Fallback image, shrunk to fit while keeping its aspect ratio. Example: a 200x100
			// image in a 100x100 box becomes 100x50 and is drawn 25 pixels below top. Smaller
			// images keep their own size.
			if(isWaitBmp){
				int resizeW =srcWidth;
				int resizeH =srcHeight;
				
				if(resizeW>this.width){
					resizeH =this.width*resizeH/resizeW;
					resizeW =this.width;
				}
				if(resizeH>this.height){
					resizeW =this.height*resizeW/resizeH;
					resizeH =this.height;
				}
				// 等待图片时按比例缩放后居中显示
				int startX =startLeft+(this.width-resizeW)/2;
				int startY =startTop+(this.height-resizeH)/2;
				
				dstRect.set(startX, startY, startX+resizeW, startY+resizeH);
			}else{
				// A decoded file bitmap is stretched to the exact box size, whatever its aspect
				// ratio.
				dstRect.set(startLeft, startTop, startLeft + this.width, startTop + this.height);
			}
			canvas.drawBitmap(bmp, srcRect, dstRect, null);
			
			// The bitmap is recycled right after drawing, so the next paint decodes again from
			// disk or resources.
			if(bmp!=null&& !bmp.isRecycled()){
				bmp.recycle();
			}
			bmp= null;
		}
	}

	@Override
	public void clear() {
		if (bmp != null) {
			if(!bmp.isRecycled()){
				bmp.recycle();
				bmp = null;
				path = null;
			}
		}
		// The fields are nulled even when the bitmap was already recycled or absent.
		bmp = null;
		path = null;
		file = null;
	}
	
	/**
	 * 解析本地图片文件
	 * @param srcPath 本地图片文件路径
	 * @param defW 目标宽度
	 * @param defH 目标高度
	 * @return 解析出的图片，失败时返回null
	 */
	public static Bitmap getimage(String srcPath,float defW,float defH) {        
		Bitmap bitmap =null;
	    try {
	        BitmapFactory.Options newOpts = new BitmapFactory.Options();
	 	    //开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
	 	    newOpts.inJustDecodeBounds = true;
	 	    // With inJustDecodeBounds set, this call returns null and only fills
	 	    // outWidth/outHeight.
	 	    bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空
	 	    newOpts.inJustDecodeBounds = false;
	 	    int w = newOpts.outWidth;
	 	    int h = newOpts.outHeight;
	 	    float hh = defH;
	 	    float ww = defW;
	 	    //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可    
	 	    int be = 1;//be=1表示不缩放    
	 	    // The ratio is taken from the longer side. Example: a 1000x500 file with defW 200
	 	    // gives be = 5. A file smaller than the target in both sides keeps be = 1.
	 	    if (w >= h && w >= ww) {//如果宽度大的话根据宽度固定大小缩放   
	 	        be = (int) (newOpts.outWidth / ww);    
	 	    }else if (w <= h && h >= hh) {//如果高度高的话根据高度固定大小缩放   
	 	        be = (int) (newOpts.outHeight / hh);   
	 	    }   
	 	    if (be <= 0) be = 1;   
	 	    
	 	    // The sample size is capped at 10, so very large files may still decode above the
	 	    // target size.
	 	    newOpts.inSampleSize = be > 10 ? 10 : be ;//设置缩放比例   
	 	    //重新读入图片，注意此时把options.inJustDecodeBounds 设回false    
	 	    bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
	}catch(OutOfMemoryError oe){
		oe.printStackTrace();
	}catch(Exception e){
		e.printStackTrace();
	}
	 	return bitmap;
	}

}
