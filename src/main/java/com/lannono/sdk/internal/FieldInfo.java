/*
 * Wraps one field identifier, marked @Expose so Gson writes it even when only exposed fields are
 * included.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.Expose;

public class FieldInfo implements Model {
  @Expose private String fieldId;

  public FieldInfo(String fieldId) {
    this.fieldId = fieldId;
  }

  public String getFieldId() {
    return this.fieldId;
  }
}
