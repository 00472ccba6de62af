/*
 * Deletes leftover upload temp files in the uploadstemp folder under the cache directory. A file
 * found there is kept only while some UploadAttachment row stores its absolute path. A second
 * listing is then deleted entry by entry, and exceptions are logged rather than thrown.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.db.item.UploadAttachment;

import java.io.File;
import java.io.IOException;

class CacheCleaner implements Runnable {

	final Zipit zipit;
	
	CacheCleaner (Zipit zipit) {
		this.zipit = zipit;
	}
	
	@Override
	public void run() {
		try {
			File dir = new File (
				zipit.getCacheDir().getAbsolutePath() +
				File.separator + "uploadstemp");
			
			if (dir.exists()) {
			
				// For each cache file, if there is no
				// associated upload delete it
				for (File file : org.apache.commons.io.FileUtils.listFiles(dir, org.apache.commons.io.filefilter.FileFilterUtils.fileFileFilter(), org.apache.commons.io.filefilter.DirectoryFileFilter.DIRECTORY)) {
					// Files are matched by exact absolute path string. Zero matching rows means no
					// upload refers to the file, so uploadstemp/a.jpg with no row is deleted.
					if (Zipit.getInstance().getDatabase().findAllWhereEquals(UploadAttachment.class, "path", file.getAbsolutePath()).size() == 0) {
						Zipit.log.info("Deleting " + file.getAbsolutePath());
						// The delete result isn't checked, so a file that can't be removed stays
						// until the cleaner runs again.
						file.delete();
					}
				}

				// Delete the entries found by the second listing
				for (File file : org.apache.commons.io.FileUtils.listFiles(dir, org.apache.commons.io.filefilter.FileFilterUtils.directoryFileFilter(), org.apache.commons.io.filefilter.DirectoryFileFilter.DIRECTORY)) {
					// Each entry has its own try, so one failed deletion is logged and the loop
					// moves on to the next entry.
					try {
						if (file.exists()) {
							org.apache.commons.io.FileUtils.deleteDirectory(file);
						}
					} catch (IOException e) {
						Zipit.log.error(e.getMessage(), e);
					}
				}
			}
		} catch (Exception e) {
			Zipit.log.error(e.getMessage(), e);
		}
	}
}
