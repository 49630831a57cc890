/*
 * Loads three typefaces from the app's assets, building a new Typeface from the font file on every
 * call; any Context serves to reach its AssetManager.
 */
package com.nt.ff.app.helper;

import android.content.Context;
import android.graphics.Typeface;

public class AppFonts {
	public static Typeface loadOpenSansLight(Context mContext) {
		return Typeface.createFromAsset(mContext.getAssets(),
				"fonts/opensaans_light.ttf");
	}

	public static Typeface loadCenturyGothicBold(Context mContext) {
		return Typeface.createFromAsset(mContext.getAssets(),
				"fonts/century_gothic_bold.ttf");
	}
	
	public static Typeface loadOpenSansSemibold(Context mContext){
		return Typeface.createFromAsset(mContext.getAssets(), "fonts/opensans_semibold.ttf");
	}

}
