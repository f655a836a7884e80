package com.dataeye.codec;

import com.dataeye.model.BaseModel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Writes ints as 4 big-endian bytes, e.g. 258 -> 00 00 01 02. Strings, maps and lists are
 * length-prefixed, with -1 for null.
 */
public class ByteWriter
{
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public void writeInt(int value) {
    // write(int) keeps only the low 8 bits, so each shift picks out one byte.
    this.buffer.write(value >>> 24);
    this.buffer.write(value >>> 16);
    this.buffer.write(value >>> 8);
    this.buffer.write(value);
  }

  public void writeBoolean(boolean value) {
    this.buffer.write(value ? 1 : 0);
  }

  public void writeString(String value) {
    if (value == null) {
      writeInt(-1);
      return;
    }
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    // The length is in UTF-8 bytes, not chars: "é" writes 2.
    writeInt(bytes.length);
    this.buffer.write(bytes, 0, bytes.length);
  }

  public void writeMap(Map<String, String> map) {
    if (map == null) {
      writeInt(-1);
      return;
    }
    // Entries follow the map's iteration order.
    writeInt(map.size());
    for (Map.Entry<String, String> entry : map.entrySet()) {
      writeString(entry.getKey());
      writeString(entry.getValue());
    }
  }

  /** A model that may be null. */
  public void writeModel(BaseModel model) {
    writeBoolean(model != null);
    if (model != null)
      model.writeTo(this);
  }

  public void writeList(List<? extends BaseModel> list) {
    if (list == null) {
      writeInt(-1);
      return;
    }
    // Elements carry no null flag; each must be non-null.
    writeInt(list.size());
    for (BaseModel model : list)
      model.writeTo(this);
  }

  public byte[] toByteArray() {
    return this.buffer.toByteArray();
  }
}
