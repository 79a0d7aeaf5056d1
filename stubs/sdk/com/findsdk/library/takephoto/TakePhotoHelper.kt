// Stand-in for the findsdk take-photo library (not served on Maven Central): takes a photo with the camera app
// or picks an image from the gallery, and hands the result's Uri to the caller's onTakePhoto block. A
// headless fragment added to the activity starts the system intent and receives the result; the camera
// thumbnail is saved to the cache directory so it has a Uri too. Written in Kotlin because callers pass a
// block with a receiver (takePhoto(activity) { onTakePhoto { uri -> } }).
package com.findsdk.library.takephoto

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

class TakePhotoHelper private constructor() {

    /** What the caller does with the result. */
    class Callback {
        internal var result: ((Uri) -> Unit)? = null

        fun onTakePhoto(action: (Uri) -> Unit) {
            result = action
        }
    }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { TakePhotoHelper() }

        @JvmStatic
        fun getInstance(): TakePhotoHelper = instance
    }

    fun takePhoto(activity: Activity, init: Callback.() -> Unit) {
        start(activity, Intent(MediaStore.ACTION_IMAGE_CAPTURE), Callback().apply(init))
    }

    fun pickPictureFromGallery(activity: Activity, init: Callback.() -> Unit) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        start(activity, intent, Callback().apply(init))
    }

    @Suppress("DEPRECATION")
    private fun start(activity: Activity, intent: Intent, callback: Callback) {
        val fragment = ResultFragment()
        fragment.request = intent
        fragment.callback = callback
        activity.fragmentManager.beginTransaction().add(fragment, ResultFragment.TAG).commitAllowingStateLoss()
    }

    /** Starts the intent once attached, delivers the result, then removes itself. */
    @Suppress("DEPRECATION")
    class ResultFragment : Fragment() {
        internal var request: Intent? = null
        internal var callback: Callback? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            val intent = request
            if (intent == null) {
                remove()
                return
            }
            startActivityForResult(intent, REQUEST_CODE)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data ?: saveThumbnail(data)
                if (uri != null) {
                    callback?.result?.invoke(uri)
                }
            }
            remove()
        }

        private fun saveThumbnail(data: Intent): Uri? {
            val bitmap = data.extras?.get("data") as? Bitmap ?: return null
            val dir = activity?.cacheDir ?: return null
            val file = File(dir, "take_photo_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return Uri.fromFile(file)
        }

        private fun remove() {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "findsdk_take_photo"
            private const val REQUEST_CODE = 0x7a1
        }
    }
}
