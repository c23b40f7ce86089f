package app.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.pouyaheydari.lineardatepicker.PersianLinearDatePicker;

/**
 * The date field of a robot form (sticker/ui MultiTypeAdapter): the Persian (Solar Hijri) year /
 * month / day picker.
 */
public class DatePickerView extends PersianLinearDatePicker {

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
