/*
 * Tests the local file browser panel and its FileResourceManager on a temporary folder holding
 * a.txt and docs/d.txt. Static helpers read the rows of the panel's table and deliver a
 * double-click through the panel's mouse handler; ZIPBrowserTest reuses rows and doubleClick. The
 * tests cover entering and leaving a folder, the file and path combo boxes, creating, renaming,
 * writing, reading and deleting through the manager, and reading a file named in a State. The last
 * test copies an FTPBrowser's connection fields and file history to a second panel through
 * getState and setState.
 */
package com.ixrofen.resourcebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixrofen.filebrowser.FileBrowser;
import com.ixrofen.filebrowser.FileResourceManager;
import com.ixrofen.ftpbrowser.FTPBrowser;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder path has no trailing slash, so the tests append "/" where they build folder
     * paths.
     */
    private String root;

    @Before
    public void makeFiles() throws Exception {
        root = tmp.getRoot().getPath();
        Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
        new File(root, "docs").mkdir();
        Files.write(new File(root, "docs/d.txt").toPath(), "doc".getBytes());
    }

    /** The rows of the table as the user reads them: ".." and the item names. */
    static List<String> rows(ResourceBrowserPanel panel) {
        List<String> rows = new ArrayList<String>();
        TableModel model = panel.table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, 0);
            // Column 0 holds a ResourceItem for entries and a plain String for the ".." row; any
            // other value would fail the String cast.
            rows.add(value instanceof ResourceItem ? ((ResourceItem) value).getFileName() : (String) value);
        }
        return rows;
    }

    /** The item names of the table, sorted. */
    static List<String> names(ResourceBrowserPanel panel) {
        List<String> names = rows(panel);
        // remove(Object) is used here, so only the first ".." row is dropped, not an element at
        // some index.
        names.remove("..");
        Collections.sort(names);
        return names;
    }

    /** Selects the row showing this name and double-clicks it. */
    static void doubleClick(ResourceBrowserPanel panel, String name) {
        // If the name is not shown, indexOf gives -1 and that value is passed to the selection
        // model as is.
        int row = rows(panel).indexOf(name);
        panel.table.getSelectionModel().setSelectionInterval(row, row);
        // The event has click count 2, button 1 and no modifiers; its point 0,0 does not locate
        // the row, so the row comes from the selection set above.
        panel.mouseClicked(new MouseEvent(panel.table, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
    }

    @Test
    public void listsTheFolderAndItsSubFolder() {
        ResourceBrowserPanel browser = new FileBrowser(tmp.getRoot());
        // Called by hand because the panel is never placed in a window; the listing is asserted
        // only after this call.
        browser.addNotify();
        assertEquals(Arrays.asList("a.txt", "docs"), names(browser));
        doubleClick(browser, "docs");
        // Inside a sub-folder the ".." row comes first, then the folder's items.
        assertEquals(Arrays.asList("..", "d.txt"), rows(browser));
        doubleClick(browser, "..");
        assertEquals(Arrays.asList("a.txt", "docs"), names(browser));
    }

    @Test
    public void pathBoxShowsTheListedFolder() {
        ResourceBrowserPanel browser = new FileBrowser(tmp.getRoot());
        browser.addNotify();
        // The folder path ends with "/"; selecting it in the file combo lists that folder and
        // shows the same string in the path combo.
        browser.fileCombo.setSelectedItem(root + "/docs/");
        assertEquals(Arrays.asList("..", "d.txt"), rows(browser));
        assertEquals(root + "/docs/", browser.pathCombo.getSelectedItem());
        // Selecting the parent in the path combo lists the root again, so both combos drive the
        // same listing.
        browser.pathCombo.setSelectedItem(root + "/");
        assertEquals(Arrays.asList("a.txt", "docs"), names(browser));
        assertEquals(root + "/", browser.pathCombo.getSelectedItem());
    }

    @Test
    public void managerCreatesRenamesDeletesWritesAndReads() throws Exception {
        FileResourceManager manager = new FileResourceManager(tmp.getRoot());
        // Host, user and password are all null here; a "/" is appended to the returned folder path
        // before file names are added.
        String currentPath = manager.start(null, null, null) + "/";
        BasicResourceItem created = new BasicResourceItem(currentPath + "n.txt", false, null);
        manager.setContent(created, new byte[]{' '});
        assertArrayEquals(new byte[]{' '}, Files.readAllBytes(new File(root, "n.txt").toPath()));

        // The old item still names n.txt, so a new item is built for the renamed file before it is
        // written.
        manager.renameFile(created, currentPath + "m.txt");
        BasicResourceItem renamed = new BasicResourceItem(currentPath + "m.txt", false, null);
        assertFalse(new File(root, "n.txt").exists());
        manager.setContent(renamed, "text".getBytes());
        assertArrayEquals("text".getBytes(), manager.getContent(renamed));

        manager.deleteFile(renamed);
        assertFalse(new File(root, "m.txt").exists());
        // Reading a deleted file must raise ResourceException; the ZIP manager instead returns
        // null for a missing entry.
        try {
            manager.getContent(renamed);
            fail("a missing file was read");
        } catch (ResourceException expected) {
        }
    }

    @Test
    public void readsTheFileNamedInTheState() {
        State state = new State();
        String file = root + "/docs/d.txt";
        // FILES_KEY maps to an array of file paths, here the same path twice; the browser reads
        // the content without addNotify or any listing.
        state.putValue(State.FILES_KEY, new String[]{file, file});
        FileBrowser browser = new FileBrowser(state);
        assertArrayEquals("doc".getBytes(), browser.getSelectedContentFile(false));
    }

    @Test
    public void stateRestoresConnectionAndHistory() {
        // Only the text fields and the file combo are set; nothing in this test opens a
        // connection.
        ResourceBrowserPanel first = new FTPBrowser();
        first.tfHost.setText("127.0.0.1");
        first.tfUser.setText("user");
        first.tfPassword.setText("secret");
        first.fileCombo.addItem("/a.txt");
        first.fileCombo.addItem("/b.txt");
        first.fileCombo.setSelectedItem("/b.txt");

        ResourceBrowserPanel second = new FTPBrowser();
        // The new panel must get back the host, user, password, both combo items in order, and the
        // selected file.
        second.setState(first.getState());
        assertEquals("127.0.0.1", second.tfHost.getText());
        assertEquals("user", second.tfUser.getText());
        assertEquals("secret", new String(second.tfPassword.getPassword()));
        assertEquals(2, second.fileCombo.getItemCount());
        assertEquals("/a.txt", second.fileCombo.getItemAt(0));
        assertEquals("/b.txt", second.getSelectedPathFile());

        second.addNotify();
        // After addNotify, the state of a fresh panel must clear the selected path instead of
        // keeping "/b.txt".
        second.setState(new FTPBrowser().getState());
        assertNull(second.getSelectedPathFile());
    }
}
