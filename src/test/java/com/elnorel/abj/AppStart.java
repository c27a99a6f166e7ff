package com.elnorel.abj;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not part of the default test run):
 * mvn -q test -Dtest=AppStart [-Dstart.click=VIEW_ID_NAME]
 * Starts the server stand-in on 127.0.0.1, launches the launcher activity, lets the main looper run,
 * prints the activity showing and its texts, and saves target/start.png. The app's preferences are
 * kept in target/start-data between runs, as a device keeps them. With start.click, the view of that
 * id is pressed and the next screen is shown the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.server();
		Context app = RuntimeEnvironment.getApplication();
		File prefs = new File(app.getDataDir(), "shared_prefs");
		File kept = new File("target/start-data");
		copy(kept, prefs);

		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		activity = settle(activity);
		show(activity, "target/start.png");
		String click = System.getProperty("start.click", "");
		if (!click.isEmpty()) {
			View view = activity.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName()));
			if (view == null) {
				System.out.println("No view " + click + " on this screen.");
			} else {
				view.performClick();
				show(settle(activity), "target/start-after-click.png");
			}
		}
		copy(prefs, kept);
	}

	private static Activity settle(Activity activity) {
		for (int i = 0; i < 5; i++) {
			AppHost.run(1000);
			Activity next = AppHost.follow(activity);
			if (next == null) {
				break;
			}
			activity = next;
		}
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			AppHost.run(100);
		}
		return activity;
	}

	private static void show(Activity activity, String png) throws Exception {
		System.out.println("Showing: " + activity.getClass().getSimpleName());
		for (String text : AppHost.texts(activity)) {
			System.out.println("  " + text);
		}
		AppHost.screenshot(activity, new File(png));
		System.out.println("Picture: " + png);
	}

	private static void copy(File from, File to) throws Exception {
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File f : files) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
