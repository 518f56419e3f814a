package com.lannono.sdk.internal;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lannono.core.network.model.DomainField;
import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainListEntry;
import com.lannono.core.network.model.DomainOption;
import com.lannono.core.network.model.DomainUri;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class DomainDao extends ServiceAccessBase {
    private final Dao<DomainField, String> domainFieldDao;
    private final Dao<DomainList, String> domainListDao;
    private final Dao<DomainListEntry, String> domainListEntryDao;
    private final Dao<DomainOption, String> domainOptionDao;
    private final Dao<DomainUri, String> domainUriDao;

    private void saveFieldTree(DomainField domainField) throws SQLException {
        if (domainField.getAndroidUri() != null) {
            domainField.setAndroidUriCollection(domainField.getAndroidUri());
            Iterator<DomainUri> it = domainField.getAndroidUri().iterator();
            while (it.hasNext()) {
                DomainUri next = it.next();
                next.setDomainField(domainField);
                this.domainUriDao.createOrUpdate(next);
            }
        }
        if (domainField.getSubfields() != null) {
            domainField.setSubFieldsCollection(domainField.getSubfields());
            Iterator<DomainField> it2 = domainField.getSubfields().iterator();
            while (it2.hasNext()) {
                DomainField next2 = it2.next();
                next2.setParentField(domainField);
                saveFieldTree(next2);
            }
        }
        this.domainFieldDao.createOrUpdate(domainField);
    }

    private DomainDao() throws SQLException {
        this.domainFieldDao = getDatabase().getDao(DomainField.class);
        this.domainOptionDao = getDatabase().getDao(DomainOption.class);
        this.domainUriDao = getDatabase().getDao(DomainUri.class);
        this.domainListDao = getDatabase().getDao(DomainList.class);
        this.domainListEntryDao = getDatabase().getDao(DomainListEntry.class);
    }

    public static DomainDao getInstance() throws SQLException {
        return new DomainDao();
    }

    public void replaceOption(DomainOption domainOption) throws SQLException {
        TableUtils.clearTable(this.domainOptionDao.getConnectionSource(), DomainOption.class);
        if (domainOption != null) {
            this.domainOptionDao.createOrUpdate(domainOption);
        }
    }

    public DomainOption getOption() throws SQLException {
        return (DomainOption) this.domainOptionDao.queryBuilder().queryForFirst();
    }

    public void saveFields(List<DomainField> list) throws SQLException {
        Iterator<DomainField> it = list.iterator();
        while (it.hasNext()) {
            saveFieldTree(it.next());
        }
    }

    public void saveLists(List<DomainList> list) throws SQLException {
        DomainList next;
        TableUtils.clearTable(this.domainListEntryDao.getConnectionSource(), DomainListEntry.class);
        SQLiteDatabase writableDatabase = getDatabase().getWritableDatabase();
        SQLiteStatement statement = writableDatabase.compileStatement("INSERT INTO domain_list_entry (additionalData, field, value, domainList_id) VALUES (?, ?, ?, ?)");
        writableDatabase.beginTransaction();
        try {
            Iterator<DomainList> it = list.iterator();
            while (it.hasNext()) {
                if ((next = it.next()) == null || next.getValues() == null || next.getValues().isEmpty()) {
                    continue;
                }
                for (DomainListEntry domainListEntry : next.getValues()) {
                    statement.clearBindings();
                    bindStringOrNull(statement, 1, domainListEntry.getAdditionalData());
                    bindStringOrNull(statement, 2, domainListEntry.getField());
                    bindStringOrNull(statement, 3, domainListEntry.getValue());
                    statement.bindString(4, next.getId());
                    statement.execute();
                }
                next.setValuesCollection(next.getValues());
                this.domainListDao.createOrUpdate(next);
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public List<DomainList> getLists() throws SQLException {
        return this.domainListDao.queryForAll();
    }

    public List<DomainField> getFields() throws SQLException {
        return this.domainFieldDao.queryForAll();
    }
}
