/*
 * Worker loop for DownloadService. It asks the service for the next request, fetches that
 * request's URL through HttpURLConnection into a timestamped temp file in the part directory, and
 * on success renames the file to the request's resource path. HTTP 4xx/5xx, malformed URLs and
 * unexpected exceptions fail the request. Timeouts, short bodies, other status codes and most I/O
 * errors go through retry2, which requeues at a lowered priority until three retries are used. The
 * loop ends once finish2 sets finished, and skipRetry lets the service block installation of the
 * in-flight result.
 */
package com.calnovo.mobile.android.reader.resources.download;

import android.content.Intent;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

final class DownloadThread extends Thread {
    /**
     * Read once finished is seen: true requeues the in-flight request and false drops it.
     */
    private boolean notifyOnFinish;
    final DownloadService service;
    /**
     * DownloadService passes itself for both constructor arguments, so this and service are the
     * same object.
     */
    private DownloadService downloadService = null;
    /**
     * Volatile because finish2 is called from other threads. It is checked at the loop head,
     * before the request is sent, and after the body is read.
     */
    private volatile boolean finished = false;
    /**
     * Set by the service when the in-flight issue is cleared, and reset after each request so it
     * affects only one.
     */
    volatile boolean skipRetry = false;
    /**
     * Reused read buffer that is filled 8 KiB at a time.
     */
    private final byte[] buffer = new byte[8192];
    /**
     * True only when the previous iteration went through retry2, which keeps retryCount from being
     * reset. Since the count belongs to the thread, it grows over consecutive retried attempts,
     * whichever request they concern.
     */
    private boolean retryPending = false;
    private int retryCount = 0;
    /**
     * Resolved once, when the thread is built.
     */
    private final String tempDir = FileStorage.getPartDir();

    public DownloadThread(DownloadService service2, DownloadService service3) {
        super("BackgroundService");
        service = service2;
        downloadService = service3;
    }

    public final void finish2(boolean notify) {
        // Written before the volatile finished, so a loop that sees finished also sees this
        // choice.
        notifyOnFinish = notify;
        finished = true;
    }

