package com.torsavio.module.basecommon.http.file;

import com.torsavio.module.basecommon.entity.FileUploadEntity;
import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.login.u7.a;
import com.bralevex.library.login.u7.l;

import io.reactivex.q;

import okhttp3.z;

/**
 * The path is passed as written. The reply is an array of FileUploadEntity wrapped in HttpResult.
 */
public interface FileUploadService {

    @l("uploadWithStreamBatch")
    q<HttpResult<FileUploadEntity[]>> uploadFiles(@a z requestBody);
}
