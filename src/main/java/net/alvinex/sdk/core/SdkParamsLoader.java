package net.alvinex.sdk.core;

import android.content.Context;

import net.alvinex.sdk.util.ConfigReader;

/**
 * sdk厂商参数，配置项 sdkparams
 */
public class SdkParamsLoader {

	private static String mParams;

	public static void init(Context context) {
		mParams = ConfigReader.read(context, "sdkparams");
	}

	public static String getParams() {
		return mParams;
	}
}
