/*
 * Implements the app info DAO by hand on Room's low-level API, running SQL against the at_app_info
 * table. The constructor prepares a reusable insertion adapter and a shared statement for
 * single-package deletes. The insert and both delete methods run inside a database transaction,
 * while the list query reads through a cursor without one. The shared statement, the pooled query
 * and the cursor are released in finally blocks, so a failure partway through still frees them.
 */
package com.brarivik.swiferdount.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppInfoDaoImpl implements AppInfoDao {
    // Database that each statement is compiled against and whose transactions wrap the writes.
    private final RoomDatabase database;

    // Builds the insert and binds its values; it is reused across calls.
    private final EntityInsertionAdapter insertionAdapter;

    // Reused single-argument delete; each acquire must be paired with a release so the statement
    // can be handed out again.
    private final SharedSQLiteStatement deletePackageStatement;

    public AppInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AppInfoEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 gets a key
                // generated by SQLite; OR ABORT makes a constraint clash fail the insert.
                return "INSERT OR ABORT INTO `at_app_info`(`id`,`appName`,`packageName`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppInfoEntity value) {
                // Parameters bind in the column order of the query (id, appName, packageName), and
                // null strings bind as SQL NULL.
                stmt.bindLong(1, value.getId());
                if (value.getAppName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppName());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPackageName());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<AppInfoEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `at_app_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppInfoEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<AppInfoEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `at_app_info` SET `id` = ?,`appName` = ?,`packageName` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppInfoEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getAppName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppName());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPackageName());
                }
                stmt.bindLong(4, value.getId());
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM at_app_info";
                return _query;
            }
        };
        this.deletePackageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM at_app_info WHERE packageName = ?";
                return _query;
            }
        };
    }

    @Override
    public long insertAppInfo(AppInfoEntity appInfoEntity) {
        database.beginTransaction();
        try {
            // Returns the new row id. The transaction is committed only if this succeeds;
            // otherwise endTransaction rolls it back.
            long _result = insertionAdapter.insertAndReturnId(appInfoEntity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }


    @Override
    public void deleteByPackageNames(List<String> packageNames) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM at_app_info WHERE packageName in (");
        final int _inputSize = packageNames.size();
        // Adds one placeholder per name, so three names produce "in (?,?,?)". The statement is
        // compiled on every call because the placeholder count varies.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // SQLite parameters are 1-based, so the first name binds at index 1.
        int _argIndex = 1;
        for (String _item : packageNames) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<AppInfoEntity> getAllAppInfos() {
        final String _sql = "Select * from at_app_info";
        // The query takes no bind arguments, hence 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name once, before the row loop; a missing column
            // throws.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            // The list is presized to the row count. The ignored fields versionCode and icon keep
            // their defaults on the entities read here.
            final List<AppInfoEntity> _result = new ArrayList<AppInfoEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AppInfoEntity _item;
                _item = new AppInfoEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpAppName;
                _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                _item.setAppName(_tmpAppName);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query object to Room's pool even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteByPackageName(String packageName) {
        final SupportSQLiteStatement _stmt = deletePackageStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (packageName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageName);
            }
            // Returns the number of rows deleted, which is 0 when no row matches.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // The statement goes back to the shared holder after the transaction ends, even when
            // execution throws, so the next call can acquire it again.
            deletePackageStatement.release(_stmt);
        }
    }
}
