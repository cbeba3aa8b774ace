/*
 * Base class for data-access objects. A subclass calls open() or openReadOnly(), each of which
 * builds a new DatabaseOpenHelper and stores the database it returns. It then works through
 * getDB() and finishes with close(). The helper and the database sit in fields that these calls
 * share.
 */
package br.com.sellero.guiatv.db.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public abstract class DAOAdapter {
    
    private DatabaseOpenHelper mDBOpenHelper;
    private SQLiteDatabase mDB;
    private Context context;
    
    public DAOAdapter(Context context){
        this.context = context;
    }
    
    public DAOAdapter open() throws SQLException {
        mDBOpenHelper = new DatabaseOpenHelper(this.context);
        mDB = mDBOpenHelper.getWritableDatabase();
        
        return this;
    }
    
    public DAOAdapter openReadOnly() throws SQLException {
        mDBOpenHelper = new DatabaseOpenHelper(this.context);
        mDB = mDBOpenHelper.getReadableDatabase();
        
        return this;
    }

    /**
     * Only valid after open() or openReadOnly(), because the helper field is set only there;
     * closing the helper also ends use of the database returned by getDB().
     */
    public void close() {
        mDBOpenHelper.close();
    }
    
    public SQLiteDatabase getDB() {
        return mDB;
    }
    
    public Context getContext() {
        return this.context;
    }
}
