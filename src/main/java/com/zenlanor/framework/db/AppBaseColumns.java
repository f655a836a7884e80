/*
 * Column-name constants for creation and modification timestamps, added to the standard _id and
 * _count columns.
 */
package com.zenlanor.framework.db;

import android.provider.BaseColumns;

public interface AppBaseColumns extends BaseColumns {
	public static final String CREATE_AT = "createAt";
	public static final String MODIFIED_AT = "modifiedAt";
}
