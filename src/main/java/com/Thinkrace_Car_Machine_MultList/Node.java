/*
 * A tree node that TreeHelper links and TreeListViewAdapter shows. Parent, children, level and
 * isExpand are package-private so those two classes set them directly; id, pId and name are fixed
 * when the node is built.
 */
package com.Thinkrace_Car_Machine_MultList;

import java.util.ArrayList;
import java.util.List;

/**
 * One organisation in the tree: its id, its parent's id, its name, and its place in the tree
 * (parent, children, depth and whether its children are shown).
 */
public class Node {
    private String id;
    private String pId;
    private String name;

    Node parent;
    /**
     * Filled by TreeHelper in the order the nodes appear in the flat list.
     */
    List<Node> children = new ArrayList<Node>();
    /** Depth in the tree: 0 for a root. */
    int level;
    boolean isExpand;

    Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    String getpId() {
        return pId;
    }

    /**
     * A node with no linked children counts as a leaf, and the adapter shows no arrow for it.
     */
    boolean isLeaf() {
        return children.isEmpty();
    }

    /** A node shows when it is a root, or when every node above it is expanded. */
    boolean isVisible() {
        return parent == null || (parent.isExpand && parent.isVisible());
    }
}
