package treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

import options.TreeOptions;
import tree.TreeNode;
import treebase.BaseNodeViewHolder;

import java.util.ArrayList;

/**
 * Shows a TreeNode's children as a list: a row's tap expands or collapses it, its check box
 * selects the node with everything below it.
 */
public class TreeViewBuilder {

    public final Context context;
    public final TreeOptions options;
    public final TreeNode root;
    public final ArrayList<TreeNode> visible = new ArrayList<>();
    public RecyclerView view;

    public TreeViewBuilder(Context context, TreeOptions options, TreeNode root) {
        this.context = context;
        this.options = options;
        this.root = root;
    }

    public View getView() {
        if (view == null) {
            view = new RecyclerView(context);
            view.setLayoutManager(new LinearLayoutManager(context));
            refresh();
            view.setAdapter(new NodeAdapter());
        }
        return view;
    }

    /** Lists the nodes whose ancestors are all expanded, in tree order. */
    public final void refresh() {
        visible.clear();
        addVisible(root);
    }

    private void addVisible(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            visible.add(child);
            if (child.expanded) addVisible(child);
        }
    }

    final class NodeAdapter extends RecyclerView.Adapter<BaseNodeViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return visible.get(position).level;
        }

        @Override
        public BaseNodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return options.createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final BaseNodeViewHolder holder, int position) {
            final TreeNode node = visible.get(position);
            holder.onReset();
            holder.bindView(node);
            final CheckBox checkBox = holder.itemView.findViewById(R.id.checkBox);
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(node.selected);
                checkBox.setOnCheckedChangeListener((button, checked) -> {
                    node.setSelected(checked);
                    refresh();
                    notifyDataSetChanged();
                });
            }
            holder.itemView.setOnClickListener(v -> {
                if (!node.hasChildren()) return;
                node.expanded = !node.expanded;
                holder.onNodeToggled(node.expanded);
                refresh();
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return visible.size();
        }
    }
}
