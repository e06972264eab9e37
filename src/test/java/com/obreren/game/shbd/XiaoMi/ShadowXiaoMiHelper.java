package com.obreren.game.shbd.XiaoMi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the game's native library, which is not in this repo: records each
 * nativeXiaoMiCallback as "command param".
 */
@Implements(XiaoMiHelper.class)
public class ShadowXiaoMiHelper {

	/**
	 * Copy-on-write, so additions from other threads don't clash with the test's reads;
	 * XiaoMiHelperTest clears it before each test.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static void nativeXiaoMiCallback(String szCmd, String szParam) {
		// XIAOMI_LOGINOK with 12345;abc gives "XIAOMI_LOGINOK 12345;abc"; an empty param leaves a
		// trailing space.
		calls.add(szCmd + " " + szParam);
	}
}
