/*
 * Shows every suit in utility.images in a grid, one ImageView per entry. A tap starts
 * PhotoSuitMaker with the tapped position under the "id" extra, then finishes this activity, so
 * the list does not stay on the back stack. The adapter reads the shared static array on every
 * call, so count, item and image all follow that array's order and length.
 */
package com.jalnozo.wedding.photo.montage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.asi.menfashion.photoSuit.best.fashion.free.R;
import com.jalnozo.wedding.photo.montage.utility.utility;

/** The list of suits; a tap opens the camera screen with that suit. */
public class SampleDresses extends Activity implements AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_dresses);
		GridView grid = findViewById(R.id.dresses_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return utility.images.length;
			}

			@Override
			public Object getItem(int position) {
				return utility.images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled view when the grid offers one; the cast holds because this
				// adapter only ever creates ImageViews.
				ImageView image = convertView == null ? new ImageView(SampleDresses.this) : (ImageView) convertView;
				image.setAdjustViewBounds(true);
				image.setImageResource(utility.images[position]);
				return image;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SampleDresses.this, PhotoSuitMaker.class);
		intent.putExtra("id", position);
		startActivity(intent);
		finish();
	}
}
