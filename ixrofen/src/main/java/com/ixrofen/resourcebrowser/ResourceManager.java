package com.ixrofen.resourcebrowser;

/**
 * An interface planning some features needed for any kind of resource management. <br>
 * A resource means a container manager for describing some data on a file system. It can be a local directory or a remote server folder
 */
public interface ResourceManager {

  /**
   * The method to begin a connection with the resource description
   * @param host an host value if needing or null
   * @param user an user value if needing or null
   * @param password a password value if needing or null
   * @return the root path of the virtual system
   * @throws ResourceException if any connection problems to the given resource
   */
  String start(String host, String user, String password) throws ResourceException;

  /**
   * Stop the resource description
   */
  void stop();

  /**
   * Get the resource list in the given context
   * @param item the resource representing the context for listing resources
   * @return the model of available resources
   * @throws ResourceException if there is any connection problems
   * @see ResourceItem#getFullPath()
   */
  ResourceItemModel list(ResourceItem item) throws ResourceException;

  /**
   * Get the content of the given resource
   * @param source the resource
   * @return the content in an array of byte
   * @throws ResourceException if there is any connection problems
   * @see ResourceItem#getFullPath()
   */
  byte[] getContent(ResourceItem source) throws ResourceException;

  /**
   * Create or update the content of the given resource
   * @param source the resource
   * @param content the new content
   * @throws ResourceException if there is any problem during the update
   */
  void setContent(ResourceItem source, byte[] content) throws ResourceException;

  /**
   * Delete the given resource
   * @param source the resource
   * @throws ResourceException if there is any problem during the deletion
   */
  void deleteFile(ResourceItem source) throws ResourceException;

  /**
   * Rename the current resource
   * @param source the resource
   * @param newname the new name for this resource
   * @throws ResourceException if there is any problem during a rename phase
   */
  void renameFile(ResourceItem source, String newname) throws ResourceException;

  /**
   * Lock or unlock a resource
   * @param source the resource
   * @param status a boolean value to indicate a lock status
   * @throws ResourceException if there is any problem duing lock or unlock process or if the lock option is not supported
   */
  void lock(ResourceItem source, boolean status) throws ResourceException;

  /**
   * @return true if this implementation supports locking
   */
  boolean isLockSupported();

  /**
   * @return true if this implementation needs a connection
   */
  boolean isConnectionSupported();
}
