/*
 * Room database declaring at_app_info as its only table and exposing its DAO.
 */
package com.brarivik.swiferdount.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AppInfoEntity.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    public abstract AppInfoDao appInfoDao();
}
