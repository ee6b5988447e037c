/*
 * Shows one bitmap over a dimmed background and lets the user drag it, pinch-zoom it and rotate it
 * with two fingers. Touch actions go to handlers that all edit the shared matrix that onDraw
 * paints with. Each gesture starts from a snapshot in currentMatrix. When fingers lift, the image
 * either animates back into bounds or scale through center, or closePic animates it back to its
 * initial location and scale. Animations re-post a Handler runnable for 300 ms and block touch
 * input through animationFinish. setPicture or the five-argument constructor must run before any
 * touch, because initData creates the matrices and the handler.
 */
package com.neusoft.html.view.gestrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 手势view
 */
public class PicWatchView extends ImageView{
	
	private String TAG = "PicWatchView";
	/**图片**/
	private Bitmap mBitmap;
	
	private Context mContext;
	
	/**
	 * Screen size comes from the display metrics and bitmap size from its pixel dimensions;
	 * initData fills all four.
	 */
	private float screenW, screenH,bitmapW, bitmapH;
	
	/**
	 * mScale is the finger-spacing ratio of the current pinch, mScaled is the image scale
	 * accumulated across finished gestures, and fitScreen is the smaller screen-to-bitmap ratio.
	 * For example, a 1080x1920 screen with a 540x540 bitmap gives ratios 2 and about 3.56, so
	 * fitScreen is 2.
	 */
	private float mScale,fitScreen,mScaled ;
	
	/**
	 * Translation and scale the matrix starts from, which closePic also animates back to.
	 */
	private float initLocationX, initLocationY, mInitScale ;
	/**放大的最大倍数**/
	private float maxScale;
	/**捏合移动的最小倍数**/
	private float minScale;
	/**屏幕与图片的宽、高之比**/
	private float mScaleX ,mScaleY;
	
	/**第一根手指是否在第二根手指的左边**/
	private boolean firstPointerLeft;
	
	/**第一根手指按下时的位置**/
	private PointF startP = new PointF();
	/**两指按下时的中点**/
	private PointF midP = new PointF();
	/**移动时两指的中点**/
	private PointF newMidP = new PointF();
	
	/**
	 * During a gesture, matrix is reset to the currentMatrix snapshot on every move and then gets
	 * the total delta, so per-event deltas never pile up.
	 */
	Matrix matrix,currentMatrix;
	
	private int startX ;
	private int startY ;
	
	private MODE mode = MODE.NONE;// 初始状态  
	/**
	 * Scratch buffer reused by getValues.
	 */
	private float[] matrixValues = new float[9];
	
	private float oldDist ;
	private float newDist ;
	/**
	 * Set once a pinch move has computed mScale; onPointerUpEvent uses it to decide whether to
	 * fold mScale into mScaled.
	 */
	private boolean zooming;
	
	GestrueViewObserver mObserver;

	Handler mHandler;
	
	private static enum MODE {
		/**无状态**/
		NONE,
		/**拖动图片**/
		DRAG,
		/**缩放**/
		ZOOM
	}
	/**绘制图片 alpha 值**/
	int mAlpha = 0;
	
	/**动画是否结束**/
	boolean animationFinish = true;
	
	public PicWatchView(Context context) {
		super(context);
		mContext = context;
	}

	public PicWatchView(Context context, Bitmap bitmap, float locationX, float locationY, float initScale) {
		super(context);
		mContext = context;
		mBitmap = bitmap;
		initLocationX = locationX;
		initLocationY = locationY;
		mInitScale = initScale;
		initData();
	}
	
	public void setPicture(Bitmap bitmap, float locationX, float locationY, float initScale ){
	    mBitmap = bitmap;
        initLocationX = locationX;
        initLocationY = locationY;
        mInitScale = initScale;
        initData();
	}
	
