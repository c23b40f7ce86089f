/*
 * Binds an expandable tree row with a label, an arrow and a dash. It also stretches linearLayout8
 * according to the node's position among its siblings. bindView sets every view and constraint
 * from the node's state. onNodeToggled only animates the arrow and flips the dash, so the
 * constraints change only on a bind. The dash visibility rule is shared by both methods and must
 * stay in step.
 */
package ir.meltavel.etodplus.NodeFactory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import ir.meltavel.etodplus.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.CheckableNodeViewBinder;

public class SeasonNodeViewBinder extends CheckableNodeViewBinder {
    TextView textView;
    ImageView imageView;
    LinearLayout linearLayout8;
    ConstraintLayout Holder;
    LinearLayout Dash ;

    public SeasonNodeViewBinder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
        linearLayout8 = itemView.findViewById(R.id.linearLayout8);
        Holder=itemView.findViewById(R.id.seasonholder);
        Dash=itemView.findViewById(R.id.dash);

    }


    @Override
    public int getCheckableViewId() {
        return R.id.checkBox;
    }


    @Override
    public void bindView(TreeNode node) {
        textView.setText(node.getValue().toString());
        imageView.setRotation(node.isExpanded() ? -90 : 0);

        // A childless node uses GONE here, so the arrow gives up its space entirely.
        imageView.setVisibility(node.hasChild() ? View.VISIBLE : View.GONE);
        ConstraintSet set = new ConstraintSet();
        set.clone(Holder);
      // For a last child, linearLayout8 ends at linearLayout7's bottom. Otherwise it reaches the
      // bottom of seasonholder. Each branch sets the edge, so a rebind never keeps the previous
      // node's constraint.
      if (node.isLastChild()){
          set.connect(R.id.linearLayout8, ConstraintSet.BOTTOM,
                  R.id.linearLayout7, ConstraintSet.BOTTOM   , 0);

      }else{
          set.connect(R.id.linearLayout8, ConstraintSet.BOTTOM,
                  R.id.seasonholder, ConstraintSet.BOTTOM   , 0);

      }

        set.applyTo(Holder);

        // The dash shows only while the node is expanded, matching the state onNodeToggled leaves
        // it in.
        Dash.setVisibility(node.isExpanded()?View.VISIBLE:View.INVISIBLE);

    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean b) {
        // b is true when the node has expanded. The arrow animates to -90 degrees over 200 ms, the
        // same angle bindView sets.
        if (b){
            imageView.animate().rotation(-90).setDuration(200).start();
            Dash.setVisibility(View.VISIBLE);
        } else{

            imageView.animate().rotation(0).setDuration(200).start();
                    Dash.setVisibility(View.INVISIBLE);
        }
    }

}
