/*
 * Turns the flat list into linked Node objects, then walks depth-first from each root to give the
 * list its display order and each node its level and expand flag. filterVisibleNode then cuts that
 * ordered list down to the rows the adapter shows.
 */
package com.Thinkrace_Car_Machine_MultList;

import com.galneRex.MyNodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the organisation tree from the flat list that AccountService loads.
 */
public class TreeHelper {

    /**
     * Links every organisation to its parent (an organisation whose parent is not in the list is a
     * root) and returns the nodes in tree order, each parent before its children. Nodes above
     * defaultExpandLevel are expanded.
     */
    public static List<Node> getSortedNodes(List<MyNodeBean> datas, int defaultExpandLevel) {
        List<Node> nodes = new ArrayList<Node>();
        for (MyNodeBean bean : datas) {
            nodes.add(new Node(bean.Id, bean.ParentId, bean.OrgName));
        }
        // Every node is compared with every other: a node's parent is the first other node whose
        // id equals its pId. A pId that matches nothing leaves the node a root, and with duplicate
        // ids the first match in list order wins.
        for (Node node : nodes) {
            for (Node other : nodes) {
                // other != node keeps a node whose pId equals its own id from becoming its own
                // parent.
                if (other != node && other.getId() != null && other.getId().equals(node.getpId())) {
                    node.parent = other;
                    other.children.add(node);
                    break;
                }
            }
        }
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.parent == null) {
                addNode(result, node, 0, defaultExpandLevel);
            }
        }
        return result;
    }

    private static void addNode(List<Node> result, Node node, int level, int defaultExpandLevel) {
        node.level = level;
        // With defaultExpandLevel 1, roots (level 0) are expanded and their children (level 1) are
        // not, so roots and their children show while grandchildren stay hidden.
        node.isExpand = level < defaultExpandLevel;
        result.add(node);
        for (Node child : node.children) {
            addNode(result, child, level + 1, defaultExpandLevel);
        }
    }

    /** The nodes that show: roots and the nodes whose ancestors are all expanded. */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // isVisible walks up through the parents, so each call costs as many steps as the
            // node's depth.
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }
}
