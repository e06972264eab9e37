/*
 * A single Robolectric test, run by hand, that walks through two launches and prints what they
 * show. The first launch, with free storage, prints the splash's view tree, each ready-data text
 * and every copied file. Loopers are then reset and the launcher is started again. Once that
 * splash starts an activity, main is built from its intent, and the test prints the started class
 * and whether the SDK holds that main instance. Nothing is asserted, so only a thrown error fails
 * it.
 */
package com.obreren.game.shbd.XiaoMi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Starts the app as a device with free storage and a network would, and prints what each screen
 * shows: run it with mvn test -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		Device.freeStorage();
		Activity first = Device.launch();
		show("first launch", first);
		for (String text : Device.readyData(first)) {
			System.out.println("  ready-data screen: " + text);
		}
		list(first.getFilesDir(), "");

		// The app now restarts itself, which ends the process: nothing it left queued runs.
		System.out.println("== the app restarts");
		ShadowPausedLooper.resetLoopers();
		final Activity again = Device.launch();
		show("second launch", again);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		Device.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent intent = shadowOf(again).getNextStartedActivity();
		main game = Robolectric.buildActivity(main.class, intent).setup().get();
		System.out.println("== splash opened " + intent.getComponent().getClassName()
				+ "; the SDK was initialised with it: " + (MiCommplatform.getInstance().getContext() == game));
	}

	private static void show(String title, Activity activity) {
		System.out.println("== " + title + ": " + activity.getClass().getName());
		print(activity.findViewById(android.R.id.content), "  ");
	}

	/**
	 * Depth first: each level indents two more spaces, a TextView's text is quoted and a content
	 * description goes in parentheses.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String about = view.getContentDescription() != null ? " (" + view.getContentDescription() + ")" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text + about);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void list(File dir, String path) {
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				// Each folder adds its name and a slash to the printed path, giving music/bgm.mp3
				// for a file inside music.
				list(file, path + file.getName() + "/");
			} else {
				System.out.println("  copied: " + path + file.getName() + " (" + file.length() + " bytes)");
			}
		}
	}
}
