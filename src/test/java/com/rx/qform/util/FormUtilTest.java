/*
 * Tests FormUtil's insert, update and delete of nodes in form.xml and mapping.xml. Before each
 * test the two webapp files are copied into a temporary qform folder, the web root is pointed at
 * it and Configure is loaded, so the edits change only the copies. After each test the web root is
 * reset to null so that the temporary path does not leak into other tests. Nodes are built from
 * XML text and addressed by their id attribute.
 */
package com.rx.qform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.rx.qform.Configure;
import com.rx.util.CommonUtil;
import com.rx.util.XML;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class FormUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void copyFiles() throws Exception {
        File dir = tmp.newFolder("qform");
        for (String name : new String[] {"form.xml", "mapping.xml"}) {
            // The path is relative to the working directory, so the test expects to run from the
            // project root.
            Files.copy(new File("src/main/webapp/qform/" + name).toPath(), new File(dir, name).toPath());
        }
        CommonUtil.setWebRootPath(tmp.getRoot().getAbsolutePath());
        // This must come after setWebRootPath so that Configure reads the copies.
        Configure.load();
    }

    @After
    public void reset() {
        CommonUtil.setWebRootPath(null);
    }

    /**
     * Parses the text as UTF-8 and returns its root element, which the FormUtil calls take as the
     * node to store.
     */
    private static Node node(String xml) throws Exception {
        return new XML(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getRootElement();
    }

    @Test
    public void insertUpdateDeleteFormNode() throws Exception {
        FormUtil.insertFormNode(node("<Tag id='t1' name='a'/>"));
        try {
            // A second insert with the same id must throw.
            FormUtil.insertFormNode(node("<Tag id='t1' name='b'/>"));
            fail("duplicate id accepted");
        } catch (Exception expected) {
        }
        FormUtil.updateFormNode(node("<Tag id='t1' name='c'/>"));
        // Reloading reads the file back, so the asserts check what update wrote, not only what it
        // changed in memory.
        Configure.load();
        // A single Tag shows that the update replaced the node with id t1 rather than adding
        // another.
        assertEquals(1, Configure.getFormXML().getNodeList("Tag").getLength());
        assertEquals("c", XML.getNodeAttribute(Configure.getFormXML().findNode("Tag[@id='t1']"), "name"));
        FormUtil.deleteTagNode("t1");
        assertNull(Configure.getFormXML().findNode("Tag[@id='t1']"));
    }

    @Test
    public void insertUpdateDeleteMappingNode() throws Exception {
        FormUtil.insertMappingNode(node("<Mapping id='m1' to='x'/>"));
        FormUtil.updateMappingNode(node("<Mapping id='m1' to='y'/>"));
        Configure.load();
        assertEquals(1, Configure.getMappingXML().getNodeList("Mapping").getLength());
        assertNotNull(Configure.getMappingXML().findNode("Mapping[@id='m1' and @to='y']"));
        FormUtil.deleteMappingNode("m1");
        assertNull(Configure.getMappingXML().findNode("Mapping[@id='m1']"));
    }
}
