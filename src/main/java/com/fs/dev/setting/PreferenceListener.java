package com.fs.dev.setting;

/**
 * Interface, mit dem ueber Preferenzaenderungen in den Einstellungen
 * informiert werden kann.
 */
public interface PreferenceListener {

  /**
   * Wird gerufen, wenn sich die Preferences geaendert haben.
   * 
   * @param localPreferences
   *  Zeiger auf die aktuellen Einstellungen.
   */
  public void preferencesChanged(LocalPreferences localPreferences);

}
