package com.dataeye.cache;

class DCUpdateCallback
  implements ConfigChangeListener
{
  @Override
  public void onConfigChanged()
  {
    String str = "Invoke DCUpdateListener.callback() by SDK";
    Logger.debug(str);
    DeviceUtils.applyConfig();
  }
}
