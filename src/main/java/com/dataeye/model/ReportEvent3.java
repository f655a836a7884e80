package com.dataeye.model;

public class ReportEvent3 extends EventRecord
{
}
