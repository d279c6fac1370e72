/*
 * Turns incoming push messages into local notifications. onMessageReceived picks the title, body
 * and optional image, and showNotification builds and posts the notification. When an image
 * address is present, Glide loads it as a bitmap in the background, and the notification is posted
 * from the load callback. If that load fails, a text-only notification is posted instead. Every
 * notification goes to one high-importance channel and opens MainActivity when tapped.
 */
package com.lorvonia.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // استخراج البيانات من الرسالة
        // الأولوية لبيانات data payload ثم لبيانات notification من فيربيس
        val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title ?: return
        // A missing body becomes an empty string. A title missing from both payloads ends handling
        // above with no notification, even though the shown title is fixed in showNotification.
        val body = remoteMessage.data["body"] ?: remoteMessage.notification?.body ?: ""
        val imageUrl = remoteMessage.data["image"] ?: remoteMessage.notification?.imageUrl?.toString()

        if (imageUrl.isNullOrEmpty()) {
            showNotification(title, body, null)
        } else {
            // جلب الصورة من الرابط لإظهارها داخل الإشعار
            Glide.with(applicationContext)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        showNotification(title, body, resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        showNotification(title, body, null)
                    }
                })
        }
    }

    private fun showNotification(title: String, body: String, bitmap: Bitmap?) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every notification. Creating a channel whose id already exists does
            // not duplicate it; the system keeps the existing channel.
            val channel = NotificationChannel("lorvonia_channel", "تطبيقي", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val intent = Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
        // Request code 0 with the same intent gives every notification the same PendingIntent to
        // MainActivity.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(this, "lorvonia_channel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("تم إضافة عمل جديد") // العنوان الثابت في الإشعار
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        if (bitmap != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setBigContentTitle("تم إضافة عمل جديد")
                .setSummaryText(body)
            builder.setStyle(bigPictureStyle)
            builder.setLargeIcon(bitmap)
        }

        // The id is the current time in milliseconds cut down to an Int, so each notification
        // normally gets a fresh id and does not replace an earlier one.
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }
}
