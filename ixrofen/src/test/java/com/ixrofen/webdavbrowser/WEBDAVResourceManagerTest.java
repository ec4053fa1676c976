/*
 * Tests WEBDAVResourceManager against an embedded Tomcat server that serves a temporary docs
 * folder through a writable WebdavServlet on a loopback port chosen at start. Setup also connects
 * the shared manager and requires start to return "/". Helpers list a folder as name-and-size
 * strings, find an item in a fresh root listing, and rebuild that item with its full path and
 * source, as the panel's selection does. The tests cover listing the root again after a
 * sub-folder, writing, reading, renaming and deleting text and binary content, locking and
 * unlocking seen through isLocked, and "No connection" after stop.
 */
package com.ixrofen.webdavbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrofen.resourcebrowser.BasicResourceItem;
import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WEBDAVResourceManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Tomcat tomcat;

    private File docs;

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own manager,
     * connected in setup.
     */
    private WEBDAVResourceManager manager = new WEBDAVResourceManager();

    /** A writable WebDAV server on 127.0.0.1 whose root is "/", then a connected manager. */
    @Before
    public void startServer() throws Exception {
        docs = tmp.newFolder("docs");
        Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes());
        new File(docs, "sub").mkdir();
        Files.write(new File(docs, "sub/s.txt").toPath(), "sub file".getBytes());

        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.newFolder("tomcat").getPath());
        // Port 0 lets the system pick a free port, which is read back with getLocalPort once
        // Tomcat has started.
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // The empty context path maps the server root to the docs folder, which is why start
        // returns "/".
        Context context = tomcat.addContext("", docs.getPath());
        Wrapper servlet = Tomcat.addServlet(context, "webdav", new WebdavServlet());
        // WebdavServlet is read-only unless this is false, so uploads, moves, deletes and locks
        // would be refused.
        servlet.addInitParameter("readonly", "false");
        servlet.addInitParameter("listings", "true");
        context.addServletMappingDecoded("/*", "webdav");
        tomcat.start();
        String host = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/";
        assertEquals("/", manager.start(host, "user", "secret"));
    }

    @After
    public void stopServer() throws Exception {
        tomcat.stop();
        // destroy after stop releases the connector so no server stays bound between tests.
        tomcat.destroy();
    }

    private List<String> names(String path) throws ResourceException {
        List<String> names = new ArrayList<String>();
        for (ResourceItem item : manager.list(item(path)).toArray()) {
            // Files become "name=size" and folders "name/", so one list checks both the kind and
            // the size, as in "a.txt=5".
            names.add(item.getFileName() + (item.isFile() ? "=" + item.getSize() : "/"));
        }
        Collections.sort(names);
        return names;
    }

    /** The item of this name in a fresh listing of "/". */
    private ResourceItem listed(String name) throws ResourceException {
        for (ResourceItem item : manager.list(item("/")).toArray()) {
            if (name.equals(item.getFileName())) {
                return item;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The listed item as the panel's selection hands it on. */
    private ResourceItem selected(String name) throws ResourceException {
        ResourceItem item = listed(name);
        // Only the full path and the source object from the listing are carried over; isFile is
        // always false.
        return new BasicResourceItem(item.getFullPath(), false, item.getSource());
    }

    private static BasicResourceItem item(String path) {
        return new BasicResourceItem(path, false, null);
    }

    @Test
    public void listsTheRootAgainAfterASubFolder() throws Exception {
        assertEquals(Arrays.asList("a.txt=5", "sub/"), names("/"));
        assertEquals(Arrays.asList("s.txt=8"), names("/sub/"));
        // The third call repeats the first to show that listing "/sub/" does not change later
        // listings of the root.
        assertEquals(Arrays.asList("a.txt=5", "sub/"), names("/"));
    }

    @Test
    public void createsWritesReadsRenamesAndDeletes() throws Exception {
        // The new file is created from a plain path item with no source, since it has never been
        // listed.
        manager.setContent(item("/" + "n.txt"), new byte[]{' '});
        assertEquals(Arrays.asList("a.txt=5", "n.txt=1", "sub/"), names("/"));
        manager.setContent(selected("n.txt"), "text".getBytes());
        assertArrayEquals("text".getBytes(), manager.getContent(selected("n.txt")));
        // Bytes 0, 0xff, 0x80 and a newline are not valid UTF-8 text, so the round trip shows the
        // content is sent and read as raw bytes.
        byte[] binary = {0, (byte) 0xff, (byte) 0x80, '\n'};
        manager.setContent(selected("n.txt"), binary);
        assertArrayEquals(binary, manager.getContent(selected("n.txt")));

        manager.renameFile(selected("n.txt"), "/" + "m.txt");
        // The size 4 comes from the binary content written last and is kept across the rename.
        assertEquals(Arrays.asList("a.txt=5", "m.txt=4", "sub/"), names("/"));
        manager.deleteFile(selected("m.txt"));
        assertFalse(new File(docs, "m.txt").exists());
    }

    @Test
    public void locksAndUnlocks() throws Exception {
        // The lock state is read from a fresh listing after each call, not from the item passed
        // in.
        manager.lock(selected("a.txt"), true);
        assertTrue(listed("a.txt").isLocked());
        manager.lock(selected("a.txt"), false);
        assertFalse(listed("a.txt").isLocked());
    }

    @Test
    public void noConnectionAfterStop() {
        manager.stop();
        try {
            manager.list(item("/"));
            fail("listed after stop");
        } catch (ResourceException expected) {
            assertEquals("No connection", expected.getMessage());
        }
    }
}
