package com.dataeye.cache;

import com.dataeye.codec.Codec;

class DecodeWriteTask
  implements Runnable
{
  private final String content;
  private final String target;

  DecodeWriteTask(String paramString1, String paramString2)
  {
    this.content = paramString1;
    this.target = paramString2;
  }

  @Override
  public void run()
  {
    byte[] arrayOfByte1 = Codec.decode(this.content);
    DeviceUtils.writeFile(this.target, Codec.encode(arrayOfByte1));
  }
}
