package com.dataeye.codec;

import com.dataeye.model.BaseModel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ByteWriter
{
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public void writeInt(int paramInt) {
    this.buffer.write(paramInt >>> 24);
    this.buffer.write(paramInt >>> 16);
    this.buffer.write(paramInt >>> 8);
    this.buffer.write(paramInt);
  }

  public void writeBoolean(boolean paramBoolean) {
    this.buffer.write(paramBoolean ? 1 : 0);
  }

  public void writeString(String paramString) {
    if (paramString == null) {
      writeInt(-1);
      return;
    }
    byte[] arrayOfByte = paramString.getBytes(StandardCharsets.UTF_8);
    writeInt(arrayOfByte.length);
    this.buffer.write(arrayOfByte, 0, arrayOfByte.length);
  }

  public void writeMap(Map<String, String> paramMap) {
    if (paramMap == null) {
      writeInt(-1);
      return;
    }
    writeInt(paramMap.size());
    for (Map.Entry<String, String> localEntry : paramMap.entrySet()) {
      writeString(localEntry.getKey());
      writeString(localEntry.getValue());
    }
  }

  /** A model that may be null. */
  public void writeModel(BaseModel paramBaseModel) {
    writeBoolean(paramBaseModel != null);
    if (paramBaseModel != null)
      paramBaseModel.writeTo(this);
  }

  public void writeList(List<? extends BaseModel> paramList) {
    if (paramList == null) {
      writeInt(-1);
      return;
    }
    writeInt(paramList.size());
    for (BaseModel localBaseModel : paramList)
      localBaseModel.writeTo(this);
  }

  public byte[] toByteArray() {
    return this.buffer.toByteArray();
  }
}
