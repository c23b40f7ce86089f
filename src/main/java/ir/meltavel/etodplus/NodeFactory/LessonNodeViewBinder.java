/*
 * Binds an expandable tree row from the me.texy treeview library, with a label, an arrow and a
 * dash strip. bindView sets the views straight from the node's state whenever the row is bound.
 * onNodeToggled animates the same views when the node is expanded or collapsed. Both methods must
 * leave the arrow and dash in the same end state, so a change in one needs the matching change in
 * the other.
 */
package ir.meltavel.etodplus.NodeFactory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.meltavel.etodplus.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.CheckableNodeViewBinder;

public class LessonNodeViewBinder extends CheckableNodeViewBinder {
    ImageView imageView;
    TextView textView;
    LinearLayout Dash;
    public LessonNodeViewBinder(View itemView) {
        super(itemView);
        textView =  itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
        Dash=itemView.findViewById(R.id.dash);

    }


    /**
     * Tells the base binder which view in this row is the node's checkbox.
     */
    @Override
    public int getCheckableViewId(){
        return R.id.checkBox;
    }


    @Override
    public void bindView(TreeNode node) {
        textView.setText(node.getValue().toString());

        // The arrow is set directly rather than animated, so a newly bound row shows the node's
        // state at once: -90 degrees when expanded, 0 when collapsed.
        imageView.setRotation(node.isExpanded() ? -90 : 0);
        // INVISIBLE rather than GONE keeps the arrow's space, so leaf labels stay aligned with
        // their siblings.
        imageView.setVisibility(node.hasChild() ? View.VISIBLE : View.INVISIBLE);
        Dash.setVisibility(node.isExpanded()?View.VISIBLE:View.INVISIBLE);
    }
    @Override
    public void onNodeToggled(TreeNode treeNode, boolean b) {
        // b is true when the node has just expanded. The 200 ms animation ends at the same angle
        // that bindView sets.
        if (b){
            Dash.setVisibility(View.VISIBLE);
            imageView.animate().rotation(-90).setDuration(200).start();
        } else{
            imageView.animate().rotation(0).setDuration(200).start();
            Dash.setVisibility(View.INVISIBLE);
        }

    }
}
