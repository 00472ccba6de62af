/*
 * Shows one PDF page in a zoomable image view, rendering it off the UI thread and sharing rendered
 * bitmaps through the hosting PDFActivity's LRU cache, keyed by page index. The host sets pdf,
 * aspect and index, or onCreateView restores them from saved state. aspect must be set before the
 * view is created, because render reads it at once; pdf and index are read when the deferred
 * render runs. render first shows a white placeholder sized to the last known aspect ratio. It
 * then fetches or renders the bitmap, reduces its size to a ratio and installs a decoder, then
 * continues through ScaledAspectProvider and RegionDecoderSetter. The subscription is kept so a
 * new render or onDestroy can cancel it.
 */
package com.alberia.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.alberia.rxbridge.deferCompute
import com.alberia.rxbridge.mapIo
import com.alberia.rxbridge.mapUi
import com.alberia.rxbridge.observeOnUi
import com.alberia.rxbridge.onError
import com.alberia.zipitnowmessaging.palm.R

import org.apache.log4j.Logger

import rx.Subscription

import java.io.File
import java.math.BigInteger

private val fullScale = 1F
internal val thumbnailScale = 2.25F

/**
 * Widens through Long so the ratio reduction below can use BigInteger.gcd.
 */
fun Int.toBigInteger() = BigInteger.valueOf(toLong())

class PDFPageFragment : Fragment() {
    lateinit var pdf: File
    lateinit var aspect: Point
    lateinit var cache: LruCache<Int, Bitmap>

    // -1 means unset; a restored index replaces it only when the saved value is not -1.
    var index = -1

    internal var imageView: SubsamplingScaleImageView? = null
    private var listener: Subscription? = null

    internal val log = Logger.getLogger(this.javaClass)

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast fails if the fragment is attached to any other activity.
        cache = (activity as PDFActivity).cache
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.pdf_activity_page, null)

        imageView = view.findViewById(R.id.pdf_page_image) as SubsamplingScaleImageView
        outlineView = view.findViewById(R.id.pdf_page_outline) as ImageView
        imageView?.setExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        if (savedInstanceState != null) {
            val pdf = savedInstanceState.getString("pdf")
            if (pdf != null) {
                this.pdf = File(pdf)
            }
        }

        // Each restored key is applied only when present, so values the host set stay otherwise.
        val index = savedInstanceState?.getInt("index", -1) ?: -1
        if (index != -1) {
            this.index = index
        }

        if (savedInstanceState != null) {
            val point = savedInstanceState.getParcelable<Point>("aspect")
            if (point != null) {
                aspect = point
            }
        }

        render()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        outState?.putString("pdf", pdf.absolutePath)
        outState?.putInt("index", index)
        outState?.putParcelable("aspect", aspect)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            // Releases the image view's bitmaps once the page is no longer visible.
            imageView?.recycle()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending render from delivering results to a destroyed fragment.
        listener?.unsubscribe()
    }

    private fun render() {
        // Only the latest render chain may deliver results.
        listener?.unsubscribe()

        outlineView?.let {
            // aspect is a reduced ratio, so this placeholder is tiny: a 612x792 page gives 17x22.
            val bmp = Bitmap.createBitmap(aspect.x, aspect.y, Bitmap.Config.RGB_565)
            bmp.eraseColor(0xFFFFFFFF.toInt())
            it.setImageBitmap(bmp)
        }

        listener = deferCompute({
            var bitmap = cache.get(index)
            // Renders only on a cache miss and stores the result, so revisiting a page skips
            // rendering.
            if (bitmap == null) {
                bitmap = PdfHelper.renderBitmap(pdf, index, fullScale)
                cache.put(index, bitmap)
            }

            bitmap
        }).mapUi({ bmp ->
            val point = Point()

            // Reduce the page size to its smallest width:height ratio
            val gcd = bmp.width.toBigInteger().gcd(bmp.height.toBigInteger()).toInt()
            // With 612x792: gcd(612, 792) is 36, so the point becomes 17x22.
            point.x = bmp.width / gcd
            point.y = bmp.height / gcd

            aspect = point

            outlineView?.let {
                val bmp = Bitmap.createBitmap(aspect.x, aspect.y, Bitmap.Config.RGB_565)
                bmp.eraseColor(0xFFFFFFFF.toInt())
                it.setImageBitmap(bmp)
            }

            // Lets the image view decode from the bitmap already in memory.
            imageView?.setBitmapDecoderFactory(BitmapDecoderFactory(bmp))
        }).mapIo(ScaledAspectProvider(this)).mapUi(RegionDecoderSetter(this)).observeOnUi().onError(ErrorLogger(this))
    }

    // The white placeholder view; it is null until onCreateView inflates the layout.
    private var outlineView: ImageView? = null
}
