/*
 * Shows a swipeable set of tutorial images and a button that ends the tutorial. The page_type
 * extra picks the set: "FromDrafting" shows the single coach-marks image, and any other value
 * shows the four intro images. The button layout is visible only while the last page is scrolled
 * into view. Pressing it clears the matching tutorial flag in preferences and, for the sign-in and
 * splash flows, opens the next screen.
 */
package com.nt.ff.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.widget.CirclePageIndicator;

public class TutorialActivity extends AppCompatActivity {

	int[] tutorialImages = { R.drawable.first, R.drawable.second, R.drawable.third, R.drawable.fourth };
	int[] draftImages = { R.drawable.coach_marks };
	private RelativeLayout buttonLayout;
	/**
	 * Read by the adapter, the scroll listener and the button. If the extra is absent this becomes
	 * null, the adapter constructor throws, and the catch in onCreate skips the rest of the setup.
	 */
	private String pageType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial);

		Application application = (Application) getApplication();
		Tracker mTracker = application.getTracker();
		mTracker.setScreenName("TutorialActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		try {
			// Must be set before the adapter is built, because the adapter's constructor fixes the
			// page count from it.
			pageType = getIntent().getStringExtra("page_type");
			ViewPager m_image = (ViewPager) findViewById(R.id.vp_image);
			m_image.setAdapter(new TutorialPagerAdapter(this));

			CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicatorTutorial);

			mIndicator.setViewPager(m_image);

			buttonLayout = (RelativeLayout) findViewById(R.id.rel_tutorial_button);

			Button btnNext = (Button) findViewById(R.id.btn_tutorial_ok);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The draft flow clears the draft flag and every other flow clears the splash
					// flag. Only the sign-in and splash flows then navigate, so any other page
					// type stays on this screen.
					if (pageType.equalsIgnoreCase("FromDrafting")){
						Application.preferences.setIsDraftTutorial(false);
					}else {
						Application.preferences.setIsSplashTutorial(false);
					}
					if(pageType.equalsIgnoreCase("page_type_sign_in")){
						Intent intent = new Intent(TutorialActivity.this, SignInActivity.class);
						startActivity(intent);
						finish();
					}else if (pageType.equalsIgnoreCase("page_type_splash")) {
						if (Application.preferences.getIsSignedIn()) {
							Intent intent = new Intent(TutorialActivity.this, HomeActivity.class);
							intent.putExtra("page_type", "page_type_splash");
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(TutorialActivity.this, SignInActivity.class);
							intent.putExtra("page_type", "page_type_splash");
							startActivity(intent);
							finish();
						}
					}
				}
			});

			m_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// arg0 is the index of the leftmost visible page. With one coach-marks image,
					// index 0 is already the last, so the button appears on the first scroll
					// event; with four images it appears at index 3.
					if (pageType.equalsIgnoreCase("FromDrafting")){
						if (arg0 == draftImages.length - 1) {
							if (pageType.equalsIgnoreCase("FromDrafting")){
								Application.preferences.setIsDraftTutorial(true);
							}
							buttonLayout.setVisibility(View.VISIBLE);
						} else {
							buttonLayout.setVisibility(View.INVISIBLE);
						}
					}else {
						// Reaching the last page sets the splash flag back to true, and only the
						// button sets it false. Swiping to the end and leaving without pressing
						// therefore keeps the tutorial for the next launch.
						if (arg0 == tutorialImages.length - 1) {
							if (pageType.equalsIgnoreCase("page_type_splash")){
								Application.preferences.setIsSplashTutorial(true);
							}
							buttonLayout.setVisibility(View.VISIBLE);
						} else {
							buttonLayout.setVisibility(View.INVISIBLE);
						}
					}
				}

				@Override
				public void onPageSelected(int arg0) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public class TutorialPagerAdapter extends PagerAdapter {

		Context context;
		LayoutInflater inflater;
		/**
		 * Fixed once in the constructor from pageType: 1 for drafting, 4 otherwise.
		 */
		int count = 0;

		public TutorialPagerAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (pageType.equalsIgnoreCase("FromDrafting")){
				count = draftImages.length;
			}else {
				count = tutorialImages.length;
			}
		}

		// Creates the page view for the given position
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated unattached and added by hand, so destroyItem can remove exactly this view.
			// destroyItem's cast needs the layout's root to be a LinearLayout.
			View itemView = inflater.inflate(R.layout.activity_custom_tutorial, container, false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_tutorial);

			try {
				System.gc();
				if (pageType.equalsIgnoreCase("FromDrafting")){
					imageView.setImageResource(draftImages[position]);
				}else {
					imageView.setImageResource(tutorialImages[position]);
				}
				System.gc();

				container.addView(itemView);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			return itemView;
		}

		// Removes the page view for the given position
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its own view, as returned by instantiateItem.
			return view == object;
		}

		// Number of pages
		@Override
		public int getCount() {
			return count;
		}
	}
}
