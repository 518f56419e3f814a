/*
 * Builds the JSON body for a profile request. The constructor captures the profile id, the
 * invocation id, the fields extracted from the profile and a copy of the extras. build() merges
 * them into one map serialized with CreatorUtil's profile-validation Gson. decode() rebuilds
 * strings from the static tables under ChainCipherState.lock.
 */
package com.lannono.sdk.internal;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.lannono.core.network.model.Field;
import com.lannono.core.util.CreatorUtil;
import com.lannono.sdk.model.profile.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParamsBuilder {

    private static int charBase = 1519707859;
    private static short[] shortData;
    private static int counter;
    private static int indexBase = 1135358171;
    private static int counterSeed = 1;
    private static int lengthBase = 123;
    private static byte[] byteData = {};
    private List<Field> fields = new ArrayList<>();
    private final Map<String, String> extras = new HashMap<>();
    private final String profileId;
    private String baseUrl;

    /**
     * Needs a non-null profile and extras map; the extras are copied, so later changes to the
     * caller's map do not reach build().
     */
    public RequestParamsBuilder(UserProfile userProfile, String invocationId, Map<String, String> extras) {
        profileId = userProfile.getProfileId();
        baseUrl = invocationId;
        new ProfileFieldExtractor();
        fields.addAll(ProfileFieldExtractor.extractFields(userProfile));
        this.extras.putAll(extras);
    }

    public String build() {
        // A HashMap, so key order in the JSON follows hash order, not insertion order.
        Map<String, Object> arguments = new HashMap<>();
        int start = -1135358171 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        int length = -124 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int salt = KeyEvent.keyCodeFromString("") - 1519707742;
        byte pass = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) - 111);
        float zero = PointF.length(0.0F, 0.0F);
        arguments.put("profileId", profileId);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        arguments.put("invocationId", baseUrl);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int fieldsStart = -1135358128 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        int fieldsLength = View.MeasureSpec.getMode(0) - 124;
        int fieldsSalt = TextUtils.indexOf("", '0') - 1519707756;
        float zero1 = PointF.length(0.0F, 0.0F);
        arguments.put("fields", fields);
        // Extras are added after the fixed keys, so an extra named profileId, invocationId or
        // fields replaces that value. For example, extras {profileId: x} make the JSON carry x
        // instead of the profile's id.
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            int step = counterSeed + 77;
            counter = step % 128;
            int parity = step % 2;
            arguments.put(extra.getKey(), extra.getValue());
        }
        String profileValidationJson = CreatorUtil.getProfileValidationGson().toJson(arguments);
        int step = counterSeed + 27;
        counter = step % 128;
        int parity = step % 2;

        return profileValidationJson;

    }

    /**
     * Rebuilds a string from the static tables; each character is the previous one
     * plus a keyed delta read backwards from the table.
     */
    private static String decode(int start, int length, int salt, byte pass, short slide) {
        String output;
        // Cursor, key and previous-character state live in static ChainCipherState fields, so the
        // lock keeps concurrent calls from interleaving.
        synchronized (ChainCipherState.lock) {
            StringBuilder key = new StringBuilder();
            // Length is lengthBase + length; when that sum is -1 the real length is read from the
            // table at indexBase + start. A length of zero or less yields an empty string.
            int l = lengthBase + length;
            int _32 = l == -1 ? 1 : 0;
            if (_32 != 0) {
                l = byteData != null ? (byte) (byteData[indexBase + start] + lengthBase) : (short) (shortData[indexBase + start] + lengthBase);
            }
            if (l > 0) {
		        // Reading starts at the last of the l - 1 delta slots and walks backwards; when
		        // the length came from the table, the slots begin just after that entry.
		        ChainCipherState.sourceIndex = ((l - 1 - 1 + start) + indexBase) + (_32 != 0 ? 1 : 0);
                ChainCipherState.key = pass;
                ChainCipherState.current = (char) (salt + charBase);
                key.append(ChainCipherState.current);
                ChainCipherState.previous = ChainCipherState.current;
                // Each character is the previous one plus (entry + slide) XOR key, wrapped to 16
                // bits; previous 65, entry 3, slide 0 and key 1 give 65 + 2 = 67.
                for (ChainCipherState.position = 1; ChainCipherState.position < l; ChainCipherState.position++) {
                    if (byteData != null) {
                        ChainCipherState.current = (char) (ChainCipherState.previous + ((byte) (byteData[ChainCipherState.sourceIndex--] + slide) ^ ChainCipherState.key));
                    } else {
                        ChainCipherState.current = (char) (ChainCipherState.previous + ((short) (shortData[ChainCipherState.sourceIndex--] + slide) ^ ChainCipherState.key));
                    }
                    key.append(ChainCipherState.current);
                    ChainCipherState.previous = ChainCipherState.current;
                }
            }
            output = key.toString();
        }
        return output;
    }
}
