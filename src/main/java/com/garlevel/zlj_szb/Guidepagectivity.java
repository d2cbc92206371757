/*
 * Shows four inflated guide pages in a swipeable pager with a depth transition between them. The
 * button on the third page jumps straight to the last page. Tapping the image on the fourth page
 * leaves the guide: it starts FragmentMainActivity and then LoginActivity, so the login screen
 * opens on top of the main screen, and this activity finishes.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.newgen_hlj_hgb.adapter.ViewPagerAdapter;
import com.example.newgen_hlj_hgb.viewpager.DepthPageTransformer;
import com.example.newgen_hlj_hgb.viewpager.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

public class Guidepagectivity extends Activity {
	ViewPagerAdapter vpAdapterYD;
	private ViewPagerCompat viewpager;
	private List<View> listViews;
	Button button_guide;
	ImageView imageView1;
	ImageView imageView_three;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guidepagectivity);
		initViews();
	}
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		listViews = new ArrayList<View>();
		listViews.add(inflater.inflate(R.layout.guide_first, null));
		listViews.add(inflater.inflate(R.layout.guide_two, null));
		listViews.add(inflater.inflate(R.layout.guide_threer, null));
		listViews.add(inflater.inflate(R.layout.guide_four, null));
		vpAdapterYD = new ViewPagerAdapter(listViews);
		viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
		viewpager
				.setPageTransformer(true, new DepthPageTransformer());
		viewpager.setAdapter(vpAdapterYD);
		// These views are looked up inside the inflated pages rather than the activity layout,
		// because the pages belong to the pager. Indexes 2 and 3 are the third and fourth pages
		// added above.
		button_guide=(Button)listViews.get(2).findViewById(R.id.button_guide);
		imageView1=(ImageView)listViews.get(3).findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Guidepagectivity.this, FragmentMainActivity.class);
				startActivity(intent);
				startActivity(new Intent(Guidepagectivity.this, LoginActivity.class));
				finish();
				
			}
		});
	
		button_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 3 is the fourth and last page.
				viewpager.setCurrentItem(3);
				
			}
		});
		imageView_three=(ImageView)listViews.get(2).findViewById(R.id.imageView_three);
	
	}
}
