package com.lannono.sdk.internal;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.lannono.core.network.model.Field;
import com.lannono.core.network.model.Profile;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * The profile kept on the device: one {@link Profile} with its {@link Field}s in the connect database.
 */
public class ProfileApi2 {

    private final ConnectDatabaseHelper databaseHelper;

    public ProfileApi2(ConnectDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * The stored profile, or null when none is stored.
     */
    public Profile load() throws SQLException {
        List<Profile> profiles = profiles().queryForAll();
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /**
     * Replaces the stored profile with {@code profile}.
     */
    public void save(Profile profile) throws SQLException {
        clear();
        profiles().create(profile);
        for (Field field : profile.getFields()) {
            field.setProfile(profile);
            saveField(field);
        }
    }

    private void saveField(Field field) throws SQLException {
        if (field.getFieldID() == null) {
            field.setFieldID(UUID.randomUUID().toString());
            field.setAndroidGeneratedId(true);
        }
        fields().createOrUpdate(field);
        List<Field> subFields = field.getSubFields();
        if (subFields != null) {
            for (Field subField : subFields) {
                subField.setParentField(field);
                saveField(subField);
            }
        }
    }

    public void clear() throws SQLException {
        TableUtils.clearTable(databaseHelper.getConnectionSource(), Field.class);
        TableUtils.clearTable(databaseHelper.getConnectionSource(), Profile.class);
    }

    /**
     * Gives the database back to the shared holder.
     */
    public void close() {
        DatabaseHelperHolder.getInstance().release();
    }

    private Dao<Profile, String> profiles() throws SQLException {
        return databaseHelper.getDao(Profile.class);
    }

    private Dao<Field, String> fields() throws SQLException {
        return databaseHelper.getDao(Field.class);
    }
}
