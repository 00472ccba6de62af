/*
 * Pairs a source file with the name it receives inside the archive; both fields are final.
 */
package com.alberia.util;

import java.io.File;

class ZipSource {
  public final File file;
  public final String entryName;
  ZipSource( File file, String entryName ) {
    this.file = file;
    this.entryName = entryName;
  }
}
