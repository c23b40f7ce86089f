/*
 * Binds tree nodes to one of two row layouts, chosen by viewType. For type 0 the row has an arrow
 * image and a dash, and it mirrors the node's expansion state. For type 1 the arrow field holds
 * the partholder ConstraintLayout and the dash field holds linearLayout8. bindView handles type 0
 * in its case 0 branch and every other type in its default branch, while onNodeToggled acts only
 * for type 0.
 */
package app.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.meltavel.etodplus.R;

import androidx.constraintlayout.widget.ConstraintSet;
import treebase.BaseNodeViewHolder;
import tree.TreeNode;

public final class TreeNodeViewHolder extends BaseNodeViewHolder {

    public final TextView nameView;
    public final View arrowView;
    public final LinearLayout dashLayout;
    public final int viewType;


    public TreeNodeViewHolder(int type, View view) {
        super(view);
        viewType=type;
        // Both branches fill the same fields from different view ids, so arrowView's runtime type
        // depends on the layout: an ImageView unless type is 1.
        if (type != 1) {
            nameView = view.findViewById(R.id.node_name_view);
            arrowView = (ImageView) view.findViewById(R.id.arrow_img);
            dashLayout = view.findViewById(R.id.dash);
        }
        else{
            nameView = view.findViewById(R.id.node_name_view);
            dashLayout = view.findViewById(R.id.linearLayout8);
            arrowView = (ConstraintLayout) view.findViewById(R.id.partholder);
        }
    }

    @Override
    public void bindView(TreeNode node) {
        switch (viewType){
            default:
                nameView.setText(node.value.toString());
                // Visibility follows whether the parent is the last child, and GONE removes the
                // dash's space entirely.
                dashLayout.setVisibility(node.parent.isLastChild() ?View.GONE:View.VISIBLE);
                ConstraintSet connstraintSet=new ConstraintSet();
                connstraintSet.clone((ConstraintLayout) arrowView);
                // For the last child, dash's bottom is tied to linearLayout7's bottom; otherwise
                // it is tied to partholder's bottom.
                connstraintSet.connect(R.id.dash, ConstraintSet.BOTTOM, node.isLastChild() ? R.id.linearLayout7 : R.id.partholder, ConstraintSet.BOTTOM);
                connstraintSet.applyTo((ConstraintLayout) arrowView);
                ((ConstraintLayout)arrowView).setConstraintSet(null);
                ((ConstraintLayout)arrowView).requestLayout();
                break;
            case 0:
                nameView.setText(node.value.toString());
                ((ImageView) arrowView).setRotation(node.expanded? -90:0);
                // INVISIBLE keeps the arrow's space even when the node has nothing to expand.
                arrowView.setVisibility(node.hasChildren() ? View.VISIBLE : View.INVISIBLE);
                dashLayout.setVisibility(!node.expanded ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onNodeToggled(boolean expanded) {
        switch (viewType){
            case 0:
                if(expanded)
                {
                    dashLayout.setVisibility(View.VISIBLE);
                    ((ImageView) arrowView).animate().rotation(-90).setDuration(200).start();
                }else {
                    ((ImageView)arrowView).animate().rotation(0).setDuration(200).start();
                    dashLayout.setVisibility(View.INVISIBLE);
                }
        }
    }
}
