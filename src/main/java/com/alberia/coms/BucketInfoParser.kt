/*
 * Turns an XML reply into a Bucket.Info built from its root's bucket, key and region attributes.
 */
package com.alberia.coms

internal object BucketInfoParser : (String)->Bucket.Info {
    override fun invoke(v: String): Bucket.Info {
        val p = v.xmlParse()
        val bucket = p.getAttribute("bucket")
        val key = p.getAttribute("key")
        val region = p.getAttribute("region")
        return Bucket.Info(bucket, key, region)
    }
}
