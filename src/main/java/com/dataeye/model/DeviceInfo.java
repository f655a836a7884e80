package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

public class DeviceInfo extends BaseModel
{
  public String platform;
  public String osVersion;
  public String deviceModel;

  @Override
  public void writeTo(ByteWriter paramByteWriter) {
    paramByteWriter.writeString(this.platform);
    paramByteWriter.writeString(this.osVersion);
    paramByteWriter.writeString(this.deviceModel);
  }

  @Override
  public void readFrom(ByteReader paramByteReader) {
    this.platform = paramByteReader.readString();
    this.osVersion = paramByteReader.readString();
    this.deviceModel = paramByteReader.readString();
  }
}
