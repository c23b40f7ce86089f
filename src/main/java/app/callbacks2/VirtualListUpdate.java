/*
 * Refreshes the VirtualClass message list after messages change. It notifies every item from
 * position to the end, scrolls to startIndex + count, hides the progress overlay if there is one,
 * and re-notifies the selected item unless it is -1.
 */
package app.callbacks2;

import ir.meltavel.etodplus.VirtualClass;

import holders.ActivityHolder;

public final class VirtualListUpdate implements Runnable
{
    public final ActivityHolder holder;
    public final int position;
    public final int count;
    public final int selectedPosition;
    public VirtualListUpdate(ActivityHolder holder, int position, int count, int selectedPosition)
    {
        this.holder = holder;
        this.position = position;
        this.count = count;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void run()
    {
        // Passes the number of items from position to the end as the item count, so every item
        // from position onwards is notified.
        int l = ((VirtualClass)holder.activity).messages.size()-position;
        ((VirtualClass)holder.activity).messageAdapter.notifyItemRangeChanged(position,l);
        if(holder.startIndex+count+1>=((VirtualClass)holder.activity).messages.size())
        {
            l = ((VirtualClass)holder.activity).messages.size();
        }
        // For example, startIndex 40 and count 10 scroll to item 50.
        int i=holder.startIndex+count;
        ((VirtualClass)holder.activity).contentList.scrollToPosition(i);
        if(holder.progress!=null)
        {
            ((ProgressOverlay)holder.progress).hide();
        }

        // -1 means no item is selected, so no extra notification is sent.
        if(selectedPosition!=-1)
            ((VirtualClass)holder.activity).messageAdapter.notifyItemChanged(selectedPosition);

    }
}
