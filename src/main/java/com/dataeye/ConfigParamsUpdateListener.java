/*
 * Declares one callback with no arguments and no return value, so callers are notified without
 * receiving data.
 */
package com.dataeye;

public interface ConfigParamsUpdateListener
{
  void callback();
}
