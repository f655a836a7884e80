package com.dataeye.model;

/**
 * Same bytes as EventRecord; the subclass only selects the kind value and the ReportData list.
 */
public class AccountRecord extends EventRecord
{
}
