package recorder;

import android.os.Environment;

import java.io.Serializable;
import java.util.Locale;

public final class RecordConfig implements Serializable {

    /**
     * 录制格式
     */
    public AudioFormat format = AudioFormat.WAV;

    /**
     * 默认保存路径
     */
    public String directory = String.format(Locale.getDefault(), "%s/Record/", Environment.getExternalStorageDirectory().getAbsolutePath());

    @Override
    public String toString() {
        // Rate, bit width and channels are fixed literals matching what RecordThread records:
        // 16000 Hz, 16 bit, mono.
        return String.format(Locale.getDefault(), "录制格式： %s,采样率：%sHz,位宽：%s bit,声道数：%s", format, 16000, 16, 1);
    }
}
