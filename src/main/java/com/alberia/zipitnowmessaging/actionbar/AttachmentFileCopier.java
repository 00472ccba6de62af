/*
 * RxJava map step that copies an attachment stream into the fragment's cache directory under the
 * given name and returns the new File.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class AttachmentFileCopier implements rx.functions.Func1<InputStream, File> {

    final ConversationFragment fragment;
    final String fileName;

    AttachmentFileCopier(ConversationFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public File call(InputStream i) {
        File cacheDir = fragment.getActivity().getCacheDir();
        File result = new File(cacheDir + File.separator + fileName);
        try {
            // Canonical paths resolve ".." segments, so a name such as "../x" lands outside the
            // cache directory, fails this prefix test and is rejected.
            if (!result.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid attachment file name: " + fileName);
            }
            FileUtil.copyToFile(i, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is closed on success and failure alike.
            okhttp3.internal.Util.closeQuietly(i);
        }

        return result;
    }
}
