/*
 * Wraps a DOM Document read from a file or stream and answers XPath queries evaluated against the
 * root element. The file path is remembered so that save can write the tree back. Static helpers
 * serialise any node to a string or file and read or set attributes. The instance query and edit
 * methods are synchronized on the object.
 */
package com.rx.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM document with XPath look-ups. Relative XPaths start at the root element.
 */
public class XML {

    /**
     * Charset name that can be passed to save(String).
     */
    public static final String Charset_GB2312 = "GB2312";

    private Document document;

    /**
     * Null when built from a stream, which makes save(String) throw.
     */
    private String path;

    public XML(String path) throws Exception {
        this.path = path;
        // The file stream is closed in finally, even when parsing fails.
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            document = newBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    public XML(InputStream in) throws Exception {
        // The caller's stream is not closed here.
        document = newBuilder().parse(in);
    }

    private static DocumentBuilder newBuilder() throws Exception {
        // Each call builds a new builder from a default factory, so parsing is not
        // namespace-aware.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    private Object evaluate(String xpath, javax.xml.namespace.QName type) throws Exception {
        XPath xp = XPathFactory.newInstance().newXPath();
        // The context node is the document element, so "a/b" means root/a/b.
        return xp.evaluate(xpath, document.getDocumentElement(), type);
    }

    /**
     * First match, or null.
     */
    public synchronized Node findNode(String xpath) throws Exception {
        return (Node) evaluate(xpath, XPathConstants.NODE);
    }

    public synchronized NodeList getNodeList(String xpath) throws Exception {
        return (NodeList) evaluate(xpath, XPathConstants.NODESET);
    }

    /**
     * Trimmed text of the first match, "" when nothing matches.
     */
    public synchronized String getNodeText(String xpath) throws Exception {
        Node node = findNode(xpath);
        // getTextContent joins the text of all descendants before trimming.
        return node == null ? "" : node.getTextContent().trim();
    }

    public synchronized String[] getNodeTextList(String xpath) throws Exception {
        NodeList list = getNodeList(xpath);
        // The array has one trimmed text per match, in the order of the node list, and is empty
        // when nothing matches.
        String[] texts = new String[list.getLength()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = list.item(i).getTextContent().trim();
        }
        return texts;
    }

    /**
     * Parses a fragment and returns its root element imported into this document.
     */
    public synchronized Node parse(String xmlFragment) throws Exception {
        // The fragment is encoded as UTF-8 bytes for the parser. importNode makes a deep copy
        // owned by this document, and the copy has no parent until the caller appends it.
        Document doc = newBuilder().parse(new ByteArrayInputStream(xmlFragment.getBytes("UTF-8")));
        return document.importNode(doc.getDocumentElement(), true);
    }

    public Element getRootElement() {
        return document.getDocumentElement();
    }

    public synchronized void deleteNode(Node n) {
        // Nodes without a parent, such as the document node or an unattached import, are left
        // alone.
        if (n != null && n.getParentNode() != null) {
            n.getParentNode().removeChild(n);
        }
    }

    /**
     * Writes the document back to the file it was read from.
     */
    public synchronized void save(String charset) throws Exception {
        if (path == null) {
            throw new Exception("no file to save to");
        }
        write(document, new File(path), charset);
    }

    public static void save(Node node, String fileName) throws Exception {
        write(node, new File(fileName), "UTF-8");
    }

    public static String toString(Node node) {
        try {
            StringWriter w = new StringWriter();
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // The XML declaration is omitted, and no indentation is requested.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            // Transformer failures become unchecked exceptions, so callers need not declare them.
            throw new RuntimeException(e);
        }
    }

    private static void write(Node node, File file, String charset) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The encoding sets both the declared encoding and the bytes written.
        t.setOutputProperty(OutputKeys.ENCODING, charset);
        OutputStream out = new FileOutputStream(file);
        try {
            t.transform(new DOMSource(node), new StreamResult(out));
        } finally {
            out.close();
        }
    }

    /**
     * The attribute value, or "" when absent.
     */
    public static String getNodeAttribute(Node node, String name) {
        // Looks the attribute up by name in the node's attribute map.
        Node attr = node.getAttributes().getNamedItem(name);
        return attr == null ? "" : attr.getNodeValue();
    }

    /**
     * The node must be an Element, because of the cast.
     */
    public static void setNodeAttribute(Node node, String name, String value) {
        ((Element) node).setAttribute(name, value);
    }
}
