/*
 * Fills the section labels of a BubbleSeekBar with five fixed strings read from the string
 * resources of the RTCLive activity held by the owning QualityDialogHandler. The seek bar calls
 * onCustomize to obtain the labels.
 */
package app.callbacks2;

import android.util.SparseArray;

import com.xw.repo.BubbleSeekBar;

import ir.meltavel.etodplus.R;

/** supplies the section labels of the quality slider from string resources */
public final class BubbleLabelProvider implements BubbleSeekBar.CustomSectionTextArray
{
    public final QualityDialogHandler owner;
    public BubbleLabelProvider(QualityDialogHandler qualityDialogHandler)
    {
        owner = qualityDialogHandler;
    }

    @Override
    public final SparseArray onCustomize(int sectionCount, SparseArray array)
    {
        // The incoming array is cleared and refilled with keys 0 to 4, so any labels the seek bar
        // put there are replaced. sectionCount is not consulted.
        array.clear();
        array.put(0, owner.live.getResources().getString(R.string.message065));
        array.put(1, owner.live.getResources().getString(R.string.message066));
        array.put(2, owner.live.getResources().getString(R.string.message067));
        array.put(3, owner.live.getResources().getString(R.string.message068));
        array.put(4, owner.live.getResources().getString(R.string.message069));
        return array;
    }
}
