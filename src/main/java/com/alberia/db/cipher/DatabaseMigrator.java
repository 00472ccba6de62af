package com.alberia.db.cipher;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import org.apache.log4j.Logger;

/**
 * Opens databases written by older SQLCipher versions: once keyed, cipher_migrate rewrites the file
 * in the current format.
 */
public class DatabaseMigrator implements SQLiteDatabaseHook {
  private static final Logger LOG = Logger.getLogger(DatabaseMigrator.class);

  public DatabaseMigrator(Context context) {
  }

  @Override
  public void preKey(SQLiteDatabase database) {
  }

  @Override
  public void postKey(SQLiteDatabase database) {
    database.rawExecSQL("PRAGMA cipher_migrate;");
  }

  /**
   * Records a migrated database file under its new name; with removeJournal, a rollback journal left
   * beside it is removed, since it belonged to the file's old format.
   */
  public static void migrate(Context context, String path, boolean removeJournal) {
    LOG.info("Database migrated to " + path);
    if (removeJournal) {
      new File(path + "-journal").delete();
    }
  }
}
