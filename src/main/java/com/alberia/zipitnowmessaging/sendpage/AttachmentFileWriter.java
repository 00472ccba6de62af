/*
 * Rx mapping step that copies an input stream into a file of the given name inside the app cache
 * directory and returns that file.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;

import com.alberia.util.FileUtil;

import java.io.File;
import java.io.InputStream;

final class AttachmentFileWriter implements
rx.functions.Func1<InputStream, File> {
	final Context context;
	final String fileName;

	AttachmentFileWriter(Context ctx, String name) {
		context = ctx;
		fileName = name;
	}

	@Override
	public File call(InputStream stream) {
		File file = new File(context.getCacheDir() + File.separator
				+ fileName);
		try {
			FileUtil.copyToFile(stream, file);
		} catch (Exception e) {
			// Copy failures are rethrown unchecked so the Rx chain routes them to its error
			// handler; the finally block closes the stream in both cases.
			throw new RuntimeException(e);
		} finally {
			okhttp3.internal.Util.closeQuietly(stream);
		}
		return file;
	}
}
