/*
 * Room DAO for at_app_info that inserts a row and returns its id, lists all rows, and deletes rows
 * by one package name or by a list of them.
 */
package com.brarivik.swiferdount.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppInfoDao {


    @Insert
    long insertAppInfo(AppInfoEntity appInfoEntity);

    @Query("DELETE FROM at_app_info WHERE packageName in (:packageNames)")
    void deleteByPackageNames(List<String> packageNames);

    @Query("Select * from at_app_info")
    List<AppInfoEntity> getAllAppInfos();


    /**
     * Returns how many rows were removed.
     */
    @Query("DELETE FROM at_app_info WHERE packageName = :packageName")
    int deleteByPackageName(String packageName);



}
