package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

import java.util.List;
import java.util.Map;

public class ReportData extends BaseModel
{
  public String appId;
  public String channelId;
  public String appVersion;
  public String deviceId;
  public String accountId;
  public int accountType;
  public int gender;
  public int age;
  public String gameServer;
  public String platform;
  public String osVersion;
  public String deviceModel;
  public int networkType;
  public String extra;
  public Map<String, String> properties;
  public Map<String, String> attributes;
  public Map<String, String> params;
  public DeviceInfo deviceInfo;
  public ReportLog reportLog;
  public List<HistoryRecord> histories;
  public List<AccountEvent> events;
  public List<AccountRecord> records;
  public List<EventRecord> logs;
  public List<ReportEvent> commonRecords;

  @Override
  public void writeTo(ByteWriter paramByteWriter) {
    paramByteWriter.writeString(this.appId);
    paramByteWriter.writeString(this.channelId);
    paramByteWriter.writeString(this.appVersion);
    paramByteWriter.writeString(this.deviceId);
    paramByteWriter.writeString(this.accountId);
    paramByteWriter.writeInt(this.accountType);
    paramByteWriter.writeInt(this.gender);
    paramByteWriter.writeInt(this.age);
    paramByteWriter.writeString(this.gameServer);
    paramByteWriter.writeString(this.platform);
    paramByteWriter.writeString(this.osVersion);
    paramByteWriter.writeString(this.deviceModel);
    paramByteWriter.writeInt(this.networkType);
    paramByteWriter.writeString(this.extra);
    paramByteWriter.writeMap(this.properties);
    paramByteWriter.writeMap(this.attributes);
    paramByteWriter.writeMap(this.params);
    paramByteWriter.writeModel(this.deviceInfo);
    paramByteWriter.writeModel(this.reportLog);
    paramByteWriter.writeList(this.histories);
    paramByteWriter.writeList(this.events);
    paramByteWriter.writeList(this.records);
    paramByteWriter.writeList(this.logs);
    paramByteWriter.writeList(this.commonRecords);
  }

  @Override
  public void readFrom(ByteReader paramByteReader) {
    this.appId = paramByteReader.readString();
    this.channelId = paramByteReader.readString();
    this.appVersion = paramByteReader.readString();
    this.deviceId = paramByteReader.readString();
    this.accountId = paramByteReader.readString();
    this.accountType = paramByteReader.readInt();
    this.gender = paramByteReader.readInt();
    this.age = paramByteReader.readInt();
    this.gameServer = paramByteReader.readString();
    this.platform = paramByteReader.readString();
    this.osVersion = paramByteReader.readString();
    this.deviceModel = paramByteReader.readString();
    this.networkType = paramByteReader.readInt();
    this.extra = paramByteReader.readString();
    this.properties = paramByteReader.readMap();
    this.attributes = paramByteReader.readMap();
    this.params = paramByteReader.readMap();
    this.deviceInfo = paramByteReader.readModel(DeviceInfo.class);
    this.reportLog = paramByteReader.readModel(ReportLog.class);
    this.histories = paramByteReader.readList(HistoryRecord.class);
    this.events = paramByteReader.readList(AccountEvent.class);
    this.records = paramByteReader.readList(AccountRecord.class);
    this.logs = paramByteReader.readList(EventRecord.class);
    this.commonRecords = paramByteReader.readList(ReportEvent.class);
  }
}
