/*
 * Full-screen viewer for a list of image URLs passed in the Intent. onCreate reads the array and
 * start index, and closes with a toast when the array is null or empty. It then wires a
 * GestureDetector to the image and shows the first picture. Every move goes through showImage,
 * which range-checks the index, updates the indicator and starts a load through the shared
 * imageLoader; the loader's callbacks toggle the progress bar.
 */
package social;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import util.ToastUtil;

/**
 * Shows the images of "image_urls" (a String array) one at a time, starting at "image_index".
 * A swipe or a tap on the left or right half goes to the previous or next image; the indicator
 * shows "i/n".
 */
public class AttachmentPagerActivity extends BaseActivity {

	private String[] imageUrls;
	private int mIndex;

	private ImageView imgShowing;
	private ProgressBar pbLoading;
	private TextView txtIndicator;
	private GestureDetector mDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hk_image_detail_pager);

		imageUrls = getIntent().getStringArrayExtra("image_urls");
		// An out-of-range start index is not corrected here. showImage ignores it, so the screen
		// opens with no picture and no indicator text.
		mIndex = getIntent().getIntExtra("image_index", 0);
		if (imageUrls == null || imageUrls.length == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_opt_err);
			finish();
			return;
		}
		initPagerViews();
		showImage(mIndex);
	}

	private void initPagerViews() {
		imgShowing = (ImageView) findViewById(R.id.image);
		pbLoading = (ProgressBar) findViewById(R.id.loading);
		txtIndicator = (TextView) findViewById(R.id.indicator);

		mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector only goes on to report taps and flings for a gesture whose
				// onDown returned true.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// For example, on a 480 px wide image a tap at x = 100 goes back one picture and a
				// tap at x = 300 goes forward one.
				showImage(e.getX() < imgShowing.getWidth() / 2 ? mIndex - 1 : mIndex + 1);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A swipe to the left brings the next image, as on a page.
				showImage(velocityX < 0 ? mIndex + 1 : mIndex - 1);
				return true;
			}
		});
		imgShowing.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Positions outside the array are ignored, so the first and last images stay put.
	 */
	private void showImage(int pos) {
		if (pos < 0 || pos >= imageUrls.length) {
			return;
		}
		mIndex = pos;
		txtIndicator.setText(getString(R.string.ui_viewpager_indicator, mIndex + 1,
				imageUrls.length));
		// The progress bar is hidden on failure and on cancel as well as on success, so it never
		// stays visible after a load ends.
		imageLoader.displayImage(imageUrls[mIndex], imgShowing, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				displayViewStatus(pbLoading, true);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				displayViewStatus(pbLoading, false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				displayViewStatus(pbLoading, false);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				displayViewStatus(pbLoading, false);
			}
		});
	}
}
