package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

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
