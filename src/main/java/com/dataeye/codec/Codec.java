package com.dataeye.codec;

import android.util.Base64;

public class Codec
{
  public static String encode(byte[] paramArrayOfByte) {
    return Base64.encodeToString(paramArrayOfByte, Base64.NO_WRAP);
  }

  public static byte[] decode(String paramString) {
    return Base64.decode(paramString, Base64.NO_WRAP);
  }
}