	/**
	 * 获取窗口大小
	 */
	private void initData() {
		
		// Uses full display metrics rather than the view size, and casts mContext, so the context
		// must be an Activity.
		DisplayMetrics d = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(d);
		screenW = d.widthPixels;
		screenH = d.heightPixels;//获取屏幕分辨率宽高
		bitmapW = mBitmap.getWidth();
		bitmapH = mBitmap.getHeight();
		
		mScaleX = screenW/bitmapW;
		mScaleY = screenH/bitmapH;
		
		if(mScaleX < mScaleY){
			fitScreen = mScaleX ;
		}else {
			fitScreen = mScaleY;
		}
		mScale = fitScreen;
		mScaled = fitScreen;
		
		// Bounds are relative to fitScreen; with fitScreen 2 the image may grow to 6.
		maxScale = 3f * fitScreen;
		minScale = 0.5f * fitScreen;
		
		currentMatrix = new Matrix();
		matrix = new Matrix();
		// Scale is applied before the translation, so the location is in screen pixels and is not
		// multiplied by the scale.
		matrix.postScale(mInitScale, mInitScale);
		matrix.postTranslate(initLocationX, initLocationY);
		// The Handler binds to the calling thread's looper, and every animation frame runs there.
		mHandler = new Handler();
	}

