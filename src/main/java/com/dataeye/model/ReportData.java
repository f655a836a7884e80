package com.dataeye.model;

import com.dataeye.codec.ByteReader;
import com.dataeye.codec.ByteWriter;

import java.util.List;
import java.util.Map;

/**
 * The full upload payload, also kept as bytes in the pending table. The field order is the on-disk
 * format, so writeTo and readFrom must stay in step.
 */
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

  /**
   * With every field null or 0, this comes to 90 bytes: 12 length markers for strings and maps, 5
   * for lists, 5 ints and 2 model flags.
   */
  @Override
  public void writeTo(ByteWriter writer) {
    writer.writeString(this.appId);
    writer.writeString(this.channelId);
    writer.writeString(this.appVersion);
    writer.writeString(this.deviceId);
    writer.writeString(this.accountId);
    writer.writeInt(this.accountType);
    writer.writeInt(this.gender);
    writer.writeInt(this.age);
    writer.writeString(this.gameServer);
    writer.writeString(this.platform);
    writer.writeString(this.osVersion);
    writer.writeString(this.deviceModel);
    // Holds -1 when no network is active.
    writer.writeInt(this.networkType);
    writer.writeString(this.extra);
    writer.writeMap(this.properties);
    writer.writeMap(this.attributes);
    writer.writeMap(this.params);
    // Nested models carry a presence flag; the lists below carry a length or -1 instead.
    writer.writeModel(this.deviceInfo);
    writer.writeModel(this.reportLog);
    writer.writeList(this.histories);
    writer.writeList(this.events);
    writer.writeList(this.records);
    writer.writeList(this.logs);
    writer.writeList(this.commonRecords);
  }

  /**
   * A single mismatch with writeTo shifts every later field and usually ends in an exception.
   */
  @Override
  public void readFrom(ByteReader reader) {
    this.appId = reader.readString();
    this.channelId = reader.readString();
    this.appVersion = reader.readString();
    this.deviceId = reader.readString();
    this.accountId = reader.readString();
    this.accountType = reader.readInt();
    this.gender = reader.readInt();
    this.age = reader.readInt();
    this.gameServer = reader.readString();
    this.platform = reader.readString();
    this.osVersion = reader.readString();
    this.deviceModel = reader.readString();
    this.networkType = reader.readInt();
    this.extra = reader.readString();
    this.properties = reader.readMap();
    this.attributes = reader.readMap();
    this.params = reader.readMap();
    this.deviceInfo = reader.readModel(DeviceInfo.class);
    this.reportLog = reader.readModel(ReportLog.class);
    this.histories = reader.readList(HistoryRecord.class);
    this.events = reader.readList(AccountEvent.class);
    this.records = reader.readList(AccountRecord.class);
    this.logs = reader.readList(EventRecord.class);
    this.commonRecords = reader.readList(ReportEvent.class);
  }
}
