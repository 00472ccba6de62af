package com.alberia.db.cipher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alberia.db.sql.DatabaseCallbacks;
import com.alberia.db.sql.SqlDatabase;
import com.alberia.db.sql.SqlOpenHelper;
import com.alberia.db.sql.SqlStatement;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens the SQLCipher database with its key on first use, creates or upgrades the schema through
 * the callbacks in one transaction, then calls onOpen outside it.
 */
public class EncryptedDatabaseHelper implements SqlOpenHelper {
  private final Context context;
  private final String name;
  private final SQLiteDatabase.CursorFactory factory;
  private final int version;
  private final String key;
  private final DatabaseCallbacks callbacks;
  private CipherDatabase database;

  public EncryptedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
      String key, DatabaseCallbacks callbacks) {
    this.context = context;
    this.name = name;
    this.factory = factory;
    this.version = version;
    this.key = key;
    this.callbacks = callbacks;
  }

  @Override
  public synchronized SqlDatabase getWritableDatabase() {
    if (database == null) {
      SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), key, factory, null);
      CipherDatabase opened = new CipherDatabase(db);
      int current = db.getVersion();
      if (current != version) {
        db.beginTransaction();
        try {
          if (current == 0) {
            callbacks.onCreate(opened);
          } else {
            callbacks.onUpgrade(opened, current, version);
          }
          db.setVersion(version);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
      callbacks.onOpen(opened);
      database = opened;
    }
    return database;
  }

  @Override
  public SqlDatabase getReadableDatabase() {
    return getWritableDatabase();
  }

  @Override
  public synchronized void close() {
    if (database != null) {
      database.db.close();
      database = null;
    }
  }

  private static final class CipherDatabase implements SqlDatabase {
    final SQLiteDatabase db;

    CipherDatabase(SQLiteDatabase db) {
      this.db = db;
    }

    @Override
    public void execSql(String sql) {
      db.execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql) {
      return db.rawQuery(sql, null);
    }

    @Override
    public Cursor rawQuery(String sql, String[] args) {
      return db.rawQuery(sql, args);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
      return db.insert(table, nullColumnHack, values);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
      return db.delete(table, whereClause, whereArgs);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
      return db.update(table, values, whereClause, whereArgs);
    }

    @Override
    public void execScript(String sql) {
      db.execSQL(sql);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
      final net.sqlcipher.database.SQLiteStatement statement = db.compileStatement(sql);
      return new SqlStatement() {
        @Override
        public void execute() {
          statement.execute();
        }

        @Override
        public long executeInsert() {
          return statement.executeInsert();
        }

        @Override
        public long simpleQueryForLong() {
          return statement.simpleQueryForLong();
        }
      };
    }

    @Override
    public void beginTransaction() {
      db.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
      db.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
      db.endTransaction();
    }

    @Override
    public boolean inTransaction() {
      return db.inTransaction();
    }
  }
}
