package com.brivono.vinzhou.txmet.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivono.vinzhou.txmet.bean.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * REGION rows form a tree like JOB: provinces at level 1, their cities below, then districts.
 */
public class RegionDAO {
	/**
	 * Returns every row at the given level, in id order; level 1 gives the provinces.
	 */
	public static List<RegionInfo> getProvencesOrCity(int level) {
		return query("select id, name from REGION where level = ? order by id", level);
	}
	/**
	 * Returns the rows directly under the given one, in id order, e.g. a province's cities.
	 */
	public static List<RegionInfo> getProvencesOrCityOnParent(int parent) {
		return query("select id, name from REGION where parent = ? order by id", parent);
	}

	private static List<RegionInfo> query(String sql, int value) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
			+ "/txmet.db", null);

		List<RegionInfo> items = new ArrayList<RegionInfo>();
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(value)});
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));

			items.add(new RegionInfo(id, name));
		}
		cursor.close();
		db.close();
		return items;
	}
}
