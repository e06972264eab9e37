/*
 * Maps the SDK's payment result code to a short toast on the shared context. No case reports back
 * to native code, so the toast is the only outcome shown.
 */
package com.obreren.game.shbd.XiaoMi;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

class PayListener implements OnPayProcessListener {
	final PayThread payThread;

	PayListener(PayThread payThread) {
		this.payThread = payThread;
	}

	public void finishPayProcess(int code) {
		switch (code) {
		case -18006: // 支付操作已经执行
			Toast.makeText(XiaoMiHelper.sContext,
					"\u64cd\u4f5c\u6b63\u5728\u8fdb\u884c\u4e2d",
					Toast.LENGTH_SHORT).show();
			break;
		case 0: // 支付成功
			Toast.makeText(XiaoMiHelper.sContext,
					"\u8ba2\u5355\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
			break;			
		case -18003: // 支付失败
			Toast.makeText(XiaoMiHelper.sContext,
					"\u8d2d\u4e70\u5931\u8d25", Toast.LENGTH_SHORT).show();
			break;
		case -18004: // 支付被取消
			Toast.makeText(XiaoMiHelper.sContext,
					"\u53d6\u6d88\u8d2d\u4e70", Toast.LENGTH_SHORT).show();
			break;
		default:
			// Unlisted codes show the same text as the -18003 case, followed by "->" and the raw
			// code, so code -18005 ends in "->-18005".
			Toast.makeText(XiaoMiHelper.sContext,
					"\u8d2d\u4e70\u5931\u8d25->"+code, Toast.LENGTH_SHORT).show();

		}
	}

}
