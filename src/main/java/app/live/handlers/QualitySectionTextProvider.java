/*
 * Supplies the quality seek bar's section labels from five string resources, read through the
 * dialog handler's activity.
 */
package app.live.handlers;

import android.util.SparseArray;

import com.xw.repo.BubbleSeekBar;

import ir.meltavel.etodplus.R;

public final class QualitySectionTextProvider implements BubbleSeekBar.CustomSectionTextArray{
    public QualitySectionTextProvider(QualityDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
        // sectionCount is not read. The array is cleared, keys 0 to 4 are filled every time, and
        // the same array instance is returned.
        array.clear();
        array.put(0, handler.activity.getResources().getString(R.string.message065));
        array.put(1, handler.activity.getResources().getString(R.string.message066));
        array.put(2, handler.activity.getResources().getString(R.string.message067));
        array.put(3, handler.activity.getResources().getString(R.string.message068));
        array.put(4, handler.activity.getResources().getString(R.string.message069));
        return array;
    }
    public final QualityDialogHandler handler;

}
