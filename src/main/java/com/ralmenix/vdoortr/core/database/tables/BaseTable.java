/*
 * Empty common parent shared by the per-table DataStore classes.
 */
package com.ralmenix.vdoortr.core.database.tables;

public class BaseTable {

	public BaseTable() {
	}

}
