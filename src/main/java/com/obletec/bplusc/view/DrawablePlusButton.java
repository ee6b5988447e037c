/*
 * Lets a Button's compound drawables take explicit sizes from XML. The attribute constructors read
 * up to eight pixel sizes, a width and a height for each side, then set matching bounds on the
 * drawables present at that moment and reapply them. A side changes only when both of its sizes
 * are given; otherwise its drawable keeps the bounds it had. Drawables set after construction are
 * not resized.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.taltato.prein.ResourceIds;

/**
 * 该属性设置Button的Drawable的大小(compound drawables of a TextView Controls)
 * 每一个Drawable必须同时设置宽和高，不然无效
 */
public class DrawablePlusButton extends Button {
       
         /**
          * -1 marks a size that was not given; only applyAttributes fills these fields.
          */
         private int leftHeight    = -1;
         private int leftWidth     = -1;
         private int rightHeight   = -1;
         private int rightWidth    = -1;
         private int topHeight     = -1; 
         private int topWidth      = -1;  
         private int bottomHeight  = -1; 
         private int bottomWidth   = -1;
       
       
         /**
          * 类的构造函数
          */
         public DrawablePlusButton(Context context) {
              // Built in code, the button reads no attributes, so its drawables keep their own
              // bounds.
              super(context);
         }
       
      
         /**
          * 类的构造函数
          */
         public DrawablePlusButton(Context context, AttributeSet attrs) {
              super(context, attrs);
              applyAttributes(context, attrs, 0);
         }
       
      
         /**
          * 类的构造函数
          */
         public DrawablePlusButton(Context context, AttributeSet attrs, int defStyle) {
              super(context, attrs, defStyle);
              applyAttributes(context, attrs, defStyle);
         }
       
      
         private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
              TypedArray a = context.obtainStyledAttributes(attrs, 
             		 ResourceIds.styleIds,
                   defStyle, 0);
              if (null != a) {
       
      
              int indexCount = a.getIndexCount();
              // getIndexCount counts only the attributes actually present, and getIndex gives each
              // one's position in ResourceIds.styleIds, which the cases match: even positions are
              // heights and odd ones are widths, for left, right, top and bottom in turn.
              for (int i = 0; i < indexCount; i++) {
                   int attr = a.getIndex(i);
                   switch (attr) {
                   case 0:
                        leftHeight = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 1:
                        leftWidth = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 2:
                        rightHeight = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 3:
                        rightWidth = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 4:
                        topHeight = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 5:
                        topWidth = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 6:
                        bottomHeight = a.getDimensionPixelSize(attr, -1);
                        break;
                   case 7:
                        bottomWidth = a.getDimensionPixelSize(attr, -1);
                        break;
                   }
              }
       
       
              // getCompoundDrawables returns left, top, right, bottom, which differs from the
              // attribute order above; the switch below maps each slot to its own pair.
              Drawable[] drawables = getCompoundDrawables();
              int index = 0;
              for (Drawable drawable : drawables) {
                   // Empty slots still advance index, so the remaining drawables stay matched to
                   // their sides.
                   if (null == drawable) {
                       index++;
                       continue;
                   }
       
      
                   int width = -1;
                   int height = -1;
                   switch (index) {
                   case 0:
                        width = leftWidth;
                        height = leftHeight;
                        break;
                   case 1:
                        width = topWidth;
                        height = topHeight;
                        break;
                   case 2:
                        width = rightWidth;
                        height = rightHeight;
                        break;
                   case 3:
                        width = bottomWidth;
                        height = bottomHeight;
                        break;
                   }
                   // For example, a left width of 24 px and a height of 24 px give bounds (0, 0,
                   // 24, 24); with only the width given, the left drawable is left as it is.
                   if (-1 == width || -1 == height) {
                        index++;
                        continue;
                   }
                   drawable.setBounds(0,0,width, height);
                   index++;
              }
       
      
              // setCompoundDrawables keeps the bounds already set on each drawable, so the new
              // sizes take effect; the slots go back in the order they were read.
              setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
              }
       
      
              a.recycle();
         }
}
