package app.live.handlers;

import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;

import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a one-element list holding the narrowest size. On equal widths the first one wins,
 * because the comparison is strict. An empty input list gives null, not an empty list.
 */
public final class MinWidthSizeSelector implements SizeSelector {
    @Override
    public final List select(List list) {
        PlayActivity current = PlayActivity.instance;
        ArrayList arrayList = new ArrayList();
        Size size = null;
        int i = 999999999;
        for (int index = 0; index < list.size(); index++) {
            Size candidate = (Size) list.get(index);
            if (size == null || candidate.getWidth() < i) {
                i = candidate.getWidth();
                size = candidate;
            }
        }
        if (size != null) {
            arrayList.add(size);
        } else {
            arrayList = null;
        }
        return arrayList;
    }
}
