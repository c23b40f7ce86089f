/*
 * Stand-in for treeview's CheckableNodeViewBinder (me.texy.treeview.base), which the Maven
 * registry lacks: the holder of one tree row with a check box. The app's binders give the check
 * box's id, bind a node to the row and animate on expand/collapse.
 */
package me.texy.treeview.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import me.texy.treeview.TreeNode;

public abstract class CheckableNodeViewBinder extends RecyclerView.ViewHolder {
    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getCheckableViewId();

    public abstract void bindView(TreeNode treeNode);

    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
