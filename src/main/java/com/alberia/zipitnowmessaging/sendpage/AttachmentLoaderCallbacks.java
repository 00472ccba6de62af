/*
 * Loader callbacks that start and report background attachment loads for the send screen.
 * createArgs packs a uri, content type and keep-old flag into a bundle; onCreateLoader unpacks
 * them, tells the listener that loading began, and builds an AttachmentLoader that works in a
 * per-instance temp directory. Finished results go through deliverResult to the listener, tagged
 * with the loader id. The listener is optional: with none set, status changes are dropped.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.io.File;
import java.util.UUID;

public class AttachmentLoaderCallbacks implements
		LoaderManager.LoaderCallbacks<AttachmentResult> {
	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
			.getLogger(AttachmentLoaderCallbacks.class);

	private static final String URI_ARG = "uri";
	private static final String KEEP_OLD_ARG = "keepold";
	private static final String MIMETYPE_ARG = "mimetype";

	private SendPageListener listener;
	private final Context context;
	/**
	 * Created on the first loader creation and reused afterwards, so every load from this instance
	 * shares one directory.
	 */
	private File workspace;

	public AttachmentLoaderCallbacks(Context context) {
		this.context = context;
	}

	/**
	 * The uri travels as a string and is parsed back in onCreateLoader; a null uri throws here.
	 */
	public static Bundle createArgs(Uri uri, String contentType, boolean keepOld) {
		Bundle args = new Bundle();
		args.putString(MIMETYPE_ARG, contentType);
		args.putBoolean(KEEP_OLD_ARG, keepOld);
		args.putString(URI_ARG, uri.toString());
		return args;
	}

	public void setListener(SendPageListener listener) {
		this.listener = listener;
	}

	@Override
	public Loader<AttachmentResult> onCreateLoader(
			int id, Bundle args) {
		// fetch args
		final String contentType = args.getString(MIMETYPE_ARG);
		final boolean keepOld = args.getBoolean(KEEP_OLD_ARG);
		// The bundle is expected to come from createArgs, since all three keys are read back here.
		final Uri uri = Uri.parse(args.getString(URI_ARG));

		// notify the listener that loading has started
		if (listener != null)
			listener.onStatusChanged(id);

		// lazily init workspace whilst loading
		File workspace = createWorkspace();
		LOG.debug("Attachment upload workspace: " + workspace);

		// return attachment loader to load attachment in background
		return new AttachmentLoader(context, uri, contentType, keepOld,
				workspace);
	}

	@Override
	public void onLoadFinished(
			Loader<AttachmentResult> loader,
			AttachmentResult result) {
		deliverResult(loader, result);
	}

	@Override
	public void onLoaderReset(Loader<AttachmentResult> loader) {
		// not used
	}

	/**
	 * The result is forwarded with the loader's id, so the listener can match it to the
	 * onStatusChanged(id) call made when the loader was created.
	 */
	public void deliverResult(
			Loader<AttachmentResult> loader,
			AttachmentResult result) {
		if (listener != null)
			listener.onStatusChanged(loader.getId(), result);
	}

	private File createWorkspace() {
		if (workspace == null) {
			// The path is cache/uploadstemp/<random UUID>; the random part keeps each instance's
			// workspace apart from the others.
			workspace = new File(context.getCacheDir().getAbsolutePath()
					+ File.separator + "uploadstemp" + File.separator
					+ UUID.randomUUID().toString());
			if (!workspace.exists())
				workspace.mkdirs();
		}
		return workspace;
	}

}