	/**
	 * 绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Fills the view with dark gray at alpha mAlpha, which the zoomOut animation changes; at 0
		// nothing shows behind the bitmap.
		canvas.drawARGB(mAlpha, 22, 22, 22);
		
		if(mBitmap != null && !mBitmap.isRecycled()){
			canvas.drawBitmap(mBitmap, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Touches are dropped while an animation runs, yet true is still returned so the view
		// keeps receiving the gesture stream.
		if(animationFinish){
			// Masking strips the pointer index bits so secondary-pointer actions match their
			// cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				onDownEvent(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onPointerDownEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onMoveEvent(event);
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onPointerUpEvent(event);
				break;
			case MotionEvent.ACTION_UP:
				onUpEvent(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				onCancleEvent(event);
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	private void onCancleEvent(MotionEvent event) {
		if(mode != MODE.NONE){
			// At fit scale the image closes; otherwise it animates back to fit scale, centred
			// along the axis it does not fill.
			if (Float.compare(fitScreen,mScaled) == 0) {
				closePic(mScaled ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y));
			}else {
				if(mScaleX < mScaleY){
					// The width ratio is smaller, so the image spans the width: x goes to 0 and y
					// is centred. With the example above, y is (1920 - 1080) / 2 = 420.
					center(mScaled ,fitScreen ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y) ,0 ,(screenH - fitScreen * bitmapH) / 2 ,false);
				}else {
					center(mScaled ,fitScreen ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y) ,(screenW - fitScreen * bitmapW) /2 ,0 ,false);
				}
				// Set at once, while the animation is still running.
				mScaled = fitScreen;
				mScale = fitScreen;
			}
		}
	}

	/**
	 * 按下第一根手指
	 * @param event
	 */
	private void onDownEvent(MotionEvent event) {
		
		// Any first finger starts a drag measured from this point and this matrix snapshot.
		mode = MODE.DRAG;
		startX = (int)event.getX();
		startY = (int)event.getY();
		startP.set(startX, startY);
		currentMatrix.set(matrix);
	}
	/**
	 * 按下第二根手指
	 * @param event
	 */
	private void onPointerDownEvent(MotionEvent event) {
		
		// Only the second finger starts a pinch; later fingers are ignored.
		if(event.getPointerCount() == 2){//两个手指
			mode = MODE.ZOOM;
			
			//判断哪一根手指在左边哪一根在右边
			if(event.getX(0) < event.getX(1)){
				firstPointerLeft = true;
			}else {
				firstPointerLeft = false;
			}
			//两手指间距
			oldDist = getDist(event);
			//两手指的角度
			oldRot = rotation(event);
			//两手指的中心点
			midPoint(midP, event);
			//已有偏移值
			float currentX = getValues(matrix, Matrix.MTRANS_X);
			float currentY = getValues(matrix, Matrix.MTRANS_Y);
			// Moves the image so its centre, computed unrotated at mScaled, sits on the finger
			// midpoint. For example, with offset 0, scale 2 and width 540 the centre is 540; a
			// midpoint at 600 shifts it by 60.
			matrix.postTranslate((midP.x - (currentX + (mScaled *bitmapW) /2)), (midP.y - (currentY + (mScaled *bitmapH) /2)));
			currentMatrix.set(matrix);
			invalidate();
		}
	}
	/**
	 * 移动 拖拽
	 * @param event
	 */
	private void onMoveEvent(MotionEvent event) {
		
		if(mode == MODE.ZOOM){
			if(event.getPointerCount() == 2){//两个手指
				matrix.set(currentMatrix);
				//两手指间的距离
				newDist = getDist(event);
				/*************过滤掉误差***********************/
				
				if(Float.compare(newDist , 10.F) > 0){
					zooming = true;
					// The ratio is relative to the spacing when the pinch began: 200 px growing to
					// 300 px gives 1.5.
					mScale = newDist / oldDist;
					/**两指中间点**/
					midPoint(newMidP, event);
					/***角度********/
					curRot = rotation(event);
					/*******手指中间点距上次按压中点的偏移量********/
					float tranX = newMidP.x - midP.x;
					float tranY = newMidP.y - midP.y;
					// Follows the midpoint first, then scales and rotates about the new midpoint,
					// so the image stays under the fingers.
					matrix.postTranslate(tranX ,tranY );//平移
					matrix.postScale(mScale ,mScale ,newMidP.x ,newMidP.y);//缩放
					matrix.postRotate(curRot - oldRot ,newMidP.x ,newMidP.y);//旋转
				}
			}
		}else if(mode == MODE.DRAG){//移动
			matrix.set(currentMatrix);
			float tran_X = event.getX() - startP.x;//x轴向移动值
			float tran_Y = event.getY() - startP.y;//y轴向移动值
			// At fit scale only the axis the image does not fill can move; a release then closes
			// it in onUpEvent.
			if (Float.compare(mScaled, fitScreen) == 0) {
				if(mScaleX < mScaleY){
					matrix.postTranslate(0 ,tran_Y);//一屏幕高度的时候 移动偏移值
				}else {
					matrix.postTranslate(tran_X ,0);
				}
			}else {
				// When zoomed, an axis where the scaled image is still smaller than the screen
				// stays locked.
				if(mScaled * bitmapH < screenH){//高不超屏幕高 只移动宽
					matrix.postTranslate(tran_X ,0);
				}else if(mScaled * bitmapW < screenW){//宽不超屏幕宽   只移动高
					matrix.postTranslate(0 ,tran_Y);
				}else
					matrix.postTranslate(tran_X ,tran_Y);
			}
		}
		invalidate();
	}

	/**
	 * 抬起第二根手指，结束缩放并调整图片位置
	 * @param event
	 */
	private void onPointerUpEvent(MotionEvent event) {
		// Offsets are read before any animation resets the matrix.
		float x = getValues(matrix, Matrix.MTRANS_X);
		float y = getValues(matrix, Matrix.MTRANS_Y);
		
		if(zooming){
			// Folds the pinch ratio into the accumulated scale, for example 2 × 1.5 = 3. Without a
			// zoom, the rotation is zeroed so center animates none.
			mScaled *= mScale;
			zooming = false;
		}else {
			curRot = oldRot;
		}
		// Above the maximum, the image animates down to the maximum and is centred on both axes.
		if(Float.compare(mScaled, maxScale) > 0){//超过最大倍数 缩回最大倍数
			center(mScaled ,maxScale ,x ,y ,(screenW - maxScale * bitmapW) / 2 ,(screenH - bitmapH * maxScale) / 2 ,true);
			mScaled = maxScale;
		}else if(Float.compare(mScaled, fitScreen) < 0){//小于屏幕大小 关闭图片
			closePic(mScaled ,x ,y);
		}else {
			// Within range, the scale is kept and the image is centred.
			center(mScaled ,mScaled ,x ,y ,(screenW - mScaled * bitmapW) / 2 ,(screenH - mScaled * bitmapH) / 2 ,true);
		}
		// With mode NONE, later moves and the final up from the remaining finger change nothing.
		mode = MODE.NONE;
	}

