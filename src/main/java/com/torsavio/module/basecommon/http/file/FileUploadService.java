/*
 * A Retrofit interface that POSTs one multipart body to the relative path uploadWithStreamBatch
 * and emits one HttpResult wrapping an array of FileUploadEntity.
 */
package com.torsavio.module.basecommon.http.file;

import com.torsavio.module.basecommon.entity.FileUploadEntity;
import com.bralevex.library.baselibrary.http.HttpResult;
import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public interface FileUploadService {

    @POST("uploadWithStreamBatch")
    Observable<HttpResult<FileUploadEntity[]>> uploadFiles(@Body MultipartBody requestBody);
}
