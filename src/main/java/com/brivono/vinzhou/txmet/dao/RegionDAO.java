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

    /** Every row at the given level; level 1 gives the provinces. */
    public static List<RegionInfo> getProvencesOrCity(int level) {
        return query("select id, name from REGION where level = ? order by id", level);
    }

    /** The rows directly under the given one, e.g. a province's cities. */
    public static List<RegionInfo> getProvencesOrCityOnParent(int parent) {
        return query("select id, name from REGION where parent = ? order by id", parent);
    }

    private static List<RegionInfo> query(String sql, int arg) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/txmet.db", null);
        List<RegionInfo> items = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(arg)});
        while (cursor.moveToNext()) {
            items.add(new RegionInfo(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return items;
    }
}
