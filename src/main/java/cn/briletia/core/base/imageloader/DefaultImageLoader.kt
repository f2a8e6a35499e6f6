/*
 * Downloads an image with OkHttp, decodes it into a bitmap and sets it on the given ImageView.
 * Each call first checks connectivity, then hands off to a cached thread pool, which builds a new
 * client and enqueues the request, so the response callback runs on an OkHttp dispatcher thread.
 * The decoded bitmap is posted back through Async.main because views must be changed on the main
 * thread; the sized variant scales the bitmap before posting it. Only exceptions thrown on the
 * calling thread reach the catch block and its log message; a failed request leaves the ImageView
 * unchanged.
 */
package cn.briletia.core.base.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import cn.briletia.core.utils.DisplayUtils
import cn.briletia.core.utils.Dog
import cn.briletia.core.utils.NetUtil
import cn.briletia.core.utils.ext.loge

import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 默认的图片加载器
 */
class DefaultImageLoader : AdImageLoader {
    override fun loadImage(context: Context, imageView: ImageView, imgUrl: String) {
        try {
            // Without a network no request is made at all, and the ImageView keeps whatever it
            // already showed.
            if (!NetUtil.isNetworkConnected(context)) {
                Dog.i("没有网络")
                return
            }
            // The runnable only builds and enqueues the call; the download itself happens on
            // OkHttp's dispatcher threads, not on this pool thread.
            Async.cache.execute {
                val client = OkHttpClient()
                val request = Request.Builder().url(imgUrl).build()
                client.newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // bytes() reads the whole body into memory, so the decode below works
                            // on a complete array.
                            val bytes = response.body!!.bytes()
                            val inputStream = response.body!!.byteStream()
                            // decodeByteArray returns null when the bytes are not a decodable
                            // image, and that null is what gets set on the view.
                            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            // Posted to the main looper because an ImageView may only be changed
                            // on the UI thread.
                            Async.main.execute {
                                imageView.setImageBitmap(bitmap)
                                inputStream.close()
                            }
                            inputStream.close()
                        }
                    })

            }
        } catch (e: Exception) {
            // The message tells the integrator to register their own AdImageLoader through
            // TogetherAd, with a Glide example.
            loge(
                    """
    |-------------------------------------------------------------------------------------- 
    |  DefaultImageLoader 默认的图片加载器出现异常，请自行设置图片加载器
    |  设置方式,在 Application 中添加如下：
    |  TogetherAd.setCustomImageLoader(object : AdImageLoader {
    |      override fun loadImage(context: Context, imageView: ImageView, imgUrl: String) {
    |          //以 Glide 为例
    |          Glide.with(context).load(imgUrl).into(imageView)
    |      }
    |  })
    |--------------------------------------------------------------------------------------

"""
            )
            e.printStackTrace()
        }

    }

    /**
     * Same flow as the unsized loadImage, except that the bitmap is resized to dst_w by dst_h
     * before it is posted.
     */
    override fun loadImage(
            context: Context,
            imageView: ImageView,
            imgUrl: String,
            dst_w: Int,
            dst_h: Int
    ) {
        try {
            if (!NetUtil.isNetworkConnected(context)) {
                Dog.i("没有网络")
                return
            }
            Async.cache.execute {
                val client = OkHttpClient()
                val request = Request.Builder().url(imgUrl).build()
                client.newCall(request)
                        .enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                            }

                            override fun onResponse(call: Call, response: Response) {
                                val bytes = response.body!!.bytes()
                                val inputStream = response.body!!.byteStream()
                                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                                // Scaling runs on the OkHttp callback thread, which keeps that
                                // work off the main thread.
                                val scaledBitmap = DisplayUtils.imageScale(bitmap, dst_w, dst_h)
                                Async.main.execute {
                                    imageView.setImageBitmap(scaledBitmap)
                                    inputStream.close()
                                }
                                inputStream.close()
                            }
                        })
            }
        } catch (e: Exception) {
            loge(
                    """
    |-------------------------------------------------------------------------------------- 
    |  DefaultImageLoader 默认的图片加载器出现异常，请自行设置图片加载器
    |  设置方式,在 Application 中添加如下：
    |  TogetherAd.setCustomImageLoader(object : AdImageLoader {
    |      override fun loadImage(context: Context, imageView: ImageView, imgUrl: String) {
    |          //以 Glide 为例
    |          Glide.with(context).load(imgUrl).into(imageView)
    |      }
    |  })
    |--------------------------------------------------------------------------------------

"""
            )
            e.printStackTrace()
        }
    }

    /**
     * Shared executors: cache creates threads on demand and reuses idle ones, while main forwards
     * each Runnable to a Handler bound to the main looper.
     */
    object Async {
        internal val cache: Executor = Executors.newCachedThreadPool()
        private val HANDLER = Handler(Looper.getMainLooper())
        // 将任务投递到主线程执行
        internal val main: Executor = Executor {
            // post queues the runnable on the main thread's message queue, so execute returns at
            // once instead of waiting for it to run.
            HANDLER.post(it)
        }
    }
}
