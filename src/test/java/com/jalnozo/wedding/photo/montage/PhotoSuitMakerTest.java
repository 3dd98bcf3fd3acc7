/*
 * Drives the camera screen under Robolectric. Each test starts PhotoSuitMaker through start, which
 * also fires the surface callbacks the framework leaves unfired, then clicks buttons, feeds touch
 * events and checks what is shown, the camera's state and the saved file. The camera's shadow
 * answers takePicture with a frame of the current preview size, red on top and blue below, posted
 * to the main looper. That is why tests idle the looper before looking at the capture. The fields
 * activity and holder are replaced on every call to start.
 */
package com.jalnozo.wedding.photo.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;

import com.asi.menfashion.photoSuit.best.fashion.free.R;
import com.google.android.gms.ads.AdView;
import com.jalnozo.wedding.photo.montage.utility.utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoSuitMakerTest {
	private PhotoSuitMaker activity;
	private FakeSurfaceHolder holder;

	/** Starts the camera screen and creates its surface at the view's size, as the system does. */
	private void start(Intent intent) {
		activity = Robolectric.buildActivity(PhotoSuitMaker.class, intent).setup().get();
		// The SurfaceView is taken as the first child of the surfaceView container, so this lookup
		// depends on the layout putting nothing before it.
		SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.surfaceView)).getChildAt(0);
		holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, view.getWidth(), view.getHeight());
	}

	/**
	 * Compares pixel by pixel with sameAs against a fresh decode of the suit resource, which works
	 * only while the suit's drawable is a BitmapDrawable.
	 */
	private boolean shows(int position) {
		Bitmap shown = ((BitmapDrawable) activity.suit.getDrawable()).getBitmap();
		return shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), utility.images[position]));
	}

	private Camera camera() {
		// The camera field is private, so it is read by reflection; it is null after an open that
		// failed.
		return ReflectionHelpers.getField(activity, "camera");
	}

	/**
	 * Builds an event with one pointer per x,y pair, with ids 0, 1, and so on in order. Four
	 * values give two pointers; an odd last value is dropped by the integer division. The time,
	 * meta state, button state, device, edge flags, source and flags arguments are all 0, and both
	 * precisions are 1.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void launcherOpensFullScreenWithFirstSuitAndBanner() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(PhotoSuitMaker.class.getName(), launch.getComponent().getClassName());
		start(launch);
		// The fullscreen bit must be set among the window's flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(shows(0));
		// At the first suit there is nothing to the left, so that arrow starts hidden.
		assertEquals(View.INVISIBLE, activity.left.getVisibility());
		assertTrue(((ViewGroup) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void surfaceOpensCameraPicksPreviewSizeAndReleasesIt() {
		start(new Intent());
		Camera camera = camera();
		// Creating the surface alone is enough to open the camera and start its preview, turned 90
		// degrees.
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		// Replacing the supported sizes makes the chosen preview size depend only on the list
		// given here.
		camera.getParameters().set("preview-size-values", "320x240,400x240,1280x720");
		holder.emitSurfaceChanged(0, 470, 320);
		assertEquals(400, camera.getParameters().getPreviewSize().width);
		holder.emitSurfaceChanged(0, 100, 100);
		assertEquals(480, camera.getParameters().getPreviewSize().width);
		activity.take_picture.performClick();
		// Idling lets the posted picture arrive before the surface is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		// The activity's callback is the first one registered on the holder.
		SurfaceHolder.Callback surface = holder.getCallbacks().iterator().next();
		surface.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
		// Another app holds the camera: the failure is shown and the buttons go on without it.
		Camera.open();
		surface.surfaceCreated(holder);
		assertNull(camera());
		assertEquals("java.lang.RuntimeException: Fail to connect to camera service", ShadowToast.getTextOfLatestToast());
		// With no camera, these clicks must not throw, and the shutter button stays visible.
		activity.save.performClick();
		activity.take_picture.performClick();
		activity.discard.performClick();
		assertEquals(View.VISIBLE, activity.take_picture.getVisibility());
	}

	@Test
	public void arrowsStepThroughSuitsAndHideAtTheEnds() {
		start(new Intent());
		activity.right.performClick();
		assertTrue(shows(1));
		assertEquals(View.VISIBLE, activity.left.getVisibility());
		activity.right.performClick();
		activity.right.performClick();
		assertTrue(shows(2));
		assertEquals(View.INVISIBLE, activity.right.getVisibility());
		activity.left.performClick();
		activity.left.performClick();
		activity.left.performClick();
		assertTrue(shows(0));
		assertEquals(View.INVISIBLE, activity.left.getVisibility());
		assertEquals(View.VISIBLE, activity.right.getVisibility());
	}

	@Test
	public void takePictureFreezesTheTurnedPhotoAndDiscardRestartsThePreview() {
		start(new Intent());
		activity.take_picture.performClick();
		// A second tap before the picture arrives is ignored.
		activity.take_picture.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 320 by 470 is the frame's size after the quarter turn that matches the 90 degree display
		// orientation.
		assertEquals(320, activity.capture.getWidth());
		assertEquals(470, activity.capture.getHeight());
		// The frame's red top half turns to the right.
		assertTrue(Color.red(activity.capture.getPixel(300, 235)) > 200);
		assertTrue(Color.blue(activity.capture.getPixel(20, 235)) > 200);
		assertFalse(shadowOf(camera()).isPreviewing());
		assertEquals(View.VISIBLE, activity.discard.getVisibility());
		assertEquals(View.INVISIBLE, activity.take_picture.getVisibility());
		activity.discard.performClick();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(View.VISIBLE, activity.take_picture.getVisibility());
		assertEquals(View.INVISIBLE, activity.discard.getVisibility());
		// A second picture after discard must still arrive, showing the pending flag was cleared
		// by the first one.
		activity.take_picture.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.discard.getVisibility());
	}

	@Test
	public void saveLaysTheMovedSuitOverThePhoto() throws Exception {
		start(new Intent());
		activity.suit.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		// Down at (10, 10) then a move to (110, 10) is a drag of 100 to the right and 0 down.
		activity.suit.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 10));
		activity.take_picture.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.save.performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast.startsWith("saved at: " + Environment.getExternalStorageDirectory() + "/MaleFashionSuitStyle/"));
		// "saved at: " is 10 characters long, so substring(10) leaves only the file path.
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(toast.substring(10))));
		// The suit, moved 100 to the right, below the 50 high banner, over the photo's red half.
		assertEquals(Color.parseColor("#1A237E"), saved.getPixel(180, 170));
		// At y 170 the photo still shows blue on the left and red on the right, beside the suit.
		assertTrue(Color.blue(saved.getPixel(20, 170)) > 200);
		assertTrue(Color.red(saved.getPixel(300, 170)) > 200);
		// Saving brings the preview back.
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void pinchScalesTheSuitAboutTheMidpoint() {
		start(new Intent());
		activity.suit.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer index 1 is shifted into the index bits, so getActionMasked still yields
		// ACTION_POINTER_DOWN. The spacing is 40, over the 10 needed for a pinch, and the midpoint
		// is (120, 100).
		activity.suit.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 140, 100));
		// The spacing grows to 80, a scale of 2. About (120, 100), starting from identity, the
		// translation is 120 - 2 * 120 = -120 and 100 - 2 * 100 = -100.
		activity.suit.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 100, 160, 100));
		float[] matrix = new float[9];
		activity.suit.getImageMatrix().getValues(matrix);
		assertEquals("[2.0, 0.0, -120.0, 0.0, 2.0, -100.0, 0.0, 0.0, 1.0]", java.util.Arrays.toString(matrix));
	}

	@Test
	public void dressesListHandsTheTappedSuitBack() {
		start(new Intent());
		activity.sample_dresses.performClick();
		assertTrue(activity.isFinishing());
		// The dresses list is started with exactly the intent the camera screen sent.
		SampleDresses dresses = Robolectric.buildActivity(SampleDresses.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		GridView grid = dresses.findViewById(R.id.dresses_grid);
		// All three suits fit, so every item is laid out as a child.
		assertEquals(utility.images.length, grid.getChildCount());
		// Position 2 and id 2 pick the last suit.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(dresses.isFinishing());
		// The returned intent carries id 2, so the screen opens on the third suit with the right
		// arrow hidden.
		start(shadowOf(dresses).getNextStartedActivity());
		assertTrue(shows(2));
		assertEquals(View.INVISIBLE, activity.right.getVisibility());
	}

	@Test
	public void backFinishes() {
		start(new Intent());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void overlayTakesThePhotoSizeAndDrawsTheSnapshotOnTop() {
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Bitmap snapshot = Bitmap.createBitmap(2, 8, Bitmap.Config.ARGB_8888);
		snapshot.eraseColor(Color.BLUE);
		Bitmap result = PhotoSuitMaker.overlay(photo, snapshot);
		// The result takes the photo's height, 4, not the snapshot's 8.
		assertEquals(4, result.getHeight());
		// Blue at x 1 and red at x 3 show the snapshot laid over the left two columns without
		// being stretched to the photo's width.
		assertEquals(Color.BLUE, result.getPixel(1, 3));
		assertEquals(Color.RED, result.getPixel(3, 3));
	}

	@Test
	public void sdIsPresentOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(PhotoSuitMaker.isSdPresent());
		// Any state other than mounted, removed here, counts as no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(PhotoSuitMaker.isSdPresent());
	}
}
