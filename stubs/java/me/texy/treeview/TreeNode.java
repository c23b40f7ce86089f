/*
 * Stand-in for the library treeview (me.texy.treeview), which the Maven registry lacks. Only
 * what the app's row binders (NodeFactory) read: a node's value, its expanded state, whether it
 * has children, its parent and whether it is its parent's last child; addChild builds the tree.
 */
package me.texy.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }


    public boolean isLastChild() {
        if (parent == null) return true;
        List<TreeNode> siblings = parent.children;
        return siblings.get(siblings.size() - 1) == this;
    }
}
