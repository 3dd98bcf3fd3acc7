package com.jalnozo.wedding.photo.montage.utility;

import com.asi.menfashion.photoSuit.best.fashion.free.R;

/**
 * Positions passed between screens index images, so reordering remaps them.
 */
public class utility {
	// The suits, in the order that the arrows and the dresses list step through.
	public static int[] images = { R.drawable.suit1, R.drawable.suit2, R.drawable.suit3 };
}
