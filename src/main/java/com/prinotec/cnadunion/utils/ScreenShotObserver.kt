/*
 * Watches the internal and external MediaStore image tables and tells a listener when a newly
 * added image looks like a screenshot. init has to run before startObserver or stopObserver,
 * because it sets up the lateinit observers and the resolver that those two use. Each table change
 * queries the newest image row, tests its path against keywords and its timestamps, and posts the
 * path to the listener on the main thread. lastData and the main-thread handler hold state between
 * changes, so repeated changes to one image are recognised and a later post replaces one still
 * pending.
 */
package com.prinotec.cnadunion.utils

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.util.Log

import java.util.Locale

object ScreenShotObserver {
    private const val TAG = "ScreenShotObserver"
    private val keywords = arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "snap", "截屏")
    private val mediaProjections = arrayOf(
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.DATE_ADDED,
    )

    /**
     * Bound to the main looper in init. removeCallbacksAndMessages(null) drops any notification
     * still pending, so when changes come quickly only the last one reaches the listener.
     */
    private lateinit var handler: Handler
    private lateinit var contentResolver: ContentResolver
    private lateinit var internalObserver: ContentObserver
    private lateinit var externalObserver: ContentObserver
    private var screenShotListener: ((String) -> Unit)? = null
    /**
     * Path of the image last passed to the listener, used to tell a change to that same image
     * apart from a new one.
     */
    private var lastData: String? = null

    fun init(context: Context) {
        // The observers receive onChange on this thread's looper, through the local handler, so
        // the MediaStore queries run off the main thread. The thread keeps running after init.
        HandlerThread("ScreenShotObserver").apply {
            start()
            val handler= Handler(looper)
            this@ScreenShotObserver.handler = Handler(Looper.getMainLooper())
            internalObserver = MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
            externalObserver = MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)
        }
        contentResolver = context.contentResolver
    }

    fun startObserver(listener:(String)->Unit){
        // notifyForDescendants is true, so a change to a single image URI under either table also
        // triggers onChange.
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver)
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver)
        screenShotListener = listener
    }

    fun stopObserver(){
        contentResolver.unregisterContentObserver(internalObserver)
        contentResolver.unregisterContentObserver(externalObserver)
        screenShotListener = null
    }

    class MediaContentObserver(
        val contentUri: Uri,
        handler: Handler
    ) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            Log.d("MyTest", contentUri.toString())
            // The observer passes its own URI on, so the query reads the table that changed.
            handleMediaContentChange(contentUri)
        }
    }

    private fun handleMediaContentChange(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            // Only the newest row by DATE_ADDED is read. Android 11 and newer reject a limit inside
            // the sort string, so there it goes as query arguments.
            cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) contentResolver.query(
                contentUri,
                mediaProjections,
                Bundle().apply {
                    putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.ImageColumns.DATE_ADDED))
                    putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                    putInt(ContentResolver.QUERY_ARG_LIMIT, 1)
                },
                null
            ) else contentResolver.query(
                contentUri,
                mediaProjections,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
            )
            // An empty result, or a null cursor, is skipped without notifying.
            if (cursor != null && cursor.moveToFirst()) {
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                val dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                val data = cursor.getString(dataIndex)
                val dateTaken = cursor.getLong(dateTakenIndex)
                val dateAdded = cursor.getLong(dateAddedIndex)
                Log.d(TAG, "data:$data, dateTaken:$dateTaken, dateAdded:$dateAdded")
                if (data.isNotEmpty()) {
                    // A change to the image already reported: the listener is told again after 500
                    // ms if dateTaken is less than three minutes old. For example, an image taken
                    // 60 000 ms ago gives 60 000 < 180 000. No keyword check runs here, because
                    // that path already passed one to be stored.
                    if (lastData == data) {
                        // 同一图片在三分钟内再次变化时重新通知
                        if (System.currentTimeMillis() - dateTaken < 3 * 60 * 1000) {
                            handler.removeCallbacksAndMessages(null)
                            handler.postDelayed({
                                screenShotListener?.invoke(data)
                            }, 500)
                        }
                    } else if ((dateTaken == 0L || dateTaken == dateAdded * 1000) && checkScreenShot(data)) {
                        // dateTaken属性可能为空或与dateAdded相等
                        handler.removeCallbacksAndMessages(null)
                        // DATE_ADDED is in seconds, hence the ×1000: dateAdded 1000 matches
                        // dateTaken 1000000. These screenshots are passed on without the delay.
                        handler.post {
                            screenShotListener?.invoke(data)
                        }
                        lastData = data
                    } else if (checkScreenShot(data)) {
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed({
                            screenShotListener?.invoke(data)
                        }, 500)
                        lastData = data
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and on failure, so the cursor is closed even when a read throws into
            // the catch above.
            cursor?.close()
        }
    }

    /**
     * Lowercases the path with the default locale and returns true if any keyword occurs anywhere
     * in it. For example, /DCIM/Screenshots/Screenshot_1.png contains screenshot, and any path
     * containing snap matches too.
     */
    private fun checkScreenShot(data: String): Boolean {
        data.lowercase(Locale.getDefault()).let { path ->
            keywords.firstOrNull { path.contains(it) }?.let {
                return true
            }
        }
        return false
    }
}
