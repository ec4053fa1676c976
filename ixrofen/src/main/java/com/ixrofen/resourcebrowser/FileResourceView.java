/*
 * Maps a file extension to the icon and display name shown for it.
 */
package com.ixrofen.resourcebrowser;

import javax.swing.Icon;

public interface FileResourceView {

  Icon getIcon(String extension);
  String getName(String extension);

}
