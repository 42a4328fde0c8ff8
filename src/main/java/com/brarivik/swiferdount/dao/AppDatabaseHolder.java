/*
 * Lazily builds one Room database, named at_thunder_vpn, on the application instance, and returns
 * that same instance on every call.
 */
package com.brarivik.swiferdount.dao;

import androidx.room.Room;

import com.brarivik.swiferdount.VPNApp;

public class AppDatabaseHolder {
    public static volatile AppDataBase instance;

    public static AppDataBase getDatabase() {
        // Singleton method to get the database instance
        if (instance == null) {
            // Double-checked locking: the volatile field lets the unlocked first check see a fully
            // built instance, and the second check inside the lock keeps two threads from both
            // building one.
            synchronized (AppDatabaseHolder.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                            VPNApp.getInstance(),
                            AppDataBase.class,
                            "at_thunder_vpn"
                    ).build();
                }
            }
        }
        return instance;
    }
}
