/*
 * Gives short names to values held on AttachmentDialog, and each getter reads AttachmentDialog
 * again on every access. It also has a helper that finds the LoadingDialog and dismisses it
 * through DismissHandler. The constructor is private.
 */
package com.alberia.ui

import android.support.v4.app.FragmentManager
import com.alberia.zipitnowmessaging.actionbar.LoadingDialog
import com.alberia.zipitnowmessaging.sendpage.DismissHandler
import org.apache.log4j.Logger

class AttachmentDialogCompanion private constructor() {

    private val LOG :Logger
        get() = AttachmentDialog.logger

    private val CAPTURE_PHOTO :Int
        get() = AttachmentDialog.requestCapturePhoto

    private val LOADER_ID :Int
        get() = AttachmentDialog.requestLoader

    private val PICK_FILE :Int
        get() = AttachmentDialog.requestPickDocument

    private val PICK_PHOTO :Int
        get() = AttachmentDialog.requestPickImage

    private val MISSING_APP :String
        get() = AttachmentDialog.missingAppKey

    val MAX_ATTACH_SIZE :Long
        get() = AttachmentDialog.maxFileSize

    val REQ_FREE_SPACE :Long
        get() = AttachmentDialog.requiredFreeSpace

    val PATH :String
        get() = AttachmentDialog.extraPath

    val FILENAME :String
        get() = AttachmentDialog.extraFilename

    /**
     * Looks up the fragment tagged with LoadingDialog's class name. Returns null when no fragment
     * has that tag or the fragment is not a LoadingDialog.
     */
    private fun getAttachingDialog(manager :FragmentManager): LoadingDialog? =
            manager.findFragmentByTag(LoadingDialog::class.java.name) as? LoadingDialog;

    private fun dismissAttachingDialog(manager :FragmentManager) {
        // Does nothing when no loading dialog is found.
        getAttachingDialog(manager)?.let {
            DismissHandler.dismissFragment(it)
        }
    }
}
