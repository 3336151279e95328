/*
 * Uploads local image files in two steps. First ServerApi.getPhotoUploadUrl is asked for an upload
 * address in the active account's first album, then the file is sent there by an OkHttp PUT that
 * reports progress. batchUpload drops repeated Uris and passes each file to singleUpload, which
 * counts it and starts the chain; uploadFileExecute then sends the body built by
 * RequestBodyWithUploadProgress. Three atomic counters, updated from several callback threads,
 * track total, succeeded and failed files. The delegate is read when each event fires, and most
 * events are posted to the main looper of its Context.
 */
package com.zenneno.gamecc.model;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.util.StrUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.internal.Util;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import okio.Okio;
import okio.Source;

import rx.Observer;

import io.swagger.client.model.ImageUploadAddr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

public class BatchFileUploader {

    /**
     * Static, so ids are unique across every uploader instance in the process, not only within one
     * batch.
     */
    private static final AtomicLong idGenerator = new AtomicLong(0);

    private BatchFileUploaderDelegate delegate;
    private static final String TAG = "BatchFileUploader";
    private OkHttpClient client = new OkHttpClient();
    private ServerApi serverApi;
    private AccountDataManager accountDataManager;
    private final AtomicInteger totalFile = new AtomicInteger();
    private final AtomicInteger successFile = new AtomicInteger();
    private final AtomicInteger failedFile = new AtomicInteger();

    /**
     * True once successes plus failures reach the total; for example 3 total, 2 succeeded and 1
     * failed gives true. It is also true before any upload starts (0 + 0 >= 0). Files rejected for
     * having no album are never counted.
     */
    public Boolean allFinish() {
        return successFile.get() + failedFile.get() >= totalFile.get();
    }

    /**
     * Per-file state passed along the chain: batchUpload sets id, localUri and a default
     * contentType; singleUpload sets fileSize and may change contentType; remoteInfo is set when
     * the upload address arrives.
     */
    public static class FileUploadInfo {
        public String id;
        public Uri localUri;
        public ImageUploadAddr remoteInfo;
        public Long fileSize;
        public String contentType;
    }

    @Inject
    public BatchFileUploader(ServerApi serverApi,
                             AccountDataManager accountDataManager){
        this.serverApi = serverApi;
        this.accountDataManager = accountDataManager;
    }

    /**
     * The HashSet makes a Uri that appears twice in the array upload only once. Each new Uri gets
     * an id from the shared counter, such as "idGenerator1", and a content type of image/png until
     * singleUpload recognises its extension.
     */
    public void batchUpload(Uri[] uris) {

        Set<Uri> uploadSet = new HashSet<Uri>();

        for (Uri uri : uris) {
            if (!uploadSet.contains(uri)) {
                uploadSet.add(uri);
                Long fileId = idGenerator.addAndGet(1);
                FileUploadInfo info = new FileUploadInfo();
                info.id = "idGenerator" + fileId;
                info.localUri = uri;
                info.contentType = "image/png";
                singleUpload(info);
            }
        }
    }

