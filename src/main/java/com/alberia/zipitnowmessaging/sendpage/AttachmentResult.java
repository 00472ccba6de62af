package com.alberia.zipitnowmessaging.sendpage;

/**
 * A file copied into the attachment workspace: the name shown to the user and the path of the
 * copy.
 */
public class AttachmentResult {
	public String filename;
	public String path;
}
