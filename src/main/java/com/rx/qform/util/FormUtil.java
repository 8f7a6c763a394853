/*
 * Adds, replaces and removes definition nodes in the two XML documents that Configure exposes: the
 * form document and the mapping document. Each method fetches the document from Configure and
 * finds an existing node with an XPath-style expression built from the element name and its id
 * attribute. It then rejects the new node (insert), swaps it in (update) or removes the match
 * (delete). Every method then saves the document in GB2312 and calls Configure.load(), always in
 * that order.
 */
package com.rx.qform.util;

import com.rx.qform.Configure;
import com.rx.util.XML;

import org.w3c.dom.Node;

public class FormUtil {

    /**
     * 插入单据定义项
     *
     * @param node Node
     * @throws Exception
     */
    public static void insertFormNode(Node node) throws Exception {
        XML formXML = Configure.getFormXML();
        String id = XML.getNodeAttribute(node, "id");
        String nodeName = node.getNodeName();
        // The expression matches on both element name and id, so a Tag element with id t1 is
        // looked up as Tag[@id='t1']; nodes of another name sharing the id are not treated as
        // duplicates.
        Node oNode = formXML.findNode(nodeName + "[@id='" +
                                      id + "']");
        // An existing match aborts the insert before anything is changed or saved.
        if (oNode != null) {
            throw new Exception("" + id + "]\ufffd\u0638\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
        }
        // The caller's node is serialized and reparsed through formXML rather than appended
        // directly, since it may belong to a different DOM document.
        Node cnode = formXML.parse(XML.toString(node));
        formXML.getRootElement().appendChild(cnode);
        // Configure.load() runs only after save returns; if save throws, the in-memory document is
        // already changed but the reload is skipped.
        formXML.save(XML.Charset_GB2312);
        Configure.load();
    }

    /**
     * 更新单据定义项
     *
     * @param node Node
     * @throws Exception
     */
    public static void updateFormNode(Node node) throws Exception {
        XML formXML = Configure.getFormXML();
        String id = XML.getNodeAttribute(node, "id");
        String nodeName = node.getNodeName();
        Node oNode = formXML.findNode(nodeName + "[@id='" +
                                      id + "']");
        // A missing match is not an error, so update also works as an insert.
        if (oNode != null) {
            // The match is removed from its own parent, wherever it sits, but the new copy is
            // always appended under the root, so an updated node moves to the end of the root
            // element.
            oNode.getParentNode().removeChild(oNode);
        }
        Node cnode = formXML.parse(XML.toString(node));
        formXML.getRootElement().appendChild(cnode);
        formXML.save(XML.Charset_GB2312);
        Configure.load();
    }

    /**
     * 对应定义
     *
     * @param node Node
     * @throws Exception
     */
    public static void insertMappingNode(Node node) throws Exception {
        // Same flow as insertFormNode, applied to the mapping document.
        XML mappingXML = Configure.getMappingXML();
        String id = XML.getNodeAttribute(node, "id");
        String nodeName = node.getNodeName();
        Node oNode = mappingXML.findNode(nodeName + "[@id='" +
                                         id + "']");
        if (oNode != null) {
            throw new Exception("" + id + "]\ufffd\u0638\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
        }
        Node cnode = mappingXML.parse(XML.toString(node));
        mappingXML.getRootElement().appendChild(cnode);
        mappingXML.save(XML.Charset_GB2312);
        Configure.load();
    }

    /**
     * 更新对应定义
     *
     * @param node Node
     * @throws Exception
     */
    public static void updateMappingNode(Node node) throws Exception {
        XML mappingXML = Configure.getMappingXML();
        String id = XML.getNodeAttribute(node, "id");
        String nodeName = node.getNodeName();
        Node oNode = mappingXML.findNode(nodeName + "[@id='" +
                                         id + "']");
        // Same replace-or-insert flow as updateFormNode, on the mapping document.
        if (oNode != null) {
            oNode.getParentNode().removeChild(oNode);
        }
        Node cnode = mappingXML.parse(XML.toString(node));
        mappingXML.getRootElement().appendChild(cnode);
        mappingXML.save(XML.Charset_GB2312);
        Configure.load();
    }

    /**
     * 删除界面节点
     *
     * @param nodeID String
     * @throws Exception
     */
    public static void deleteUINode(String nodeID) throws Exception {
        XML formXML = Configure.getFormXML();
        // nodeID is used as the whole lookup expression, so the caller must pass a complete path,
        // not just an id.
        Node oNode = formXML.findNode("" + nodeID + "");
        if (oNode != null) {
            oNode.getParentNode().removeChild(oNode);
        }
        // The document is saved and reloaded even when nothing matched.
        formXML.save(XML.Charset_GB2312);
        Configure.load();
    }

    /**
     * 删除Tag节点
     *
     * @param nodeID String
     * @throws Exception
     */
    public static void deleteTagNode(String nodeID) throws Exception {
        XML formXML = Configure.getFormXML();
        // Only elements named Tag are matched here, by their id attribute.
        Node oNode = formXML.findNode("Tag[@id='" +
                                      nodeID + "']");
        if (oNode != null) {
            oNode.getParentNode().removeChild(oNode);
        }
        formXML.save(XML.Charset_GB2312);
        Configure.load();
    }

    /**
     * 删除Mapping节点
     *
     * @param nodeID String
     * @throws Exception
     */
    public static void deleteMappingNode(String nodeID) throws Exception {
        XML mappingXML = Configure.getMappingXML();
        // Only elements named Mapping are matched here, by their id attribute.
        Node oNode = mappingXML.findNode("Mapping[@id='" +
                                         nodeID + "']");
        if (oNode != null) {
            oNode.getParentNode().removeChild(oNode);
        }
        mappingXML.save(XML.Charset_GB2312);
        Configure.load();
    }

}
