package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

public class ReportLog extends BaseModel
{
  public int activateTime;
  public int registerTime;
  public int registerInfo;
  public int loginTime;

  @Override
  public void writeTo(ByteWriter paramByteWriter) {
    paramByteWriter.writeInt(this.activateTime);
    paramByteWriter.writeInt(this.registerTime);
    paramByteWriter.writeInt(this.registerInfo);
    paramByteWriter.writeInt(this.loginTime);
  }

  @Override
  public void readFrom(ByteReader paramByteReader) {
    this.activateTime = paramByteReader.readInt();
    this.registerTime = paramByteReader.readInt();
    this.registerInfo = paramByteReader.readInt();
    this.loginTime = paramByteReader.readInt();
  }
}
