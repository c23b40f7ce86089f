package dialogs;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The taxi screens' member menu: a bottom sheet that shows the content view it is given.
 */
public class PriceDialogView extends BottomSheetDialog {
    public PriceDialogView(Context context) {
        super(context);
    }
}
