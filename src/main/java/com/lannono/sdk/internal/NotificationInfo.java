/*
 * Holds a notification's type, user id and notification id, built either from a string map or from
 * a Connection. Equality and hashCode use only userId and type, so two instances that differ only
 * in notificationId are equal. Most methods also advance the static counters counterA and
 * counterB, which all instances share without synchronization. After each % 128 the counters hold
 * values from 0 to 127, and their parity picks between branches in several methods. Map keys other
 * than TYPE_KEY are produced at run time by decryptString, which serializes its work on
 * SessionFlags.lock.
 */
package com.lannono.sdk.internal;

import android.graphics.Color;
import android.view.ViewConfiguration;

import com.lannono.core.network.model.Connection;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

public class NotificationInfo {
  // counters driving the inserted parity checks
  private static int counterB = 1;
  private static int counterA = 0;
  public static final String nullValue = null;
  private static boolean obfuscationDisabled = true;
  private static boolean debug = true;
  /**
   * Lookup table and shift for decryptString: each output char is a table entry minus defaultFlag.
   */
  private static char[] charTable = {};
  private static int defaultFlag = 157;

  private String type;
  private int notificationId;
  private String userId;
  public static final String TYPE_KEY = "type";

  public static NotificationInfo fromMap(Map<String, String> data, int notificationId) {
    NotificationInfo notificationInfo = new NotificationInfo();
    // A null map yields an instance with only the notification id set.
    if (data != null) {
      counterA = (counterB + 73) % 128;
      if (data.containsKey(TYPE_KEY)) {
        notificationInfo.setType(data.get(TYPE_KEY));
      }
    }
    if (data != null) {
      int next = counterB + 83;
      counterA = next % 128;
      // Which decoded key is tested depends on the parity of counterB + 83; the value is then read
      // under its own decoded key, which need not be the one tested.
      if (next % 2 != 0
          ? data.containsKey(decryptString(null, null, Color.argb(0, 0, 1, 0) * 22, "").intern())
          : data.containsKey(decryptString(null, null, Color.argb(0, 0, 0, 0) + 127, "").intern())) {
        notificationInfo.setUserId(data.get(decryptString(null, null,
            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127, "").intern()));
      }
    }
    // Set whether or not data was null.
    notificationInfo.setNotificationId(notificationId);

    return notificationInfo;
  }

  @Override public boolean equals(Object o) {
    int counter = counterA;
    counterB = (counter + 95) % 128;
    if (this == o) {
      counter += 45;
      counterB = counter % 128;
      return counter % 2 != 0;
    }
    if (o != null) {
      counter += 89;
      counterB = counter % 128;
      // Requires an exact class match, so a subclass instance never equals a NotificationInfo.
      if (getClass() == o.getClass()) {
        NotificationInfo that = (NotificationInfo) o;
        // notificationId is not compared, which keeps equals consistent with hashCode.
        if (!Objects.equals(userId, that.userId)) {
          counterB = (counterA + 47) % 128;
          return false;
        }
        return Objects.equals(type, that.type);
      }
    }
    return false;
  }

  @Override public int hashCode() {
    counterA = (counterB + 61) % 128;
    // Computed as 31 * hash(userId) + hash(type), with null fields hashing to 0; for example, both
    // fields null gives 0, and a null userId gives just hash(type).
    int result = Objects.hashCode(userId) * 31 + Objects.hashCode(type);
    int next = counterA + 69;
    counterB = next % 128;
    if (next % 2 != 0) {
      return result;
    }
    int length = ((Object[]) null).length;
    return result;
  }

  @Override public String toString() {
    // Example: id 5, userId "u1" and type "chat" give NotificationInfo{notificationId=5,
    // userId='u1', type='chat'}; null fields print as null.
    String result = new StringBuilder("NotificationInfo{notificationId=").append(notificationId).append(", userId='")
        .append(userId).append('\'').append(", type='").append(type).append('\'').append('}')
        .toString();
    int next = counterB + 109;
    counterA = next % 128;
    if (next % 2 == 0) {
      return result;
    }
    int length = ((Object[]) null).length;
    return result;
  }

  public int getNotificationId() {
    counterB = (counterA + 89) % 128;
    int id = notificationId;
    counterA = (counterB + 125) % 128;
    return id;
  }

