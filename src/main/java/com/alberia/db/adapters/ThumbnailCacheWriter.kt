/*
 * Stores each produced bitmap in the owner's thumbnails cache under key and returns it unchanged.
 */
package com.alberia.db.adapters

import android.graphics.Bitmap

internal class ThumbnailCacheWriter(private val owner: ConversationAdapter, private val key: String): (Bitmap) -> Bitmap {

    override fun invoke(result: Bitmap): Bitmap {
        owner.thumbnails.put(key, result)
        return result
    }
}