	/**
	 * 抬起最后一根手指
	 * @param event
	 */
	private void onUpEvent(MotionEvent event) {
		float x = getValues(matrix, Matrix.MTRANS_X);
		float y = getValues(matrix, Matrix.MTRANS_Y);
		
		// These are the smallest offsets that keep the far edges on screen. For example, 1080 - 3
		// × 540 = -540; the value is negative only when the image overflows.
		float limitX = screenW - (mScaled * bitmapW);
		float limitY = screenH - (mScaled * bitmapH);
		if(mode == MODE.DRAG){
			// Any release of a drag at fit scale closes the image.
			if (Float.compare(fitScreen, mScaled) == 0) {
				closePic(mScaled ,x ,y);
			}else{
				// Movement within 20 px on both axes counts as a tap, which resets the image to
				// fit scale.
				if(!(Math.abs(event.getX() - startX) > 20 || Math.abs(event.getY() - startY) > 20) ){
					if(mScaleX < mScaleY){
						center(mScaled ,fitScreen ,x ,y ,0 ,(screenH - fitScreen * bitmapH) / 2 ,false);
					}else {
						center(mScaled ,fitScreen ,x ,y ,(screenW - fitScreen * bitmapW) /2 ,0 ,false);
					}
					mScaled = fitScreen;
					mScale = fitScreen;
					
				}else {
					// The branches clamp each offset that overshoots: a positive offset goes to 0,
					// one past the limit goes to the limit, and an in-range axis keeps its value.
					// For example, x = -700 with limitX -540 snaps to -540.
					if ( -x >= Math.abs(limitX) && -y >= Math.abs(limitY)) {//四
						rebound( x, y, limitX, limitY);
					}else if (x > 0 && y > 0 && limitY < 0 && limitX < 0) {//全
						rebound( x, y, 0, 0);
					}else if (x > 0 && -y >= Math.abs(limitY) && limitX < 0) {//左
						rebound( x, y, 0, limitY);
					}else if (-x >= Math.abs(limitX) && y > 0 && limitY < 0) {//右边
						rebound( x, y, limitX, 0);
					}else if(-x >= Math.abs(limitX) )//贴右边
						rebound( x ,y ,limitX ,(y));
					else if (x >= 0 && limitX < 0) //左边
						rebound( x, y, 0, (y));
					else if (-y >= Math.abs(limitY))//底
						rebound( x, y, (x), limitY);
					else if(y >= 0 && limitY < 0){//顶部
						rebound( x, y, (x), 0);
					}
				}
			}
		}
		mode = MODE.NONE;
	}
	
	/**
	 * 当前X,Y轴向偏移值,没缩放时X,Y轴向偏移值
	 * @param x
	 * @param y
	 * @param newX
	 * @param newY
	 */
	private void rebound(float x, float y, float newX, float newY) {
		// Keeps the current scale and animates only the offset (and any pinch rotation through
		// center).
		center( mScaled, mScaled, x, y, newX, newY, false);
	}
	
	/**
	 * 手动关闭图片
	 * 
	 * @param scale 当前缩放比例
	 * @param x 当前x轴向偏移值
	 * @param y 当前y轴向偏移值
	 */
	private void closePic(float scale, float x, float y ){
		
		// Notified before the animation starts.
		if(mObserver != null)
			mObserver.onClosing();
		
		// Animates from the current scale and offset to the initial ones, fading the background
		// from the current alpha; the observer gets onDismissed at the end.
		zoomOut(scale, mInitScale, x, y, initLocationX, initLocationY,mAlpha, false);
	}
	
