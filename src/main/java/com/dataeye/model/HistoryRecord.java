package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

public class HistoryRecord extends BaseModel
{
  public int startTime;
  public int duration;
  public int level;
  public boolean newAccount;

  public HistoryRecord() {
  }

  public HistoryRecord(int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean) {
    this.startTime = paramInt1;
    this.duration = paramInt2;
    this.level = paramInt3;
    this.newAccount = paramBoolean;
  }

  @Override
  public void writeTo(ByteWriter paramByteWriter) {
    paramByteWriter.writeInt(this.startTime);
    paramByteWriter.writeInt(this.duration);
    paramByteWriter.writeInt(this.level);
    paramByteWriter.writeBoolean(this.newAccount);
  }

  @Override
  public void readFrom(ByteReader paramByteReader) {
    this.startTime = paramByteReader.readInt();
    this.duration = paramByteReader.readInt();
    this.level = paramByteReader.readInt();
    this.newAccount = paramByteReader.readBoolean();
  }
}
