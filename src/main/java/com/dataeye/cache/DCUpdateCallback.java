/*
 * Reapplies device configuration whenever the SDK reports an online config change.
 */
package com.dataeye.cache;

class DCUpdateCallback
  implements ConfigChangeListener
{
  @Override
  public void onConfigChanged()
  {
    Logger.debug("Invoke DCUpdateListener.callback() by SDK");
    DeviceUtils.applyConfig();
  }
}
