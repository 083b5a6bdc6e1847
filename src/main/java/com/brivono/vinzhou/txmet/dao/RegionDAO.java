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
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
			+ "/txmet.db", null);

		List<RegionInfo> items = new ArrayList<RegionInfo>();
		String sql = "select id, name from REGION where level = ? order by id";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(level)});
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));

			items.add(new RegionInfo(id, name));
		}
		cursor.close();
		db.close();
		return items;
	}
	/**
	 * Returns the rows directly under the given one, in id order, e.g. a province's cities.
	 */
	public static List<RegionInfo> getProvencesOrCityOnParent(int parent) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/txmet.db", null);

		List<RegionInfo> items = new ArrayList<RegionInfo>();
		String sql = "select id, name from REGION where parent = ? order by id";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(parent)});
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
