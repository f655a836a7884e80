package com.dataeye.codec;

import com.dataeye.model.BaseModel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class ByteReader
{
  private final ByteBuffer buffer;

  public ByteReader(byte[] paramArrayOfByte) {
    this.buffer = ByteBuffer.wrap(paramArrayOfByte);
  }

  public int readInt() {
    return this.buffer.getInt();
  }

  public boolean readBoolean() {
    return this.buffer.get() != 0;
  }

  public String readString() {
    int i = readInt();
    if (i < 0)
      return null;
    byte[] arrayOfByte = new byte[i];
    this.buffer.get(arrayOfByte);
    return new String(arrayOfByte, StandardCharsets.UTF_8);
  }

  public HashMap<String, String> readMap() {
    int i = readInt();
    if (i < 0)
      return null;
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    for (int j = 0; j < i; j++)
      localHashMap.put(readString(), readString());
    return localHashMap;
  }

  /** One model of the given class, read in place. */
  public <T extends BaseModel> T read(Class<T> paramClass) {
    try {
      T localBaseModel = paramClass.getDeclaredConstructor().newInstance();
      localBaseModel.readFrom(this);
      return localBaseModel;
    } catch (ReflectiveOperationException localException) {
      throw new IllegalStateException(localException);
    }
  }

  /** A model written by ByteWriter.writeModel (may be null). */
  public <T extends BaseModel> T readModel(Class<T> paramClass) {
    return readBoolean() ? read(paramClass) : null;
  }

  public <T extends BaseModel> ArrayList<T> readList(Class<T> paramClass) {
    int i = readInt();
    if (i < 0)
      return null;
    ArrayList<T> localArrayList = new ArrayList<T>();
    for (int j = 0; j < i; j++)
      localArrayList.add(read(paramClass));
    return localArrayList;
  }
}
