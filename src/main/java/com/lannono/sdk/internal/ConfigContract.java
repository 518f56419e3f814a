/*
 * Names and SQL text for two SQLite tables. One is a configuration table of auto-increment ids
 * with an e-tag text column. The other holds value/hash rows carrying a config id. Each table gets
 * statements to create it if missing and to delete all its rows.
 */
package com.lannono.sdk.internal;

import android.provider.BaseColumns;

public class ConfigContract {

    /**
     * The private constructor blocks instances, so only the static nested members are used.
     */
    private ConfigContract(){}

    public static class ConfigurationEntry implements BaseColumns {
        public final static String TABLE_NAME = "configuration";
        public final static String COLUMN_E_TAG = "e_tag";

        /**
         * Deletes every row but keeps the table, so createTableSql is not needed again afterwards.
         */
        public static String deleteSql(){
            return "delete from " + TABLE_NAME;
        }

        /**
         * IF NOT EXISTS makes repeated calls, such as on every database open, leave an existing
         * table and its data alone.
         */
        public static String createTableSql() {
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_E_TAG + " TEXT);";
        }
    }

    public static class ConfigurationHashEntry implements BaseColumns {
        public final static String TABLE_NAME = "configuration_hashes";
        public final static String COLUMN_VALUE = "value";
        public final static String COLUMN_HASH = "hash";
        public final static String COLUMN_CONFIG_ID = "config_id";

        /**
         * The value column is NOT NULL, so inserting a row without a value fails, while hash and
         * config_id may be null.
         */
        public static String createTableSql() {
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    _ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_VALUE + " TEXT NOT NULL," +
                    COLUMN_HASH + " TEXT," +
                    COLUMN_CONFIG_ID + " integer,\n"+
                    " FOREIGN KEY (" + ConfigurationEntry._ID + ") REFERENCES " + ConfigurationEntry.TABLE_NAME + " ("+ConfigurationEntry._ID + ") ON UPDATE SET NULL);";
        }

        public static String deleteSql() {
            return "delete from " + TABLE_NAME;
        }
    }

}
