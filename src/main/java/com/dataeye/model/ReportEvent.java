package com.dataeye.model;

/** An event row of its own kind: an error or common report, sent with every upload (ReportData.commonRecords). */
public class ReportEvent extends EventRecord
{
}
