/*
 * Loads the font asset on the first call and gives every later caller the same cached Typeface,
 * whatever Context it passes.
 */
package com.tallavia.guitarmusic.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceUtil {
	private static Typeface instance;
	
	public static Typeface getTypeFace(Context context){
		if(instance==null){
			instance=Typeface.createFromAsset(context.getAssets(), "hksnt.ttf");
		}
		return instance;
	}
}
