package com.obreren.game.shbd.XiaoMi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import cn.evrevia.liangshan.mi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Drives the app as a device would, for the tests and the start. */
public final class Device {

	private Device() {
	}

	/** Gives the data partition free room for the game data. */
	public static void freeStorage() {
		// All 100000 blocks are free and available; tooLittleSpaceCopiesNothingAndQuits registers
		// 0 of both.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	/** Opens the launcher activity that the manifest names, as the home screen does. */
	public static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		// Uses the manifest's launcher entry, so renaming the splash needs no change here.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume, so onCreate's posted work is already queued.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/**
	 * Lets the splash delay pass, then runs the main thread's tasks one by one until test_readyok
	 * shows, and returns each text that the ready-data screen showed on the way.
	 */
	public static List<String> readyData(Activity splash) throws InterruptedException {
		ShadowLooper looper = shadowOf(getMainLooper());
		// The view appears only after the splash delay's tasks run, so tasks run one at a time
		// until it exists.
		while (splash.findViewById(R.id.textView1) == null) {
			looper.runOneTask();
		}
		TextView text = (TextView) splash.findViewById(R.id.textView1);
		String ready = splash.getString(R.string.test_readyok);
		List<String> shown = new ArrayList<String>();
		// Ten seconds of wall-clock time; on timeout the list comes back without the ready text,
		// so the caller's equality check fails.
		long end = System.currentTimeMillis() + 10000;
		while (!shown.contains(ready) && System.currentTimeMillis() < end) {
			// When idle, another thread may still post; a 10 ms sleep waits for it rather than
			// spinning.
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
				String now = text.getText().toString();
				// Records only changes, so a text kept across several tasks is listed once and
				// empty text is skipped.
				if (!now.isEmpty() && (shown.isEmpty() || !now.equals(shown.get(shown.size() - 1)))) {
					shown.add(now);
				}
			}
		}
		return shown;
	}

	/** Runs the main thread's due tasks until done holds, for ten seconds at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs only tasks already due, so callers move the clock with idleFor first
			// when delays are pending.
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// done is checked before the deadline, so a condition met on the last pass still
			// returns.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
