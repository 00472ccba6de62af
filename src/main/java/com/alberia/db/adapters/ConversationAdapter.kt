/*
 * Shows the messages of one conversation as left- or right-aligned rows, with attachment
 * thumbnails loaded in the background. newView inflates the row once and keeps its child views in
 * a ConversationViewHolder tag. bindView reads a Message2 from the cursor row, sets alignment and
 * a status line, then looks for a download or upload attachment. getThumbnail takes a bitmap from
 * the in-memory ThumbnailCache, or fetches the attachment, decodes it on the computation scheduler
 * and stores it in the cache on the UI thread. The holder's attachmentID is the shared state that
 * lets late results skip rows already reused for another message.
 */
package com.alberia.db.adapters

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.widget.CursorAdapter
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alberia.coms.items.ItemCache
import com.alberia.coms.items.AccountSession
import com.alberia.coms.Attachments
import com.alberia.db.ItemDatabase
import com.alberia.db.item.Chatter
import com.alberia.db.item.DownloadAttachment
import com.alberia.db.item.Message2
import com.alberia.db.item.UploadAttachment
import com.alberia.db.item.UploadStatus
import com.alberia.util.DisplayUtils
import com.alberia.util.MemoryUtil
import com.alberia.rxbridge.defer
import com.alberia.rxbridge.mapComputation
import com.alberia.rxbridge.mapUi
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onDone
import com.alberia.zipitnowmessaging.Zipit
import com.alberia.zipitnowmessaging.palm.R
import org.apache.log4j.Logger
import rx.Observable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class ConversationAdapter(internal val context: Context, cursor: Cursor, private val database: ItemDatabase, private val accounts: ItemCache) : CursorAdapter(context, cursor) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("EEE h:mm a", Locale.US)
    /**
     * The cache size is the value MemoryUtil returns for the fraction 0.33 of the application
     * instance, cut to an Int.
     */
    private val thumbnailCacheSize: Int = MemoryUtil.getMemoryFraction(Zipit.getInstance(), 0.33f).toInt()
    internal val thumbnails: ThumbnailCache = ThumbnailCache(thumbnailCacheSize)
    /**
     * Thumbnails fill a box of 240dp by 185dp, in pixels; showErrorIcon pads its icon to this box
     * so error rows take the same space.
     */
    internal val thumbnailHeightPx: Int = DisplayUtils.dpToPx(context, 240f)
    internal val thumnailWidthPx: Int = DisplayUtils.dpToPx(context, 185f)

    /**
     * Keyed by chatter database id and null until setChatters is called; without it, incoming
     * messages show no name prefix.
     */
    private var chatters: SparseArray<Chatter>? = null

    fun setChatters(chatters: SparseArray<Chatter>) {
        this.chatters = chatters
    }

    override fun newView(context: Context, cursor: Cursor, viewGroup: ViewGroup?): View {
        val view = inflater.inflate(R.layout.conversation_message_layout, null)
        val layout = view as LinearLayout
        val message = view.findViewById<TextView>(R.id.message_text)!!
        val messageStatus = view.findViewById<TextView>(R.id.message_status)!!
        val progressBar = view.findViewById<ProgressBar>(R.id.message_progressBar)!!
        val attachment = view.findViewById<ImageView>(R.id.message_attachment)!!
        // The holder saves the findViewById lookups on each rebind; attachmentID starts null and
        // is set by bindView.
        view.tag = ConversationViewHolder(layout, message, messageStatus, progressBar, attachment, null)
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val message = Message2().apply { load(cursor) }

        val holder = view.tag as ConversationViewHolder
        val gravity: Int
        val status: String
        if (message.isIncoming) {
            gravity = Gravity.LEFT
            // A chatter named "ann" gives the prefix "ANN, " and a status such as "ANN, MON 3:05
            // PM"; a missing map or id gives an empty prefix.
            val name: String = chatters?.get(message.getChatterDbId().toInt())?.name?.let { it.uppercase() + ", " } ?: ""
            status = name + dateFormat.format(message.timeInserted).uppercase()
        } else {
            gravity = Gravity.RIGHT
            // The order matters: an error comes first, then a delivered time, then a sent time,
            // and a time of 0 means that step has not happened yet.
            status = when {
                message.isError -> "ERROR"
                message.getTimeDelivered().time != 0L -> "DELIVERED " + dateFormat.format(message.timeDelivered).uppercase()
                message.getTimeSent().time != 0L -> "SENT " + dateFormat.format(message.timeSent).uppercase()
                else -> "SENDING"
            }
        }

        holder.layout.gravity = gravity
        holder.messageText.gravity = gravity
        holder.messageStatus.gravity = gravity

        holder.messageText.text = message.getText()
        holder.messageStatus.text = status

        // The row may be reused from a message that showed a thumbnail, so the attachment views
        // are hidden and cleared first.
        holder.progressBar.visibility = View.GONE
        holder.attachment.visibility = View.GONE
        holder.attachment.setImageBitmap(null)

        val attachment: DownloadAttachment? = message.findDownloadAttachment(database)
        val uploadAttachment: UploadAttachment? = message.findUploadAttachment(database)
        // The download attachment wins over the upload attachment, and the id and the content type
        // are chosen separately.
        val attachmentID: String? = attachment?.id ?: uploadAttachment?.id
        val contentType: String? = attachment?.contentType ?: uploadAttachment?.contentType

        // This is set before any background work starts, so callbacks can check it through
        // isCurrent.
        holder.attachmentID = attachmentID

        // The view may have been recycled for another message meanwhile
        fun isCurrent(): Boolean {
            return holder.attachmentID == attachmentID
        }

        fun showErrorIcon() {
            if (!isCurrent()) {
                return
            }

            val infoIcon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_warning_big)
            // Pad the icon to the thumbnail size
            val extraHeight = (thumbnailHeightPx - infoIcon.height) / 2
            val extraWidth = (thumnailWidthPx - infoIcon.width) / 2
            val thumbnail: Bitmap = infoIcon.pad(extraWidth, extraHeight)
            holder.attachment.setImageBitmap(thumbnail)
            holder.progressBar.visibility = View.GONE
            holder.attachment.visibility = View.VISIBLE
        }

        attachmentID?.let { safeAttachmentID ->
            contentType ?: return

            // The spinner shows until a thumbnail or the error icon replaces it.
            holder.progressBar.visibility = View.VISIBLE
            holder.attachment.visibility = View.GONE

            val account = message.findAccount(database, accounts)

            when {
                message.isError -> showErrorIcon()
                // An upload that is not yet UPLOADED keeps the spinner until a later bindView
                // finds it uploaded.
                uploadAttachment != null && uploadAttachment.status != UploadStatus.UPLOADED -> Unit //Keep spinning for now
                else -> getThumbnail(safeAttachmentID, account, message.getMessageId(), contentType, context.cacheDir)
                        .observeOnUi()
                        .onDone { attachmentThumbnail ->
                            if (isCurrent()) {
                                // The bitmap is applied only if this row still belongs to the same
                                // attachment.
                                holder.attachment.setImageBitmap(attachmentThumbnail)
                                holder.progressBar.visibility = View.GONE
                                holder.attachment.visibility = View.VISIBLE
                            }
                        }
                        .onError { error ->
                            LOG.error(error.message, error)
                            // showErrorIcon does its own isCurrent check, so a reused row keeps
                            // its new content.
                            showErrorIcon()
                        }
            }
        }
    }

    fun getThumbnail(attachmentID: String, account: AccountSession, messageId: String, mimeType: String, tempDir: File): Observable<Bitmap> {
        // The cache is keyed by attachment id, so an attachment shown in several rows is decoded
        // once.
        val thumbnail: Bitmap? = thumbnails.get(attachmentID)
        if (thumbnail != null) {
            // A cached bitmap is still returned as an Observable, so callers follow one path
            // either way.
            return defer { thumbnail }
        } else {
            // The decoder and the cache writer both receive this adapter, whose internal cache and
            // thumbnail sizes they can reach.
            return Attachments.getAsync(attachmentID, account, messageId)
                    .mapComputation(ThumbnailDecoder(this, mimeType, tempDir))
                    .mapUi(ThumbnailCacheWriter(this, attachmentID))
        }
    }

    companion object {
        private val LOG: Logger = Logger.getLogger(ConversationAdapter::class.java)
        /**
         * The base query selects the message columns with the document id.
         */
        private val QUERY: String = "SELECT " + Message2.getColumnListWithDocId() + " FROM message"

        fun empty(database: ItemDatabase): Cursor {
            // LIMIT 0 returns a cursor with the right columns and no rows.
            return database.rawQuery(QUERY + " LIMIT 0")
        }

        fun load(conversationDbId: Long, database: ItemDatabase): Cursor {
            // Rows of one conversation come in ascending time_inserted order, so the oldest
            // message comes first.
            return database.rawQuery(QUERY + " WHERE " +
                    "conversation_db_id = " + conversationDbId + " " +
                    "ORDER BY time_inserted")
        }
    }
}