  public void setNotificationId(int notificationId) {
    int next = counterA + 99;
    counterB = next % 128;
    this.notificationId = notificationId;
    if (next % 2 == 0) {
      ((NotificationInfo) null).baseHashCode();
    }
  }

  public String getUserId() {
    int counter = counterA;
    counterB = (counter + 29) % 128;
    String result = this.userId;
    counterB = (counter + 59) % 128;
    return result;
  }

  public void setUserId(String userId) {
    int counter = counterA;
    counterB = (counter + 65) % 128;
    this.userId = userId;
    int next = counter + 111;
    counterB = next % 128;
    if (next % 2 != 0) {
      return;
    }
    int unused = 26 / 0;
  }

  public String getType() {
    int counter = counterA;
    int next = counter + 53;
    counterB = next % 128;
    String result = this.type;
    if (next % 2 == 0) {
      int length = ((Object[]) null).length;
    }
    counter += 57;
    counterB = counter % 128;
    return result;
  }

  public void setType(String type) {
    int next = counterB + 121;
    counterA = next % 128;
    boolean odd = next % 2 != 0;
    this.type = type;
    if (odd) {
      int unused = 89 / 0;
    }
  }

  public static NotificationInfo fromConnection(Connection connection, String type) {
    NotificationInfo notificationInfo = new NotificationInfo();

    // userId stays null when there is no connection or no contact, while type is always set, even
    // to null.
    if (connection != null && connection.getContact() != null) {
      counterB = (counterA + 57) % 128;
      notificationInfo.setUserId(connection.getContact().getUserID());
    }

    notificationInfo.setType(type);

    int next = counterA + 29;
    counterB = next % 128;
    if (next % 2 == 0) {
      ((NotificationInfo) null).baseHashCode();
      return notificationInfo;
    }
    return notificationInfo;
  }

  // decodes an encoded string through the shared character table
  private static String decryptString(String prefix, int[] key, int offset, String encrypted_string) {

    byte[] encrypted_bytes;
    if (encrypted_string != null) {
      encrypted_bytes = encrypted_string.getBytes(StandardCharsets.ISO_8859_1);
    }
    else {
      encrypted_bytes = null;
    }

    char[] prefix_array;
    if (prefix != null) {
      prefix_array = prefix.toCharArray();
    }
    else {
      prefix_array = null;
    }
    // SessionFlags.index and SessionFlags.length are shared static fields used as the loop cursor,
    // so holding the lock keeps concurrent decodes from overwriting each other's position.
    synchronized (SessionFlags.lock) {

      String result;

      char[] table = NotificationInfo.charTable;
      int shift = NotificationInfo.defaultFlag;

      // Each branch reverses its input: output char i comes from input element length-1-i, looked
      // up in charTable and reduced by defaultFlag. The first branch adds offset to an ISO-8859-1
      // byte, while the other two subtract it from prefix chars or key ints. The input the chosen
      // branch reads must be non-null.
      if (NotificationInfo.obfuscationDisabled) {
        SessionFlags.length = encrypted_bytes.length;
        char[] decoded = new char[SessionFlags.length];
        SessionFlags.index = 0;
        while (SessionFlags.index < SessionFlags.length) {
          decoded[SessionFlags.index] = (char) (table[encrypted_bytes[(SessionFlags.length - 1) - SessionFlags.index] + offset] - shift);
          SessionFlags.index++;
        }
        result = new String(decoded);
      }
      else if (NotificationInfo.debug) {
        SessionFlags.length = prefix_array.length;
        char[] decoded = new char[SessionFlags.length];
        SessionFlags.index = 0;
        while (SessionFlags.index < SessionFlags.length) {
          decoded[SessionFlags.index] = (char) (table[prefix_array[(SessionFlags.length - 1) - SessionFlags.index] - offset] - shift);
          SessionFlags.index++;
        }
        result = new String(decoded);
      }
      else {
        SessionFlags.length = key.length;
        char[] decoded = new char[SessionFlags.length];
        SessionFlags.index = 0;
        while (SessionFlags.index < SessionFlags.length) {
          decoded[SessionFlags.index] = (char) (table[key[(SessionFlags.length - 1) - SessionFlags.index] - offset] - shift);
          SessionFlags.index++;
        }
        result = new String(decoded);
      }

      return result;
    }

  }

  /**
   * Object's identity hash, bypassing the overridden hashCode.
   */
  private int baseHashCode() {
    return super.hashCode();
  }

}
