/*
 * Static helpers for file work: copying a stream into a file, reading a stream fully into memory,
 * sizing the data partition, replacing a file's extension by renaming it, and creating directories
 * on demand. Each method stands alone and reports I/O failures as IOException.
 */
package com.alberia.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

  private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger( FileUtil.class );

  private FileUtil() {
  }

  public static void copyToFile( InputStream inputStream, File destFile ) throws IOException {
    okio.BufferedSource in = okio.Okio.buffer( okio.Okio.source( inputStream ) );
    okio.BufferedSink out = okio.Okio.buffer( okio.Okio.sink( new FileOutputStream( destFile ) ) );
    try {
      // writeAll drains the Okio source until the input stream is exhausted, and emit pushes
      // buffered bytes to the file.
      out.writeAll( in );
      out.emit();
    } finally {
      // Closing the buffered sink also closes the FileOutputStream it wraps.
      out.close();
    }
  }

  public static long getTotalStorage() {
    StatFs stat = new StatFs( Environment.getDataDirectory().getPath() );
    long blockSize = stat.getBlockSize();
    long totalBlocks = stat.getBlockCount();
    // Both values are held as long, so the product of block count and block size is computed in
    // long arithmetic.
    return totalBlocks * blockSize;
  }


  public static byte[] readBytes( InputStream inputStream ) throws IOException {
    // this dynamically extends to take the bytes you read
    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

    // this is storage overwritten on each iteration with bytes
    int bufferSize = 1024;
    byte[] buffer = new byte[bufferSize];

    // we need to know how may bytes were read to write them to the byteBuffer
    int len = 0;
    // read returns -1 only at end of stream; each chunk of up to 1024 bytes is appended, so the
    // result grows to the stream's full length.
    while ( ( len = inputStream.read( buffer, 0, buffer.length ) ) != -1 ) {
      byteBuffer.write( buffer, 0, len );
    }

    // and then we can return your byte array.
    byteBuffer.flush();
    return byteBuffer.toByteArray();
  }

  public static String renameWithExtension( String fullPath, String extension ) throws IOException {
    File file = new File( fullPath );
    if ( file.isDirectory() ) {
      throw new IOException( "Cannot add extension to directory" );
    }
    String fileName = file.getName();
    // Everything from the last dot onward is dropped. For example, report.tar.gz with zip becomes
    // report.tar.zip, and .bashrc with txt becomes .txt because a dot at index 0 empties the name.
    int dotIndex = fileName.lastIndexOf( '.' );
    if ( dotIndex != -1 ) {
      if ( dotIndex == 0 ) {
        fileName = "";
      } else {
        fileName = fileName.substring( 0, dotIndex );
      }
    }
    fileName = fileName + "." + extension;
    // A bare name such as a.txt has no parent, so the new path stays relative.
    String parentName = file.getParent();
    if (parentName != null) {
      fileName = parentName + File.separator + fileName;
    }
    File newFile = new File( fileName );
    boolean renameStatus = file.renameTo( newFile );
    if ( !renameStatus ) {
      throw new IOException( "Unable to rename files" );
    }
    // Returns the new path, not the original one.
    return fileName;
  }

  public static File ensureDirectory( String dirName ) throws IOException {
    File dir = new File( dirName );
    if ( !dir.exists() ) {
      // mkdirs also creates missing parents. A false result is logged and then thrown as an
      // IOException.
      if ( !dir.mkdirs() ) {
        logger.error( "Unable to create directory " + dir );
        throw new IOException( "Unable to create directory" );
      }
    }
    return dir;
  }


}
