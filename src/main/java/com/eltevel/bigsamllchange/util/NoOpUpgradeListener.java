/*
 * Upgrade callback that leaves the existing tables untouched, whatever the old and new versions
 * are.
 */
package com.eltevel.bigsamllchange.util;

import com.lidroid.xutils.DbUtils;

final class NoOpUpgradeListener implements DbUtils.DbUpgradeListener {
	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
	}
}
