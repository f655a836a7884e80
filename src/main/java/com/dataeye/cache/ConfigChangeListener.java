/*
 * Package-private single-callback interface, usable only by types in this same package.
 */
package com.dataeye.cache;

interface ConfigChangeListener
{
  void onConfigChanged();
}
