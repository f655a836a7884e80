package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

/**
 * Three nullable strings in fixed order; reordering them breaks reports already stored.
 */
public class DeviceInfo extends BaseModel
{
  public String platform;
  public String osVersion;
  public String deviceModel;

  @Override
  public void writeTo(ByteWriter writer) {
    writer.writeString(this.platform);
    writer.writeString(this.osVersion);
    writer.writeString(this.deviceModel);
  }

  @Override
  public void readFrom(ByteReader reader) {
    this.platform = reader.readString();
    this.osVersion = reader.readString();
    this.deviceModel = reader.readString();
  }
}
