/*
 * Circular swatch view for a reader theme. setTheme picks the fill color from a theme number, and
 * each draw paints a filled circle plus a ring whose color shows whether the theme is selected.
 * The circle and ring scale with the view's shorter side.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThemeItem extends View
{
    /**
     * Starts true, so a new swatch draws the selected ring until setThemeSelected(false) is
     * called.
     */
    private boolean selected = true;
    private int themeIndex;
    
    private int fillColor = Color.WHITE;
    private Paint paint;

    private float viewWidth;
    private float viewHeight;
    private float strokeWidth = 4;
    private float halfStroke = 2;

    private float centerX = 0;
    private float centerY = 0;    
    private float radius = 0;
    
    public ThemeItem(Context context)
    {
        super(context);
        this.initPaint();
    }
    
    public ThemeItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initPaint();
    }
    
    /**
     * 初始化画笔
     */
    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        
        // The radius is half the shorter side and the ring is one ninth of it. Both circles use
        // the radius minus half the stroke, so the ring's outer edge touches the view edge.
        // Example: a 100 by 60 view gives radius 30, stroke about 3.33 and drawn radius about
        // 28.33, so the ring spans about 26.67 to 30.
        radius = (viewHeight > viewWidth) ? (viewWidth / 2) : (viewHeight / 2);
        strokeWidth = radius / 9;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        halfStroke = strokeWidth / 2;

        // draw circle;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(centerX, centerY, radius - halfStroke, paint);
        
		// 边框：选中与未选中使用不同颜色
		if(selected){
	    	paint.setStyle(Paint.Style.STROKE);
	    	paint.setColor(0xff12bfc2);
	    	paint.setStrokeWidth(strokeWidth);
	    	canvas.drawCircle(centerX, centerY, radius - halfStroke, paint);
		}else{
	    	paint.setStyle(Paint.Style.STROKE);
	    	paint.setColor(0xff1a1918);
	    	paint.setStrokeWidth(strokeWidth);
	    	canvas.drawCircle(centerX, centerY, radius - halfStroke, paint);
		}
    }
    
    /**
     * 设置主题被选中还是未被选中
     * @param selected
     */
	public final void setThemeSelected(boolean selected){
		this.selected = selected;
		// postInvalidate requests a redraw and may be called from off the UI thread.
		this.postInvalidate();
	}
    
	/**
	 * 设置主题小图标填充的颜色值
	 * @param theme
	 */
    public final void setTheme(int theme)
    {
    	themeIndex = theme;
    	
        // Only the fill color changes here, and no redraw is requested. Theme numbers outside 0 to
        // 4 fall back to the same color as theme 0.
        switch (theme)
        {
            case 0:
                fillColor = 0xfff9f4f0;
                break;
                
            case 1:
                fillColor = 0xff6b7d84;
                break;

            case 2:
                fillColor = 0xff887968;
                break;
                
            case 3:
                fillColor = 0xffefd9ea;
                break;

            case 4:
                fillColor = 0xff000000;
                break;
                
            default:
                fillColor = 0xfff9f4f0;
                break;
        }
    }
}
