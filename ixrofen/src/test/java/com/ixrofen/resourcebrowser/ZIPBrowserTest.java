/*
 * Tests ZIPBrowser and its resource manager on a small archive rebuilt before each test with
 * r.txt, docs/d.txt and docs/img/p.class. The table helpers come from FileBrowserTest, while
 * archive() re-reads the zip from disk after each change, so edits are checked in the file itself.
 * The tests cover root and folder listings, where folders exist only as prefixes of entry names.
 * They also cover creating, renaming, refusing a rename onto an existing entry, rewriting and
 * deleting entries, and reading a root entry named in a State.
 */
package com.ixrofen.resourcebrowser;

import static com.ixrofen.resourcebrowser.FileBrowserTest.doubleClick;
import static com.ixrofen.resourcebrowser.FileBrowserTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixrofen.zipbrowser.ZIPBrowser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZIPBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip;

    @Before
    public void writeZip() throws Exception {
        zip = tmp.newFile("test.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // No directory entries are written; docs and docs/img exist only as prefixes of entry
        // names.
        String[][] entries = {{"r.txt", "root"}, {"docs/d.txt", "doc"}, {"docs/img/p.class", "class"}};
        for (String[] entry : entries) {
            out.putNextEntry(new ZipEntry(entry[0]));
            out.write(entry[1].getBytes());
        }
        // Closing finishes the last entry and writes the central directory that ZipFile needs to
        // open the archive.
        out.close();
    }

    /** The entry names and contents of the archive on disk, read afresh. */
    private List<String> archive() throws Exception {
        List<String> entries = new ArrayList<String>();
        ZipFile file = new ZipFile(zip);
        for (ZipEntry entry : Collections.list(file.entries())) {
            // Entries read through ZipFile take their sizes from the central directory, so every
            // size is known here.
            byte[] content = new byte[(int) entry.getSize()];
            file.getInputStream(entry).read(content);
            // Each line has the form "name=content" and the list is sorted, so a whole-archive
            // assertion does not depend on entry order.
            entries.add(entry.getName() + "=" + new String(content));
        }
        file.close();
        Collections.sort(entries);
        return entries;
    }

    @Test
    public void listsTheRootAndAFolder() throws Exception {
        ResourceBrowserPanel browser = new ZIPBrowser(zip);
        browser.addNotify();
        // The rows are not sorted here: the file comes before the folder, and the archive root has
        // no ".." row.
        assertEquals(Arrays.asList("r.txt", "docs"), rows(browser));
        ResourceItem file = (ResourceItem) browser.table.getModel().getValueAt(0, 0);
        ResourceItem folder = (ResourceItem) browser.table.getModel().getValueAt(1, 0);
        // The size of r.txt is 4, the length of "root".
        assertEquals(4, file.getSize());
        assertFalse(folder.isFile());
        doubleClick(browser, "docs");
        // The img folder appears only because the entry docs/img/p.class exists.
        assertEquals(Arrays.asList("..", "d.txt", "img"), rows(browser));
        List<String> inFolder = new ArrayList<String>();
        // Listing the folder item through the manager gives the same names without the ".." row.
        for (ResourceItem item : browser.getResourceManager().list(folder).toArray()) {
            inFolder.add(item.getFileName());
        }
        assertEquals(Arrays.asList("d.txt", "img"), inFolder);
    }

    @Test
    public void newRenameSetContentAndDelete() throws Exception {
        ResourceManager manager = new ZIPBrowser(zip).getResourceManager();
        // The new item is given with a leading slash, as "/docs/n.txt", yet the archive stores it
        // as "docs/n.txt", the form used by the later calls.
        String currentPath = "/docs/";
        manager.setContent(new BasicResourceItem(currentPath + "n.txt", false, null), new byte[]{' '});
        assertEquals(Arrays.asList("docs/d.txt=doc", "docs/img/p.class=class", "docs/n.txt= ", "r.txt=root"), archive());

        manager.renameFile(new BasicResourceItem("docs/n.txt", false, null), currentPath + "m.txt");
        assertEquals(Arrays.asList("docs/d.txt=doc", "docs/img/p.class=class", "docs/m.txt= ", "r.txt=root"), archive());
        try {
            // d.txt already exists, so the rename must raise ResourceException; the check below
            // shows the archive was left unchanged.
            manager.renameFile(new BasicResourceItem("docs/m.txt", false, null), currentPath + "d.txt");
            fail("renamed onto an existing entry");
        } catch (ResourceException expected) {
        }
        assertEquals(Arrays.asList("docs/d.txt=doc", "docs/img/p.class=class", "docs/m.txt= ", "r.txt=root"), archive());

        // Rewriting replaces the content of the entry in place and keeps the archive at four
        // entries.
        manager.setContent(new BasicResourceItem("docs/m.txt", false, null), "text".getBytes());
        assertEquals(Arrays.asList("docs/d.txt=doc", "docs/img/p.class=class", "docs/m.txt=text", "r.txt=root"), archive());

        manager.deleteFile(new BasicResourceItem("docs/m.txt", false, null));
        assertEquals(Arrays.asList("docs/d.txt=doc", "docs/img/p.class=class", "r.txt=root"), archive());
    }

    @Test
    public void readingARootEntryKeepsTheArchiveBrowsable() throws Exception {
        ResourceBrowserPanel browser = new ZIPBrowser(zip);
        browser.addNotify();
        State state = new State();
        // The state names the root entry without a leading slash.
        state.putValue(State.FILES_KEY, new String[]{"r.txt"});
        browser.setState(state);
        assertEquals("r.txt", browser.getSelectedResource().getFileName());
        // The content is read from the selection restored by setState.
        assertArrayEquals("root".getBytes(), browser.getSelectedContentFile(false));
        // The panel can still open a folder after reading a root entry.
        doubleClick(browser, "docs");
        assertEquals(Arrays.asList("..", "d.txt", "img"), rows(browser));
        // A missing entry gives null instead of an exception.
        assertNull(browser.getResourceManager().getContent(new BasicResourceItem("none.txt", false, null)));
    }
}
