package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

/**
 * Four ints in field order, 16 bytes in all.
 */
public class ReportLog extends BaseModel
{
  public int activateTime;
  public int registerTime;
  public int registerInfo;
  public int loginTime;

  @Override
  public void writeTo(ByteWriter writer) {
    writer.writeInt(this.activateTime);
    writer.writeInt(this.registerTime);
    writer.writeInt(this.registerInfo);
    writer.writeInt(this.loginTime);
  }

  @Override
  public void readFrom(ByteReader reader) {
    this.activateTime = reader.readInt();
    this.registerTime = reader.readInt();
    this.registerInfo = reader.readInt();
    this.loginTime = reader.readInt();
  }
}