	/**
	 * 根据当前偏移值调整图片位置
	 * @param startScale
	 * @param finalScale
	 * @param tx
	 * @param ty
	 * @param newX
	 * @param newY
	 * @param zoomOut
	 */
	private void center(final float startScale, float finalScale, final float tx, final float ty, float newX, float newY,final boolean zoomOut) {
		
		// The negated rotation of the last pinch; frames rotate about midP by a share of it that
		// grows linearly from 0.
		float rot = 0 - (curRot - oldRot);
		
		int durationMs = 300;//毫秒
		
		final float incrementPerMsRot = rot / durationMs;
		float deltaScale = finalScale - startScale;
		// Linear interpolation per millisecond: scale 7 to 6 moves by -1/300 each ms.
		final float incrementPerMsScale = deltaScale / durationMs;
		final float incrementPerMsTx = (newX - tx) / durationMs;
		final float incrementPerMsTy = (newY - ty ) / durationMs;
		
		final long startTime = System.currentTimeMillis();
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				long now = System.currentTimeMillis();
				// Elapsed time is capped at 300 so the last frame lands exactly on the targets.
				float currentMs = Math.min(300f, now - startTime);
				float newScale = incrementPerMsScale * currentMs + startScale;
				
				float rot = incrementPerMsRot * currentMs;
				
				float x = tx + (incrementPerMsTx * currentMs);
				float y = ty + (incrementPerMsTy * currentMs);
				
				// The matrix is rebuilt from scratch each frame, so frames never compound; the
				// translation is applied last in screen pixels.
				matrix.reset();
				matrix.postRotate(rot ,midP.x ,midP.y);
				matrix.postScale(newScale ,newScale);
				matrix.postTranslate(x ,y);
				
				// Blocks onTouchEvent until the final frame clears it.
				animationFinish = false;
				boolean more = currentMs < 300f;
				if(more){
					mHandler.post(this);
				}else{
					animationFinish = true;
				}
				invalidate();
			}
		});
	}
	
	/**
	 * 加载或关闭时，图片动画
	 * @param startScale 图片缩放起始比例
	 * @param finalScale 图片缩放结束比例
	 * @param tx 起始x轴向偏移值
	 * @param ty 起始y轴向偏移值
	 * @param newX 结束x轴向偏移值
	 * @param newY 结束y轴向偏移值
	 * @param alpha view背景初始透明值
	 * @param zoomOut 放大 true 缩小 false
	 */
	public void zoomOut(final float startScale, float finalScale, final float tx, final float ty, float newX, float newY,
			final int alpha, final boolean zoomOut){
		// Same interpolation as center, but without rotation.
		int durationMs = 300;
		float deltaScale = finalScale - startScale;
		final float incrementPerMsScale = deltaScale / durationMs;
		final float incrementPerMsTx = (newX - tx) / durationMs;
		final float incrementPerMsTy = (newY - ty ) / durationMs;
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(300f, now - startTime);
				float newScale = incrementPerMsScale * currentMs + startScale;
				float x = tx + (incrementPerMsTx * currentMs);
				float y = ty + (incrementPerMsTy * currentMs);
				
				animationFinish = false;
				
				matrix.reset();
				matrix.postScale(newScale ,newScale);
				matrix.postTranslate(x ,y);
				// When true, the background fades in from 0 to 255. When false, it fades down from
				// alpha and is clamped at 0; for example, 255 at 150 ms gives 128.
				if(zoomOut){
					mAlpha = (int)((255 * currentMs ) / 300f);
				}else {
					mAlpha = alpha - (int)((255 * currentMs ) / 300f);
					if(mAlpha < 0)
						mAlpha = 0;
				}
				boolean more = currentMs < 300f;
				if(more){
					mHandler.post(this);
				}else {
					animationFinish = true;
					// Exactly one observer callback fires, on the final frame.
					if(!zoomOut){
						if(mObserver != null)
							mObserver.onDismissed();
					}else {
						if(mObserver != null)
							mObserver.onShown();
					}
				}
				invalidate();
			}
		});
	}
	
	/**
	 * Returns one entry of the 3x3 matrix; flag is an index such as Matrix.MTRANS_X.
	 */
	private float getValues(Matrix matrix2, int flag) {
		matrix2.getValues(matrixValues);
		return matrixValues[flag]; 
	}
	
	/**
	 * 角度
	 */
	float curRot, oldRot;
	/**
	 * Returns 0 unless exactly two pointers are down.
	 */
	private float getDist(MotionEvent event){
		float x = 0,y = 0;
		if(event.getPointerCount() == 2){//两个手指
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return FloatMath.sqrt((x * x) + (y * y));
	}
	/**
	 * 两点间的中点
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point,MotionEvent event){
		// Yields (0,0) unless exactly two pointers are down.
		float x = 0, y = 0;
		if(event.getPointerCount() == 2){//两个手指
			
			x = event.getX(0) + event.getX(1);
			y = event.getY(0) + event.getY(1);
		}
		point.set(x / 2, y / 2);
	}
	
	/**
	 * 旋转角度
	 *
	 */
	private float rotation(MotionEvent event){
		double delta_x = 0.0f; 
		double delta_y = 0.0f;
		double radians = 0.0f;  
		// atan2 gives an angle in (-180, 180] degrees; it is 0 when the pointer count is not two.
		if(event.getPointerCount() == 2){//两个手指
			if(!firstPointerLeft){
				delta_x = (event.getX(0) - event.getX(1));
				delta_y = (event.getY(0) - event.getY(1));
			}else {
				delta_x = (event.getX(1) - event.getX(0));
				delta_y = (event.getY(1) - event.getY(0));
			}
			radians = Math.atan2(delta_y, delta_x);
		}
		return (float)Math.toDegrees(radians);
	}
	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up but acts only on up; other keys return false
		// without reaching the superclass.
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() != KeyEvent.ACTION_UP) {
				break;
			}
			// Same outcome as a cancelled gesture: close at fit scale, otherwise restore fit
			// scale.
			if (Float.compare(fitScreen, mScaled) == 0) {
				closePic(mScaled ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y));
			}else {
				if(mScaleX < mScaleY){
					center(mScaled ,fitScreen ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y) ,0 ,(screenH - fitScreen * bitmapH) / 2 ,false);
				}else {
					center(mScaled ,fitScreen ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y) ,(screenW - fitScreen * bitmapW) /2 ,0 ,false);
				}
				mScaled = fitScreen;
				mScale = fitScreen;
			}
			break;

		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * 图片关闭
	 * @return
	 */
	public boolean finish(){
		// Closes from any scale and reports the event as handled.
		closePic(mScaled ,getValues(matrix, Matrix.MTRANS_X) ,getValues(matrix, Matrix.MTRANS_Y));
		return true;
	}
	
	/**
	 * Only one observer is held; registering replaces the previous one.
	 */
	public void registGestrueViewObserver(GestrueViewObserver observer) {
		mObserver = observer;
	}
	
	/**
	 * Reports dismissal at once, with no animation.
	 */
	public void dismiss(){
		if(mObserver != null){
			mObserver.onDismissed();
		}
	}
	
	
	/**
	 * onClosing fires when a close starts, onDismissed fires at the end of a close animation or
	 * from dismiss, and onShown fires at the end of zoomOut with zoomOut true.
	 */
	public interface GestrueViewObserver{
		/**
		 * 图片显示了
		 */
		void onShown();
		/**
		 * 图片消失了
		 */
		void onDismissed();
		/**
		 * 开始结束 动画
		 */
		void onClosing();
	}
}
