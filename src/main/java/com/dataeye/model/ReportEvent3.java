package com.dataeye.model;

/** An event row of its own kind: an account event (ReportData.events). */
public class ReportEvent3 extends EventRecord
{
}
