/*
 * Gives read access to a bundled question table: createDataBase prepares it through
 * DatabaseHelper, open must follow to set the database field, getQuestionAt reads one row per
 * call, and close releases the helper.
 */
package com.renlerel.brainteaser;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;

public class DatabaseAdapter {
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private final Context context;

    public DatabaseAdapter(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);

    }


    /**
     * An IOException while preparing is logged and rethrown as an Error, so a caller's
     * SQLException handler will not catch it.
     */
    public DatabaseAdapter createDataBase() throws SQLException {
        try {
            helper.prepareDatabase();
        } catch (IOException mIOException) {
            Log.e("DataAdapter", mIOException.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }

    public DatabaseAdapter open() throws SQLException {
        try {
            helper.openDatabase();
            helper.close();
            // The database field stays null until this line runs, so open must come before any
            // getQuestionAt call.
            database = helper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "open >>" + mSQLException.toString());
            throw mSQLException;
        }
        return this;
    }

    public Question getQuestionAt(int position) {
        try {
            Question question=null;
            // LIMIT offset,1 skips position rows in id order, so 0 gives the lowest id and a
            // position past the end gives no row and a null return; columns 1 and 2 become
            // question and answer.
            String sql = "SELECT * FROM tbl_brainteasures order by id asc limit "+position+",1";
            Log.d("","sql="+sql);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                Log.d("","cursor size="+cursor.getCount());
                if (cursor.moveToNext()) {
                    question=new Question();
                    question.setQuestion(cursor.getString(1));
                    question.setAnswer(cursor.getString(2));
                    cursor.close();
                    return question;
                }
                cursor.close();
            }
        } catch (SQLException mSQLException) {
            Log.e("DataAdapter", "getTestData >>" + mSQLException.toString());
        }
        return null;
    }

    public void close() {
        helper.close();
    }

}
