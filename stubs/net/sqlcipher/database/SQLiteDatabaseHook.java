/*
 * Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native library is
 * built for Android only and does not load on the JVM. It keeps the app's calls working on top of
 * android.database.sqlite (which runs under Robolectric) WITHOUT encrypting: keys are accepted and
 * ignored, and SQLCipher's own PRAGMAs are passed to SQLite, which ignores unknown ones.
 */
package net.sqlcipher.database;

/**
 * Runs around the keying of a database as it is opened.
 */
public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
