package com.dataeye.codec;

import com.dataeye.model.BaseModel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads ByteWriter's big-endian format; fields must be read in the order they were written. Short
 * data throws BufferUnderflowException.
 */
public class ByteReader
{
  private final ByteBuffer buffer;

  public ByteReader(byte[] data) {
    this.buffer = ByteBuffer.wrap(data);
  }

  public int readInt() {
    return this.buffer.getInt();
  }

  public boolean readBoolean() {
    return this.buffer.get() != 0;
  }

  public String readString() {
    int size = readInt();
    // -1 marks null; any other negative length reads as null too.
    if (size < 0)
      return null;
    byte[] bytes = new byte[size];
    this.buffer.get(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public HashMap<String, String> readMap() {
    int size = readInt();
    if (size < 0)
      return null;
    HashMap<String, String> map = new HashMap<String, String>();
    // size pairs follow, each a key string then a value string.
    for (int i = 0; i < size; i++)
      map.put(readString(), readString());
    return map;
  }

  /** One model of the given class, read in place. */
  public <T extends BaseModel> T read(Class<T> type) {
    try {
      // Every model needs a no-argument constructor; reflection failures become
      // IllegalStateException.
      T model = type.getDeclaredConstructor().newInstance();
      model.readFrom(this);
      return model;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A model written by ByteWriter.writeModel (may be null). */
  public <T extends BaseModel> T readModel(Class<T> type) {
    return readBoolean() ? read(type) : null;
  }

  public <T extends BaseModel> ArrayList<T> readList(Class<T> type) {
    int size = readInt();
    // Elements carry no null flag, unlike readModel.
    if (size < 0)
      return null;
    ArrayList<T> list = new ArrayList<T>();
    for (int i = 0; i < size; i++)
      list.add(read(type));
    return list;
  }
}
