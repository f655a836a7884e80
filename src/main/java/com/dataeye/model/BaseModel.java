package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

/** A record in the binary format of com.dataeye.codec: what writeTo writes, readFrom reads back. */
public abstract class BaseModel
{
  public abstract void writeTo(ByteWriter paramByteWriter);

  public abstract void readFrom(ByteReader paramByteReader);

  public byte[] toBytes() {
    ByteWriter localByteWriter = new ByteWriter();
    writeTo(localByteWriter);
    return localByteWriter.toByteArray();
  }
}