    @Override
    public final void run() {
        // If App.isServiceNameResolved() is true, the thread exits at once without touching the
        // queue.
        if (!App.isServiceNameResolved()) {
            while (!finished) {
                if (!retryPending) {
                    retryCount = 0;
                }
                // On a mobile network this call may itself run stopWorker, which sets finished and
                // ends the loop after this iteration.
                Downloadable nextRequest = downloadService.nextRequest();
                retryPending = false;
                if (nextRequest != null) {
                    // The file already exists, so the request is skipped and neither ready() nor
                    // failed() is called.
                    if (FileStorage.fileExists(nextRequest.getResourceFileAddress())) {
                        skipRetry = false;
                        continue;
                    }
                    // Out of space: clearAll also stops the worker, so the loop ends after this
                    // request is failed.
                    if (!FileStorage.hasFreeSpace()) {
                        service.clearAll();
                        LibraryManager.getInstance().sendRefreshMessage();
                        nextRequest.failed();
                        continue;
                    }
                    nextRequest.getResourceFileAddress().substring(0, nextRequest.getResourceFileAddress().lastIndexOf(File.separatorChar));
                    nextRequest.getResourceFileAddress().endsWith(".html");
                    // If this temp file was not moved into place, finally deletes it.
                    String tempFilePath = AppStorage.joinPath(tempDir, System.currentTimeMillis() + ".tmp");
                    HttpURLConnection httpURLConnection = null;
                    try {
                        URL url = new URL(nextRequest.getResourceURL());
                        httpURLConnection = (HttpURLConnection)url.openConnection();
                        httpURLConnection.setConnectTimeout(60000);
                        httpURLConnection.setReadTimeout(60000);
                        // A stop came before the request was sent. The request is requeued only if
                        // notify was asked for, otherwise it is dropped.
                        if (finished) {
                            skipRetry = false;
                            if (notifyOnFinish) {
                                requeue(nextRequest);
                            }
                            continue;
                        }
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode == 200) {
                            int contentLength = httpURLConnection.getContentLength();
                            int downloadedLength = downloadToFile(tempFilePath, httpURLConnection, 0);
                            // Stopped while reading, so the possibly partial temp file is
                            // discarded with the part directory.
                            if (finished) {
                                FileStorage.clearDirectory(new File(tempDir));
                                if (notifyOnFinish) {
                                    requeue(nextRequest);
                                }
                                continue;
                            }
                            // A length of -1 means the server sent none. The byte count cannot be
                            // checked, so the file is installed regardless of skipRetry.
                            if (contentLength != -1) {
                                // Example: a length of 5000 with 5000 bytes read installs the
                                // file, and 4000 bytes read retries. If the worker was stopped in
                                // between, equal lengths fall to the else branch and, not being
                                // short, still install unless skipRetry is set.
                                if (contentLength == downloadedLength && !service.isStopped()) {
                                    if (!skipRetry) {
                                        completeDownload(nextRequest, tempFilePath);
                                    }
                                }
                                else {
                                    if (downloadedLength < contentLength) {
                                        retry2(nextRequest);
                                    }
                                    else if (!skipRetry) {
                                        completeDownload(nextRequest, tempFilePath);
                                    }
                                }
                            }
                            else {
                                completeDownload(nextRequest, tempFilePath);
                            }
                        }
                        else if (responseCode >= 400 && responseCode < 600) {
                            nextRequest.failed();
                        }
                        else {
                            retry2(nextRequest);
                        }
                    }
                    catch (MalformedURLException e) {
                        nextRequest.failed();
                    }
                    catch (SocketTimeoutException e) {
                        // A timeout is announced by broadcast and then counts as a retry.
                        Intent intent = new Intent("TimeOutException");
                        intent.putExtra("exception", "time out");
                        service.sendBroadcast(intent);
                        retry2(nextRequest);
                    }
                    catch (SocketException e) {
                        // A socket error requeues without counting a retry or lowering priority,
                        // then pauses a second.
                        requeue(nextRequest);
                        try {
                            sleep(1000);
                        }
                        catch (InterruptedException e2) {
                        }
                    }
                    catch (IOException e) {
                        // An I/O error with the disk full is final and clears the whole queue.
                        // Otherwise it is retried.
                        if (!FileStorage.hasFreeSpace()) {
                            nextRequest.failed();
                            service.clearAll();
                            LibraryManager.getInstance().sendRefreshMessage();
                        }
                        else {
                            retry2(nextRequest);
                        }
                    }
                    catch (Exception e) {
                        nextRequest.failed();
                    }
                    finally {
                        // Runs for every outcome, including the continue paths inside try.
                        skipRetry = false;
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        File tempFile = new File(tempFilePath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                else {
                    // No request: cleanup retires this worker if the queue is still empty, which
                    // sets finished and ends the loop.
                    downloadService.cleanup();
                }
                skipRetry = false;
            }
        }
    }

    private void retry2(Downloadable nextRequest) {
        // After three retries the next failure is final and failed() is called. On large screens
        // the request is then requeued and the worker stopped with notify, and on small screens
        // the token is removed from the queue.
        if (3 <= retryCount) {
            nextRequest.failed();
            if (!DeviceInfo.isSmallScreen()) {
                requeue(nextRequest);
                service.stopWorker(true);
                return;
            }
            service.downloadQueue.removeToken(nextRequest);
            return;
        }
        retryPending = true;
        retryCount++;
        int priority = nextRequest.getPriority();
        // Example: 40 becomes 37, 32 becomes 31, 20 becomes 17, 2 becomes -1, and 0 becomes -3.
        int priority2 = priority - 3;
        // Lower the priority while keeping the token on its side of the 30 threshold
        if (priority <= 30) {
            if (priority != 0 && priority2 <= 0) {
                priority2 = -1;
            }
        }
        else if (priority2 <= 30) {
            priority2 = 31;
        }
        nextRequest.setPriority(priority2);
        requeue(nextRequest);
    }

    private void requeue(Downloadable nextRequest) {
        // Goes straight to the queue, bypassing addRequest's file-exists and in-flight checks.
        service.downloadQueue.enqueue(nextRequest);
    }

    /**
     * Records the size, creates the parent directory, then renames the temp file into place, and a
     * failed rename fails the request. Priority exactly 30 skips the library progress update but
     * still calls ready().
     */
    private static void completeDownload(Downloadable nextRequest, String fileName) {
        File file = new File(fileName);
        nextRequest.setDownloadedSize(file.length());
        String substring = new File(nextRequest.getResourceFileAddress()).getParent();
        new File(substring).mkdirs();
        if (!file.renameTo(new File(nextRequest.getResourceFileAddress()))) {
            nextRequest.failed();
            return;
        }
        if (nextRequest.getPriority() != 30) {
            LibraryManager.getInstance().updateDownloadedIssue2(nextRequest.getDownloadedSize(), nextRequest);
        }
        nextRequest.ready();
    }

    /**
     * Streams the whole response body into the file and returns the number of bytes read. Both
     * streams are closed even if reading, or closing the other stream, throws, and any IOException
     * propagates to run's handlers.
     */
    private int downloadToFile(String downloadFileName, HttpURLConnection connection, int resumeOffset) throws IOException {
        int downloadedByteCount = 0;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new FileOutputStream(downloadFileName);
            int bytesRead;
            do {
                bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    downloadedByteCount += bytesRead;
                    outputStream.write(buffer, 0, bytesRead);
                }
            } while (bytesRead != -1);
            outputStream.flush();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
        return downloadedByteCount;
    }
}
