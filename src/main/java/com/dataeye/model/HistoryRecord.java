package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

/**
 * A fixed 13-byte record: three 4-byte ints and one flag byte.
 */
public class HistoryRecord extends BaseModel
{
  public int startTime;
  public int duration;
  public int level;
  public boolean newAccount;

  /**
   * ByteReader.read needs this no-argument constructor.
   */
  public HistoryRecord() {
  }

  public HistoryRecord(int startTime, int duration, int level, boolean newAccount) {
    this.startTime = startTime;
    this.duration = duration;
    this.level = level;
    this.newAccount = newAccount;
  }

  @Override
  public void writeTo(ByteWriter writer) {
    writer.writeInt(this.startTime);
    writer.writeInt(this.duration);
    writer.writeInt(this.level);
    writer.writeBoolean(this.newAccount);
  }

  @Override
  public void readFrom(ByteReader reader) {
    this.startTime = reader.readInt();
    this.duration = reader.readInt();
    this.level = reader.readInt();
    this.newAccount = reader.readBoolean();
  }
}
