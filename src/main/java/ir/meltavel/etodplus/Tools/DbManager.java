/*
 * Keeps one process-wide SQLiteOpenHelper. Its database file is copied from the app's assets on
 * first use and then opened read-write into myDataBase. GetData creates the instance once and runs
 * createDataBase, then openDataBase, in that order. Every query helper goes through myDataBase, so
 * they all depend on that open having succeeded. Query and exec turn failures into null or false,
 * and the setting and single-value readers build SQL text on top of them.
 */
package ir.meltavel.etodplus.Tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbManager extends SQLiteOpenHelper {


    /**
     * The shared instance. It is null until the first GetData call, and again after Reset.
     */
    private static DbManager Dbm=null;
    /**
     * The first caller's context is kept; later calls return the same instance whatever context
     * they pass. An SQLiteException or IOException during setup is caught, and the instance is
     * still stored and returned, possibly with myDataBase null.
     */
    public static DbManager GetData(Context myContext){

        if (Dbm==null){
            Dbm=new DbManager(myContext);
            try {

                Dbm.createDataBase();
                Dbm.openDataBase();
            } catch (SQLiteException sqle) {

                sqle.getMessage();

            } catch (IOException ioe){

                ioe.getMessage();
            }

        }


        return Dbm;
    }
    /**
     * Clearing the field makes the next GetData build and open a new instance. The old instance is
     * not closed here.
     */
    static void Reset(){
        Dbm=null;

    }

    /**
     * This name is used both for the asset and for the file under the databases directory, so the
     * asset must carry exactly this name.
     */
    public final static String DB_NAME = "InternalDataBase31";
    private String DB_PATH;
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    public DbManager(Context context) {
        super(context, DB_NAME, null, 1);
        // checkDataBase, copyDataBase and openDataBase all append DB_NAME to this directory.
        DB_PATH = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/";
        this.myContext = context;
    }

    public void createDataBase() throws IOException
    {
        // Nothing is copied if the file already opens, so a changed asset reaches only devices
        // without that file, for example after DB_NAME changes.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // getReadableDatabase makes the helper create the databases directory and a file,
            // which runs onCreate. close then releases it so the copy can overwrite it.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A copy failure escapes as Error rather than IOException, so GetData's
                // IOException catch does not handle it.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * The file counts as present only if it opens read-write; the handle is closed at once.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if(checkDB != null){
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read reports the end of the stream.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws SQLiteException {
        try {
            String path = DB_PATH + DB_NAME;
            // On failure, the exception is printed and myDataBase keeps its earlier value, which
            // is null on the first open.
            myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public synchronized void close() {

        // Closes the handle opened directly by openDataBase as well as whatever the helper itself
        // holds.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Runs when getReadableDatabase in createDataBase first creates the file. copyDataBase then
     * overwrites that file with the asset, so the tables in use are those from the asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [VCTemp](\n" +
                "  [uid] BIGINT NOT NULL UNIQUE, \n" +
                "  [txt] VARCHAR(50000), \n" +
                "  [Imagefile] VARCHAR(5000), \n" +
                "  [AudioFile] VARCHAR(5000), \n" +
                "  [VideoFile] VARCHAR(2000), \n" +
                "  [VideoThumb] VARCHAR(2000), \n" +
                "  [Fileid] VARCHAR(2000), \n" +
                "  [FileMime] VARCHAR(100), \n" +
                "  [FileSize] BIGINT, \n" +
                "  [isPrivate] TINYINT, \n" +
                "  [ResponseTo] VARCHAR(255), \n" +
                "  [Refrenceid] VARCHAR(255), \n" +
                "  [Class_id] VARCHAR(255), \n" +
                "  [imagedata] BLOB, \n" +
                "  [Type] BIGINT, \n" +
                "  [st] BIGINT, \n" +
                "  [Editid] NVARCHAR(255));");
        db.execSQL("CREATE TABLE [Exam](\n" +
                "  [examid] NVARCHAR, \n" +
                "  [qid] NVARCHAR, \n" +
                "  [answer] BIGINT, \n" +
                "  [dt] NVARCHAR);");
        db.execSQL("CREATE TABLE [Settings](\n" +
                "  [Nam] NVARCHAR, \n" +
                "  [Val] NVARCHAR, \n" +
                "  [uid] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, \n" +
                "  [User_id] NVARCHAR);");
        db.execSQL("CREATE TABLE [Contacts](\n" +
                "  [_id] NVARCHAR UNIQUE ON CONFLICT REPLACE, \n" +
                "  [ContactUser_id] NVARCHAR, \n" +
                "  [Name] NVARCHAR, \n" +
                "  [Image] NVARCHAR, \n" +
                "  [Type] NVARCHAR, \n" +
                "  [Chat_id] NVARCHAR, \n" +
                "  [uid] INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \n" +
                "  [unread] BIGINT, \n" +
                "  [User_id] NVARCHAR, \n" +
                "  [Setting] NVARCHAR);\n");
        db.execSQL("CREATE TABLE [Chat_Content](\n" +
                "  [uid] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ON CONFLICT REPLACE, \n" +
                "  [chat_id] NVARCHAR, \n" +
                "  [tms] BIGINT, \n" +
                "  [text] NVARCHAR, \n" +
                "  [image] NVARCHAR, \n" +
                "  [voice] NVARCHAR, \n" +
                "  [video] NVARCHAR, \n" +
                "  [status] TINYINT, \n" +
                "  [time] NVARCHAR, \n" +
                "  [sender_name] NVARCHAR, \n" +
                "  [sender_image] NVARCHAR, \n" +
                "  [selfsend] TINYINT, \n" +
                "  [videoimage] NVARCHAR, \n" +
                "  [fielid] NVARCHAR, \n" +
                "  [fileMime] NVARCHAR, \n" +
                "  [filesize] BIGINT, \n" +
                "  [whiteboard] NVARCHAR, \n" +
                "  [rnd] NVARCHAR UNIQUE ON CONFLICT REPLACE, \n" +
                "  [tmp] TINYINT, \n" +
                "  [ver] BIGINT, \n" +
                "  [Sender_id] NVARCHAR, \n" +
                "  [_id] NVARCHAR UNIQUE ON CONFLICT IGNORE, \n" +
                "  [Contact_id] NVARCHAR, \n" +
                "  [ReplayTo] NVARCHAR, \n" +
                "  [Sticker] NVARCHAR);\n");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }
    /**
     * Returns false instead of throwing, including when myDataBase is null.
     */
    public boolean exec(String Qry){
        try {
            myDataBase.execSQL(Qry);
            return true;
        } catch (Exception e) {

            e.getMessage();

            return false;
        }
    }

    /**
     * Returns null on any failure, so callers must check for null and close the cursor.
     */
    public Cursor Query(String qry ){

        try {
            return myDataBase.rawQuery(qry,null);
        }catch (Exception q){
            return null;
        }
    }
    public SQLiteDatabase GetDb(){
        return myDataBase;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value){
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns Default when the query fails or no row matches the user and name. If several rows
     * match, the first one wins.
     */
    public String GetSetting(String Usr_id, String Name, String Default){
        Cursor dr=Query("Select Val from Settings where User_id='"+escape(Usr_id)+"' and Nam='"+escape(Name)+"'");
        if (dr==null) return Default;
        String res;
        if (dr.moveToFirst())res=dr.getString(0); else res=Default;
        dr.close();
        return res;
    }
    /**
     * Updates the first matching row by its uid, otherwise inserts a new row. Nothing happens if
     * the lookup fails. For example, calling SetSetting("7","lang","fa") twice leaves one row
     * whose Val is "fa".
     */
    public void SetSetting(String Usr_id, String Name,String Val){
        Cursor drx=Query("Select uid from Settings where User_id='"+escape(Usr_id)+"' and Nam='"+escape(Name)+"'");
        if (drx==null) return;
        if (drx.moveToFirst()){
            exec("Update Settings set Val='"+escape(Val)+"' where uid="+drx.getInt(0));
        } else{
            exec("Insert into Settings (User_id,Nam,Val) values ('"+escape(Usr_id)+"','"+escape(Name)+"','"+escape(Val)+"')");
        }

        drx.close();
    }
    /**
     * Reads the first column of the first row as an int. A null cursor throws on moveToFirst and
     * lands in the catch, giving def. For example, "select count(*) from Exam" on an empty table
     * returns 0, not def.
     */
    public int ReadValueI(String sql,int def) {

        Cursor dr = null;
        try {
            dr = Query(sql);
            int Result = def;
            if (dr.moveToFirst()) Result = dr.getInt(0);
            dr.close();

            return Result;
        } catch (Exception e) {
            if (dr!=null) dr.close();
            return def;
        }

    }
    /**
     * String counterpart of ReadValueI. A SQL NULL in the first column yields null, not def.
     */
    public String ReadValueS(String sql,String def) {

        Cursor dr = null;
        try {
            dr = Query(sql);
            String Result =def;
            if (dr.moveToFirst()) Result = dr.getString(0);
            dr.close();

            return Result;
        } catch (Exception e) {
            if (dr!=null) dr.close();
            return def;
        }

    }

}
