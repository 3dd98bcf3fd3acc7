/*
 * Stand-in for the phone's camera, for Robolectric runs only. Robolectric's own camera hands the
 * JPEG callback an empty array; this one hands it a real JPEG of the current preview size, its top
 * half red and its bottom half blue, so that the turn shows in the photo. As on a phone, the JPEG
 * arrives later on the main looper, a second takePicture before it fails, and a camera that is
 * held and not released can't be opened again.
 */
package com.jalnozo.wedding.photo.montage.stub;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	// The camera that the app of the running test holds, open and not yet released.
	private static Camera held;
	private static Application heldBy;
	@RealObject
	private Camera camera;
	private boolean taking;

	@Implementation
	protected static Camera open() {
		// Unlike on a phone, an unreleased camera from an earlier test's application does not
		// block this open.
		if (held != null && heldBy == RuntimeEnvironment.getApplication()) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		heldBy = RuntimeEnvironment.getApplication();
		held = ShadowCamera.open();
		return held;
	}

	@Implementation
	@Override
	protected void release() {
		super.release();
		if (held == camera) {
			held = null;
		}
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (taking) {
			throw new RuntimeException("takePicture failed");
		}
		taking = true;
		super.takePicture(shutter, raw, null);
		// The JPEG takes the preview size, whereas a phone's camera uses the picture size.
		Camera.Size size = getParameters().getPreviewSize();
		Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(frame).drawRect(0, 0, size.width, size.height / 2f, red);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		new Handler(Looper.getMainLooper()).post(() -> {
			taking = false;
			if (jpeg != null) {
				jpeg.onPictureTaken(out.toByteArray(), camera);
			}
		});
	}
}
