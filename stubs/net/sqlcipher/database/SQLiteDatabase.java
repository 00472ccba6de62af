/*
 * Stand-in for SQLCipher for Android: see SQLiteDatabaseHook. Wraps a framework database opened
 * WITHOUT encryption; the key is ignored. The export idiom (ATTACH ... KEY '', then SELECT
 * sqlcipher_export('<name>')) is carried out here with plain SQLite.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {
    public interface CursorFactory {
    }

    private static final Pattern ATTACH_WITH_KEY =
            Pattern.compile("(?is)\\s*(ATTACH\\s+(?:DATABASE\\s+)?.+?\\s+AS\\s+\\w+)\\s+KEY\\s+'[^']*'\\s*;?\\s*");
    private static final Pattern EXPORT =
            Pattern.compile("(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*");

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native library here; the framework's SQLite needs nothing loaded.
     */
    public static void loadLibs(Context context, boolean workaround) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory,
            SQLiteDatabaseHook hook) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        SQLiteDatabase database = new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        return database;
    }

    public void rawExecSQL(String sql) {
        if (!execExportStatement(sql)) {
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            cursor.close();
        }
    }

    public void execSQL(String sql) {
        if (!execExportStatement(sql)) {
            database.execSQL(sql);
        }
    }

    /**
     * Runs an ATTACH with a KEY clause (attached without it) or a sqlcipher_export call; returns
     * false for any other statement.
     */
    private boolean execExportStatement(String sql) {
        Matcher attach = ATTACH_WITH_KEY.matcher(sql);
        if (attach.matches()) {
            database.execSQL(attach.group(1));
            return true;
        }
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            export(export.group(1));
            return true;
        }
        return false;
    }

    /**
     * Like sqlcipher_export: creates every table of main in the attached database (virtual tables
     * first bring their shadow tables), then copies every stored table's rows and the
     * AUTOINCREMENT counters.
     */
    private void export(String target) {
        List<String[]> tables = new ArrayList<String[]>();
        Cursor cursor = database.rawQuery("SELECT name, sql, rootpage FROM main.sqlite_master"
                + " WHERE type = 'table' AND sql NOT NULL AND name != 'sqlite_sequence' ORDER BY rootpage != 0, rowid", null);
        while (cursor.moveToNext()) {
            tables.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
        }
        cursor.close();
        for (String[] table : tables) {
            String prefix = table[1].substring(0, table[1].toUpperCase().indexOf("TABLE") + "TABLE".length());
            Cursor exists = database.rawQuery("SELECT 1 FROM " + target + ".sqlite_master WHERE name = ?",
                    new String[] { table[0] });
            if (!exists.moveToFirst()) {
                database.execSQL(prefix + " " + target + "." + table[1].substring(prefix.length()).trim());
            }
            exists.close();
        }
        for (String[] table : tables) {
            if (!"0".equals(table[2])) {
                database.execSQL("INSERT INTO " + target + ".\"" + table[0] + "\" SELECT * FROM main.\"" + table[0] + "\"");
            }
        }
        Cursor sequence = database.rawQuery("SELECT 1 FROM main.sqlite_master WHERE name = 'sqlite_sequence'", null);
        if (sequence.moveToFirst()) {
            database.execSQL("DELETE FROM " + target + ".sqlite_sequence");
            database.execSQL("INSERT INTO " + target + ".sqlite_sequence SELECT * FROM main.sqlite_sequence");
        }
        sequence.close();
    }

    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public int getVersion() {
        return database.getVersion();
    }

    public void setVersion(int version) {
        database.setVersion(version);
    }

    public void close() {
        database.close();
    }
}
