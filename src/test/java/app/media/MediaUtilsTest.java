package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ir.meltavel.etodplus.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the app's shared helper class that most screens lean on. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    public void digitsBecomeArabicIndicAndMoneyIsGroupedFirst() {
        assertEquals("\u0661\u0662:\u0660\u0665 | \u0663\u0664\u0665\u0666\u0667\u0668\u0669 \u0628\u0627\u06cc\u062a",
                MediaUtils.toArabicDigits("12:05 | 3456789 \u0628\u0627\u06cc\u062a"));
        assertNull(MediaUtils.toArabicDigits(null));
        assertEquals("\u0661,\u0662\u0663\u0664,\u0665\u0666\u0667", MediaUtils.FarsinumMoney(1234567));
        assertEquals("\u0660", MediaUtils.FarsinumMoney(0));
    }

    @Test
    public void bareNamesResolveAgainstTheFileHostTheBrokerGave() throws Exception {
        StandIn.connect();
        String host = StandIn.server.fileHost();
        assertEquals(host + "pic_12.jpg", MediaUtils.resolveUrl("pic_12.jpg"));
        assertEquals(host + "pic_12.jpg", MediaUtils.resolveFilePath("pic_12.jpg"));
        assertEquals("http://other.example/Files/a.mp4", MediaUtils.resolveUrl("http://other.example/Files/a.mp4"));
        assertEquals("file:///sdcard/a.mp3", MediaUtils.resolveUrl("file:///sdcard/a.mp3"));
        assertEquals("/sdcard/Download/a.pdf", MediaUtils.resolveUrl("/sdcard/Download/a.pdf"));
        assertEquals("Files\\a.pdf", MediaUtils.resolveUrl("Files\\a.pdf"));
        assertEquals("", MediaUtils.resolveUrl(null));
    }

    @Test
    public void jsonReadersFallBackToTheDefaultOnlyWhenMissingOrUnreadable() throws Exception {
        JSONObject params = new JSONObject("{Count:5,Text:\"12\",Bad:\"x\",On:true,Word:\"false\",\"Nothing\":null}");
        assertEquals(5, MediaUtils.getIntOrDefault(params, "Count", 7));
        assertEquals(12, MediaUtils.getIntOrDefault(params, "Text", 7));
        assertEquals(7, MediaUtils.getIntOrDefault(params, "Bad", 7));
        assertEquals(7, MediaUtils.getIntOrDefault(params, "Missing", 7));
        assertEquals(7, MediaUtils.getIntOrDefault(params, "Nothing", 7));
        assertEquals(true, MediaUtils.getBooleanOrDefault(params, "On", false));
        assertEquals(false, MediaUtils.getBooleanOrDefault(params, "Word", true));
        assertEquals(true, MediaUtils.getBooleanOrDefault(params, "Bad", true));
        assertEquals(false, MediaUtils.getBooleanOrDefault(params, "Missing", false));
    }

    @Test
    public void prependPutsTheObjectAtItsPlaceAndKeepsTheOrder() throws Exception {
        JSONArray list = new JSONArray("[{n:1},{n:2}]");
        MediaUtils.prependJsonObject(new JSONObject("{n:0}"), list);
        assertEquals("[0,1,2]", order(list));
        MediaUtils.prependJsonObject(new JSONObject("{n:9}"), list, 2);
        assertEquals("[0,1,9,2]", order(list));
        MediaUtils.prependJsonObject(new JSONObject("{n:8}"), list, 10);
        assertEquals("[0,1,9,2,8]", order(list));
        JSONArray empty = new JSONArray();
        MediaUtils.prependJsonObject(new JSONObject("{n:3}"), empty);
        assertEquals("[3]", order(empty));
    }

    private static String order(JSONArray list) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            out.put(list.getJSONObject(i).getInt("n"));
        }
        return out.toString();
    }
}
