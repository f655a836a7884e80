/*
 * When run, decodes the given text with Codec, encodes the bytes again and writes that text to the
 * target file.
 */
package com.dataeye.cache;

import com.dataeye.codec.Codec;

class DecodeWriteTask
  implements Runnable
{
  private final String content;
  private final String target;

  DecodeWriteTask(String content, String target)
  {
    this.content = content;
    this.target = target;
  }

  @Override
  public void run()
  {
    byte[] data = Codec.decode(this.content);
    DeviceUtils.writeFile(this.target, Codec.encode(data));
  }
}
