/*
 * Binds a tree node to a season row. The row shows the node's name and an arrow that is rotated to
 * -90 degrees when the node is expanded and hidden when it has no children. A dash layout is shown
 * only while the node is expanded, and one bottom constraint is rewired depending on whether the
 * node is the last child. onNodeToggled animates the arrow between the same two angles over 200
 * ms, so a later rebind matches the animated state.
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

public final class SeasonViewHolder extends BaseNodeViewHolder {

    public final TextView nameView;
    public final LinearLayout dashLayout;
    public final ConstraintLayout seasonLayout;
    public final ImageView arrowView;

    public SeasonViewHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.node_name_view);
        arrowView = view.findViewById(R.id.arrow_img);
        LinearLayout innerLayout = view.findViewById(R.id.linearLayout8);
        seasonLayout = view.findViewById(R.id.seasonholder);
        dashLayout = view.findViewById(R.id.dash);
    }

    @Override
    public void bindView(TreeNode node) {
        nameView.setText(node.value.toString());
        ((ImageView) arrowView).setRotation(node.expanded? -90:0);
        arrowView.setVisibility(node.hasChildren() ?View.VISIBLE:View.GONE);
        // Cloning the current layout keeps every other constraint. Only linearLayout8's bottom
        // moves: to linearLayout7's bottom for the last child, and otherwise to the holder's
        // bottom.
        ConstraintSet connstraintSet=new ConstraintSet();
        connstraintSet.clone(seasonLayout);
        connstraintSet.connect(R.id.linearLayout8, ConstraintSet.BOTTOM, node.isLastChild() ? R.id.linearLayout7 : R.id.seasonholder, ConstraintSet.BOTTOM);
        connstraintSet.applyTo(seasonLayout);
        seasonLayout.setConstraintSet(null);
        seasonLayout.requestLayout();
        // INVISIBLE rather than GONE keeps the dash's space in the row when collapsed.
        dashLayout.setVisibility(!node.expanded?View.INVISIBLE:View.VISIBLE);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onNodeToggled(boolean expanded) {
        if(expanded)
        {
            ((ImageView) arrowView).animate().rotation(-90).setDuration(200).start();
        }else {
            ((ImageView)arrowView).animate().rotation(0).setDuration(200).start();
        }
        dashLayout.setVisibility(expanded?View.VISIBLE:View.INVISIBLE);
    }
}
