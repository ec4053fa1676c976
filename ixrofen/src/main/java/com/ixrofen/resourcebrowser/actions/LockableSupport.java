/*
 * Empty marker interface with no members; LockAction implements it as a tag.
 */
package com.ixrofen.resourcebrowser.actions;

public interface LockableSupport {
}
