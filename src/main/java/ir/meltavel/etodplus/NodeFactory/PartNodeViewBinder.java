/*
 * Binds a tree row that has no arrow. It sets the label, then adjusts two connector views from
 * where the node sits in the tree. linearLayout8 is hidden when the node's parent is itself a last
 * child. The dash's bottom constraint is rebuilt on each bind through a ConstraintSet cloned from
 * the holder.
 */
package ir.meltavel.etodplus.NodeFactory;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import ir.meltavel.etodplus.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.CheckableNodeViewBinder;

public class PartNodeViewBinder extends CheckableNodeViewBinder {
    TextView textView;
    LinearLayout linearLayout8;
    ConstraintLayout Holder;

    public PartNodeViewBinder(View itemView) {
        super(itemView);
        textView =  itemView.findViewById(R.id.node_name_view);
        linearLayout8 =  itemView.findViewById(R.id.linearLayout8);
        Holder=itemView.findViewById(R.id.partholder);

    }


    @Override
    public int getCheckableViewId(){
        return R.id.checkBox;
    }


    @Override
    public void bindView(TreeNode node) {
        textView.setText(node.getValue().toString());
        // Requires the node to have a parent, because getParent() is dereferenced directly.
        if (node.getParent().isLastChild()){
            linearLayout8.setVisibility(View.GONE);
        }else{

            linearLayout8.setVisibility(View.VISIBLE);
        }
        // Cloning copies the holder's current constraints, so only the dash's bottom edge changes.
        // Both branches set that edge explicitly, so the result never depends on an earlier bind.
        ConstraintSet set = new ConstraintSet();

        set.clone(Holder);
        // For a last child, the dash stops at linearLayout7's bottom. Otherwise it runs to the
        // holder's bottom and so continues toward the next sibling.
        if (node.isLastChild()){
            set.connect(R.id.dash, ConstraintSet.BOTTOM,
                    R.id.linearLayout7, ConstraintSet.BOTTOM   , 0);

        }else{
            set.connect(R.id.dash, ConstraintSet.BOTTOM,
                    R.id.partholder, ConstraintSet.BOTTOM   , 0);

        }


        set.applyTo(Holder);

    }

}
