package com.brarivik.swiferdount.dao;

import android.graphics.drawable.Drawable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "at_app_info")
public class AppInfoEntity {
    /**
     * With autoGenerate, an id of 0 at insert time lets SQLite assign the key, which the generated
     * insert does through nullif.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;
    private String appName;
    private String packageName;
    @Ignore
    private int versionCode;
    @Ignore
    private Drawable icon;

    public AppInfoEntity() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }


    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Sets the two stored text fields plus the in-memory version code and icon; id keeps its
     * default of 0, so an insert assigns a generated key.
     */
    public AppInfoEntity(String appName, String packageName, int versionCode, String name, int id, Drawable icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.icon = icon;
    }
}
