package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

import java.util.Map;

/**
 * Times are epoch seconds. The field order here is the stored and uploaded format.
 */
public class EventRecord extends BaseModel
{
  public String eventId;
  public int startTime;
  public int endTime;
  public int duration;
  public Map<String, String> attributes;

  @Override
  public void writeTo(ByteWriter writer) {
    writer.writeString(this.eventId);
    writer.writeInt(this.startTime);
    writer.writeInt(this.endTime);
    writer.writeInt(this.duration);
    writer.writeMap(this.attributes);
  }

  @Override
  public void readFrom(ByteReader reader) {
    this.eventId = reader.readString();
    this.startTime = reader.readInt();
    this.endTime = reader.readInt();
    this.duration = reader.readInt();
    this.attributes = reader.readMap();
  }
}
