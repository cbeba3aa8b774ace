/*
 * SQLite open helper for the app's database at version 1. On first creation it runs each statement
 * read from an asset file whose path comes from a string resource. On a version change it runs the
 * statements from a second asset file and then rebuilds the schema through onCreate, so the stored
 * rows are lost.
 */
package br.com.sellero.guiatv.db.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.sellero.guiatv.R;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    
    protected static final String TAG = "DB_DEBUG";
        
    protected static final String DATABASE_NAME = "GuiaTV";
    protected static final int DATABASE_VERSION = 1;
    
    private Context context;
    
    public DatabaseOpenHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The asset path is looked up through a string resource, so a schema change means editing
        // the asset file that resource names; the statements run in file order.
        String[] sqls = GenericSQLFileReader.getCommands(context, context.getString(R.string.db_table_creator));
        
        for (String sqlCommand : sqls) {
            db.execSQL(sqlCommand);
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
                
        String[] sqls = GenericSQLFileReader.getCommands(context, context.getString(R.string.db_table_droper));
        
        for (String sqlCommand : sqls) {
            db.execSQL(sqlCommand);
        }
        // Runs after the drop statements, so the tables are created again on the now empty
        // database.
        onCreate(db);
    }    
        
}
