package com.zenneno.gamecc.model;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.util.StrUtils;

import f.b0;
import f.c0;
import f.d0;
import f.e_2;
import f.f_2;
import f.i0.c_2;
import f.w;
import f.y;

import g.k;
import g.r;

import i.d_2;

import io.swagger.client.model.ImageUploadAddr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

public class BatchFileUploader {

    private static final AtomicLong idGenerator = new AtomicLong(0);

    private BatchFileUploaderDelegate delegate;
    private static final String TAG = "BatchFileUploader";
    private y client = new y();
    private ServerApi serverApi;
    private AccountDataManager accountDataManager;
    private int totalFile = 0;
    private int successFile = 0;
    private int failedFile = 0;

    public Boolean allFinish() {
        boolean f = successFile + failedFile >= totalFile;
        return f;
    }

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

    private void uploadFileExecute(final FileUploadInfo info) {

        totalFile++;
        try {
            String url = info.remoteInfo.getImageUploadUrl();
            RequestBodyWithUploadProgress requestBody = new RequestBodyWithUploadProgress(info);
            b0.a_2 builder = new b0.a_2()
                    .b(url)
                    .a("PUT", requestBody);

            b0 request = builder.a();

            e_2 call;
            call = client.a(request);
            call.a(new f_2() {
                @Override
                public void onFailure(e_2 call, IOException e) {
                    failedFile++;
                    if (delegate != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(info, false);
                            }
                        };
                        Handler mainHandler = new Handler(delegate.getContext().getMainLooper());
                        mainHandler.post(runnable);
                    }
                }

                @Override
                public void onResponse(e_2 call, d0 response) throws IOException {
                    successFile++;

                    if (delegate != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                delegate.uploadFinish(info, true);
                            }
                        };
                        Handler mainHandler = new Handler(delegate.getContext().getMainLooper());
                        mainHandler.post(runnable);
                    }
                }
            });
        } catch (Exception e) {
            if (delegate != null) {
                delegate.uploadFinish(info, false);
            }

        }

    }

    public class RequestBodyWithUploadProgress extends c0 {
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
            return info.fileSize;
        }

        @Override
        public w contentType() {
            w contentTypeObject = w.a("");
            return contentTypeObject;
        }

        @Override
        public void writeTo(g.d_2 sink) throws IOException {
            r source = null;
            try {
                source = k.a(file);
                long total = 0;
                long read;

                while ((read = source.a(sink.a(), SEGMENT_SIZE)) != -1) {
                    total += read;
                    sink.flush();

                    // publishing the progress....
                    if (delegate == null)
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
            } finally {
                c_2.a(source);
            }
        }
    }

    public interface BatchFileUploaderDelegate {
        void uploadProgress(FileUploadInfo info, Double progress);

        void uploadFinish(FileUploadInfo info, boolean success);

        Context getContext();
    }

    public void singleUpload(final FileUploadInfo info) {

        if (accountDataManager.getActiveAccount().getAlbumId() == 0) {
            if (delegate != null) {
                delegate.uploadFinish(info, false);
            }
            return;
        }

        String uriPath = info.localUri.getPath();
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

        serverApi.getPhotoUploadUrl(
                accountDataManager.getActiveAccount().getAlbumId(), fileSize, md5,
                extension).a(new d_2<ImageUploadAddr>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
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
