/*
 * Keeps event records as files and sends them in batches. writeEvent puts each record in its own
 * .json file under the app's files folder. traverseToZipAndUpload, queued on the same worker as
 * GADCSDKApi, zips all such files into one cache file and uploads it. It deletes the sources only
 * after a successful upload, so after a failed one they stay for the next try.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The event files: one JSON record per file in the app's files folder, zipped and sent together.
 */
public class GADCFile {
    private static final String DIR = "gadc_events";
    private static final String SUFFIX = ".json";
    /**
     * Added to the millisecond timestamp so that two events stored in the same millisecond still
     * get different names, such as 123_1 and 123_2.
     */
    private static final AtomicLong SEQ = new AtomicLong();

    /** Stores one event record; it is written under a temporary name first, so an upload never takes half a file. */
    public static void writeEvent(Context context, JSONObject record) {
        File dir = new File(context.getFilesDir(), DIR);
        dir.mkdirs();
        String name = System.currentTimeMillis() + "_" + SEQ.incrementAndGet();
        File tmp = new File(dir, name + ".tmp");
        try {
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(record.toString().getBytes("UTF-8"));
            }
            // A failed rename deletes the .tmp file, and the event is not stored.
            if (!tmp.renameTo(new File(dir, name + SUFFIX))) {
                tmp.delete();
            }
        } catch (Exception e) {
            GADCLog.d(e, "cannot store event");
            tmp.delete();
        }
    }

    /**
     * On the data SDK thread: zips every stored event file, sends the zip, and deletes the files
     * the server took.
     */
    public static void traverseToZipAndUpload(final Context context) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                // Only finished .json files are listed, so .tmp files still being written are
                // never zipped.
                File[] files = new File(context.getFilesDir(), DIR).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(SUFFIX);
                    }
                });
                // With nothing stored, no zip is made and no request is sent.
                if (files == null || files.length == 0) {
                    return;
                }
                File zip = new File(context.getCacheDir(), "gadc_upload.zip");
                try {
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        byte[] buf = new byte[8192];
                        for (File file : files) {
                            // Each entry keeps its file's name, so the zip holds one record per
                            // entry.
                            out.putNextEntry(new ZipEntry(file.getName()));
                            try (InputStream in = new FileInputStream(file)) {
                                int n;
                                while ((n = in.read(buf)) > 0) {
                                    out.write(buf, 0, n);
                                }
                            }
                            out.closeEntry();
                        }
                    }
                    if (GADCUploader.uploadZip(context, zip)) {
                        GADCLog.i("uploaded " + files.length + " stored events");
                        // Only the files listed at the start are deleted, so events stored during
                        // the upload wait for the next run.
                        for (File file : files) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    GADCLog.d(e, "cannot zip the stored events");
                } finally {
                    // The zip goes whether the upload worked or not, and the event files stay
                    // until an upload succeeds.
                    zip.delete();
                }
            }
        });
    }
}
