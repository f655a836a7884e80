/*
 * One-method logging sink; LogEx sends debug messages here in place of Android's log when one is
 * set.
 */
package com.zenlanor.download;

public interface ILog {
	public void d(String tag, String msg);
}
