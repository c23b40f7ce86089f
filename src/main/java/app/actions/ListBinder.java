/*
 * Contract for a list source that gives the row count, each row's size and kind, and binds a
 * BaseViewHolder by position.
 */
package app.actions;

public interface ListBinder {
    int getTotalCount();
    int getItemSize(int position);
    int getItemKind(int position);
    void bindItem(BaseViewHolder holder, int position);
}
