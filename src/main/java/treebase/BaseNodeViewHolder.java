package treebase;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tree.TreeNode;

/**
 * A row of the lesson tree: binds its node and follows its expand state.
 */
public abstract class BaseNodeViewHolder extends RecyclerView.ViewHolder {

    public BaseNodeViewHolder(View view) {
        super(view);
    }

    public abstract void bindView(TreeNode node);

    public abstract void onReset();

    public abstract void onNodeToggled(boolean expanded);
}
