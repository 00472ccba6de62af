/*
 * Copies a shared attachment into cacheDir on a background thread and returns the copy's name and
 * path, or null on any failure. onStartLoading forces a load each time, and loadInBackground runs
 * copyAttachment. File URIs keep their original file name, while other schemes get a temp file
 * whose suffix comes from the resolver's MIME type. When the constructor's mimeType contains
 * image/, the image is downsampled to fit the display and available memory and rewritten as JPEG;
 * other types are copied byte for byte. A file source is deleted afterwards unless keepSource is
 * set.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.alberia.util.MemoryUtil;
import com.alberia.util.FileUtil;
import com.alberia.util.MimeTypes;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AttachmentLoader extends android.support.v4.content.AsyncTaskLoader {
    private static final org.apache.log4j.Logger LOG=
            org.apache.log4j.Logger.getLogger(AttachmentLoader.class);

    private final Uri uri;
    private String mimeType;
    private final boolean keepSource;
    private final File cacheDir;

    @Override
    public Object loadInBackground() {
        return(copyAttachment());
    }

    public AttachmentLoader(Context context, Uri uri,
                            String mimeType, boolean keepSource,
                            File cacheDir) {
        super(context);
        this.uri=uri;
        this.mimeType=mimeType;
        this.keepSource=keepSource;
        this.cacheDir=cacheDir;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so each start runs copyAttachment again.
        forceLoad();
    }

    private InputStream openStream(Uri source, ContentResolver resolver)
            throws FileNotFoundException {
        // matches requires the whole scheme to equal "file", case-sensitively; for file URIs the
        // path is opened directly, and anything else goes through the ContentResolver.
        return(
                (source.getScheme().matches("file")) ?
                        new FileInputStream(source.getPath()) :
                        resolver.openInputStream(uri)
        );
    }

    private void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ie) {
            LOG.error(ie.getMessage(), ie);
        }
    }

    public AttachmentResult copyAttachment() {
        ContentResolver resolver=Zipit.getInstance().getContentResolver();
        String ext=resolver.getType(uri);

        ext=MimeTypes.getExtensionForMime(ext);

        InputStream input;

        try {
            input=openStream(uri, resolver);
        } catch (FileNotFoundException e) {
            LOG.error(e.getMessage(), e);
            return(null);
        }

        File target;
        String filename;

        if (uri.getScheme().matches("file")) {
            File file=new File(uri.getPath());
            filename=file.getName();
            target=new File(cacheDir.getAbsolutePath()+File.separator+filename);
        } else {
            try {
                target=File.createTempFile("attach", "."+ext, cacheDir);
                filename=target.getName();
            } catch (IOException ie) {
                LOG.error(ie.getMessage(), ie);
                closeQuietly(input);
                return(null);
            }
        }

        if (mimeType.contains("image/")) {
            WindowManager window=
                    (WindowManager) Zipit.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display=window.getDefaultDisplay();
            Bitmap bitmap;

            try {
                // A second stream is used only to read the image bounds
                InputStream boundsInput=openStream(uri, resolver);

                Point bounds;
                try {
                    bounds=BitmapDecoder.decodeBounds(boundsInput);
                } finally {
                    boundsInput.close();
                }

                int width,
                    height;
                float ratio=(bounds.x/(float) bounds.y);
                float screenRatio=(display.getWidth()/(float) display.getHeight());

                // Example on a 1080x1920 display (screenRatio 0.5625): a 4000x3000 image (ratio
                // 1.33) takes height 1920 and width 1080, while a 1000x2000 image (ratio 0.5)
                // takes width 1920 and height 1080.
                if (ratio>=screenRatio) {
                    height=display.getHeight();
                    width=display.getWidth();
                } else {
                    width=display.getHeight();
                    height=display.getWidth();
                }

                // Shrink the target size until the decoded image fits the memory limit
                long requiredBytes=height*width*12/8;
                long maxBytes=MemoryUtil.getAvailableMemory(Zipit.getInstance());

                // Each side is multiplied by maxBytes/requiredBytes, so the area drops by that
                // ratio squared. Example: 1920x1080 gives requiredBytes 3110400, and with 1555200
                // available the ratio is 0.5, giving 960x540, a quarter of the pixels.
                if (requiredBytes>maxBytes) {
                    float ratioChange=
                            Long.valueOf(maxBytes).floatValue()/
                                    Long.valueOf(requiredBytes).floatValue();

                    height=Float.valueOf(Integer.valueOf(height).floatValue()*ratioChange).intValue();
                    width=Float.valueOf(ratioChange*Integer.valueOf(width).floatValue()).intValue();
                }

                // input, the first stream, is consumed here; it is closed after the branch, or by
                // closeQuietly if anything throws.
                bitmap=BitmapDecoder.decodeScaled(input, bounds.x, bounds.y, height, width, false);

                if (!target.exists())
                    target.createNewFile();

                String newPath=FileUtil.renameWithExtension(target.getAbsolutePath(), "jpg");
                // Keeps only the text before the first dot: pic.v2.png becomes pic.jpg.
                String newFilename=filename.split("\\.")[0]+".jpg";

                FileOutputStream out=new FileOutputStream(newPath);

                try {
                    // Quality 100 is JPEG's highest setting; the catch below turns any exception
                    // in this block, including one from a null bitmap, into a null result.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    filename=newFilename;
                    target=new File(newPath);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                closeQuietly(input);
                return(null);
            }
        } else {
            try {
                // Any existing file at the target, such as an earlier copy with the same name or
                // the empty temp file, is deleted before copying.
                target.delete();
                FileUtil.copyToFile(input, target);
            } catch (IOException e) {
                LOG.error(e.getMessage(), e);
                closeQuietly(input);
                return(null);
            }
        }

        try {
            input.close();
        } catch (IOException ie) {
            LOG.error(ie.getMessage(), ie);
        }

        // Only file sources can be deleted here; content URIs are left alone whatever keepSource
        // says.
        if (!keepSource && uri.getScheme().matches("file")) {
            File original=new File(uri.getPath());

            original.delete();
        }

        AttachmentResult result=new AttachmentResult();

        result.filename=filename;
        result.path=target.getAbsolutePath();

        return(result);
    }
}
