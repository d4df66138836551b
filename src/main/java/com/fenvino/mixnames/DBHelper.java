/*
 * Provides the names data for the app. It copies a database shipped as an app asset into the app's
 * database folder under the helper's own file name, so the helper opens that copy instead of
 * building a schema. The three query methods each return a cursor over the Names table, filtered
 * by gender and first character and sorted by name, with an optional religion pattern or
 * name-and-meaning pattern. The returned cursors are not closed here.
 */
package com.fenvino.mixnames;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Uses version 1 with an empty onCreate and onUpgrade, so the schema and rows come only
        // from the copied asset and never from code in this class.
        super(context, "mixnames.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase mixnames) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase mixnames, int oldVersion, int newVersion) {

    }

    public void copyDatabase(Context appContext) {
// Copying database from Assets
        try {
            InputStream in = appContext.getAssets().open("MixNames.sqlite");
            String nomeBDcopia = appContext.getDatabasePath("mixnames.db").getPath();
            // On the first launch no database has been opened yet, so its folder is made here.
            new File(nomeBDcopia).getParentFile().mkdirs();
            // FileOutputStream truncates an existing file, so each call replaces the earlier copy
            // with the asset's full contents.
            OutputStream out = new FileOutputStream(nomeBDcopia);
// Copy the database
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, so a final chunk shorter than 1024 is copied exactly.
            while ((size = in.read(buffer)) > 0){
                out.write(buffer, 0, size);
            }
            //Flushing stream
            out.flush();
            //Close streams
            out.close();
            in.close();
        }

        catch (IOException e) {
            // The error is only printed, so callers get no signal that the copy failed.
            e.printStackTrace();
        }
    }

    public Cursor getData(String Gender, String FirstChar) {
        SQLiteDatabase DB = this.getWritableDatabase();
        // Both values are bound as parameters and compared with equality, so they must match the
        // stored GENDER and FIRST_CHAR exactly.
        Cursor cursor = DB.rawQuery("Select * from Names where GENDER = ? AND FIRST_CHAR = ? ORDER BY NAME ASC", new String[]{Gender, FirstChar});
        return cursor;
    }

    public Cursor getDataByReligion(String Gender, String FirstChar, String Religion) {
        SQLiteDatabase DB = this.getWritableDatabase();
        // Religion is used as a LIKE pattern, so callers add the wildcards themselves, for example
        // "%Hindu%".
        Cursor cursor = DB.rawQuery("Select * from Names where GENDER = ? AND FIRST_CHAR = ? AND RELIGION LIKE ? ORDER BY NAME ASC", new String[]{Gender, FirstChar, Religion});
        return cursor;
    }

    public Cursor getDataBySearch(String Gender, String FirstChar, String searchString) {
        SQLiteDatabase DB = this.getWritableDatabase();
        // The same pattern is bound twice, once for NAME and once for MEANING, so a row matches if
        // either column contains it.
        Cursor cursor = DB.rawQuery("Select * from Names where GENDER = ? AND FIRST_CHAR = ? AND (NAME LIKE ? OR MEANING LIKE ?) ORDER BY NAME ASC", new String[]{Gender, FirstChar, searchString, searchString});
        return cursor;
    }
}
