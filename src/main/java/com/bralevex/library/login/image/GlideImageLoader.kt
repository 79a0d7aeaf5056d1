package com.bralevex.library.login.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object GlideImageLoader {

    /**
     * 加载网络图片
     * @param imageView ImageView
     * @param url 网络图片地址
     * @param default 默认图片资源
     */
    fun loadImage(imageView: ImageView, url: String?, @DrawableRes default: Int? = null) {
        // PREFER_RGB_565 asks for 2 bytes per pixel instead of 4, with no alpha. RESOURCE keeps
        // only the transformed result in the disk cache.
        val options = RequestOptions().fitCenter().format(DecodeFormat.PREFER_RGB_565).priority(Priority.NORMAL).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // A null default skips this call, and the options stay as built above.
        default?.let { options.placeholder(it) }

        val request = Glide.with(imageView.context).load(url)
        request.apply(options)
        request.into(imageView)
    }

    /**
     * 加载网络图片
     * @param imageView ImageView
     * @param url 网络图片地址
     * @param default 默认图片资源
     */
    fun loadCropped(imageView: ImageView, url: String?, @DrawableRes default: Int?) {
        // This is the same chain as loadImage except that centerCrop() replaces fitCenter(). Here default has no
        // default value, so callers must pass it, even as null.
        val options = RequestOptions().centerCrop().format(DecodeFormat.PREFER_RGB_565).priority(Priority.NORMAL).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        default?.let { options.placeholder(it) }

        val request = Glide.with(imageView.context).load(url)
        request.apply(options)
        request.into(imageView)
    }

    /**
     * 加载本地资源（圆角）
     * @param imageView ImageView
     * @param resId 本地图片资源
     */
    fun loadResource(imageView: ImageView, @DrawableRes resId: Int?) {
        // Building this transformation resets the 8 dp radius shared by every
        // RoundedCornersTransformation.
        val options = RequestOptions().transform(RoundedCornersTransformation(8)).format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.NORMAL).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        val request = Glide.with(imageView.context).load(resId)
        request.apply(options)
        request.into(imageView)
    }
}
