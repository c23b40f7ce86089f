package app.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lany192.picker.TimePicker;

/**
 * The time field of a robot form (sticker/ui MultiTypeAdapter): the hour / minute picker.
 */
public class TimePickerView extends TimePicker {

    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
