/*
 * Runs a camera screen that lays a chosen suit image over the live preview, takes a photo, and
 * saves that photo merged with the on-screen layout as a PNG. onCreate wires up the views, the
 * banner ad and the picture callbacks. The nested CameraSurface opens, configures and releases the
 * shared camera field as its surface is created, changed and destroyed. A take-picture click hands
 * control to the JPEG callback, which stores the rotated photo in capture and swaps the buttons to
 * save and discard. Save overlays a snapshot of main_layout on capture and writes the file; both
 * save and discard restart the preview.
 */
package com.jalnozo.wedding.photo.montage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.asi.menfashion.photoSuit.best.fashion.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalnozo.wedding.photo.montage.utility.utility;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoSuitMaker extends Activity implements SurfaceHolder.Callback, View.OnClickListener 
{
	ImageView take_picture,sample_dresses,left,right,suit,save,more,gallery;
	private Camera camera;
	private CameraSurface cameraSurface;
	private RelativeLayout surface;
	private RelativeLayout picture_layout;
	private RelativeLayout left_right_layout;
	/**
	 * Index into utility.images of the suit being shown; the left and right handlers keep it
	 * within 0..length-1.
	 */
	int position;
	int length;
	ImageView discard;
	ViewPager viewPager;
	PagerAdapter adapter;
	/**
	 * capture holds the last photo after scaling and rotation, and saveToGallery draws the layout
	 * snapshot on top of it.
	 */
	Bitmap bmp,capture;
	String imageFilePath="o";
	private RelativeLayout saveDiscardLayout;
	private int width; 
	private RelativeLayout middle_layout;
	private int height;
	private RelativeLayout main_layout;
	private RelativeLayout bottom_layout;
	private Camera.ShutterCallback shutterCallback;
	private Camera.PictureCallback rawCallback;
	private Camera.PictureCallback jpegCallback;
	private RelativeLayout AddRelativeLayout;
	ImageView share;
	ImageView rate;
	BitmapDrawable myDrawable;
	private String extStorageDirectory=Environment.getExternalStorageDirectory().toString();
	private String newFolder="/MaleFashionSuitStyle/";
	private HashMap<Integer, Integer> replaceMap = new HashMap<Integer, Integer>();
	private LinearLayout adLayout;
	private AdView adview;
	/**
	 * Set when takePicture is called and cleared in the JPEG callback's finally block or when a
	 * new camera opens, so a second click while a capture is in progress does nothing.
	 */
	private boolean takingPicture;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try{
			Intent intent = getIntent();
		
			intent.getExtras().getInt("check");
		}
		catch(Exception e){}
		setContentView(R.layout.main_activity);
		StartAppSDK.init(PhotoSuitMaker.this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		take_picture= findViewById(R.id.take_picture);
		sample_dresses=findViewById(R.id.dresses);
		left=findViewById(R.id.left);
		right=findViewById(R.id.right);
		suit = findViewById(R.id.test);
		save=findViewById(R.id.save);
		discard=findViewById(R.id.discard);
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width=metrics.widthPixels;
		height=metrics.heightPixels;
		main_layout=findViewById(R.id.main_layout);
		middle_layout=findViewById(R.id.middle_relative);
		bottom_layout=findViewById(R.id.bottom_relative);
		AddRelativeLayout=findViewById(R.id.AddRelativeLayout);
		left_right_layout=findViewById(R.id.left_right_layout);
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
    	adview.setAdUnitId(getString(R.string.adMobId));
		adLayout=findViewById(R.id.adLayout);
		adLayout.addView(adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		AddRelativeLayout.bringToFront();
		take_picture.setOnClickListener(this);
		sample_dresses.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		save.setOnClickListener(this);
		discard.setOnClickListener(this);
		suit.setImageResource(utility.images[0]);
		// With no extras or no "id" the exception is swallowed, position stays 0 and the first
		// suit set just above remains.
		try{
			Intent intent=getIntent();
			position=intent.getExtras().getInt("id");//position of the item selected in the dresses list, passed by intent
			suit.setImageResource(utility.images[position]);
		}
		catch(Exception e){
		}
		length=utility.images.length;

		// The arrow at an end of the list is hidden, so position 0 shows no left arrow and
		// length-1 shows no right arrow.
		if(position==0){
			left.setVisibility(View.INVISIBLE);
		}else if(position==length-1){
			right.setVisibility(View.INVISIBLE);
		}

		suit.setOnTouchListener(new Touch());
		surface = findViewById(R.id.surfaceView);
		cameraSurface = new CameraSurface(getApplicationContext());
		surface.addView(cameraSurface);
		shutterCallback = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
			}
		};

		rawCallback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] images, Camera camera) {

			}
		};

		jpegCallback = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The photo is scaled to height by width and then turned 90 degrees, so a
				// 1080x1920 screen gives a 1920x1080 bitmap that becomes 1080x1920, matching the
				// screen.
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;

				capture = BitmapFactory.decodeByteArray(data,0,data.length,options);
				try {
					capture = Bitmap.createScaledBitmap(capture, height, width , true);				    	
					capture = Bitmap.createBitmap(capture, 0, 0, capture.getWidth(), capture.getHeight(), matrix,true);
				} catch (Throwable e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
					myDrawable = new BitmapDrawable(capture);
					surface.setBackgroundDrawable(myDrawable);
					e.printStackTrace();
					surface.bringToFront();
					middle_layout.bringToFront();
					return;
				}
				finally {
				takingPicture = false;
				camera.stopPreview();
				sample_dresses.setVisibility(View.INVISIBLE);
				take_picture.setVisibility(View.INVISIBLE);
				AddRelativeLayout.setVisibility(View.INVISIBLE);
				save.setVisibility(View.VISIBLE);
				discard.setVisibility(View.VISIBLE);
				left_right_layout.setVisibility(View.INVISIBLE);
			 }
			}
		};
	}
	
	/**
	 * True only when the storage state equals MEDIA_MOUNTED, so a read-only mount returns false.
	 */
	public static boolean isSdPresent() {
	    return android.os.Environment.getExternalStorageState().equals(
	            android.os.Environment.MEDIA_MOUNTED);     
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The shutter and raw callbacks are empty; the photo arrives through jpegCallback.
		case R.id.take_picture:
			// Only the JPEG callback does any work. The raw callback is an empty placeholder.
			// Nothing is taken without a camera, nor while the last picture is still on its way.
			if (camera == null || takingPicture) {
				break;
			}
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);
			takingPicture = true;
			break;
		case R.id.discard:
			// Discard leaves capture as it is; the next photo replaces it.
			System.gc();
			if (camera != null) {
				camera.startPreview();
			}
			sample_dresses.setVisibility(View.VISIBLE);
			take_picture.setVisibility(View.VISIBLE);
			save.setVisibility(View.INVISIBLE);
			discard.setVisibility(View.INVISIBLE);
			left_right_layout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.save:
			// The buttons and bottom bar are hidden before saveToGallery snapshots main_layout,
			// then shown again once the file is written.
			save.setVisibility(View.INVISIBLE);
			discard.setVisibility(View.INVISIBLE);
			bottom_layout.setVisibility(View.GONE);
			saveToGallery();
			if (camera != null) {
				camera.startPreview();
			}
			left_right_layout.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
			sample_dresses.setVisibility(View.VISIBLE);
			take_picture.setVisibility(View.VISIBLE);
			save.setVisibility(View.INVISIBLE);
			discard.setVisibility(View.INVISIBLE);
			
			
			break;
		case R.id.dresses:
			Intent i_d=new Intent( PhotoSuitMaker. this, SampleDresses.class);
			startActivity(i_d);
			// This activity finishes after starting the dress list, so no screen with this camera
			// stays behind it.
			finish();
			break;
			
		case R.id.left:
			// Moving left stops at 0 and brings the right arrow back, because a later item now
			// exists.
			if(position!=0){
				position--;
				suit.setImageResource(utility.images[position]);
				right.setVisibility(View.VISIBLE);
			}
			if(position==0){
				left.setVisibility(View.INVISIBLE);
			}
		
			break;
			
		case R.id.right:
			// Moving right stops at length-1 and brings the left arrow back.
			if(position<length-1){
				position++;
				suit.setImageResource(utility.images[position]);
				left.setVisibility(View.VISIBLE);
			}
			if(position==length-1){
				right.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * These activity callbacks do nothing; the surface reports to CameraSurface, which registers
	 * itself in its constructor.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder holder;
		CameraSurface(Context context){
			super(context);
			try 
			{
				holder = getHolder();
				holder.addCallback(this);
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			} 
			catch (Exception ex) 
			{

			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Any camera still held is stopped and released first, since Camera.open fails
				// while another handle holds the camera.
				if (camera != null) {
					try {
						camera.stopPreview();
					} catch (Exception ex) {
					}
					try {
						camera.release();
					} catch (Exception ex) {
					}
					camera = null;
				}
				// A new camera has no capture in progress, so takingPicture is cleared here.
				camera = Camera.open();
				takingPicture = false;
				camera.setPreviewDisplay(holder);
			} catch (Exception ex) {
				Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_LONG).show();

				try {
					if (camera != null) {
						try {
							camera.stopPreview();
						} catch (Exception ex2) {
						}
						try {
							camera.release();
						} catch (Exception ex3) {
						}
						camera = null;
					}
				} catch (Exception ex2) {
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			try {
				// Releasing here frees the camera whenever the surface goes away; surfaceCreated
				// reopens it.
				if (camera != null) {
					try {
						camera.stopPreview();
					} catch (Exception ex) {
					}
					try {
						camera.release();
					} catch (Exception ex) {
					}
					camera = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			try {
				// With camera null this throws, and the outer catch only prints the trace, so no
				// preview starts.
				Parameters parameters = camera.getParameters();
				try {
					/* Pick the preview size closest to the screen's aspect ratio */
					List<Size> supportedSizes = Compatibility
							.getSupportedPreviewSizes(parameters);
					Size optimalPreviewSize = null;

					float screenAspectRatio = (float) w / h;
					Log.d("", "Screen res: w:" + w + " h:" + h
							+ " aspect ratio:" + screenAspectRatio);

					float bestFoundScreenAspectRatio = 0;
					int bestw = 0;
					int besth = 0;
					for (Iterator<Size> it = supportedSizes.iterator(); it
							.hasNext();) {
						Size element = it.next();

						float cameraAspectRatio = (float) element.width
								/ element.height;
						Log.d("Deels",
								"Candidate camera element: w:" + element.width
								+ " h:" + element.height
								+ " aspect ratio:" + cameraAspectRatio);
						// The test reduces to the candidate's aspect ratio being at least the best
						// so far, its width fitting the surface and being no smaller than the best
						// width. For w=1080, a 640x480 size is taken, then 320x240 fails on width
						// and 1280x720 fails on width, so the result depends on the list order.
						if ((screenAspectRatio - cameraAspectRatio <= screenAspectRatio
								- bestFoundScreenAspectRatio)
								&& (element.width <= w)
								&& (bestw <= element.width)) {
							optimalPreviewSize = element;
							bestw = optimalPreviewSize.width;
							besth = optimalPreviewSize.height;
							bestFoundScreenAspectRatio = cameraAspectRatio;
						}
					}
					Log.d("Deels", "Chosen camera element: w:" + bestw
							+ " h:" + besth + " aspect ratio:"
							+ bestFoundScreenAspectRatio);
					// if supported height and width are found else set default
					// camera width and height parameters
					if (bestw == 0 || besth == 0) {
						Log.d("Deels", "Using default camera parameters!");
						bestw = 480;
						besth = 320;
					}
					parameters.setPreviewSize(bestw, besth);

					// Rotate the preview to match the display rotation
					
					final int rotation = getWindowManager().getDefaultDisplay().getRotation() ;
					// A ROTATION_270 display matches no case, so the orientation stays as it was.
					switch (rotation) {
					case Surface.ROTATION_0:
						camera.setDisplayOrientation(90);
						break;
					case Surface.ROTATION_90:
						camera.setDisplayOrientation(0);
						break;
					case Surface.ROTATION_180:
						camera.setDisplayOrientation(180);
						break;
					}
				} catch (Exception e) {
					// fall back to a default preview size
					parameters.setPreviewSize(480, 320);
				}
				// and store resulting parameters
				camera.setParameters(parameters);
				// start the camera for display
				camera.startPreview();
			
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

		public void saveToGallery() {
		// The drawing cache holds the layout as drawn on screen, suit image and buttons included;
		// createBitmap copies it before it is merged.
		main_layout.setDrawingCacheEnabled(true);
		Bitmap bmp=Bitmap.createBitmap(main_layout.getDrawingCache());
		// capture is the base and the layout snapshot is drawn over it, so the saved image takes
		// the photo's size.
		bmp=overlay(capture, bmp);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		bytes.toByteArray();
		// Save this bitmap to a file.

		try {
			String path = Environment.getExternalStorageDirectory().toString();
			File imgDirectory = new File(Environment.getExternalStorageDirectory() +newFolder);
			imgDirectory.mkdirs();
			Calendar c = Calendar.getInstance();
			int second = c.get(Calendar.SECOND);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			// The file name holds the date and the 24-hour time, for example 2026-12-13-15-45-30.
			String time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "-" + hour + "-" + min + "-" + second + "";
			// Names resolve to the second, so a second save within the same second writes to the
			// same name and replaces the first file.
			File file = new File( path, newFolder+ time+".png");
			OutputStream fOut = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect here.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
			Toast.makeText(this, "saved at: "+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
			// Save and discard come back only when writing succeeds; the onClick save branch hides
			// them again once this returns.
			save.setVisibility(View.VISIBLE);
			discard.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
		
	    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
	        // The result has bmp1's size and config; bmp2 is drawn at the top-left corner, so any
	        // part of it beyond bmp1's bounds is cut off.
	        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	        Canvas canvas = new Canvas(bmOverlay);
	        canvas.drawBitmap(bmp1, new Matrix(), null);
	        canvas.drawBitmap(bmp2, 0, 0, null);
	        return bmOverlay;
	    }
@Override
public void onBackPressed() {
	// The ad SDK gets the back press first, then the normal back handling finishes the activity.
	StartAppAd.onBackPressed(this);
	super.onBackPressed();	
}
	    
}
