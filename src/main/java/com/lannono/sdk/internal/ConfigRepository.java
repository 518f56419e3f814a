package com.lannono.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Action;

import com.lannono.core.network.model.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ConfigRepository implements ConfigProvider {
    private static int counter;
    private static final String className;
    private static int scratch;
    private static boolean flagA;
    private static int xorKey;
    private static char[] keyChars;
    private static boolean flagB;

    static {
        counter = 1;
        initialize();
        className = ConfigRepository.class.getCanonicalName();
        int i = scratch + 59;
        counter = i % 128;
        if ((i % 2 == 0 ? '3' : 'C') != 'C') {
            try {
                Object[] array = null;
                int length = array.length;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static void initialize() {
        xorKey = 257;
        flagA = true;
        flagB = true;
        keyChars = new char[]{'ŷ', 'Ţ', 'ŭ', 'Ŷ', 'Ŧ'};
    }

    // Decodes an encoded string by reading it backwards through the key table
    private static String decryptString(int[] codes, String keyStr, int offset, String encoded) {
        try {
            byte[] bytes = (byte[]) (encoded != null ? encoded.getBytes("ISO-8859-1") : encoded);
            char[] textChars = (char[]) (keyStr != null ? keyStr.toCharArray() : keyStr);
            synchronized (SessionFlags.lock) {
                char[] keys = keyChars;
                int key = xorKey;
                if (flagA) {
                    char[] out = new char[SessionFlags.length = bytes.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        int index = SessionFlags.index;
                        int last = SessionFlags.length - 1;
                        int index2 = SessionFlags.index;
                        out[index] = (char)(keys[bytes[last - index2] + offset] - key);
                        SessionFlags.index = index2 + 1;
                    }
                    return new String(out);
                }
                if (flagB) {
                    char[] out = new char[SessionFlags.length = textChars.length];
                    SessionFlags.index = 0;
                    while (SessionFlags.index < SessionFlags.length) {
                        int index = SessionFlags.index;
                        int last = SessionFlags.length - 1;
                        int index2 = SessionFlags.index;
                        out[index] = (char)(keys[textChars[last - index2] - offset] - key);
                        SessionFlags.index = index2 + 1;
                    }
                    return new String(out);
                }
                char[] out = new char[SessionFlags.length = codes.length];
                SessionFlags.index = 0;
                while (SessionFlags.index < SessionFlags.length) {
                    int index = SessionFlags.index;
                    int last = SessionFlags.length - 1;
                    int index2 = SessionFlags.index;
                    out[index] = (char)(keys[codes[last - index2] - offset] - key);
                    SessionFlags.index = index2 + 1;
                }
                return new String(out);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private final SQLiteOpenHelper dbHelper;
    private final HqSiteHolder cryptoProvider;
    private static final long DEFAULT_ID = 1L;

    public ConfigRepository(SQLiteOpenHelper dbHelper, HqSiteHolder cryptoProvider) {
        this.dbHelper = dbHelper;
        this.cryptoProvider = cryptoProvider;
    }

    public Completable saveConfig(SdkConfig sdkConfig) {
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public void run() {
                SQLiteDatabase writableDatabase = ConfigRepository.this.dbHelper.getWritableDatabase();
                try {
                    if (!TextUtils.isEmpty(sdkConfig.getETag())) {
                        ConfigRepository.this.insertETag(writableDatabase, sdkConfig);
                        writableDatabase.execSQL(ConfigContract.ConfigurationHashEntry.deleteSql());
                    }
                    if (sdkConfig.getTmHashes() != null && sdkConfig.getTmHashes().size() != 0) {
                        ConfigRepository.this.insertHashes(writableDatabase, sdkConfig.getTmHashes());
                    }
                } catch (Exception e) {
                    String tag = className;
                    e.getMessage();
                }
            }
        });
        int i = counter + 41;
        scratch = i % 128;
        int parity = i % 2;
        return completable;
    }

    protected void insertETag(SQLiteDatabase database, SdkConfig sdkConfig) {
        database.execSQL(ConfigContract.ConfigurationEntry.deleteSql());
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(DEFAULT_ID));
        contentValues.put("e_tag", sdkConfig.getETag());
        database.insertWithOnConflict("configuration", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        int i = counter + 113;
        scratch = i % 128;
        int parity = i % 2;
    }

    protected void insertHashes(SQLiteDatabase database, List<String> list) {
        int i = counter + 15;
        scratch = i % 128;
        boolean hasEntries = true;
        int parity = i % 2;
        int size = list.size();
        if (!(size > 0)) {
            hasEntries = false;
        }
        int marker = hasEntries ? 'L' : '\u0006';
        if (marker == 76) {
            int step = counter + 105;
            scratch = step % 128;
            boolean evenStep = (step % 2 != 0 ? 'B' : 'M') == 'M';
            database.execSQL(ConfigContract.ConfigurationHashEntry.deleteSql());
            if (!evenStep) {
                try {
                    ((ConfigRepository) null).superHashCode();
                } catch (Throwable th) {
                    throw th;
                }
            }
        }
        int index = 0;
        while (index < size) {
            try {
                ContentValues contentValues = new ContentValues();
                String hash = cryptoProvider.hash(list.get(index));
                contentValues.put("config_id", Long.valueOf(DEFAULT_ID));
                contentValues.put((decryptString(null, null, View.combineMeasuredStates(0, 0) + 127, "\u0085\u0084\u0083\u0082\u0081")).intern(), list.get(index));
                contentValues.put(ConfigContract.ConfigurationHashEntry.COLUMN_HASH, hash);
                database.insert("configuration_hashes", null, contentValues);
            } catch (Exception e) {
                new StringBuilder("error storing value: ").append(list.get(index)).append("\t exception: ")
                        .append(e.getMessage()).toString();
            }
            index++;
        }
    }

    /**
     * The config stored by the last fetch: its ETag and the ThreatMetrix hashes whose stored hash still verifies;
     * none before the first fetch.
     */
    @Override
    public Observable<SdkConfig> observe() {
        return Maybe.fromCallable(new Callable<SdkConfig>() {
            @Override
            public SdkConfig call() {
                return ConfigRepository.this.readConfig();
            }
        }).toObservable();
    }

    private SdkConfig readConfig() {
        String eTag = loadETag().blockingFirst();
        if (TextUtils.isEmpty(eTag)) {
            return null;
        }
        List<String> hashes = new ArrayList<>();
        Cursor query = this.dbHelper.getReadableDatabase().query("configuration_hashes", new String[]{"value",
                ConfigContract.ConfigurationHashEntry.COLUMN_HASH}, null, null, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                if (cryptoProvider.isHashValid(query.getString(0), query.getString(1))) {
                    hashes.add(query.getString(0));
                }
            }
            query.close();
        }
        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.setETag(eTag);
        sdkConfig.setTmHashes(hashes);
        return sdkConfig;
    }

    public Observable<String> loadETag() {
        Observable<String> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String eTag = "";
                SQLiteDatabase readableDatabase = ConfigRepository.this.dbHelper.getReadableDatabase();
                try {
                    Cursor query = readableDatabase.query("configuration", new String[]{"_id", "e_tag"}, null, null, null, null, null);
                    if (query != null) {
                        eTag = query.moveToFirst() ? query.getString(query.getColumnIndexOrThrow("e_tag")) : eTag;
                        query.close();
                    }
                } catch (Exception unused) {
                }
                return eTag;
            }
        });
        int i = counter + 113;
        scratch = i % 128;
        if ((i % 2 != 0 ? 'B' : 'J') != 'J') {
            try {
                ((ConfigRepository) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        return observable;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
