package com.lannono.sdk.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannono.core.AppCore;
import com.lannono.core.dao.UnconnectedContact;
import com.lannono.core.network.model.ActivityItem;
import com.lannono.core.network.model.Connection;
import com.lannono.core.network.model.Contact;
import com.lannono.core.network.model.DomainField;
import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainListEntry;
import com.lannono.core.network.model.DomainOption;
import com.lannono.core.network.model.DomainUri;
import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;
import com.lannono.core.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper for connect related database entities
 */
public class ConnectDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "connect.db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 10;

    /**
     * Tables that onCreate builds from ORMLite entities. A new entity added here also needs a
     * migrate step, or existing installs never get its table.
     */
    private Class[] entityClasses = {Field.class, Profile.class, DomainList.class, DomainListEntry.class, DomainField.class, DomainUri.class, DomainOption.class};

    /**
     * Create a new connect database helper
     *
     * @param context the android context
     */
    public ConnectDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // createTableIfNotExists lets onCreate succeed even when some of these tables already
            // exist.
            for (Class entityClass : entityClasses) {
                TableUtils.createTableIfNotExists(cs, entityClass);
            }
            // The configuration tables are built from raw SQL, not from entityClasses.
            db.execSQL(ConfigContract.ConfigurationEntry.createTableSql());
            db.execSQL(ConfigContract.ConfigurationHashEntry.createTableSql());
        } catch (SQLException e) {
            Log.e(ConnectDatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        String.format("onUpgrade from oldVersion %1$s  to new version %2$s", oldVersion, newVersion);

        try {
            // Each pass moves the schema from version to version + 1. Upgrading from 3 to 10 runs
            // the steps for 3 through 9 in this order, so a step may rely on every earlier one.
            for (int version = oldVersion; version < newVersion; version++) {
                migrate(db, version);
            }
        } catch (Exception e) {
            Log.e(ConnectDatabaseHelper.class.getName(), String.format("Error when upgrading from database version %1$s to version %2$s", oldVersion, newVersion), e);
            // Rethrowing makes the open fail instead of marking a partly migrated schema as
            // newVersion.
            throw new RuntimeException(e);
        }
    }

    /**
     * The parameter is the version being left, so case n brings the schema from n to n + 1.
     * Versions without a case change nothing.
     */
    private void migrate(SQLiteDatabase db, int oldVersion) throws SQLException {
        switch (oldVersion) {
            case 1:
                getRuntimeExceptionDao(Profile.class).executeRaw("ALTER TABLE `fields` ADD COLUMN androidGeneratedId BOOLEAN DEFAULT 0;");
                break;
            case 2:
                getRuntimeExceptionDao(Profile.class).executeRaw("ALTER TABLE `profile` ADD COLUMN profileId char(100);");
                return;
            case 3:
                getRuntimeExceptionDao(ActivityItem.class).executeRaw("ALTER TABLE `activityfeed` ADD COLUMN timestamp char(20);");
                return;
            case 4:
                // The default comes from AppCore at upgrade time, so existing rows get the site id
                // current then.
                String query = "ALTER TABLE `activityfeed` ADD COLUMN siteId char(50) DEFAULT '" + AppCore.getHqSiteId() + "';";
                getRuntimeExceptionDao(ActivityItem.class).executeRaw(query);
                return;
            case 5:
                TableUtils.createTable(connectionSource, DomainOption.class);
                return;
            case 7:
                // Passing true ignores drop errors, so a table that is already gone does not stop
                // the upgrade.
                TableUtils.dropTable(connectionSource, Connection.class, true);
                TableUtils.dropTable(connectionSource, Contact.class, true);
                TableUtils.dropTable(connectionSource, UnconnectedContact.class, true);
                // case 8 runs as the next step
                break;
            case 8:
                db.execSQL(ConfigContract.ConfigurationEntry.createTableSql());
                db.execSQL(ConfigContract.ConfigurationHashEntry.createTableSql());
                break;
            case 9:
                // the stored hashes gain their values: drop the old ones and the ETag, so the next start fetches anew
                db.execSQL("DROP TABLE IF EXISTS " + ConfigContract.ConfigurationHashEntry.TABLE_NAME);
                db.execSQL(ConfigContract.ConfigurationHashEntry.createTableSql());
                db.execSQL(ConfigContract.ConfigurationEntry.deleteSql());
                break;
            default:
                break;
        }
    }
}
