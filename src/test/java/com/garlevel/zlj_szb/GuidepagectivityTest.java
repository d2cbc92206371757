package com.garlevel.zlj_szb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The launcher's guide pages lead to the main screen and login. */
public class GuidepagectivityTest extends AppTestBase {

	@Test
	public void launcherGuideTurnsToLastPageWhoseImageOpensMainAndLogin() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertEquals(Guidepagectivity.class.getName(), launcher.getComponent().getClassName());
		Guidepagectivity guide = Robolectric.buildActivity(Guidepagectivity.class, launcher).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.button_guide).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		guide.findViewById(R.id.imageView1).performClick();
		// getNextStartedActivity gives the latest first: login on top, the main screen beneath it
		ShadowActivity shadow = shadowOf(guide);
		assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(FragmentMainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
