/*
 * Provides the panel's table, which never allows editing and renders every column with the panel's
 * single shared renderer.
 */
package com.ixrofen.resourcebrowser;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Read-only table using the panel's renderer for every column.
 */
final class ResourceTable extends JTable {

    final ResourceBrowserPanel owner;

    ResourceTable(ResourceBrowserPanel owner) {
        this.owner = owner;
    }

    /**
     * Ignores the column class, so every column uses the same renderer.
     */
    public final TableCellRenderer getDefaultRenderer(Class columnClass) {
        return owner.renderer;
    }

    /**
     * Every cell is read-only, so a double click is left to the panel's mouse handler.
     */
    public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