    public void setDelegate(BatchFileUploaderDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Requires info.remoteInfo to be set. The PUT runs asynchronously, and exactly one of
     * onFailure or onResponse updates a counter. If building the request throws, for example
     * because the address is null, the file counts as failed and the delegate is called at once on
     * the current thread.
     */
    private void uploadFileExecute(final FileUploadInfo info) {

        try {
            String url = info.remoteInfo.getImageUploadUrl();
            RequestBodyWithUploadProgress requestBody = new RequestBodyWithUploadProgress(info);
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .method("PUT", requestBody);

            Request request = builder.build();

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    failedFile.incrementAndGet();
                    if (delegate != null && delegate.getContext() != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(info, false);
                            }
                        };
                        // OkHttp callbacks run on a background thread, so the event is posted to
                        // the main looper. With no delegate or Context, the counter still changes
                        // but no event is sent.
                        Handler mainHandler = new Handler(delegate.getContext().getMainLooper());
                        mainHandler.post(runnable);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final boolean uploaded = response.isSuccessful();
                    // Only the status is needed, so the response is closed at once to release its
                    // connection.
                    response.close();
                    if (uploaded) {
                        successFile.incrementAndGet();
                    } else {
                        failedFile.incrementAndGet();
                    }

                    if (delegate != null && delegate.getContext() != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(info, uploaded);
                            }
                        };
                        Handler mainHandler = new Handler(delegate.getContext().getMainLooper());
                        mainHandler.post(runnable);
                    }
                }
            });
        } catch (Exception e) {
            failedFile.incrementAndGet();
            if (delegate != null) {
                delegate.uploadFinish(info, false);
            }

        }

    }

    /**
     * An inner class, not static, so it can reach the outer delegate to report progress while the
     * file is streamed.
     */
    public class RequestBodyWithUploadProgress extends RequestBody {
        private final File file;
        private final String contentType;
        private static final int SEGMENT_SIZE = 2048;
        private final FileUploadInfo info;

        public RequestBodyWithUploadProgress(FileUploadInfo info) {
            this.file = new File(info.localUri.getPath());
            this.contentType = info.contentType;
            this.info = info;
        }

        @Override
        public long contentLength() {
            // Returns the size that singleUpload recorded; it is also the divisor for the progress
            // fraction in writeTo.
            return info.fileSize;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("");
        }

        @Override
        public void writeTo(okio.BufferedSink sink) throws IOException {
            Source source = null;
            try {
                source = Okio.source(file);
                long total = 0;
                long read;

                // Each pass moves up to SEGMENT_SIZE bytes into the sink and flushes them before
                // the next read. A 5000-byte file gives reads of 2048, 2048 and 904 bytes and
                // posts progress of about 0.41, 0.82 and 1.0, so progress is a fraction, not a
                // percentage.
                while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    sink.flush();

                    // publishing the progress....
                    if (delegate == null || delegate.getContext() == null)
                        continue;
                    Handler mainHandler = new Handler(delegate.getContext().getMainLooper());
                    final double percent = total / (double) contentLength();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.uploadProgress(info, percent);
                        }
                    });
                }
            } catch (
                    FileNotFoundException e) {
                throw e;
            } finally {
                // The file source is closed on every path, including after the
                // FileNotFoundException that is rethrown above.
                Util.closeQuietly(source);
            }
        }
    }

    /**
     * Receives upload events. getContext supplies the Looper that posted events run on; if it
     * returns null, posted events are dropped.
     */
    public interface BatchFileUploaderDelegate {
        void uploadProgress(FileUploadInfo info, Double progress);

        void uploadFinish(FileUploadInfo info, boolean success);

        Context getContext();
    }

    public void singleUpload(final FileUploadInfo info) {

        // With no album, the delegate gets a failure straight away and the counters stay
        // untouched, so allFinish ignores this file.
        if (accountDataManager.getActiveAccount().getAlbumId() == 0) {
            if (delegate != null) {
                delegate.uploadFinish(info, false);
            }
            return;
        }

        totalFile.incrementAndGet();
        String uriPath = info.localUri.getPath();
        // Takes the text after the last dot, so "/x/photo.JPG" gives "JPG" and a content type of
        // "image/jpg". A path with no dot gives the whole path because lastIndexOf returns -1. Any
        // extension other than the four listed keeps the image/png default.
        String extension = uriPath.substring(uriPath.lastIndexOf(".") + 1);
        String md5 = StrUtils.fileMD5Hex(uriPath);
        File file = new File(info.localUri.getPath());
        long fileSize = file.length();
        info.fileSize = fileSize;

        if (extension.equalsIgnoreCase("jpg") ||
                extension.equalsIgnoreCase("png") ||
                extension.equalsIgnoreCase("jpeg") ||
                extension.equalsIgnoreCase("gif")) {
            info.contentType = "image/" + extension.toLowerCase();
        }

        // onNext stores the address and starts the PUT. onError counts a failure and calls the
        // delegate directly, without posting to the main looper.
        serverApi.getPhotoUploadUrl(
                accountDataManager.getActiveAccount().getAlbumId(), fileSize, md5,
                extension).subscribe(new Observer<ImageUploadAddr>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                failedFile.incrementAndGet();
                if(delegate != null) {
                    delegate.uploadFinish(info, false);
                }
            }

            @Override
            public void onNext(ImageUploadAddr imageUploadAddr) {
                info.remoteInfo = imageUploadAddr;
                uploadFileExecute(info);
            }
        });
    }

}
