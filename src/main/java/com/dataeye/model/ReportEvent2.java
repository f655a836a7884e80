package com.dataeye.model;

public class ReportEvent2 extends EventRecord
{
}
