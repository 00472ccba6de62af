/*
 * Writes files into a new zip archive at best compression. The source can be the top-level entries
 * of a directory under their own names, a single file under a chosen name, or any array of file
 * and name pairs. The first two methods build ZipSource pairs and pass them to zipEntries, which
 * copies each file in 16 KB chunks.
 */
package com.alberia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip Archiver.
 */
public final class ZipArchiver {

  private static final int BUFFER_SIZE = 16 * 1024;
  
  public static void zipDirectory( File srcDir, File destZip ) throws IOException {
    if ( !srcDir.isDirectory() ) {
      throw new IOException( "Source directory does not exist" );
    }
    
    // Only direct children are listed. listFiles returns null on an I/O error, and then no archive
    // is written.
    File[] files = srcDir.listFiles();
    if ( files != null ) {
      ZipSource[] entries = new ZipSource[files.length];
      for ( int i=0; i<files.length; i++ ) {
        entries[i] = new ZipSource( files[i], files[i].getName() );
      }
      zipEntries( entries, destZip );
    }
  }
  
  public static void zipFile( File srcFile, String entryName, File destZip ) throws IOException {
    ZipSource[] entries = new ZipSource[1];
    entries[0] = new ZipSource( srcFile, entryName );
    zipEntries( entries, destZip );
  }
  
  public static void zipEntries( ZipSource[] entries, File destZip ) throws IOException {
    // Opening the stream creates destZip, or empties it if it exists, before any source file is
    // read.
    ZipOutputStream writer = new ZipOutputStream( new FileOutputStream( destZip ) );
    writer.setLevel( Deflater.BEST_COMPRESSION );
    try {
      for ( ZipSource entry : entries ) {
        FileInputStream finStream = new FileInputStream( entry.file );
        try {
          ZipEntry zippedFile = new ZipEntry( entry.entryName );
          writer.putNextEntry( zippedFile );
          byte[] buffer = new byte[BUFFER_SIZE];
          int bytesRead;
          // Copying stops on a read result of 0 or -1.
          while ( ( bytesRead = finStream.read( buffer ) ) > 0 ) {
            writer.write( buffer, 0, bytesRead );
          }
          writer.closeEntry();
        } finally {
          // Each source stream is closed before the next entry opens its own stream.
          finStream.close();
        }
      }
    } finally {
      // Closing the writer finishes the archive's central directory. The finally block also closes
      // it when an entry throws.
      writer.close();
    }     
  }
  
}
