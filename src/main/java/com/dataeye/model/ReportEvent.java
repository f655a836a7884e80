/*
 * Adds no fields or methods, so it behaves exactly like its superclass.
 */
package com.dataeye.model;

public class ReportEvent extends EventRecord
{
}
