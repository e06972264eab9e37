// Stand-in for the Xiaomi game-center SDK's game type (see MiCommplatform).
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
	online
}
