package com.dataeye.model;

/** An event row of its own kind: an account record (ReportData.records). */
public class ReportEvent2 extends EventRecord
{
}
