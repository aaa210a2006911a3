/*
 * Stores, lists, looks up and deletes known-device records in the ConHubKnownDevice table through
 * a RoomDatabase. Each write maps a ConHubDeviceEntity's 25 properties onto positional SQL
 * parameters, turning booleans into 1 or 0 and the custom colour list into a string through
 * IntegerListConverter. Each read maps cursor columns back by name into a new entity and reverses
 * those conversions. Writes run inside an explicit transaction that rolls back if the statement
 * throws. The device list is exposed as LiveData that re-queries when the invalidation tracker
 * reports a write to the table, so saveDevice and removeDevice refresh active observers without
 * further calls.
 */
package com.torvatec.connride.feature.conhub.persistence.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torvatec.connride.feature.conhub.persistence.IntegerListConverter;
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class KnownDeviceDaoImpl extends DeviceDao {

    /**
     * Owns the connection and transactions; every statement and query below runs through it, and
     * its invalidation tracker drives the LiveData returned by observeDevices.
     */
    private final RoomDatabase database;

    /**
     * One instance serves both directions: toJson when binding the custom colours on insert, and
     * fromJson when reading them back in observeDevices and findDevice.
     */
    private final IntegerListConverter converter = new IntegerListConverter();

    /**
     * Holds the INSERT OR REPLACE statement and the binding logic for a whole entity; saveDevice
     * is its only caller and always wraps it in a transaction.
     */
    private final EntityInsertionAdapter<ConHubDeviceEntity> insertionAdapter;

    /**
     * Reusable DELETE-by-address statement; removeDevice acquires it, binds one argument, runs it
     * and releases it on every call.
     */
    private final SharedSQLiteStatement deleteByMacAddressStatement;

    /**
     * Creates the adapters and shared statements against the given database; each statement's SQL
     * is compiled by Room when it is first acquired, not in the constructor.
     */
    public KnownDeviceDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds an entity to the 25 placeholders in column order; the position numbers in bind
        // must match the column list in createQuery, so adding or reordering a column means
        // changing both together and the matching reads in both query methods.
        this.insertionAdapter = new EntityInsertionAdapter<ConHubDeviceEntity>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete any existing row that clashes with the new
                // one on a unique or primary key and then insert, so saving an already stored
                // device overwrites the whole row instead of failing, including
                // first_connected_time.
                return "INSERT OR REPLACE INTO `ConHubKnownDevice` (`mac_address`,`device_name`,`device_type`,`first_connected_time`,`last_connected_time`,`column_hud_brightness`,`column_hud_auto_brightness_enabled`,`column_hud_screen_offset_x`,`column_hud_screen_offset_y`,`column_hud_screen_size`,`column_hud_screen_render_rate`,`column_hud_visibility_navigation`,`column_hud_visibility_navigation_full`,`column_hud_visibility_speed_limit`,`column_hud_visibility_current_speed`,`column_hud_visibility_current_gear`,`column_hud_is_on`,`column_cradle_charging_led_state`,`column_cradle_is_hid_available`,`column_cradle_mmc_from_hid`,`column_cradle_wireless_charging_type`,`column_cradle_software_version`,`column_jacket_is_illumination_active`,`column_jacket_active_color_index`,`column_jacket_custom_colors`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ConHubDeviceEntity value) {
                // Nullable text and Long values are checked before binding, so a missing value is
                // stored as SQL NULL and reads back as null in both query methods.
                if (value.getMacAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMacAddress());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceType());
                }
                // The connection times are boxed Long values; bindLong unboxes them only after the
                // null check, because unboxing a null would throw NullPointerException.
                if (value.getFirstConnectedTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getFirstConnectedTime());
                }
                if (value.getLastConnectedTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getLastConnectedTime());
                }
                // The float brightness and offsets widen to double for bindDouble and are narrowed
                // back with getFloat when read; a float survives that round trip unchanged.
                stmt.bindDouble(6, value.getHudBrightness());
                final int _tmpHudAutoBrightnessEnabled;
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false; the readers treat any non-zero integer as true.
                _tmpHudAutoBrightnessEnabled = value.getHudAutoBrightnessEnabled() ? 1 : 0;
                stmt.bindLong(7, _tmpHudAutoBrightnessEnabled);
                stmt.bindDouble(8, value.getHudScreenOffsetX());
                stmt.bindDouble(9, value.getHudScreenOffsetY());
                // Int values such as screen size and render rate widen to long for bindLong and
                // are read back with getInt, so anything written from an int comes back without
                // loss.
                stmt.bindLong(10, value.getHudScreenSize());
                stmt.bindLong(11, value.getHudScreenRenderRate());
                final int _tmpHudVisibilityNavigation;
                _tmpHudVisibilityNavigation = value.getHudVisibilityNavigation() ? 1 : 0;
                stmt.bindLong(12, _tmpHudVisibilityNavigation);
                final int _tmpHudVisibilityNavigationFull;
                _tmpHudVisibilityNavigationFull = value.getHudVisibilityNavigationFull() ? 1 : 0;
                stmt.bindLong(13, _tmpHudVisibilityNavigationFull);
                final int _tmpHudVisibilitySpeedLimit;
                _tmpHudVisibilitySpeedLimit = value.getHudVisibilitySpeedLimit() ? 1 : 0;
                stmt.bindLong(14, _tmpHudVisibilitySpeedLimit);
                final int _tmpHudVisibilityCurrentSpeed;
                _tmpHudVisibilityCurrentSpeed = value.getHudVisibilityCurrentSpeed() ? 1 : 0;
                stmt.bindLong(15, _tmpHudVisibilityCurrentSpeed);
                final int _tmpHudVisibilityCurrentGear;
                _tmpHudVisibilityCurrentGear = value.getHudVisibilityCurrentGear() ? 1 : 0;
                stmt.bindLong(16, _tmpHudVisibilityCurrentGear);
                final int _tmpHudIsOn;
                _tmpHudIsOn = value.getHudIsOn() ? 1 : 0;
                stmt.bindLong(17, _tmpHudIsOn);
                // The byte LED state widens to long with its sign kept, so a byte of -1 is stored
                // as -1, not 255.
                stmt.bindLong(18, value.getCradleChargingLedState());
                final int _tmpCradleIsHidAvailable;
                _tmpCradleIsHidAvailable = value.getCradleIsHidAvailable() ? 1 : 0;
                stmt.bindLong(19, _tmpCradleIsHidAvailable);
                final int _tmpCradleMmcFromHid;
                _tmpCradleMmcFromHid = value.getCradleMmcFromHid() ? 1 : 0;
                stmt.bindLong(20, _tmpCradleMmcFromHid);
                if (value.getCradleWirelessChargingType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getCradleWirelessChargingType());
                }
                if (value.getCradleSoftwareVersion() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getCradleSoftwareVersion());
                }
                final int _tmpJacketIsIlluminationActive;
                _tmpJacketIsIlluminationActive = value.getJacketIsIlluminationActive() ? 1 : 0;
                stmt.bindLong(23, _tmpJacketIsIlluminationActive);
                // The active colour index is a primitive int and is bound without a null check,
                // unlike the list below it.
                stmt.bindLong(24, value.getJacketActiveColorIndex());
                final String _tmpJacketCustomColors;
                // The integer list is turned into a string by the shared converter before binding;
                // if the converter yields null the column holds NULL, and on read the stored
                // string, or null, goes back through converter.fromJson.
                _tmpJacketCustomColors = converter.toJson(value.getJacketCustomColors());
                if (_tmpJacketCustomColors == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmpJacketCustomColors);
                }
            }
        };
        // The delete adapter, update adapter and delete-all statement are created but not kept.
        new EntityDeletionOrUpdateAdapter<ConHubDeviceEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ConHubKnownDevice` WHERE `mac_address` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ConHubDeviceEntity value) {
                if (value.getMacAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMacAddress());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<ConHubDeviceEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ConHubKnownDevice` SET `mac_address` = ?,`device_name` = ?,`device_type` = ?,`first_connected_time` = ?,`last_connected_time` = ?,`column_hud_brightness` = ?,`column_hud_auto_brightness_enabled` = ?,`column_hud_screen_offset_x` = ?,`column_hud_screen_offset_y` = ?,`column_hud_screen_size` = ?,`column_hud_screen_render_rate` = ?,`column_hud_visibility_navigation` = ?,`column_hud_visibility_navigation_full` = ?,`column_hud_visibility_speed_limit` = ?,`column_hud_visibility_current_speed` = ?,`column_hud_visibility_current_gear` = ?,`column_hud_is_on` = ?,`column_cradle_charging_led_state` = ?,`column_cradle_is_hid_available` = ?,`column_cradle_mmc_from_hid` = ?,`column_cradle_wireless_charging_type` = ?,`column_cradle_software_version` = ?,`column_jacket_is_illumination_active` = ?,`column_jacket_active_color_index` = ?,`column_jacket_custom_colors` = ? WHERE `mac_address` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ConHubDeviceEntity value) {
                if (value.getMacAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMacAddress());
                }
                if (value.getDeviceName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceName());
                }
                if (value.getDeviceType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDeviceType());
                }
                if (value.getFirstConnectedTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getFirstConnectedTime());
                }
                if (value.getLastConnectedTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getLastConnectedTime());
                }
                stmt.bindDouble(6, value.getHudBrightness());
                final int _tmpHudAutoBrightnessEnabled;
                _tmpHudAutoBrightnessEnabled = value.getHudAutoBrightnessEnabled() ? 1 : 0;
                stmt.bindLong(7, _tmpHudAutoBrightnessEnabled);
                stmt.bindDouble(8, value.getHudScreenOffsetX());
                stmt.bindDouble(9, value.getHudScreenOffsetY());
                stmt.bindLong(10, value.getHudScreenSize());
                stmt.bindLong(11, value.getHudScreenRenderRate());
                final int _tmpHudVisibilityNavigation;
                _tmpHudVisibilityNavigation = value.getHudVisibilityNavigation() ? 1 : 0;
                stmt.bindLong(12, _tmpHudVisibilityNavigation);
                final int _tmpHudVisibilityNavigationFull;
                _tmpHudVisibilityNavigationFull = value.getHudVisibilityNavigationFull() ? 1 : 0;
                stmt.bindLong(13, _tmpHudVisibilityNavigationFull);
                final int _tmpHudVisibilitySpeedLimit;
                _tmpHudVisibilitySpeedLimit = value.getHudVisibilitySpeedLimit() ? 1 : 0;
                stmt.bindLong(14, _tmpHudVisibilitySpeedLimit);
                final int _tmpHudVisibilityCurrentSpeed;
                _tmpHudVisibilityCurrentSpeed = value.getHudVisibilityCurrentSpeed() ? 1 : 0;
                stmt.bindLong(15, _tmpHudVisibilityCurrentSpeed);
                final int _tmpHudVisibilityCurrentGear;
                _tmpHudVisibilityCurrentGear = value.getHudVisibilityCurrentGear() ? 1 : 0;
                stmt.bindLong(16, _tmpHudVisibilityCurrentGear);
                final int _tmpHudIsOn;
                _tmpHudIsOn = value.getHudIsOn() ? 1 : 0;
                stmt.bindLong(17, _tmpHudIsOn);
                stmt.bindLong(18, value.getCradleChargingLedState());
                final int _tmpCradleIsHidAvailable;
                _tmpCradleIsHidAvailable = value.getCradleIsHidAvailable() ? 1 : 0;
                stmt.bindLong(19, _tmpCradleIsHidAvailable);
                final int _tmpCradleMmcFromHid;
                _tmpCradleMmcFromHid = value.getCradleMmcFromHid() ? 1 : 0;
                stmt.bindLong(20, _tmpCradleMmcFromHid);
                if (value.getCradleWirelessChargingType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getCradleWirelessChargingType());
                }
                if (value.getCradleSoftwareVersion() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getCradleSoftwareVersion());
                }
                final int _tmpJacketIsIlluminationActive;
                _tmpJacketIsIlluminationActive = value.getJacketIsIlluminationActive() ? 1 : 0;
                stmt.bindLong(23, _tmpJacketIsIlluminationActive);
                stmt.bindLong(24, value.getJacketActiveColorIndex());
                final String _tmpJacketCustomColors;
                _tmpJacketCustomColors = converter.toJson(value.getJacketCustomColors());
                if (_tmpJacketCustomColors == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmpJacketCustomColors);
                }
                if (value.getMacAddress() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getMacAddress());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ConHubKnownDevice";
            }
        };
        // Room reuses this compiled statement across removeDevice calls while it is free, so the
        // DELETE is not recompiled on each call.
        this.deleteByMacAddressStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ConHubKnownDevice WHERE mac_address = ?";
            }
        };
    }

    /**
     * Returns an empty list, so no converter classes have to be supplied from outside;
     * IntegerListConverter is instead created directly in the converter field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts or overwrites one device row and blocks until done; Room's beginTransaction rejects
     * the main thread unless main-thread queries are allowed.
     */
    @Override
    protected void saveDevice(final ConHubDeviceEntity device) {
        // Room check that this blocking call is not made from inside a suspending transaction's
        // context; it throws if it is.
        database.assertNotSuspendingTransaction();
        // Begin, mark successful, then end in finally: if the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back, leaving
        // the table as it was.
        database.beginTransaction();
        try {
            // Acquires the shared insert statement, binds the device through bind above, executes
            // it and releases the statement again.
            insertionAdapter.insert(device);
            database.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike; skipping it would leave the transaction open on
            // this connection.
            database.endTransaction();
        }
    }

    /**
     * Returns LiveData instead of a list, so this call itself does not touch the database; the
     * query runs later on Room's query executor once an observer is active.
     */
    @Override
    protected LiveData<List<ConHubDeviceEntity>> observeDevices() {
        // Newest first by last_connected_time. SQLite sorts NULL below every number, so devices
        // with no recorded time come last: times 300, NULL and 100 come out as 300, 100, NULL.
        final String _sql = "SELECT * FROM ConHubKnownDevice ORDER BY last_connected_time DESC";
        // Pooled query with zero bind arguments; it is kept for the LiveData's lifetime and
        // re-executed on every invalidation rather than released after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The callable runs each time the LiveData becomes active or the invalidation tracker
        // reports a write to ConHubKnownDevice, such as one from saveDevice or removeDevice; false
        // means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"ConHubKnownDevice"}, false, new Callable<List<ConHubDeviceEntity>>() {
            @Override
            public List<ConHubDeviceEntity> call() throws Exception {
                // The false argument skips copying the result into a window cursor, and null means
                // no cancellation signal.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are resolved once by name before the loop, so the mapping
                    // does not depend on the table's column order; getColumnIndexOrThrow throws
                    // IllegalArgumentException if a name is missing, for example after a schema
                    // change without matching code here.
                    final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
                    final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
                    final int _cursorIndexOfFirstConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "first_connected_time");
                    final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
                    final int _cursorIndexOfHudBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_brightness");
                    final int _cursorIndexOfHudAutoBrightnessEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_auto_brightness_enabled");
                    final int _cursorIndexOfHudScreenOffsetX = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_offset_x");
                    final int _cursorIndexOfHudScreenOffsetY = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_offset_y");
                    final int _cursorIndexOfHudScreenSize = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_size");
                    final int _cursorIndexOfHudScreenRenderRate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_render_rate");
                    final int _cursorIndexOfHudVisibilityNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_navigation");
                    final int _cursorIndexOfHudVisibilityNavigationFull = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_navigation_full");
                    final int _cursorIndexOfHudVisibilitySpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_speed_limit");
                    final int _cursorIndexOfHudVisibilityCurrentSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_current_speed");
                    final int _cursorIndexOfHudVisibilityCurrentGear = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_current_gear");
                    final int _cursorIndexOfHudIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_is_on");
                    final int _cursorIndexOfCradleChargingLedState = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_charging_led_state");
                    final int _cursorIndexOfCradleIsHidAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_is_hid_available");
                    final int _cursorIndexOfCradleMmcFromHid = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_mmc_from_hid");
                    final int _cursorIndexOfCradleWirelessChargingType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_wireless_charging_type");
                    final int _cursorIndexOfCradleSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_software_version");
                    final int _cursorIndexOfJacketIsIlluminationActive = CursorUtil.getColumnIndexOrThrow(_cursor, "column_jacket_is_illumination_active");
                    final int _cursorIndexOfJacketActiveColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "column_jacket_active_color_index");
                    final int _cursorIndexOfJacketCustomColors = CursorUtil.getColumnIndexOrThrow(_cursor, "column_jacket_custom_colors");
                    // Sized from the row count up front; an empty table yields an empty list,
                    // never null.
                    final List<ConHubDeviceEntity> _result = new ArrayList<ConHubDeviceEntity>(_cursor.getCount());
                    // Each row becomes a new entity; moveToNext returns false once past the last
                    // row, which ends the loop.
                    while (_cursor.moveToNext()) {
                        final String _tmpMacAddress;
                        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                            _tmpMacAddress = null;
                        } else {
                            _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                        }
                        final String _tmpDeviceName;
                        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                            _tmpDeviceName = null;
                        } else {
                            _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                        }
                        final String _tmpDeviceType;
                        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                            _tmpDeviceType = null;
                        } else {
                            _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
                        }
                        // isNull is checked first so a NULL time reads back as null rather than
                        // whatever getLong would return for it.
                        final Long _tmpFirstConnectedTime;
                        if (_cursor.isNull(_cursorIndexOfFirstConnectedTime)) {
                            _tmpFirstConnectedTime = null;
                        } else {
                            _tmpFirstConnectedTime = _cursor.getLong(_cursorIndexOfFirstConnectedTime);
                        }
                        final Long _tmpLastConnectedTime;
                        if (_cursor.isNull(_cursorIndexOfLastConnectedTime)) {
                            _tmpLastConnectedTime = null;
                        } else {
                            _tmpLastConnectedTime = _cursor.getLong(_cursorIndexOfLastConnectedTime);
                        }
                        // Primitive columns are read without a null check; the insert statement
                        // above always binds a value for them.
                        final float _tmpHudBrightness;
                        _tmpHudBrightness = _cursor.getFloat(_cursorIndexOfHudBrightness);
                        final boolean _tmpHudAutoBrightnessEnabled;
                        final int _rawHudAutoBrightnessEnabled;
                        _rawHudAutoBrightnessEnabled = _cursor.getInt(_cursorIndexOfHudAutoBrightnessEnabled);
                        // Any non-zero integer reads as true, so a stored 1 or 5 gives true and
                        // only 0 gives false.
                        _tmpHudAutoBrightnessEnabled = _rawHudAutoBrightnessEnabled != 0;
                        final float _tmpHudScreenOffsetX;
                        _tmpHudScreenOffsetX = _cursor.getFloat(_cursorIndexOfHudScreenOffsetX);
                        final float _tmpHudScreenOffsetY;
                        _tmpHudScreenOffsetY = _cursor.getFloat(_cursorIndexOfHudScreenOffsetY);
                        final int _tmpHudScreenSize;
                        _tmpHudScreenSize = _cursor.getInt(_cursorIndexOfHudScreenSize);
                        final int _tmpHudScreenRenderRate;
                        _tmpHudScreenRenderRate = _cursor.getInt(_cursorIndexOfHudScreenRenderRate);
                        final boolean _tmpHudVisibilityNavigation;
                        final int _rawHudVisibilityNavigation;
                        _rawHudVisibilityNavigation = _cursor.getInt(_cursorIndexOfHudVisibilityNavigation);
                        _tmpHudVisibilityNavigation = _rawHudVisibilityNavigation != 0;
                        final boolean _tmpHudVisibilityNavigationFull;
                        final int _rawHudVisibilityNavigationFull;
                        _rawHudVisibilityNavigationFull = _cursor.getInt(_cursorIndexOfHudVisibilityNavigationFull);
                        _tmpHudVisibilityNavigationFull = _rawHudVisibilityNavigationFull != 0;
                        final boolean _tmpHudVisibilitySpeedLimit;
                        final int _rawHudVisibilitySpeedLimit;
                        _rawHudVisibilitySpeedLimit = _cursor.getInt(_cursorIndexOfHudVisibilitySpeedLimit);
                        _tmpHudVisibilitySpeedLimit = _rawHudVisibilitySpeedLimit != 0;
                        final boolean _tmpHudVisibilityCurrentSpeed;
                        final int _rawHudVisibilityCurrentSpeed;
                        _rawHudVisibilityCurrentSpeed = _cursor.getInt(_cursorIndexOfHudVisibilityCurrentSpeed);
                        _tmpHudVisibilityCurrentSpeed = _rawHudVisibilityCurrentSpeed != 0;
                        final boolean _tmpHudVisibilityCurrentGear;
                        final int _rawHudVisibilityCurrentGear;
                        _rawHudVisibilityCurrentGear = _cursor.getInt(_cursorIndexOfHudVisibilityCurrentGear);
                        _tmpHudVisibilityCurrentGear = _rawHudVisibilityCurrentGear != 0;
                        final boolean _tmpHudIsOn;
                        final int _rawHudIsOn;
                        _rawHudIsOn = _cursor.getInt(_cursorIndexOfHudIsOn);
                        _tmpHudIsOn = _rawHudIsOn != 0;
                        final byte _tmpCradleChargingLedState;
                        final short _rawCradleChargingLedState;
                        _rawCradleChargingLedState = _cursor.getShort(_cursorIndexOfCradleChargingLedState);
                        // Read as short, then narrowed to byte; values written from a byte come
                        // back exactly, while a stored 200 would wrap to -56.
                        _tmpCradleChargingLedState = (byte) _rawCradleChargingLedState;
                        final boolean _tmpCradleIsHidAvailable;
                        final int _rawCradleIsHidAvailable;
                        _rawCradleIsHidAvailable = _cursor.getInt(_cursorIndexOfCradleIsHidAvailable);
                        _tmpCradleIsHidAvailable = _rawCradleIsHidAvailable != 0;
                        final boolean _tmpCradleMmcFromHid;
                        final int _rawCradleMmcFromHid;
                        _rawCradleMmcFromHid = _cursor.getInt(_cursorIndexOfCradleMmcFromHid);
                        _tmpCradleMmcFromHid = _rawCradleMmcFromHid != 0;
                        final String _tmpCradleWirelessChargingType;
                        if (_cursor.isNull(_cursorIndexOfCradleWirelessChargingType)) {
                            _tmpCradleWirelessChargingType = null;
                        } else {
                            _tmpCradleWirelessChargingType = _cursor.getString(_cursorIndexOfCradleWirelessChargingType);
                        }
                        // The cradle_software_version column fills _tmpLatestCradleVersion, which
                        // is passed as the constructor's twenty-second argument, matching
                        // parameter 22 on insert.
                        final String _tmpLatestCradleVersion;
                        if (_cursor.isNull(_cursorIndexOfCradleSoftwareVersion)) {
                            _tmpLatestCradleVersion = null;
                        } else {
                            _tmpLatestCradleVersion = _cursor.getString(_cursorIndexOfCradleSoftwareVersion);
                        }
                        final boolean _tmpJacketIsIlluminationActive;
                        final int _rawJacketIsIlluminationActive;
                        _rawJacketIsIlluminationActive = _cursor.getInt(_cursorIndexOfJacketIsIlluminationActive);
                        _tmpJacketIsIlluminationActive = _rawJacketIsIlluminationActive != 0;
                        final int _tmpJacketActiveColorIndex;
                        _tmpJacketActiveColorIndex = _cursor.getInt(_cursorIndexOfJacketActiveColorIndex);
                        final String _tmpJacketCustomColors;
                        if (_cursor.isNull(_cursorIndexOfJacketCustomColors)) {
                            _tmpJacketCustomColors = null;
                        } else {
                            _tmpJacketCustomColors = _cursor.getString(_cursorIndexOfJacketCustomColors);
                        }
                        // A NULL column is passed to fromJson as null, and whatever list it
                        // returns goes straight into the entity.
                        final List<Integer> _tmpJacketCustomColorsConverted = converter.fromJson(_tmpJacketCustomColors);
                        // Argument order must match the ConHubDeviceEntity constructor and mirrors
                        // the insert's bind positions 1 to 25.
                        _result.add(new ConHubDeviceEntity(_tmpMacAddress, _tmpDeviceName, _tmpDeviceType, _tmpFirstConnectedTime, _tmpLastConnectedTime, _tmpHudBrightness, _tmpHudAutoBrightnessEnabled, _tmpHudScreenOffsetX, _tmpHudScreenOffsetY, _tmpHudScreenSize, _tmpHudScreenRenderRate, _tmpHudVisibilityNavigation, _tmpHudVisibilityNavigationFull, _tmpHudVisibilitySpeedLimit, _tmpHudVisibilityCurrentSpeed, _tmpHudVisibilityCurrentGear, _tmpHudIsOn, _tmpCradleChargingLedState, _tmpCradleIsHidAvailable, _tmpCradleMmcFromHid, _tmpCradleWirelessChargingType, _tmpLatestCradleVersion, _tmpJacketIsIlluminationActive, _tmpJacketActiveColorIndex, _tmpJacketCustomColorsConverted));
                    }
                    // The list becomes the LiveData's next value; the finally block closes the
                    // cursor before the value is handed on.
                    return _result;
                } finally {
                    // Closed in finally so an exception during mapping, such as a missing column,
                    // does not leak the cursor; the query object itself is kept for the next run.
                    _cursor.close();
                }
            }

            // Releases the pooled query back to Room only when this callable is garbage-collected,
            // since every invalidation re-runs the same query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes the row whose mac_address equals the argument; when no row matches, nothing changes
     * and no error is raised.
     */
    @Override
    public void removeDevice(final String macAddress) {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction starts and bound right away; the matching release is in
        // the finally block below.
        final SupportSQLiteStatement stmt = deleteByMacAddressStatement.acquire();
        // A null address binds NULL, and mac_address = NULL is never true in SQL, so a null
        // argument deletes nothing.
        if (macAddress == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, macAddress);
        }
        // Same pattern as saveDevice: if executeUpdateDelete throws, success is never marked and
        // endTransaction rolls the delete back.
        database.beginTransaction();
        try {
            // Returns the number of deleted rows, which is discarded; it is 0 when no device has
            // this address.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally so the statement can be reused even when the delete throws;
            // otherwise Room would compile a fresh statement for each later call.
            deleteByMacAddressStatement.release(stmt);
        }
    }

    /**
     * Looks up one device by address on the calling thread and returns null when none matches;
     * unlike observeDevices it runs once and does not follow later changes.
     */
    @Override
    public ConHubDeviceEntity findDevice(final String macAddress) {
        // LIMIT 1 stops at the first match, so the caller gets at most one entity even if several
        // rows shared the address.
        final String _sql = "SELECT * FROM ConHubKnownDevice WHERE mac_address = ? LIMIT 1";
        // Pooled query with one argument, used for this single call and released in finally once
        // the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // As in removeDevice, binding NULL makes the WHERE clause match no row, so a null address
        // returns null.
        if (macAddress == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, macAddress);
        }
        // Checked after binding but before any database access; throws if the call comes from
        // inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column lookup and per-column mapping match observeDevices: the same NULL checks, 1/0
            // flags, short-to-byte narrowing and JSON conversion.
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_address");
            final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfFirstConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "first_connected_time");
            final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_connected_time");
            final int _cursorIndexOfHudBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_brightness");
            final int _cursorIndexOfHudAutoBrightnessEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_auto_brightness_enabled");
            final int _cursorIndexOfHudScreenOffsetX = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_offset_x");
            final int _cursorIndexOfHudScreenOffsetY = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_offset_y");
            final int _cursorIndexOfHudScreenSize = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_size");
            final int _cursorIndexOfHudScreenRenderRate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_screen_render_rate");
            final int _cursorIndexOfHudVisibilityNavigation = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_navigation");
            final int _cursorIndexOfHudVisibilityNavigationFull = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_navigation_full");
            final int _cursorIndexOfHudVisibilitySpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_speed_limit");
            final int _cursorIndexOfHudVisibilityCurrentSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_current_speed");
            final int _cursorIndexOfHudVisibilityCurrentGear = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_visibility_current_gear");
            final int _cursorIndexOfHudIsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "column_hud_is_on");
            final int _cursorIndexOfCradleChargingLedState = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_charging_led_state");
            final int _cursorIndexOfCradleIsHidAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_is_hid_available");
            final int _cursorIndexOfCradleMmcFromHid = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_mmc_from_hid");
            final int _cursorIndexOfCradleWirelessChargingType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_wireless_charging_type");
            final int _cursorIndexOfCradleSoftwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "column_cradle_software_version");
            final int _cursorIndexOfJacketIsIlluminationActive = CursorUtil.getColumnIndexOrThrow(_cursor, "column_jacket_is_illumination_active");
            final int _cursorIndexOfJacketActiveColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "column_jacket_active_color_index");
            final int _cursorIndexOfJacketCustomColors = CursorUtil.getColumnIndexOrThrow(_cursor, "column_jacket_custom_colors");
            final ConHubDeviceEntity _result;
            // moveToFirst is false on an empty result, which leads to the null return below.
            if(_cursor.moveToFirst()) {
                final String _tmpMacAddress;
                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                    _tmpMacAddress = null;
                } else {
                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                }
                final String _tmpDeviceName;
                if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                    _tmpDeviceName = null;
                } else {
                    _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                }
                final String _tmpDeviceType;
                if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                    _tmpDeviceType = null;
                } else {
                    _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
                }
                final Long _tmpFirstConnectedTime;
                if (_cursor.isNull(_cursorIndexOfFirstConnectedTime)) {
                    _tmpFirstConnectedTime = null;
                } else {
                    _tmpFirstConnectedTime = _cursor.getLong(_cursorIndexOfFirstConnectedTime);
                }
                final Long _tmpLastConnectedTime;
                if (_cursor.isNull(_cursorIndexOfLastConnectedTime)) {
                    _tmpLastConnectedTime = null;
                } else {
                    _tmpLastConnectedTime = _cursor.getLong(_cursorIndexOfLastConnectedTime);
                }
                final float _tmpHudBrightness;
                _tmpHudBrightness = _cursor.getFloat(_cursorIndexOfHudBrightness);
                final boolean _tmpHudAutoBrightnessEnabled;
                final int _rawHudAutoBrightnessEnabled;
                _rawHudAutoBrightnessEnabled = _cursor.getInt(_cursorIndexOfHudAutoBrightnessEnabled);
                _tmpHudAutoBrightnessEnabled = _rawHudAutoBrightnessEnabled != 0;
                final float _tmpHudScreenOffsetX;
                _tmpHudScreenOffsetX = _cursor.getFloat(_cursorIndexOfHudScreenOffsetX);
                final float _tmpHudScreenOffsetY;
                _tmpHudScreenOffsetY = _cursor.getFloat(_cursorIndexOfHudScreenOffsetY);
                final int _tmpHudScreenSize;
                _tmpHudScreenSize = _cursor.getInt(_cursorIndexOfHudScreenSize);
                final int _tmpHudScreenRenderRate;
                _tmpHudScreenRenderRate = _cursor.getInt(_cursorIndexOfHudScreenRenderRate);
                final boolean _tmpHudVisibilityNavigation;
                final int _rawHudVisibilityNavigation;
                _rawHudVisibilityNavigation = _cursor.getInt(_cursorIndexOfHudVisibilityNavigation);
                _tmpHudVisibilityNavigation = _rawHudVisibilityNavigation != 0;
                final boolean _tmpHudVisibilityNavigationFull;
                final int _rawHudVisibilityNavigationFull;
                _rawHudVisibilityNavigationFull = _cursor.getInt(_cursorIndexOfHudVisibilityNavigationFull);
                _tmpHudVisibilityNavigationFull = _rawHudVisibilityNavigationFull != 0;
                final boolean _tmpHudVisibilitySpeedLimit;
                final int _rawHudVisibilitySpeedLimit;
                _rawHudVisibilitySpeedLimit = _cursor.getInt(_cursorIndexOfHudVisibilitySpeedLimit);
                _tmpHudVisibilitySpeedLimit = _rawHudVisibilitySpeedLimit != 0;
                final boolean _tmpHudVisibilityCurrentSpeed;
                final int _rawHudVisibilityCurrentSpeed;
                _rawHudVisibilityCurrentSpeed = _cursor.getInt(_cursorIndexOfHudVisibilityCurrentSpeed);
                _tmpHudVisibilityCurrentSpeed = _rawHudVisibilityCurrentSpeed != 0;
                final boolean _tmpHudVisibilityCurrentGear;
                final int _rawHudVisibilityCurrentGear;
                _rawHudVisibilityCurrentGear = _cursor.getInt(_cursorIndexOfHudVisibilityCurrentGear);
                _tmpHudVisibilityCurrentGear = _rawHudVisibilityCurrentGear != 0;
                final boolean _tmpHudIsOn;
                final int _rawHudIsOn;
                _rawHudIsOn = _cursor.getInt(_cursorIndexOfHudIsOn);
                _tmpHudIsOn = _rawHudIsOn != 0;
                final byte _tmpCradleChargingLedState;
                final short _rawCradleChargingLedState;
                _rawCradleChargingLedState = _cursor.getShort(_cursorIndexOfCradleChargingLedState);
                _tmpCradleChargingLedState = (byte) _rawCradleChargingLedState;
                final boolean _tmpCradleIsHidAvailable;
                final int _rawCradleIsHidAvailable;
                _rawCradleIsHidAvailable = _cursor.getInt(_cursorIndexOfCradleIsHidAvailable);
                _tmpCradleIsHidAvailable = _rawCradleIsHidAvailable != 0;
                final boolean _tmpCradleMmcFromHid;
                final int _rawCradleMmcFromHid;
                _rawCradleMmcFromHid = _cursor.getInt(_cursorIndexOfCradleMmcFromHid);
                _tmpCradleMmcFromHid = _rawCradleMmcFromHid != 0;
                final String _tmpCradleWirelessChargingType;
                if (_cursor.isNull(_cursorIndexOfCradleWirelessChargingType)) {
                    _tmpCradleWirelessChargingType = null;
                } else {
                    _tmpCradleWirelessChargingType = _cursor.getString(_cursorIndexOfCradleWirelessChargingType);
                }
                final String _tmpLatestCradleVersion;
                if (_cursor.isNull(_cursorIndexOfCradleSoftwareVersion)) {
                    _tmpLatestCradleVersion = null;
                } else {
                    _tmpLatestCradleVersion = _cursor.getString(_cursorIndexOfCradleSoftwareVersion);
                }
                final boolean _tmpJacketIsIlluminationActive;
                final int _rawJacketIsIlluminationActive;
                _rawJacketIsIlluminationActive = _cursor.getInt(_cursorIndexOfJacketIsIlluminationActive);
                _tmpJacketIsIlluminationActive = _rawJacketIsIlluminationActive != 0;
                final int _tmpJacketActiveColorIndex;
                _tmpJacketActiveColorIndex = _cursor.getInt(_cursorIndexOfJacketActiveColorIndex);
                final String _tmpJacketCustomColors;
                if (_cursor.isNull(_cursorIndexOfJacketCustomColors)) {
                    _tmpJacketCustomColors = null;
                } else {
                    _tmpJacketCustomColors = _cursor.getString(_cursorIndexOfJacketCustomColors);
                }
                final List<Integer> _tmpJacketCustomColorsConverted = converter.fromJson(_tmpJacketCustomColors);
                _result = new ConHubDeviceEntity(_tmpMacAddress, _tmpDeviceName, _tmpDeviceType, _tmpFirstConnectedTime, _tmpLastConnectedTime, _tmpHudBrightness, _tmpHudAutoBrightnessEnabled, _tmpHudScreenOffsetX, _tmpHudScreenOffsetY, _tmpHudScreenSize, _tmpHudScreenRenderRate, _tmpHudVisibilityNavigation, _tmpHudVisibilityNavigationFull, _tmpHudVisibilitySpeedLimit, _tmpHudVisibilityCurrentSpeed, _tmpHudVisibilityCurrentGear, _tmpHudIsOn, _tmpCradleChargingLedState, _tmpCradleIsHidAvailable, _tmpCradleMmcFromHid, _tmpCradleWirelessChargingType, _tmpLatestCradleVersion, _tmpJacketIsIlluminationActive, _tmpJacketActiveColorIndex, _tmpJacketCustomColorsConverted);
            } else {
                // No matching row: the caller receives null, not an exception.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on success and failure
            // alike, so the pooled object is never reused while its cursor is open.
            _cursor.close();
            _statement.release();
        }
    }
}
