/*
 * Opens the app's SQLite database through xUtils at schema version 1, with upgrades ignored.
 */
package com.eltevel.bigsamllchange.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public final class DbFactory {
	public static DbUtils create(Context context){
		return DbUtils.create(context, "wblchange.db", 1,
				new NoOpUpgradeListener());
	}
}
