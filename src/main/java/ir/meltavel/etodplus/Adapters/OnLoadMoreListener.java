/*
 * Callback asking for more list items, given an int position.
 */
package ir.meltavel.etodplus.Adapters;

public interface OnLoadMoreListener{
    void onLoadMore(int at);
}
