/*
 * Serializable key-value store of a browser's saved settings, such as host, user, password and
 * files under the key constants; the map is created lazily on the first write or getModel call.
 */
package com.ixrofen.resourcebrowser;

import java.io.Serializable;
import java.util.HashMap;

public class State implements Serializable {

  public static final String HOST_KEY = "host";
  public static final String USER_KEY = "user";
  public static final String PASSWORD_KEY = "password";
  public static final String FILES_KEY = "files";

  private HashMap values = null;

  public void putValue(String key, Object value) {
    if (key==null)
      throw new RuntimeException( "A key cannot be null" );
    if (values==null)
      values = new HashMap();
    values.put( key , value );
  }

  /**
   * A null value stores the default instead, and a null default still creates the key.
   */
  public void putValue( String key, Object value, Object defaultValue ) {
    if (value!=null) {
      putValue( key , value );
    } else {
      putValue( key, defaultValue );
    }
  }

  public boolean hasKey( String key ) {
    if (values==null)
      return false;
    return values.containsKey( key );
  }

  /**
   * Returns the backing map itself, so changes made through it change this state.
   */
  public Object getModel() {
    if (values==null)
      values = new HashMap();
    return values;
  }
  
  public Object getValue( String key ) {
    if (values==null) return null;
    return values.get( key );
  }
}
