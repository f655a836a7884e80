package com.dataeye;

/** Told when an online config update that the game asked for has finished. */
public interface ConfigParamsUpdateListener
{
  void callback();
}
