/*
 * Static helpers that save and read domain fields, value lists and one option through the
 * DomainDao singleton, and that check string values against a field's regular-expression rule.
 * Each read turns a SQLException into a logged error and a fallback value: an empty list for
 * lists, and null for fields and the option. Validation looks up the stored field by id through
 * getFields and findFieldById, then requires the whole value to match that field's rule, ignoring
 * case.
 */
package com.lannono.sdk.internal;

import android.support.v4.util.ArrayMap;

import com.lannono.core.network.model.DomainField;
import com.lannono.core.network.model.DomainList;
import com.lannono.core.network.model.DomainListEntry;
import com.lannono.core.network.model.DomainOption;
import com.lannono.core.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DomainValidator {
    protected static final String TAG = "com.lannono.sdk.internal.DKCVrrUjl5BWYE8";

    /**
     * Returns false without touching the database when fields or lists are null or empty; the
     * option is not checked. Writes run as fields, then lists, then option, and a SQLException at
     * any step skips the writes after it and returns false.
     */
    public static boolean saveDomainConfig(List<DomainField> fields, List<DomainList> domainLists, DomainOption option) {
        if (fields == null || fields.isEmpty() || domainLists == null || domainLists.isEmpty()) {
            return false;
        }
        DomainDao domainDao = null;
        try {
            domainDao = DomainDao.getInstance();
            domainDao.saveFields(fields);
            domainDao.saveLists(domainLists);
            domainDao.replaceOption(option);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        } finally {
            if (domainDao != null) {
                domainDao.close();
            }
        }
        return true;
    }

    // Pattern.CASE_INSENSITIVE
    private static final int CASE_INSENSITIVE_FLAG = 2;

    public static List<DomainList> getDomainLists() {
        try {
            return DomainDao.getInstance().getLists();
        } catch (SQLException e) {
            Log.e(TAG, "Failed to get domain lists from database", e);
            return new ArrayList<>();
        }
    }

    public static DomainOption getDomainOption() {
        try {
            return DomainDao.getInstance().getOption();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static List<DomainListEntry> getFirstListEntries() {
        List<DomainList> lists = getDomainLists();
        // Only the first list's values are returned; an empty result or a failed read gives a new
        // empty list.
        return !lists.isEmpty() ? lists.get(0).getValues() : new ArrayList<DomainListEntry>();
    }


    public static DomainField getFieldById(String fieldId) {
        List<DomainField> fields = getFields();
        return findFieldById(fields, fieldId);
    }

    public static List<DomainField> getFields() {
        try {
            return DomainDao.getInstance().getFields();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Keeps only fields whose group id is 2; a failed read yields an empty map, never null.
     */
    public static Map<String, DomainField> getFieldMapByGroup() {
        List<DomainField> fields = getFields();
        Map<String, DomainField> fieldMap = new ArrayMap<>();
        if (fields != null) {
            for (DomainField field : fields) {
                if (field.getManageProfileGroupId() == 2) {
                    fieldMap.put(field.getId(), field);
                }
            }
        }
        return fieldMap;
    }


    public static Map<String, DomainField> getFieldMap() {
        List<DomainField> fields = getFields();
        Map<String, DomainField> fieldMap = new ArrayMap<>();
        if (fields != null) {
            for (DomainField field : fields) {
                // Fields that share an id overwrite each other, so the last one in list order
                // wins.
                fieldMap.put(field.getId(), field);
            }
        }
        return fieldMap;
    }

    /**
     * Linear search that returns the first field whose id equals fieldId, or null when none match
     * or fields is null, as after a failed getFields read.
     */
    public static DomainField findFieldById(List<DomainField> fields, String fieldId) {
        if (fields != null) {
            for (DomainField field : fields) {
                if (field.getId().equals(fieldId)) {
                    return field;
                }
            }
        }
        return null;
    }

    public static boolean matchesRule(DomainField field, String value) {
        // The rule is compiled on every call, and matches() needs the whole value to fit, so a
        // rule of [0-9]+ rejects "12a".
        Pattern pattern = Pattern.compile(field.getValidationRule(), CASE_INSENSITIVE_FLAG);
        return pattern.matcher(value).matches();
    }

    /**
     * fieldType is used as a field id; an unknown id or a failed field read gives false.
     */
    public static boolean validateValue(String fieldType, String value) {
        DomainField domainField = getFieldById(fieldType);
        if (domainField == null) {
            "validateWithRegex domainField not found fieldType: ".concat(String.valueOf(fieldType));
            return false;
        }
        return matchesRule(domainField, value);
    }
}
