/*
 * Shows a file in a zoomable subsampling image view when invoked; the Unit argument is ignored and
 * the image loads from the file's absolute path.
 */
package com.alberia.ui

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File

class LoadImageAction(private val imageView: SubsamplingScaleImageView, private val fileRef: File) : (Unit) -> Unit
{
    override fun invoke(unit: Unit)
    {
        loadImage(unit)
    }

    private fun loadImage(unit: Unit?)
    {
        imageView.setImage(ImageSource.uri(fileRef.absolutePath))
    }

}
