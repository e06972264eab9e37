/*
 * Tests XiaoMiHelper.SendCommand against the stub SDK, with ShadowXiaoMiHelper recording what
 * would reach the native game. Before each test main is built, which gives MiCommplatform its
 * instance. The recorded calls are then cleared, because that list is static. Results come back as
 * toasts, native callbacks, SDK state or started activities, and each is awaited with
 * Device.idleUntil. assertToast resets the toast record first, so an earlier toast cannot pass the
 * check.
 */
package com.obreren.game.shbd.XiaoMi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXiaoMiHelper.class)
public class XiaoMiHelperTest {

	private main game;
	private MiCommplatform sdk;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(main.class).setup().get();
		// This is read only after main is built, since getInstance returns the instance that
		// main's start created.
		sdk = MiCommplatform.getInstance();
		ShadowXiaoMiHelper.calls.clear();
	}

	@Test
	public void loginHandsUidAndSessionToTheGame() throws Exception {
		sdk.setLoginResult(0, new MiAccountInfo(12345L, "abc"));
		XiaoMiHelper.SendCommand("login", "");

		Device.idleUntil(() -> !ShadowXiaoMiHelper.calls.isEmpty());
		// A successful login gives one callback, XIAOMI_LOGINOK with uid;session, here 12345;abc.
		assertEquals(Arrays.asList("XIAOMI_LOGINOK 12345;abc"), ShadowXiaoMiHelper.calls);
	}

	@Test
	public void loginThatFailsOnlyShowsItsToast() throws Exception {
		assertToast("\u53d6\u6d88\u767b\u5f55", () -> login(-12));
		assertToast("\u767b\u9646\u5931\u8d25", () -> login(-102));
		assertToast("\u767b\u5f55\u64cd\u4f5c\u6b63\u5728\u8fdb\u884c\u4e2d", () -> login(-18006));
		// -1 gets the same text as -102.
		assertToast("\u767b\u9646\u5931\u8d25", () -> login(-1));
		// No failure reaches the native side.
		assertEquals(Collections.emptyList(), ShadowXiaoMiHelper.calls);
	}

	@Test
	public void logoutReachesTheSdk() throws Exception {
		sdk.setLoginResult(0, new MiAccountInfo(7L, "s"));
		XiaoMiHelper.SendCommand("login", "");
		// Waiting for the stub's signed-in account makes sure login finished before logout is
		// sent.
		Device.idleUntil(() -> sdk.getSignedInAccount() != null);

		XiaoMiHelper.SendCommand("logout", "");
		Device.idleUntil(() -> sdk.getSignedInAccount() == null);
	}

	@Test
	public void payHandsTheOrderToTheSdkAndShowsTheResult() throws Exception {
		// The param splits on ; into order id, amount and user info, here ORD1, 60 and info. The
		// stub's default code -18003 gives this failure toast.
		assertToast("\u8d2d\u4e70\u5931\u8d25", () -> XiaoMiHelper.SendCommand("pay", "ORD1;60;info"));
		MiBuyInfoOnline order = sdk.getBuyInfo();
		assertEquals("ORD1", order.getCpOrderId());
		assertEquals(60, order.getMiBi());
		assertEquals("info", order.getCpUserInfo());

		assertToast("\u8ba2\u5355\u63d0\u4ea4\u6210\u529f", () -> pay(0));
		assertToast("\u53d6\u6d88\u8d2d\u4e70", () -> pay(-18004));
		assertToast("\u64cd\u4f5c\u6b63\u5728\u8fdb\u884c\u4e2d", () -> pay(-18006));
		// A code with no toast of its own, such as -18005, gets the failure text, then ->, then
		// the code.
		assertToast("\u8d2d\u4e70\u5931\u8d25->-18005", () -> pay(-18005));
	}

	@Test
	public void userCentreOpensWhenTheSdkCan() throws Exception {
		// The stub can't open the user centre until a test allows it, so only the toast shows.
		assertToast("\u6682\u65f6\u4e0d\u80fd\u8fdb\u5165\u7528\u6237\u4e2d\u5fc3\uff01",
				() -> XiaoMiHelper.SendCommand("usercenter", ""));
		assertNull(shadowOf(game).getNextStartedActivity());

		sdk.setCanOpenEntrancePage(true);
		XiaoMiHelper.SendCommand("usercenter", "");
		Device.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.xiaomi.sdk.window.SHOW_ACTIVITY", intent.getAction());
	}

	@Test
	public void unknownCommandDoesNothing() {
		XiaoMiHelper.SendCommand("share", "x");

		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(sdk.getBuyInfo());
		assertTrue(ShadowXiaoMiHelper.calls.isEmpty());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	private void login(int code) {
		sdk.setLoginResult(code, null);
		XiaoMiHelper.SendCommand("login", "");
	}

	private void pay(int code) {
		sdk.setPayResult(code);
		XiaoMiHelper.SendCommand("pay", "ORD1;60;info");
	}

	private static void assertToast(String text, Runnable command) throws InterruptedException {
		ShadowToast.reset();
		command.run();
		Device.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
