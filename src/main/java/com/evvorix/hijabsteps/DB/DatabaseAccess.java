/*
 * Keeps one shared handle to the "images" table of the favorites database for reading all rows,
 * adding a row and deleting rows by name. Callers get the instance through getInstance and must
 * call open before any query, since database stays null until then; close releases the handle.
 */
package com.evvorix.hijabsteps.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvorix.hijabsteps.model.ImageFav;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {

    private String Table_Name = "images";

    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /**
     * Created on the first getInstance call and reused after that, so the helper keeps the context
     * given on that first call.
     */
    private static DatabaseAccess instance;

    Context context;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            this.database.close();
        }
    }


    private ImageFav cursorToImage(Cursor cursor) {
        ImageFav image = new ImageFav();
        image.setId(cursor.getInt(0));
        image.setName(cursor.getString(1));
        image.setExtension(cursor.getString(2));
        return image;
    }

    /**
     * Columns are read by position: 0 is the id, 1 the name and 2 the extension. On an empty table
     * the cursor is after the last row at once, so the result is an empty list.
     */
    public List<ImageFav> getAllImagesFav() {
        List<ImageFav> imageFavList = new ArrayList<>();

        String allQuery = "select * from " + Table_Name;

        Cursor cursor = database.rawQuery(allQuery, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            imageFavList.add(new ImageFav(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            cursor.moveToNext();
        }
        cursor.close();

        Log.e("all data " + imageFavList.size(), " hzm");
        return imageFavList;
    }

    public boolean deleteImageFav(String name) {
        Log.e("hzm", name);
        // Every row whose name matches is removed, and the method returns true when at least one
        // row was deleted.
        int result = database.delete(Table_Name, "name = ?", new String[]{name});
        return result > 0;
    }

    public boolean addImageFav(String name, String extension) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("extension", extension);

        // insert returns the new row id, or -1 on failure, so only a positive id counts as
        // success.
        return database.insert(Table_Name, null, contentValues) > 0;
    }
}
