/*
 * Reads the IDENTITY rows with a given status from txmet.db under DBManager.DB_PATH into Identity
 * beans, copying only id and title. Each call opens its own connection and closes the cursor and
 * the database before returning, and returns an empty list when no row matches.
 */
package com.brivono.vinzhou.txmet.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivono.vinzhou.txmet.bean.Identity;

import java.util.ArrayList;
import java.util.List;

public class IdentityDao {
	public static List<Identity> getIdentity(int status) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
			+ "/txmet.db", null);

		List<Identity> items = new ArrayList<Identity>();
		Identity item=null;
		String sql = "select * from " + "IDENTITY"+" where status="+status;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			item = new Identity();

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String title = cursor.getString(cursor.getColumnIndex("title"));

			item.setId(id);

			item.setTitle(title);

			items.add(item);

		}
		cursor.close();
		db.close();
		return items;
	}
}
