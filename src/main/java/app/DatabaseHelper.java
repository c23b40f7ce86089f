/*
 * Singleton access to one local SQLite file, InternalDataBase31, in the app's database directory.
 * getInstance builds the helper, then checkAndCopyDatabase tries to open that file; if it cannot,
 * SQLiteOpenHelper creates it and the bundled asset of the same name is copied over it.
 * openDatabase then stores a read-write handle in database. Every query and execute method runs on
 * that handle and swallows errors, returning null, 0 or a caller-supplied default. getSetting and
 * saveSetting keep per-user name/value pairs in the Settings table.
 */
package app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper {
   /**
    * Database directory with a trailing slash, so a file name can be appended directly.
    */
   public final String path;
   public final Context context;
   /**
    * Stays null until openDatabase succeeds; until then every query or execute call lands in its
    * catch block and returns its fallback.
    */
   public SQLiteDatabase database;
   public static DatabaseHelper instance;

   public DatabaseHelper(Context context) {
      // Version 1 with no cursor factory; onUpgrade is empty, so no migration runs when the
      // version changes.
      super(context, "InternalDataBase31", null, 1);
      // getDatabasePath gives the full file path and getParent strips the file name, leaving the
      // directory.
      this.path = context.getApplicationContext().getDatabasePath("InternalDataBase31").getParent() + "/";
      this.context = context;
   }

   public final Cursor rawQuery(String sql) {
      try {
         // Any exception, including one from a null database, becomes a null return, so callers
         // must check for null.
         return this.database.rawQuery(sql, null);
      } catch (Exception e) {
         return null;
      }
   }

   // Same as rawQuery(String), with bound arguments.
   private Cursor rawQuery(String sql, String[] args) {
      try {
         return this.database.rawQuery(sql, args);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns column 0 of the first row, or 0 when there are no rows. A failed query gives a null
    * cursor, and moveToFirst then throws inside the try, which also yields 0. For example "select
    * count(*) from Exam" returns the number of Exam rows.
    */
   public final int queryInt(String sql) {
      Cursor cursor = null;

      try {
         cursor = this.rawQuery(sql);
         int result;
         if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
         } else {
            result = 0;
         }

         cursor.close();
         return result;
      } catch (Exception e) {
         if (cursor != null) {
            cursor.close();
         }

         return 0;
      }
   }

   /**
    * Works like queryInt but for text: def on no rows or on failure. A SQL NULL in column 0 comes
    * back as null, not def.
    */
   public final String queryString(String sql, String def) {
      Cursor cursor = null;

      try {
         cursor = this.rawQuery(sql);
         String result;
         if (cursor.moveToFirst()) {
            result = cursor.getString(0);
         } else {
            result = def;
         }

         cursor.close();
         return result;
      } catch (Exception e) {
         if (cursor != null) {
            cursor.close();
         }

         return def;
      }
   }

   /**
    * The statement's error is swallowed, so the caller cannot tell whether it ran.
    */
   public final void executeSql(String sql) {
      try {
         this.database.execSQL(sql);
      } catch (Exception e) {
         e.getMessage();
      }

   }

   // Same as executeSql(String), with bound arguments.
   private void executeSql(String sql, Object[] args) {
      try {
         this.database.execSQL(sql, args);
      } catch (Exception e) {
         e.getMessage();
      }

   }

   public final String getSetting(String id, String key, String def) {
      // String.valueOf turns a null id or key into the text "null", so the lookup matches rows
      // stored with that text rather than binding SQL NULL.
      Cursor cursor = this.rawQuery("Select Val from Settings where User_id=? and Nam=?",
              new String[]{String.valueOf(id), String.valueOf(key)});
      if (cursor == null) {
         return def;
      }
      // If several rows match, the first one the cursor returns wins.
      String result = cursor.moveToFirst() ? cursor.getString(0) : def;
      cursor.close();
      return result;
   }

   /**
    * Looks up the row's uid by user and name, then updates Val when a row exists and inserts a new
    * row otherwise. A null value is stored as the text "null".
    */
   public final void saveSetting(String id, String key, String value) {
      Cursor cursor = this.rawQuery("Select uid from Settings where User_id=? and Nam=?",
              new String[]{String.valueOf(id), String.valueOf(key)});
      // A failed lookup saves nothing.
      if (cursor == null) {
         return;
      }
      String sql;
      Object[] args;
      if (cursor.moveToFirst()) {
         int uid = cursor.getInt(0);
         sql = "Update Settings set Val=? where uid=?";
         // uid is bound as an Integer, matching the INTEGER PRIMARY KEY column.
         args = new Object[]{String.valueOf(value), uid};
      } else {
         sql = "Insert into Settings (User_id,Nam,Val) values (?,?,?)";
         args = new Object[]{String.valueOf(id), String.valueOf(key), String.valueOf(value)};
      }

      this.executeSql(sql, args);
      cursor.close();
   }

   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   @Override
   public final void onCreate(SQLiteDatabase db) {
      // Runs only when SQLiteOpenHelper creates a new file, here through getReadableDatabase in
      // checkAndCopyDatabase; the asset copy then overwrites that file.
      db.execSQL("CREATE TABLE [VCTemp](\n"
              + "  [uid] BIGINT NOT NULL UNIQUE, \n"
              + "  [txt] VARCHAR(50000), \n"
              + "  [Imagefile] VARCHAR(5000), \n"
              + "  [AudioFile] VARCHAR(5000), \n"
              + "  [VideoFile] VARCHAR(2000), \n"
              + "  [VideoThumb] VARCHAR(2000), \n"
              + "  [Fileid] VARCHAR(2000), \n"
              + "  [FileMime] VARCHAR(100), \n"
              + "  [FileSize] BIGINT, \n"
              + "  [isPrivate] TINYINT, \n"
              + "  [ResponseTo] VARCHAR(255), \n"
              + "  [Refrenceid] VARCHAR(255), \n"
              + "  [Class_id] VARCHAR(255), \n"
              + "  [imagedata] BLOB, \n"
              + "  [Type] BIGINT, \n"
              + "  [st] BIGINT, \n"
              + "  [Editid] NVARCHAR(255)"
              + ");");
      db.execSQL("CREATE TABLE [Exam](\n"
              + "  [examid] NVARCHAR, \n"
              + "  [qid] NVARCHAR, \n"
              + "  [answer] BIGINT, \n"
              + "  [dt] NVARCHAR"
              + ");");
      db.execSQL("CREATE TABLE [Settings](\n"
              + "  [Nam] NVARCHAR, \n"
              + "  [Val] NVARCHAR, \n"
              + "  [uid] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, \n"
              + "  [User_id] NVARCHAR"
              + ");");
      // Inserting a Contacts row whose _id already exists replaces the old row.
      db.execSQL("CREATE TABLE [Contacts](\n"
              + "  [_id] NVARCHAR UNIQUE ON CONFLICT REPLACE, \n"
              + "  [ContactUser_id] NVARCHAR, \n"
              + "  [Name] NVARCHAR, \n"
              + "  [Image] NVARCHAR, \n"
              + "  [Type] NVARCHAR, \n"
              + "  [Chat_id] NVARCHAR, \n"
              + "  [uid] INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, \n"
              + "  [unread] BIGINT, \n"
              + "  [User_id] NVARCHAR, \n"
              + "  [Setting] NVARCHAR"
              + ");\n");
      // In Chat_Content a duplicate rnd replaces the existing row, while a duplicate _id makes the
      // insert skip the new row.
      db.execSQL("CREATE TABLE [Chat_Content](\n"
              + "  [uid] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ON CONFLICT REPLACE, \n"
              + "  [chat_id] NVARCHAR, \n"
              + "  [tms] BIGINT, \n"
              + "  [text] NVARCHAR, \n"
              + "  [image] NVARCHAR, \n"
              + "  [voice] NVARCHAR, \n"
              + "  [video] NVARCHAR, \n"
              + "  [status] TINYINT, \n"
              + "  [time] NVARCHAR, \n"
              + "  [sender_name] NVARCHAR, \n"
              + "  [sender_image] NVARCHAR, \n"
              + "  [selfsend] TINYINT, \n"
              + "  [videoimage] NVARCHAR, \n"
              + "  [fielid] NVARCHAR, \n"
              + "  [fileMime] NVARCHAR, \n"
              + "  [filesize] BIGINT, \n"
              + "  [whiteboard] NVARCHAR, \n"
              + "  [rnd] NVARCHAR UNIQUE ON CONFLICT REPLACE, \n"
              + "  [tmp] TINYINT, \n"
              + "  [ver] BIGINT, \n"
              + "  [Sender_id] NVARCHAR, \n"
              + "  [_id] NVARCHAR UNIQUE ON CONFLICT IGNORE, \n"
              + "  [Contact_id] NVARCHAR, \n"
              + "  [ReplayTo] NVARCHAR, \n"
              + "  [Sticker] NVARCHAR"
              + ");\n");
      // Holds one base64 image string per _id, which is the primary key.
      db.execSQL("CREATE TABLE IF NOT EXISTS [Chat_ImageCache](\n"
              + "  [_id] NVARCHAR PRIMARY KEY,\n"
              + "  [image_base64] TEXT\n"
              + ");");
   }

   public final void checkAndCopyDatabase() {
      boolean missing = false;
      SQLiteDatabase checkDb = null;
      String dbPath = this.path + "InternalDataBase31";

      try {
         // Flags 0 opens read-write without creating the file, so a SQLiteException here means the
         // file is missing or cannot be opened.
         checkDb = SQLiteDatabase.openDatabase(dbPath, null, 0);
      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      if (checkDb != null) {
         checkDb.close();
      }

      if (checkDb == null) {
         missing = true;
      }

      if (missing) {
         // Opening and closing through the helper creates the directory and the file, so the copy
         // has a target to write into.
         this.getReadableDatabase().close();

         try {
            this.copyDatabaseFromAssets();
         } catch (IOException e) {
            // The IOException becomes an Error, which getInstance does not catch.
            throw new Error("Error copying database");
         }
      }

   }

   /**
    * Streams the asset over the database file in 1024-byte chunks, replacing its contents; the
    * loop ends when read returns 0 or -1.
    */
   public final void copyDatabaseFromAssets() throws IOException {
      InputStream myInput = this.context.getAssets().open("InternalDataBase31");
      String outPath = this.path + "InternalDataBase31";
      OutputStream myOutput = new FileOutputStream(outPath);
      byte[] buffer = new byte[1024];

      int length;
      while((length = myInput.read(buffer)) > 0) {
         myOutput.write(buffer, 0, length);
      }

      myOutput.flush();
      myOutput.close();
      myInput.close();
   }

   /**
    * On failure the exception is printed and the field keeps its previous value.
    */
   public final void openDatabase() {
      try {
         this.database = SQLiteDatabase.openDatabase(this.path + "InternalDataBase31", null, 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public final synchronized void close() {
      SQLiteDatabase db = this.database;
      if (db != null) {
         db.close();
      }

      super.close();
   }

   /**
    * instance is assigned before setup, so a failed setup still leaves it set and is not retried.
    * Only SQLiteException is caught; the Error from a failed copy propagates. Synchronized: the
    * socket's thread and the main thread ask for it at once, and neither may get it unopened.
    */
   public static synchronized DatabaseHelper getInstance(Context context) {
      if (instance == null) {
         DatabaseHelper helper = instance = new DatabaseHelper(context);
         try {
            helper.checkAndCopyDatabase();
            instance.openDatabase();
         } catch (SQLiteException e) {
            e.getMessage();
         }
      }
      return instance;
   }
}
