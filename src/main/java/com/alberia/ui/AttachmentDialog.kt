/*
 * Shows a four-item chooser for adding a photo, gallery image, PDF or spreadsheet, launches the
 * matching external app and turns the file it returns into an attachment for the target fragment.
 * onCreate locks orientation and checks free space. A list tap starts an activity for result.
 * onActivityResult works out the MIME type and calls attachUri, which starts a loader through
 * AttachmentLoaderCallbacks. Those callbacks answer through the two onStatusChanged overloads: the
 * first shows a progress dialog, the second sends the filename and path, or a cancel, to the
 * target and cleans up. photoFile carries the camera output between launch and result.
 */
package com.alberia.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.Toast
import com.alberia.util.IntentUtil
import com.alberia.util.MimeTypes
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs
import com.alberia.zipitnowmessaging.actionbar.LoadingDialog
import com.alberia.zipitnowmessaging.actionbar.OrientationHelper
import com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment
import com.alberia.zipitnowmessaging.sendpage.AttachmentLoaderCallbacks
import com.alberia.zipitnowmessaging.sendpage.DismissHandler
import com.alberia.zipitnowmessaging.sendpage.AttachmentResult
import com.alberia.zipitnowmessaging.sendpage.SendPageListener
import org.apache.log4j.Logger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class AttachmentDialog() : android.support.v4.app.DialogFragment(), SendPageListener {
    /**
     * Only these exact types reach the loader. For example, image/png passes the image/ prefix
     * check in onActivityResult but is still rejected by attachUri.
     */
    private val allowedMimeTypes: Array<String> = arrayOf("image/jpeg", "application/pdf", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    /**
     * Set just before the camera is launched, because a capture result may come back with no data
     * intent and the image lives only in this file.
     */
    internal var photoFile: File? = null
    /**
     * Assigned in onCreate, so calling attachUri before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callbacks: AttachmentLoaderCallbacks
    /**
     * Holds the orientation requested before the lock, so onDestroy can put it back.
     */
    private var savedOrientation: Int = 0

    public override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        this.callbacks = AttachmentLoaderCallbacks(getActivity())
        // Registering this fragment as listener routes loader progress and results into the
        // onStatusChanged overloads.
        this.callbacks.setListener(this)
        // Read before the lock below, otherwise onDestroy would restore the locked value.
        this.savedOrientation = getActivity().getRequestedOrientation()
        try {
            // Pins the activity to its current screen orientation while the dialog exists; if this
            // throws, it is only logged and orientation stays free.
            getActivity().setRequestedOrientation(OrientationHelper.getScreenOrientation(getActivity().getWindowManager()))
        } catch (e: java.lang.Exception) {
            AttachmentDialog.Companion.logger.error("Unable to lock orientation", e)
        }
        // The threshold is requiredFreeSpace (25 MiB) of space still free on the data partition.
        // When below it, the target gets result code 0 (canceled) with an empty intent, and the
        // dialog dismisses itself.
        if (android.os.StatFs(android.os.Environment.getDataDirectory().path).availableBytes < AttachmentDialog.Companion.requiredFreeSpace) {
            android.widget.Toast.makeText(getActivity() as android.content.Context, "Not enough free space" as CharSequence, 1).show()
            ActionBarDialogs.dispatchActivityResultWithData(getActivity() as android.app.Activity, getTargetFragment(), getTargetRequestCode(), 0, Intent())
            dismiss()
        }
    }

    public override fun onDestroy(): Unit {
        super.onDestroy()
        // getActivity is null once the fragment is detached, and then there is nothing to restore.
        val activity = getActivity()
        if (activity != null) {
            activity.setRequestedOrientation(this.savedOrientation)
        }
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arrayOf<CharSequence>("Add new photo", "Add photo from gallery", "Add PDF", "Add spreadsheet")
        // The null listener leaves the list without an item handler, so AlertDialog won't dismiss
        // itself on a tap.
        val dialog = android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("New attachment").setItems(items, null as android.content.DialogInterface.OnClickListener?).create()
        val listView = dialog.listView
        // Setting the list's own listener keeps the dialog open after a tap, so this fragment is
        // still attached when the result reaches onActivityResult.
        listView.setOnItemClickListener(android.widget.AdapterView.OnItemClickListener({ adapterView: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long ->
            when (position) {
                0 -> {
                    // Each branch checks that some activity resolves the intent first, because
                    // startActivityForResult throws ActivityNotFoundException when none does.
                    if (this.isIntentAvailable(Intent(MediaStore.ACTION_IMAGE_CAPTURE))) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val imageFile = this.createJpegFile()
                        this.photoFile = imageFile
                        // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera to
                        // write the full image into the file just created.
                        intent.putExtra("output", Uri.fromFile(imageFile))
                        this.startActivityForResult(intent, AttachmentDialog.Companion.requestCapturePhoto)
                    } else {
                        this.showMissingDialog("Camera", "You need a camera app to attach photos")
                    }
                }
                1 -> {
                    if (this.isIntentAvailable(Intent("android.intent.action.PICK"))) {
                        this.startActivityForResult(Intent("android.intent.action.PICK").setType("image/*"), AttachmentDialog.Companion.requestPickImage)
                    } else {
                        this.showMissingDialog("Gallery", "You need a gallery app to attach pictures")
                    }
                }
                2 -> {
                    // GET_CONTENT is tried first and OPEN_DOCUMENT is the fallback; both results
                    // come back under requestPickDocument.
                    if (this.isIntentAvailable(Intent("android.intent.action.GET_CONTENT"))) {
                        this.startActivityForResult(Intent("android.intent.action.GET_CONTENT").setType("application/pdf"), AttachmentDialog.Companion.requestPickDocument)
                    } else {
                        if (this.isIntentAvailable(Intent("android.intent.action.OPEN_DOCUMENT"))) {
                            this.startActivityForResult(Intent("android.intent.action.OPEN_DOCUMENT").setType("application/pdf"), AttachmentDialog.Companion.requestPickDocument)
                        } else {
                            this.showMissingDialog("Document manager", "You need a document manager app to attach PDF")
                        }
                    }
                }
                3 -> {
                    if (this.isIntentAvailable(Intent("android.intent.action.GET_CONTENT"))) {
                        this.startActivityForResult(Intent("android.intent.action.GET_CONTENT").setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")), AttachmentDialog.Companion.requestPickDocument)
                    } else {
                        if (this.isIntentAvailable(Intent("android.intent.action.OPEN_DOCUMENT"))) {
                            this.startActivityForResult(Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")), AttachmentDialog.Companion.requestPickDocument)
                        } else {
                            this.showMissingDialog("Document manager", "You need a document manager app to attach spreadsheets")
                        }
                    }
                }
                else -> {
                }
            }
        }))
        return dialog as Dialog
    }

    public fun isIntentAvailable(intent: Intent): Boolean {
        return IntentUtil.canHandleIntent(getActivity().getPackageManager(), intent)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Unit {
        // -1 is Activity.RESULT_OK. Any other result code, or a null data intent outside photo capture, is ignored.
        if (resultCode == -1 && (data != null || requestCode == AttachmentDialog.Companion.requestCapturePhoto)) {
            // Only the capture branch can reach here with null data, and it never reads the
            // substituted empty intent.
            val data = data ?: Intent()
            try {
                val fileMimeType: String?
                if (requestCode == AttachmentDialog.Companion.requestPickDocument) {
                    val uri = data.getData()
                    // A detected type outside allowedMimeTypes, or a null one, makes attachUri
                    // throw; the catch below turns that into the "Unable to add attachment" toast.
                    this.attachUri(uri, this.detectMimeType(data))
                } else if (requestCode == AttachmentDialog.Companion.requestCapturePhoto) {
                    val file = this.photoFile
                    if (file != null) {
                        // copyOnAttach is false because the camera already wrote into the external
                        // cache file from createJpegFile.
                        this.attachPath(file.getAbsolutePath(), "image/jpeg", false)
                    }
                } else if (requestCode == AttachmentDialog.Companion.requestPickImage) {
                    // Unlike the document branch, a null or non-image type gets its own toast here
                    // before attachUri is called.
                    fileMimeType = this.detectMimeType(data)
                    if (fileMimeType == null) {
                        Toast.makeText(getActivity() as Context, "Unable to detect filetype", 1).show()
                    } else if (fileMimeType.startsWith("image/")) {
                        this.attachUri(data.getData(), fileMimeType)
                    } else {
                        Toast.makeText(getActivity() as Context, "Incorrect file type", 1).show()
                    }
                }
            } catch (ex: Exception) {
                AttachmentDialog.Companion.logger.error(ex.message, ex)
                Toast.makeText(getActivity() as Context, "Unable to add attachment", 1).show()
            }
            return
        }
        return
    }

    private fun detectMimeType(intent: Intent): String? {
        // An explicit type on the result intent wins; otherwise the ContentResolver is asked for
        // the type of the returned URI.
        var type: String? = if (intent.getType() != null) intent.getType() else getActivity().getContentResolver().getType(intent.getData())
        if ((type == null || type.length == 0) && (intent.getData().getScheme().compareTo("file") == 0)) {
            type = null
            try {
                type = MimeTypes.getMimeType(intent.getData().getPath())
            } catch (ex: IOException) {
                AttachmentDialog.Companion.logger.error(ex.message, ex)
            }
        }
        return type
    }

    private fun attachPath(path: String, mimeType: String, copyOnAttach: Boolean): Unit {
        // Wraps the local path in a file: URI so captured photos go through the same attachUri
        // check as picked content.
        val uri = Uri.fromFile(File(path))
        this.attachUri(uri, mimeType, copyOnAttach)
    }

    private fun attachUri(uri: Uri, mimeType: String? = null, copyOnAttach: Boolean = true): Unit {
        // The default null mimeType always fails this check, so every caller has to pass a type.
        if (mimeType == null || !this.allowedMimeTypes.contains(mimeType)) {
            throw java.lang.Exception("$mimeType not allowed")
        }
        val args = AttachmentLoaderCallbacks.createArgs(uri, mimeType, copyOnAttach)
        val loaderManager = this.getLoaderManager()
        // If a loader with id requestLoader already exists, initLoader keeps it and ignores the
        // new args, so a later attachment depends on that loader having been destroyed in
        // onStatusChanged.
        loaderManager.initLoader(AttachmentDialog.Companion.requestLoader, args, this.callbacks)
    }

    internal fun createJpegFile(): File {
        return this.createTempExternalFile("Photo", "jpg")
    }

    private fun createTempExternalFile(prefix: String, extension: String): File {
        val basePath = getActivity().getExternalCacheDir().getAbsolutePath() + File.separator
        // Locale.US keeps the digits ASCII whatever the device locale; the name looks like "Photo
        // yyyy-MM-dd HH-mm.jpg" in the external cache.
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.US).format(Date())
        val path = basePath + prefix + " " + timestamp + "." + extension
        val file = File(path)
        // The result of createNewFile is ignored, so an existing file at that path is returned as
        // is.
        file.createNewFile()
        return file
    }

    internal fun showMissingDialog(title: String, description: String): Unit {
        val fragment = MessageDialogFragment.newInstance(title, description)
        // Tagged with missingAppKey so it can be found in the fragment manager.
        fragment.show(this.getFragmentManager(), AttachmentDialog.Companion.missingAppKey)
    }

    private fun showAttachingDialog(): Unit {
        val fragmentManager = this.getFragmentManager()
        // onStatusChanged(status) can fire more than once, and this lookup stops a second progress
        // dialog from stacking.
        val foundDialog = AttachmentDialog.Companion.findAttachingDialog(fragmentManager)
        if (foundDialog == null) {
            val loadingDialog = LoadingDialog.newCancelableDialog("Attaching...", false)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(loadingDialog, LoadingDialog::class.java.getName())
            // commitAllowingStateLoss lets the dialog be added even after state was saved, at the
            // cost of it not being restored.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Every status value is treated the same: it only makes sure the progress dialog is showing.
     */
    public override fun onStatusChanged(status: Int): Unit {
        this.showAttachingDialog()
    }

    public override fun onStatusChanged(status: Int, result: AttachmentResult?): Unit {
        if (result != null) {
            // On success this chooser is dismissed and the target gets RESULT_OK (-1) with the
            // extraFilename and extraPath extras.
            DismissHandler.dismissFragment(this)
            val intent = Intent()
            intent.putExtra(AttachmentDialog.Companion.extraFilename, result.filename)
            intent.putExtra(AttachmentDialog.Companion.extraPath, result.path)
            ActionBarDialogs.dispatchActivityResultWithData(getActivity() as android.app.Activity, getTargetFragment(), getTargetRequestCode(), -1, intent)
        } else {
            android.widget.Toast.makeText(getActivity() as android.content.Context, "Unable to attach file" as CharSequence, 1).show()
            // On failure the target gets result code 0 with an empty intent, the same reply as the
            // low-space exit in onCreate.
            ActionBarDialogs.dispatchActivityResultWithData(getActivity() as android.app.Activity, getTargetFragment(), getTargetRequestCode(), 0, Intent())
        }
        // The status value is passed as the loader id to destroy.
        this.getLoaderManager().destroyLoader(status)
        // The progress dialog is closed in both outcomes.
        AttachmentDialog.Companion.dismissAttachingDialog(this.getFragmentManager())
    }

    companion object {

        /**
         * 2,621,440 bytes is 2.5 MiB; here it only feeds requiredFreeSpace.
         */
        public val maxFileSize: Long = 2621440L

        /**
         * 2 × 2,621,440 + 20,971,520 = 26,214,400 bytes, which is 25 MiB.
         */
        public val requiredFreeSpace: Long = (2L * maxFileSize) + (1024L * 1024L * 20)

        /**
         * Extra keys the target fragment reads from the success intent sent by onStatusChanged.
         */
        public val extraFilename: String = "filename"

        public val extraPath: String = "path"
        internal val logger: Logger = Logger.getLogger(AttachmentDialog::class.java)
        /**
         * Request codes must be distinct, since onActivityResult tells the three flows apart by
         * them alone.
         */
        internal val requestCapturePhoto: Int = 1
        internal val requestPickImage: Int = 2
        internal val requestPickDocument: Int = 4
        internal val requestLoader: Int = 5
        internal val missingAppKey: String = "missing_app"

        // The progress dialog is tagged with its class name when shown
        private fun findAttachingDialog(fragmentManager: FragmentManager): Fragment? {
            return fragmentManager.findFragmentByTag(LoadingDialog::class.java.getName())
        }

        private fun dismissAttachingDialog(fragmentManager: FragmentManager): Unit {
            // as? yields null when no tagged fragment exists or it isn't a DialogFragment, and
            // then nothing is dismissed.
            val dialog = findAttachingDialog(fragmentManager) as? DialogFragment
            dialog?.dismissAllowingStateLoss()
        }
    }
}
