/*
 * Shows a PDF attachment in a ViewPager with a page indicator and print, share and export actions.
 * onCreate validates the intent and builds a folder for the attachment under the cache's preview
 * directory. It then starts an async chain that fetches the attachment, runs FileCopyAction
 * through mapIo, and finishes in PdfLoadCompletion through mapUi. While original is null, the menu
 * shows its actions greyed out and disabled. onDestroy cancels the load and deletes the folder
 * only when the activity is finishing.
 */
package com.alberia.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.util.LruCache
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.ProgressBar
import com.alberia.coms.items.ItemCache
import com.alberia.coms.Attachments
import com.alberia.rxbridge.mapIo
import com.alberia.rxbridge.mapUi
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onError
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.palm.R
import org.apache.log4j.Logger
import rx.Subscription
import java.io.File

class PDFActivity : AppCompatActivity()
{
    companion object
    {
        internal val log = Logger.getLogger(PDFActivity::class.java)
    }

    private lateinit var tempDir: File

    /**
     * Stays null until something assigns it; onCreateOptionsMenu disables every action while it is
     * null.
     */
    internal var original: File? = null

    internal val cache: LruCache<Int, Bitmap> = PdfBitmapCache(5 * 1024 * 1024)  // 5MiB cache size

    private val accounts: ItemCache = Zipit.getInstance().getAccountManager()

    private var load: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pdf_activity)

        setTitle("PDF")

        val ab = supportActionBar

        ab?.setDisplayHomeAsUpEnabled(true)

        val progress = findViewById(R.id.pdf_activity_progress) as ProgressBar
        val pager = findViewById(R.id.pdf_activity_pager) as ViewPager
        val manager = supportFragmentManager
        val adapter = PDFPagerAdapter(manager)

        pager.adapter = adapter

        // Called once right away so the indicator matches the still-empty adapter; the same
        // updater goes to the page-change listener and to PdfLoadCompletion.
        val indicatorUpdater = PageIndicatorUpdater(this, adapter, pager)

        indicatorUpdater()

        pager.setOnPageChangeListener(PdfPageChangeListener(this, indicatorUpdater))

        val attachmentName = intent?.getStringExtra("attachmentID")
        val messageId = intent?.getStringExtra("messageID")
        // A missing extra yields -1, which is still passed to getById; any exception from the
        // lookup gives a null account instead of ending the activity.
        val accountId = intent?.getLongExtra("account", -1)
        val account = accountId?.let {

            try
            {
                accounts.getById(it)
            }
            catch (e: Exception)
            {
                null
            }
        }

        if (attachmentName == null)
        {
            // finish() only schedules the close, so the return is needed to stop the rest of
            // onCreate from running.
            this.finish()

            return
        }

        val previewDir = File(Zipit.getInstance().getCacheDir().absolutePath + File.separator + "preview")

        val dir = File(previewDir.absolutePath + File.separator + attachmentName)

        // The name is appended as a path segment, so a name like ../x would resolve outside
        // preview. The check compares canonical paths with a trailing separator, so dir must sit
        // strictly inside previewDir: preview/a.pdf passes, but preview/../x and preview itself
        // fail.
        if (!dir.canonicalPath.startsWith(previewDir.canonicalPath + File.separator))
        {
            this.finish()

            return
        }

        // The mkdirs result is not checked, and an existing folder for the same attachment is
        // reused.
        dir.mkdirs()

        tempDir = dir

        val loadingFile = File(tempDir.absolutePath + File.separator + "loading.pdf")

        val originalFile = File(tempDir.absolutePath + File.separator + "original.pdf")

        // The subscription is kept so onDestroy can cancel a load that is still running; errors go
        // to PdfLoadErrorLogger.
        load = Attachments.getAsync(attachmentName, account, messageId)

            .mapIo(FileCopyAction(originalFile, loadingFile))

            .mapUi(PdfLoadCompletion(this, originalFile, adapter, indicatorUpdater, progress, pager))

            .observeOnUi()

            .onError(PdfLoadErrorLogger)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        super.onCreateOptionsMenu(menu)

        val page = findViewById(R.id.pdf_activity_pager) as ViewPager

        val print = menu.add("Print")
            .setIcon(R.drawable.ic_print_white)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener(PrintMenuItemListener(this, page))

        // Checked each time the menu is built. The icon is mutated before tinting so that the grey
        // does not leak into other users of the same drawable.
        if (original == null)
        {
            print.icon.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)

            print.isEnabled = false
        }

        val share = menu.add("Share")
            .setIcon(R.drawable.ic_share_white)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener(ShareMenuItemListener(this))

        if (original == null)
        {
            share.icon.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)

            share.isEnabled = false
        }

        val export = menu.add("Export")
            .setIcon(R.drawable.ic_file_download)
            .setOnMenuItemClickListener(PdfMenuItemClickListener(this))

        if (original == null)
        {
            export.icon.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)

            export.isEnabled = false
        }

        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean
    {
        return when (menuItem.itemId)
        {
            // The Up arrow simply closes the activity rather than navigating to a parent.
            android.R.id.home ->
            {
                finish()

                true
            }

            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()

        // Unsubscribing stops the pipeline's remaining steps from reaching a destroyed activity.
        load?.unsubscribe()

        // tempDir is never set when the activity finished early for a missing attachment
        if (isFinishing && ::tempDir.isInitialized)
        {
            // Only done when finishing, so a recreation such as a configuration change keeps the
            // copied files.
            tempDir.deleteRecursively()
        }
    }
}
