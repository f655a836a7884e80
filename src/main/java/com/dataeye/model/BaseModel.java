package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

/**
 * writeTo and readFrom must handle the same fields in the same order.
 */
public abstract class BaseModel
{
  public abstract void writeTo(ByteWriter writer);

  public abstract void readFrom(ByteReader reader);

  public byte[] toBytes() {
    ByteWriter writer = new ByteWriter();
    writeTo(writer);
    return writer.toByteArray();
  }
}
