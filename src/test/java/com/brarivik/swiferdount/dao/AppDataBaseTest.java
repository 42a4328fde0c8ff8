/*
 * Round-trips the bypass-app table through a Room database under Robolectric: three rows go in,
 * two are deleted by package name, and the one left must keep its name, package and id. Every DAO
 * call runs on a single-thread executor and the test blocks on the future, because Room refuses
 * queries on the main thread.
 */
package com.brarivik.swiferdount.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataBaseTest {

    /** Room loads AppDataBase_Impl by name, as for AppDatabaseHolder; queries run off the main thread. */
    @Test
    public void storesAndDeletesBypassApps() throws Exception {
        AppDataBase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase.class, "at_thunder_vpn").build();
        List<AppInfoEntity> left = Executors.newSingleThreadExecutor().submit(() -> {
            AppInfoDao dao = db.appInfoDao();
            for (String pkg : new String[]{"a.one", "b.two", "c.three"}) {
                AppInfoEntity entity = new AppInfoEntity();
                entity.setAppName(pkg.toUpperCase());
                entity.setPackageName(pkg);
                dao.insertAppInfo(entity);
            }
            dao.deleteByPackageNames(Arrays.asList("a.one", "c.three"));
            return dao.getAllAppInfos();
        }).get();
        // The database is closed only after the future has returned, so no query is still using
        // it.
        db.close();
        assertEquals(1, left.size());
        assertEquals("b.two", left.get(0).getPackageName());
        assertEquals("B.TWO", left.get(0).getAppName());
        // The id is 2 because ids follow insertion order from 1 (a.one 1, b.two 2, c.three 3) and
        // deleting the other rows leaves the survivor's id unchanged.
        assertEquals(2, left.get(0).getId());
    }
}
