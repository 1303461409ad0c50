/*
 * Stand-in for the afinal library's FinalBitmap (no registry serves it). The app only calls
 * FinalBitmap.create(context); images are loaded by common.util.ImageLoader.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

	private static FinalBitmap instance;

	private FinalBitmap() {
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}
}
