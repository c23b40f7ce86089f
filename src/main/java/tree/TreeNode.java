package tree;

import java.util.ArrayList;

/**
 * A node of the lesson tree (lesson, season, part) shown in the question filter dialogs. value is
 * the text shown, level the depth (0 lesson, 1 season, 2 part), nodeId the server id; selected
 * follows the row's check box and expanded whether its children are shown.
 */
public class TreeNode {

    public Object value;
    public final int level;
    public String nodeId = "";
    public TreeNode parent;
    public boolean expanded;
    public boolean selected;
    public final ArrayList<TreeNode> children = new ArrayList<>();

    /** The invisible root (level -1). */
    public TreeNode(Object value) {
        this.value = value;
        this.level = -1;
    }

    public TreeNode(Object value, int level) {
        this.value = value;
        this.level = level;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public ArrayList<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** A node without a parent counts as a last child. */
    public boolean isLastChild() {
        if (parent == null) return true;
        return parent.children.get(parent.children.size() - 1) == this;
    }

    /** Selects or clears this node and everything below it. */
    public void setSelected(boolean selected) {
        this.selected = selected;
        for (TreeNode child : children) {
            child.setSelected(selected);
        }
    }
}
