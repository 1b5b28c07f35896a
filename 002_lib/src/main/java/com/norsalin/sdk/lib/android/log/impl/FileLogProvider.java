/*
 * Zips a set of log files into the single zip path supplied by FileLogFiles, on a new thread per
 * request, and reports the result through IProvisionFinishedListener. provideZip starts work only
 * when fLogFiles is null, which the worker restores when done. Each readable source file becomes
 * one entry; failing to open or close the zip gives a null result. Every request overwrites the
 * same output file.
 */
package com.norsalin.sdk.lib.android.log.impl;

import android.annotation.TargetApi;
import android.os.Build;

import com.norsalin.sdk.lib.android.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FileLogProvider
{

    private static final String TAG = "FileLogProvider";

    private static final int BUFFER_SIZE = 1024;

    private final Runnable fProvisionRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            final FileOutputStream fileOut = openFileOutputStream();
            if (fileOut == null) {
                // No zip can be written: the request is answered without a file and the next one
                // is accepted.
                fLogFiles = null;
                fProvisionFinishedListener.onProvisionFinished(null);
                return;
            }
            final ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));
            for (final File logFile : fLogFiles) {
                writeFileToZip(zipOut, logFile);
            }

            final File providedFile = finalizeZipStream(zipOut);
            final IProvisionFinishedListener listener = fProvisionFinishedListener;

            // Clearing fLogFiles lets provideZip accept the next request, only once the zip is
            // closed, so a next request cannot rewrite it while it is being finished.
            fLogFiles = null;

            // The listener is called on the worker thread.
            listener.onProvisionFinished(providedFile);
        }
    };
    /**
     * Resolved once, while the provider is constructed, so FileLogFiles must already be set up;
     * FileLogWrapper.prepareInit does this before initDependencies creates the provider.
     */
    private final File fOutputFile = getOutputFile();

    private File[] fLogFiles;

    private IProvisionFinishedListener fProvisionFinishedListener;

    public FileLogProvider()
    {
    }

    /**
     * A call made while another is running is only logged, and its listener is never called.
     */
    void provideZip(final File[] logFiles, final IProvisionFinishedListener listener)
    {
        if (fLogFiles == null) {
            fLogFiles = logFiles;
            fProvisionFinishedListener = listener;
            // provideZip returns at once; all file work and the callback run on this new thread.
            final Thread zipThread = new Thread(fProvisionRunnable);
            zipThread.start();
        } else {
            Log.w(TAG, "provideZip: Operation already in progress");
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private File getOutputFile()
    {
        return FileLogFiles.getInstance().getZipFile();
    }

    private FileOutputStream openFileOutputStream()
    {
        FileOutputStream fileStream;
        try {
            // Opened without append, so any zip left by an earlier request is truncated.
            fileStream = new FileOutputStream(fOutputFile);
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "Could not open file output stream for " + fOutputFile.getAbsolutePath(), e);
            fileStream = null;
        }
        return fileStream;
    }

    private void writeFileToZip(final ZipOutputStream destStream, final File srcFile)
    {
        final byte[] buffer = new byte[BUFFER_SIZE];
        try (final FileInputStream fInput = new FileInputStream(srcFile);
                final BufferedInputStream origin = new BufferedInputStream(fInput, BUFFER_SIZE)) {
            final String fileName = srcFile.getName();
            // The entry is named by file name only, with the directory dropped; a second file with
            // the same name makes putNextEntry throw, which is logged, and that file is left out.
            destStream.putNextEntry(new ZipEntry(fileName));
            int count;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
            while ((count = origin.read(buffer, 0, BUFFER_SIZE)) > 0) {
                destStream.write(buffer, 0, count);
            }
            destStream.closeEntry();
        } catch (final FileNotFoundException e) {
            // Ignore, file not found will just be skipped.
        } catch (final IOException e) {
            Log.e(TAG, "IOException when zipping " + srcFile.getAbsolutePath(), e);
        }
    }

    private File finalizeZipStream(final ZipOutputStream zipOut)
    {
        File providedFile = fOutputFile;
        try {
            // Closing writes the zip's central directory; if it fails, the file is incomplete, so
            // it is deleted and null is returned.
            zipOut.close();
        } catch (final IOException e) {
            Log.w(TAG, "IOException when closing ZipOutputStream", e);
            providedFile.delete();
            providedFile = null;
        }
        return providedFile;
    }
}
