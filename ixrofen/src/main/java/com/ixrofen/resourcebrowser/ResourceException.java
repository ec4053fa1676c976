package com.ixrofen.resourcebrowser;

/** An exception raising in case of problem in a ResourceManager implementation */
public class ResourceException extends Exception {

  /**
   * The message is the only detail carried; no cause is chained.
   */
  public ResourceException(String message) {
    super(message);
  }

}
