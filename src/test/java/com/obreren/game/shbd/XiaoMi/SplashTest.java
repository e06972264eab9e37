/*
 * Robolectric tests of the launch path, from the splash screen to the game activity, plus
 * NetUtil.isOnline. Each test first sets the state the splash reads: free storage, the
 * HasReadyData preference or the network. It then launches the manifest's launcher activity
 * through Device. The outcome is awaited on the paused main looper: idleFor moves its clock 1500
 * ms, and Device.idleUntil keeps running due tasks with short real sleeps until a condition holds,
 * so results posted later are still picked up. Quitting is checked through ShadowProcess, which
 * records the kill instead of ending the test.
 */
package com.obreren.game.shbd.XiaoMi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.evrevia.liangshan.mi.R;

import com.obreren.tools.netutil.NetUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchCopiesTheGameDataThenSaysReady() throws Exception {
		Device.freeStorage();
		Activity splash = Device.launch();

		List<String> shown = Device.readyData(splash);

		String copying = app.getString(R.string.text_readydataing);
		// Device.readyData keeps each new text once and in order, so this expects data.zpk to be
		// copied before bgm.mp3. The shown name is the bare file name, though the second asset
		// sits under music/.
		assertEquals(Arrays.asList(copying + "data.zpk", copying + "bgm.mp3",
				app.getString(R.string.test_readyok)), shown);
		// The copies must match the assets byte for byte, and music/bgm.mp3 keeps its folder under
		// the files dir.
		assertArrayEquals(asset("data.zpk"), Files.readAllBytes(new File(app.getFilesDir(), "data.zpk").toPath()));
		assertArrayEquals(asset("music/bgm.mp3"),
				Files.readAllBytes(new File(app.getFilesDir(), "music/bgm.mp3").toPath()));
		// The later tests set this same flag by hand to launch in the ready state.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("HasReadyData", false));
	}

	@Test
	public void aCopyThatFailsSaysSoAndLeavesTheDataNotReady() throws Exception {
		Device.freeStorage();
		new File(app.getFilesDir(), "data.zpk").mkdirs(); // the copy can't write there
		Activity splash = Device.launch();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		TextView text = (TextView) splash.findViewById(R.id.textView1);
		String failed = app.getString(R.string.text_readyfailed1) + app.getString(R.string.app_name)
				+ app.getString(R.string.text_readyfailed2);
		Device.idleUntil(() -> failed.equals(text.getText().toString()));
		// After the failure text appears, a short real wait and another idle check that no later
		// step overwrites it.
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertEquals(failed, text.getText().toString());
		// The latest toast names data.zpk, the first file, so no later toast followed for bgm.mp3.
		assertEquals("Failed to copy asset file:->data.zpk", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("HasReadyData", false));
	}

	@Test
	public void tooLittleSpaceCopiesNothingAndQuits() throws Exception {
		// Zero free and zero available blocks out of 100000.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
		Device.launch();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(app.getString(R.string.text_nomemory), ShadowToast.getTextOfLatestToast());
		// Another 1200 ms makes the kill that follows the toast due.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(new File(app.getFilesDir(), "data.zpk").exists());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("HasReadyData", false));
	}

	@Test
	public void readyAndOnlineOpensTheGameWhichStartsTheSdk() throws Exception {
		// commit writes synchronously, so the flag is stored before the splash reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("HasReadyData", true).commit();
		final Activity splash = Device.launch();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		// peek leaves the intent in place for getNextStartedActivity to take.
		Device.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(main.class.getName(), intent.getComponent().getClassName());
		// This compares the whole flag word, so NEW_TASK must be the only flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		main game = Robolectric.buildActivity(main.class, intent).setup().get();
		// Building main runs its onCreate, and the SDK instance must hold that very activity, not
		// the splash.
		assertSame(game, MiCommplatform.getInstance().getContext());
		assertNotNull(MiCommplatform.getInstance().getAppInfo());
	}

	@Test
	public void offlineSaysTheNetworkIsBadAndQuits() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("HasReadyData", true).commit();
		// With no active network, isOnline fails at its first check, before any host lookup.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity splash = Device.launch();

		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		String netBad = app.getString(R.string.ldt_text_netbad);
		Device.idleUntil(() -> netBad.equals(ShadowToast.getTextOfLatestToast()));
		// 1200 ms matches the delay KillMeForNetBad puts between the toast and the kill.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void onlineNeedsAConnectedNetworkAndAHostThatResolves() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		assertTrue(NetUtil.isOnline(app, "www.baidu.com"));
		assertFalse(NetUtil.isOnline(app, "unknown.invalid"));

		// A disconnected Wi-Fi network makes isConnected false, so even the host that resolved
		// above now gives false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(NetUtil.isOnline(app, "www.baidu.com"));
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = app.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}
}
