/*
 * Measures a string's width with a Paint by summing each character's width rounded up, so 3.2 and
 * 4.1 give 4+5=9.
 */
package com.talvifen.util;

import android.graphics.Paint;

public class TextUtil{
	public static int getTextWidth(Paint paint, String text){
        int width=0;
        if(text!=null&&text.length()>0){
            int len=text.length();
            float[] widths=new float[len];
            
            paint.getTextWidths(text,widths);
            
            for(int j=0;j<len;j++){
                width+=(int)Math.ceil(widths[j]);
            }
        }
        
        return width;
    }
	
}
