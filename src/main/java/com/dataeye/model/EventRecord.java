package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

import java.util.Map;

public class EventRecord extends BaseModel
{
  public String eventId;
  public int startTime;
  public int endTime;
  public int duration;
  public Map<String, String> attributes;

  @Override
  public void writeTo(ByteWriter paramByteWriter) {
    paramByteWriter.writeString(this.eventId);
    paramByteWriter.writeInt(this.startTime);
    paramByteWriter.writeInt(this.endTime);
    paramByteWriter.writeInt(this.duration);
    paramByteWriter.writeMap(this.attributes);
  }

  @Override
  public void readFrom(ByteReader paramByteReader) {
    this.eventId = paramByteReader.readString();
    this.startTime = paramByteReader.readInt();
    this.endTime = paramByteReader.readInt();
    this.duration = paramByteReader.readInt();
    this.attributes = paramByteReader.readMap();
  }
}
