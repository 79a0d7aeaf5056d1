/*
 * Lets the user choose where to save a bitmap as a PNG through the system document creator, writes
 * the image there and reports the resulting Uri, or null, to FileOperationHelper. The bitmap and
 * file name reach the activity through companion fields rather than the intent, so launch must set
 * them before the activity starts, and a second launch overwrites them. The picker opens only on a
 * fresh create, not after recreation, and the fields are cleared once the activity finishes.
 */
package com.bralevex.library.util.file

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileOperationActivity : Activity() {

    companion object {

        private var pendingFileName: String? = null

        private var pendingBitmap: Bitmap? = null

        fun launch(activity: Activity, bitmap: Bitmap, fileName: String?) {
            pendingFileName = fileName
            pendingBitmap = bitmap
            activity.startActivity(Intent(activity, FileOperationActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1, the one createFile uses, is handled; a result with any other code
        // leaves the activity open.
        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    // The bitmap is written before the helper is told, so the callback receives a
                    // Uri whose file already holds the image.
                    writeBitmap(uri)
                    FileOperationHelper.getInstance().onResult(uri)
                } else {
                    FileOperationHelper.getInstance().onResult(null)
                }
            } else {
                FileOperationHelper.getInstance().onResult(null)
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            createFile(this, 1, pendingFileName)
        }
    }

    private fun createFile(activity: Activity, requestCode: Int, fileName: String?) {
        // Without a given name, the default comes from the current time in the pattern
        // yyyyMMddHHmmss followed by .png.
        val actualFileName = fileName ?: (SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
            Date()) + ".png")
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/png"
            putExtra(Intent.EXTRA_TITLE, actualFileName)
        }
        try {
            // When no activity handles document creation, null is reported and the screen closes.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                Log.e("===", "===createFile: No Activity found")
                FileOperationHelper.getInstance().onResult(null)
                finish()
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            FileOperationHelper.getInstance().onResult(null)
            finish()
        }
    }

    private fun writeBitmap(uri: Uri) {
        application.contentResolver.openFileDescriptor(uri, "w")?.use {
            FileOutputStream(it.fileDescriptor).use {
                // When there is no pending bitmap, the document is opened for writing but left
                // empty.
                pendingBitmap?.let { bitmap ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    it.flush()
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing only when finishing keeps the pending data across a configuration change.
        if (isFinishing) {
            pendingFileName = null
            pendingBitmap = null
        }
        super.onDestroy()
    }
}
