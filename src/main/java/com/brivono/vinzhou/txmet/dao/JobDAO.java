/*
 * Loads job categories from the JOB table of txmet.db as ChooseItem beans for the pickers: by
 * level, by direct parent, or as enabled entries two levels below a given id. Each method opens a
 * fresh connection per call and maps id, parent, level, name, sort and isenable the same way. It
 * closes the cursor and then the database before returning a list, which is empty when nothing
 * matches.
 */
package com.brivono.vinzhou.txmet.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivono.vinzhou.txmet.bean.ChooseItem;

import java.util.ArrayList;
import java.util.List;

public class JobDAO {
	/**
	 * type is compared with the level column, so getJobInfo(1) returns every row whose level is 1.
	 * With no ORDER BY, rows come back in whatever order SQLite yields them.
	 */
	public static List<ChooseItem> getJobInfo(int type) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
			+ "/txmet.db", null);

		List<ChooseItem> items = new ArrayList<ChooseItem>();
		ChooseItem item=null;
		String sql = "select * from " + "JOB"+" where level="+type;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			item = new ChooseItem();

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int parent = cursor.getInt(cursor.getColumnIndex("parent"));
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			String title = cursor.getString(cursor.getColumnIndex("name"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int isenable = cursor.getInt(cursor.getColumnIndex("isenable"));

			item.setId(id);
			item.setParent(parent);
			item.setLevel(level);
			item.setName(title);
			item.setSort(sort);
			item.setIsenable(isenable);

			items.add(item);

		}
		cursor.close();
		db.close();
		return items;
	}
	/**
	 * Returns the direct children of parent. Disabled rows are included, because unlike
	 * getJobInfoThird this query does not filter on isenable.
	 */
	public static List<ChooseItem> getJobInfoSecond(int parent) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/txmet.db", null);

		List<ChooseItem> items = new ArrayList<ChooseItem>();
		ChooseItem item=null;
		String sql = "select * from " + "JOB"+" where parent="+parent;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			item = new ChooseItem();

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int parentId = cursor.getInt(cursor.getColumnIndex("parent"));
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			String title = cursor.getString(cursor.getColumnIndex("name"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int isenable = cursor.getInt(cursor.getColumnIndex("isenable"));

			item.setId(id);
			item.setParent(parentId);
			item.setLevel(level);
			item.setName(title);
			item.setSort(sort);
			item.setIsenable(isenable);

			items.add(item);

		}
		cursor.close();
		db.close();
		return items;
	}
	public static List<ChooseItem> getJobInfoThird(int parent) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/txmet.db", null);

		List<ChooseItem> items = new ArrayList<ChooseItem>();
		ChooseItem item=null;
		// 取出第一级为parent的所有已启用的第三级职位
		String sql = "select * from JOB j where j.isenable = 1 and exists (select id from JOB j2 where j.parent = j2.id and j2.parent = "+parent+")";
		// Example: for parent 2, a row whose parent is 15 is returned only if row 15 has parent 2
		// and the row itself has isenable 1. The direct children of 2 are not returned.
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			item = new ChooseItem();

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int parentId = cursor.getInt(cursor.getColumnIndex("parent"));
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			String title = cursor.getString(cursor.getColumnIndex("name"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int isenable = cursor.getInt(cursor.getColumnIndex("isenable"));

			item.setId(id);
			item.setParent(parentId);
			item.setLevel(level);
			item.setName(title);
			item.setSort(sort);
			item.setIsenable(isenable);

			items.add(item);

		}
		cursor.close();
		db.close();
		return items;
	}
}
