package com.zalnolia.tools.storage;

/**
 * A key-value pair read from the preferences.
 */
class PreferenceRecord {

  private String key;

  private String value;

  public PreferenceRecord(String key, String value) {
    this.key = key;
    this.value = value;
  }

  /**
   * Only value has a setter, so key stays as constructed.
   */
  public void setValue(String value) {
    this.value = value;
  }

}
