package com.alberia.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.FileNameMap;
import java.net.MalformedURLException;
import java.net.URLConnection;

public final class MimeTypes {
	private static final FileNameMap fileNameMap = URLConnection.getFileNameMap();
	private MimeTypes() { }
	/**
	 * Look up MIME type for a given file based on extension
	 * @param file The file to search
	 * @return The MIME type or null if unknown
	 * @throws MalformedURLException If the file path can not be turned into a URL
	 */
	public static String getMimeType(String file) throws MalformedURLException {
		// The path becomes a file: URL so the JDK file-name map can match it by extension; a
		// relative path resolves against the working directory.
		final String url = new File(file).toURI().toURL().toString();
		return fileNameMap.getContentTypeFor(url);
	}
	/**
	 * Uses Android's MimeTypeMap, which returns null when it knows no extension for the type.
	 */
	public static String getExtensionForMime(String mimetype) {
		return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
	}
}
