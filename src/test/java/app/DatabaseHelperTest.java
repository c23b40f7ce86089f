package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void open() {
        DatabaseHelper.instance = null;
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingIsInsertedOnceThenUpdated() {
        assertEquals("none", db.getSetting("7", "Theme", "none"));
        db.saveSetting("7", "Theme", "Dark");
        db.saveSetting("7", "Theme", "Light");
        db.saveSetting("8", "Theme", "Dark");
        assertEquals("Light", db.getSetting("7", "Theme", "none"));
        assertEquals("Dark", db.getSetting("8", "Theme", "none"));
        assertEquals(2, db.queryInt("select count(*) from Settings where Nam='Theme'"));
    }

    @Test
    public void shippedSchemaKeepsItsConflictRules() {
        db.executeSql("insert into Contacts (_id, Name) values ('c1', 'Ali')");
        db.executeSql("insert into Contacts (_id, Name) values ('c1', 'Reza')");
        assertEquals(1, db.queryInt("select count(*) from Contacts"));
        assertEquals("Reza", db.queryString("select Name from Contacts where _id='c1'", "-"));

        db.executeSql("insert into Chat_Content (_id, rnd, text) values ('m1', 'r1', 'first')");
        db.executeSql("insert into Chat_Content (_id, rnd, text) values ('m1', 'r2', 'again')");
        db.executeSql("insert into Chat_Content (_id, rnd, text) values ('m2', 'r1', 'sent')");
        assertEquals(1, db.queryInt("select count(*) from Chat_Content"));
        assertEquals("sent", db.queryString("select text from Chat_Content", "-"));
    }

    @Test
    public void failedQueriesGiveTheDefaults() {
        assertEquals(0, db.queryInt("select nothing from NoTable"));
        assertEquals("def", db.queryString("select nothing from NoTable", "def"));
        assertEquals("def", db.queryString("select Val from Settings where 0", "def"));
        assertNull(db.rawQuery("select nothing from NoTable"));
    }
}
