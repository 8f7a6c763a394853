package com.rx.security.dao;

import com.rx.security.domain.Resource;
import com.rx.util.tree.Tree;
import com.rx.util.tree.TreeStore;

import java.util.List;

/**
 * Resources from sec_resource, linked into trees by parent resource id; IResource.Root is the
 * parent of the top resources.
 */
public class ResourceDAO extends JdbcDAO implements IResourceDAO {

    /**
     * The tree under the resource with this resource id.
     */
    public Tree getResourceTree(String keyID) throws Exception {
        return load().getTree(keyID);
    }

    /**
     * The trees of the resources directly under keyID.
     */
    public List getResourceList(String keyID) throws Exception {
        return load().getTreeListByParentID(keyID);
    }

    private TreeStore load() throws Exception {
        List rows = query("select uuid, resource_id, resource_name, parent_resource_id from sec_resource"
                + " order by resource_id", new String[0]);
        TreeStore store = new TreeStore();
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            store.addTreeNode(new Resource(row[0], row[1], row[2], row[3]));
        }
        store.buildIndex();
        return store;
    }
}
