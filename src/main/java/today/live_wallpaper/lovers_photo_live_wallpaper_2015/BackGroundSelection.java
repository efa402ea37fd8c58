/*
 * Lets the user pick a wallpaper background by swiping through a pager of nine drawables, with a
 * circle indicator underneath. Tapping a page stores the choice in SelectedBackground's static
 * fields. It also returns result code 2 with the drawable id under "imageId", shows an ordinal
 * toast and closes. Pressing back returns whichever page is showing, with the same code.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class BackGroundSelection extends Activity {

	ViewPager                 viewPager;
	PagerAdapter              adapter;
	int[]                     imageIds;
	Animation                 fadeIn;
	CirclePageIndicator       indicator;
	/**
	 * Written by the adapter's click listener with the tapped ImageView's id.
	 */
	int                       selectedViewId;

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// Back press still returns the page currently shown, under the tap's key "imageId", as the choice.
		i.putExtra("imageId", imageIds[viewPager.getCurrentItem()]);
		// Uses the same result code as a tap, so the caller sees code 2 on either path.
		setResult(2, i);
		finish();
		super.onBackPressed();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clocks);
		this.getWindow().setBackgroundDrawableResource(R.drawable.bg_1);
		// Array order is page order, so page 0 shows bg_7 and the toast numbers follow this order.
		imageIds = new int[] {
			R.drawable.bg_7, R.drawable.bg_9, R.drawable.bg_8, R.drawable.bg_10, R.drawable.bg_2,
			R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6	};
		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new BackgroundPagerAdapter(this, imageIds);
		viewPager.setAdapter(adapter);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The adapter is set first, so the indicator draws one dot per image.
		indicator.setViewPager(viewPager);
		indicator.startAnimation(fadeIn);
	}

	/**
	 * Kept as an inner class so its click listener can call the Activity's setResult and finish.
	 */
	public class BackgroundPagerAdapter extends PagerAdapter {

		Context         context;
		int[]           imageIds;
		LayoutInflater  inflater;

		public BackgroundPagerAdapter(Context c, int[] images) {
			this.context = c;
			this.imageIds = images;
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because the page view is itself the key object that instantiateItem returns;
			// the cast assumes the item layout's root is a RelativeLayout, as destroyItem also
			// does.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.viewpager_itembg,
					container, false);

			ImageView imageView = (ImageView) itemView.findViewById(R.id.flag);

			imageView.setImageResource(imageIds[position]);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the shared statics before finishing, so code reading SelectedBackground
					// sees the new choice.
					SelectedBackground.imageResId=imageIds[position];
					SelectedBackground.index=position;
					Intent intent = new Intent();
					intent.putExtra("imageId", imageIds[position]);
					selectedViewId = v.getId();
					setResult(2, intent);
					// Example: position 2 gives "rd" and the toast "Selected 3rd Background";
					// positions above 11 keep the default "st".
					String suffix = "st";
					switch (position) {
					case 0:
						suffix = "st";
						break;
					case 1:
						suffix = "nd";
						break;
					case 2:
						suffix = "rd";
						break;
					case 3:
						suffix = "th";
						break;
					case 4:
						suffix = "th";
						break;
					case 5:
						suffix = "th";
						break;
					case 6:
						suffix = "th";
						break;
					case 7:
						suffix = "th";
						break;
					case 8:
						suffix = "th";
						break;
					case 9:
						suffix = "th";
						break;
					case 10:
						suffix = "th";
						break;
					case 11:
						suffix = "th";
						break;
					}
					Toast.makeText(getApplicationContext(),
							"Selected " + (position + 1) + suffix + " Background",
							Toast.LENGTH_LONG).show();
					finish();
				}
			});

			((ViewPager) container).addView(itemView);

			// Returning the inflated view makes it the key object that isViewFromObject matches
			// against.
			return itemView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);

		}

	}

}
