/*
 * Hands back the camera parameters' supported preview sizes, unchanged, through a single static
 * call.
 */
package com.jalnozo.wedding.photo.montage;

import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import java.util.List;

public class Compatibility {
	public static List<Size> getSupportedPreviewSizes(Parameters parameters) {
		return parameters.getSupportedPreviewSizes();
	}
}
