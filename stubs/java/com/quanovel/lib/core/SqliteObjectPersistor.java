/*
 * Stand-in for the SDK's object store: keeps Serializable objects, in the order written, as
 * serialized blobs in one SQLite table (named by the caller) of the app's "tf_objects.db" database.
 */
package com.quanovel.lib.core;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SqliteObjectPersistor<T extends Serializable> {
    private static final String DB_NAME = "tf_objects.db";

    private final SQLiteDatabase mDb;
    private final String mTable;

    /**
     * @throws IOException if the database or the table cannot be opened.
     */
    public SqliteObjectPersistor(Context context, String tableName) throws IOException {
        mTable = "\"" + tableName + "\"";
        try {
            mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            mDb.execSQL("CREATE TABLE IF NOT EXISTS " + mTable
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB NOT NULL)");
        } catch (SQLiteException e) {
            throw new IOException("Cannot open table " + tableName + " in " + DB_NAME, e);
        }
    }

    /**
     * Appends the object.
     * @return the number of objects stored: 1, or 0 if it could not be serialized or stored.
     */
    public int writeObject(T object) {
        try {
            SQLiteStatement insert = mDb.compileStatement("INSERT INTO " + mTable + " (data) VALUES (?)");
            try {
                insert.bindBlob(1, serialize(object));
                return insert.executeInsert() != -1 ? 1 : 0;
            } finally {
                insert.close();
            }
        } catch (IOException e) {
            Logger.e("Unable to serialize " + object, e);
        } catch (SQLiteException e) {
            Logger.e("Unable to store " + object, e);
        }
        return 0;
    }

    /**
     * @return the object at this position in write order (0 is the oldest), or null if there is
     * none or it cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public T getObject(int index) {
        Cursor cursor = mDb.rawQuery("SELECT data FROM " + mTable + " ORDER BY _id LIMIT 1 OFFSET " + index, null);
        try {
            if (cursor.moveToFirst()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                try {
                    return (T) in.readObject();
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            Logger.e("Unable to read stored object " + index + " of " + mTable, e);
        } catch (ClassNotFoundException e) {
            Logger.e("Unable to read stored object " + index + " of " + mTable, e);
        } finally {
            cursor.close();
        }
        return null;
    }

    public int getObjectCount() {
        return (int) DatabaseUtils.queryNumEntries(mDb, mTable);
    }

    /**
     * Removes one stored copy of each object (read back with getObject): the oldest row holding
     * the same serialized data.
     */
    public void removeObjects(T[] objects) {
        SQLiteStatement delete = mDb.compileStatement("DELETE FROM " + mTable + " WHERE _id = (SELECT _id FROM "
                + mTable + " WHERE data = ? ORDER BY _id LIMIT 1)");
        try {
            for (T object : objects) {
                if (object != null) {
                    delete.bindBlob(1, serialize(object));
                    delete.executeUpdateDelete();
                }
            }
        } catch (IOException e) {
            Logger.e("Unable to serialize an object to remove", e);
        } finally {
            delete.close();
        }
    }

    public void clear() {
        mDb.execSQL("DELETE FROM " + mTable);
    }

    private static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }
}
