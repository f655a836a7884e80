package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

import java.util.Map;

/**
 * The config answer: etag, then params, and either may be null through length -1.
 */
public class ConfigResponse extends BaseModel
{
  public String etag;
  public Map<String, String> params;

  @Override
  public void writeTo(ByteWriter writer) {
    writer.writeString(this.etag);
    writer.writeMap(this.params);
  }

  @Override
  public void readFrom(ByteReader reader) {
    this.etag = reader.readString();
    this.params = reader.readMap();
  }
}
