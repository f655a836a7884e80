package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

import java.util.Map;

public class ConfigResponse extends BaseModel
{
  public String etag;
  public Map<String, String> params;

  @Override
  public void writeTo(ByteWriter paramByteWriter) {
    paramByteWriter.writeString(this.etag);
    paramByteWriter.writeMap(this.params);
  }

  @Override
  public void readFrom(ByteReader paramByteReader) {
    this.etag = paramByteReader.readString();
    this.params = paramByteReader.readMap();
  }
}
