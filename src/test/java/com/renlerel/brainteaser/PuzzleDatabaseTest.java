/*
 * Tests the database layer on its own. One test builds a small puzzle table by hand at the
 * database path and reads it through DatabaseAdapter. The other feeds DesFileDecryptor data
 * encrypted under a different key.
 */
package com.renlerel.brainteaser;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PuzzleDatabaseTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rows go in with ids 9 then 4, so getQuestionAt(0) returning id 4 shows it orders by id, not
     * by insert order. With two rows, offset 2 gives null. createDataBase must also keep this
     * hand-made file rather than decrypt over it.
     */
    @Test
    public void getQuestionAtIsAZeroBasedOffsetInIdOrderAndNullPastTheEnd() {
        File file = context.getDatabasePath(DatabaseHelper.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE tbl_brainteasures(id INTEGER PRIMARY KEY, question TEXT, answer TEXT)");
        db.execSQL("INSERT INTO tbl_brainteasures VALUES (?, ?, ?)", new Object[]{9, "Second?", "TWO"});
        db.execSQL("INSERT INTO tbl_brainteasures VALUES (?, ?, ?)", new Object[]{4, "First?", "ONE"});
        db.close();

        DatabaseAdapter adapter = new DatabaseAdapter(context).createDataBase().open();
        assertEquals("First?", adapter.getQuestionAt(0).getQuestion());
        assertEquals("ONE", adapter.getQuestionAt(0).getAnswer());
        assertEquals("Second?", adapter.getQuestionAt(1).getQuestion());
        assertNull(adapter.getQuestionAt(2));
    }

    @Test
    public void desFileDecryptorWithAWrongKeyLeavesNoReadableDatabase() throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("WrongKey".getBytes(), "DES"));
        byte[] encrypted = cipher.doFinal("SQLite format 3 with the wrong key".getBytes());
        File dest = new File(context.getCacheDir(), "wrong.db");

        // The decryptor does its work in the constructor; the test expects a decryption that fails
        // to leave no file at dest.
        new DesFileDecryptor(new ByteArrayInputStream(encrypted), dest.getPath());

        assertFalse(dest.exists());
    }
}
