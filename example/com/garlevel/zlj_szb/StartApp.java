/*
 * Starts the loopback server on the port that EpaperServer.portFromUrl picks. It then asks the
 * package manager for this app's launcher intent and drives that activity under Robolectric, and
 * prints the visible view tree of its window. The finally block stops the server even if resolving
 * or launching the activity throws.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import epaperserver.EpaperServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the server stand-in on loopback (epaper.url), opens the activity that the manifest's launcher
 * intent names under Robolectric, and prints what that screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		EpaperServer server = new EpaperServer(EpaperServer.portFromUrl());
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// The launcher intent's component supplies the class name; asSubclass throws
			// ClassCastException if that class is not an Activity.
			Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() moves the activity through create, start and resume, so its layout is
			// inflated before the tree is printed.
			Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
			System.out.println("Server: " + System.getProperty("epaper.url"));
			System.out.println("Screen: " + screen.getName());
			print(activity.getWindow().getDecorView(), "");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with no id (NO_ID is -1) print no id part; other ids are shown by their resource
		// entry name.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each nesting level adds two spaces, so the indent shows the depth in the
				// hierarchy.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
