package options;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.tree.SeasonViewHolder;
import app.tree.TreeNodeViewHolder;

import ir.meltavel.etodplus.R;

import treebase.BaseNodeViewHolder;

/**
 * Picks the row of each tree level: lessons (0), seasons (1) and parts (2).
 */
public class TreeOptions {

    public BaseNodeViewHolder createHolder(ViewGroup parent, int level) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (level) {
            case 0:
                return new TreeNodeViewHolder(0, inflater.inflate(R.layout.tree_lesson, parent, false));
            case 1:
                return new SeasonViewHolder(inflater.inflate(R.layout.tree_season, parent, false));
            default:
                return new TreeNodeViewHolder(1, inflater.inflate(R.layout.tree_part, parent, false));
        }
    }
}
