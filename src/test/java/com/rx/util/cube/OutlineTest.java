/*
 * Builds org hierarchies in TreeStore and checks that Outline.calculate appends a rollup row for
 * each parent node that has no row in the data list. Leaf rows hold their measures as strings. The
 * test expects summed measures back as Double, and calculated measures as strings worked out from
 * the summed values. The added rows follow the leaf rows, with east placed before all.
 */
package com.rx.util.cube;

import static org.junit.Assert.assertEquals;

import com.rx.util.tree.DefaultTreeNode;
import com.rx.util.tree.Tree;
import com.rx.util.tree.TreeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OutlineTest {

    /**
     * Builds one data row keyed by the dimension name "org" and two measure ids, all values as
     * strings.
     */
    private static Map row(String org, String amt, String cnt) {
        Map m = new HashMap();
        m.put("org", org);
        m.put("amt", amt);
        m.put("cnt", cnt);
        return m;
    }

    private static Measure measure(String id, String type, String formula) {
        Measure m = new Measure();
        m.setMeasureID(id);
        m.setAggType(type);
        m.setFormula(formula);
        return m;
    }

    @Test
    public void unindexedStoreWithANullRootParent() throws Exception {
        TreeStore store = new TreeStore();
        // The root's parent is null and buildIndex is never called, yet east still links under
        // all, and all is listed among the trees whose parent is null.
        store.addTreeNode(new DefaultTreeNode("all", "All", null));
        store.addTreeNode(new DefaultTreeNode("east", "East", "all"));
        assertEquals(1, store.getTree("all").getChildren().size());
        // Only all has a null parent, so the expected single sibling is the root itself.
        assertEquals(1, store.getSiblingNodes(store.getTreeNode("all")).size());
        assertEquals("all", ((Tree) store.getTreeListByParentID(null).get(0)).getRootNode().getNodeID());
    }

    @Test
    public void calculateFillsMissingSummaryRows() throws Exception {
        TreeStore store = new TreeStore();
        // Here the root's parent is the empty string, and buildIndex runs before the tree is read.
        store.addTreeNode(new DefaultTreeNode("all", "All", ""));
        store.addTreeNode(new DefaultTreeNode("east", "East", "all"));
        store.addTreeNode(new DefaultTreeNode("e1", "E1", "east"));
        store.addTreeNode(new DefaultTreeNode("e2", "E2", "east"));
        store.addTreeNode(new DefaultTreeNode("west", "West", "all"));
        store.buildIndex();
        Tree tree = store.getTree("all");
        assertEquals(2, tree.getChildren().size());
        // Children keep the order they were added in: east before west, and e1 before e2.
        assertEquals("e2", ((Tree) ((Tree) tree.getChildren().get(0)).getChildren().get(1)).getRootNode().getNodeID());

        List data = new ArrayList();
        data.add(row("e1", "10", "2"));
        data.add(row("e2", "30", "3"));
        // west has its own row, while east and all have none, so calculate has to create those
        // two.
        data.add(row("west", "20", "5"));
        Outline outline = new Outline();
        outline.setDimName("org");
        outline.setDimValues(tree);
        outline.setDataList(data);
        outline.setMeasureArray(new Measure[] {measure("amt", Measure.SUM, null),
                measure("cnt", Measure.SUM, null), measure("avg", Measure.Calculate, "[amt]/[cnt]")});
        // east sums e1 and e2: amt 10+30=40, cnt 2+3=5, avg 40/5=8. all sums east and west: amt
        // 40+20=60, cnt 5+5=10, avg 60/10=6. So avg comes from the summed values, not from
        // averaging child averages.
        outline.calculate();

        // The three leaf rows stay in place and the two added rows follow them.
        assertEquals(5, data.size());
        Map east = (Map) data.get(3);
        assertEquals("east", east.get("org"));
        assertEquals(40.0, ((Double) east.get("amt")).doubleValue(), 1e-9);
        assertEquals(8.0, Double.parseDouble((String) east.get("avg")), 1e-9);
        Map all = (Map) data.get(4);
        assertEquals("all", all.get("org"));
        assertEquals(60.0, ((Double) all.get("amt")).doubleValue(), 1e-9);
        assertEquals(6.0, Double.parseDouble((String) all.get("avg")), 1e-9);
    }
}
