// Stand-in for the Xiaomi game-center SDK's pay mode (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public enum PayMode {
	custom
}
