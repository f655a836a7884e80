package net.alvinex.sdk.cyou;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
