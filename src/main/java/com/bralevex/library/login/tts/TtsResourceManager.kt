/*
 * Makes sure two bundled speech-synthesis model files exist on local storage and exposes their
 * paths through the TtsResources getters. Construction picks a model directory, trying internal
 * storage first and external storage second. It then copies each asset there unless a file with
 * that name already exists.
 */
package com.bralevex.library.login.tts

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class TtsResourceManager(context: Context) : TtsResources {

    /**
     * Holding the application context keeps the manager from retaining whichever Activity or
     * component was passed in.
     */
    private var context: Context = context.applicationContext
    private val modelDir: String
    private var textModelPath = ""
    private var speechModelPath = ""

    init {
        // modelDir must be assigned before initModels runs, because prepareModel builds every
        // target path from it.
        modelDir = ModelFiles.resolveModelDir(this.context) ?: ""
        initModels()
    }

    override fun getTextModelPath(): String {
        return textModelPath
    }

    override fun getSpeechModelPath(): String {
        return speechModelPath
    }
    fun initModels() {
        textModelPath = prepareModel("bd_etts_common_text_txt_all_mand_eng_middle_big_v3.4.2_20190710.dat")
        speechModelPath = prepareModel("bd_etts_common_speech_f7_mand_eng_high_am-mgc_v3.6.0_20190117.dat")
    }

    private fun prepareModel(fileName: String): String {
        val modelPath = "$modelDir/$fileName"
        // The flag is true only when the file is missing. copyAsset therefore copies on first run
        // or after deletion, and never overwrites an existing model.
        val appUpdate = !pathExists(modelPath)
        ModelFiles.copyAsset(context.applicationContext.assets, fileName, modelPath, appUpdate)
        return modelPath
    }

    fun pathExists(filePath: String?): Boolean {
        return if (filePath.isNullOrBlank()) {
            false
        } else fileExists(File(filePath))
    }

    fun fileExists(file: File?): Boolean {
        return file?.exists() == true
    }

    /**
     * 语音模型存放的位置
     */
    companion object ModelFiles {
        /**
         * Returns filesDir/marsTTs when it exists or can be created, and otherwise the
         * app-specific external marsTTs directory. If both fail, it throws instead of returning
         * null.
         */
        fun resolveModelDir(context: Context): String? {
            val modelDir: String
            val modelDirInternal = context.filesDir.toString() + "/marsTTs"
            if (ensureDirectory(modelDirInternal)) {
                modelDir = modelDirInternal
            } else {
                val modelDirExternal = context.getExternalFilesDir("marsTTs")?.absolutePath
                modelDir = if (modelDirExternal != null && ensureDirectory(modelDirExternal)) {
                    modelDirExternal
                } else {
                    throw RuntimeException("create model resources dir failed :$modelDirExternal")
                }
            }
            return modelDir
        }

        fun ensureDirectory(dirPath: String): Boolean {
            val dir = File(dirPath)
            return if (!dir.exists()) {
                dir.mkdirs()
            } else true
        }

        fun copyAsset(assets: AssetManager, assetsFilePath: String?, targetPath: String, isUpdate: Boolean) {
            val trgFile = File(targetPath)
            if (isUpdate || !trgFile.exists()) {
                var isStream: InputStream? = null
                var fosStream: FileOutputStream? = null
                try {
                    // A null asset name throws here and is handled by the catch below like any
                    // read error.
                    isStream = assets.open(assetsFilePath!!)
                    fosStream = FileOutputStream(targetPath)
                    val buffer = ByteArray(1024)
                    var len = 0
                    // read returns -1 at end of stream, and each pass writes exactly the len bytes
                    // just read.
                    while (isStream.read(buffer, 0, 1024).also { len = it } >= 0) {
                        fosStream.write(buffer, 0, len)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Deleting the partial file lets the next construction see it as missing and
                    // retry the copy.
                    trgFile.delete()
                } finally {
                    if (fosStream != null) {
                        try {
                            fosStream.close()
                        } finally {
                            isStream?.close()
                        }
                    } else {
                        isStream?.close()
                    }
                }
            }
        }
    }
}
