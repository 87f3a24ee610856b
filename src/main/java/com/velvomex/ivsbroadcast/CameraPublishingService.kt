package com.velvomex.ivsbroadcast

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

class CameraPublishingService : Service() {
  companion object {
    // Owners that asked for the foreground service, and the callbacks waiting for it to start.
    private val pendingOwners = linkedSetOf<String>()
    private val pendingCompletions = linkedMapOf<String, (Boolean) -> Unit>()
    private var foregroundActive = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun acquire(context: Context, owner: String, completion: (Boolean) -> Unit) {
      // An owner that is already registered while the service is foreground gets true at once,
      // with no new start request.
      if (pendingOwners.contains(owner) && foregroundActive) {
        completion(true)
        return
      }
      pendingOwners += owner
      // Replacing an earlier callback for the same owner fails the old one with false, so each
      // callback is answered exactly once.
      pendingCompletions.put(owner, completion)?.invoke(false)
      try {
        val intent = Intent(context, CameraPublishingService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          context.startForegroundService(intent)
        } else {
          context.startService(intent)
        }
      } catch (_: Exception) {
        // If the start request throws, the owner is unregistered and its callback gets false.
        pendingOwners.remove(owner)
        pendingCompletions.remove(owner)?.invoke(false)
      }
    }

    fun isHeld(owner: String): Boolean =
      foregroundActive && pendingOwners.contains(owner)

    fun refresh(context: Context) {
      if (pendingOwners.isNotEmpty()) {
        context.startService(Intent(context, CameraPublishingService::class.java))
      }
    }

    fun release(context: Context, owner: String) {
      pendingOwners.remove(owner)
      pendingCompletions.remove(owner)?.invoke(false)
      // The stop check runs later on the main looper and stops the service only if no owner
      // registered in the meantime.
      mainHandler.post {
        if (pendingOwners.isEmpty()) {
          context.stopService(Intent(context, CameraPublishingService::class.java))
        }
      }
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // With no owners left, the service stops. Below Android 8 it builds no notification; from 8 on
    // a start may come from startForegroundService, so it goes foreground before it stops.
    if (pendingOwners.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      stopSelf()
      return START_NOT_STICKY
    }

    try {
      val manager = getSystemService(NotificationManager::class.java)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(
          NotificationChannel(
            "live-camera-publishing",
            "Live camera",
            NotificationManager.IMPORTANCE_LOW,
          ),
        )
      }
      val builder =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          Notification.Builder(this, "live-camera-publishing")
        } else {
          Notification.Builder(this)
        }
      val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
      // Without a launch intent the notification has no tap action.
      val pendingIntent = launchIntent?.let {
        PendingIntent.getActivity(
          this,
          0,
          it,
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
      }
      val notification =
        builder
          .setSmallIcon(android.R.drawable.ic_menu_camera)
          .setContentTitle("Velvomex is streaming")
          .setContentText("Your camera stream continues. Tap to return or stop streaming.")
          .setContentIntent(pendingIntent)
          .setCategory(Notification.CATEGORY_SERVICE)
          .setOngoing(true)
          .setOnlyAlertOnce(true)
          .build()

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val hasAudio =
          checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        // The microphone type is only declared when audio recording is allowed.
        val serviceType =
          when {
            hasAudio ->
              ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            else -> ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
          }
        startForeground(
          309,
          notification,
          serviceType,
        )
      } else {
        startForeground(309, notification)
      }
      foregroundActive = true
      // Callbacks are copied and the map cleared before any runs, so a callback may call
      // acquire or release without changing the map being iterated.
      val completions = pendingCompletions.values.toList()
      pendingCompletions.clear()
      completions.forEach { it(true) }
      if (pendingOwners.isEmpty()) stopSelf()
    } catch (_: Exception) {
      Log.w(
        "VelvomexCamera",
        "Background camera service is unavailable; foreground capture may continue.",
      )
      // On failure every owner is dropped and every waiting callback gets false, so isHeld
      // is false for all.
      foregroundActive = false
      pendingOwners.clear()
      val completions = pendingCompletions.values.toList()
      pendingCompletions.clear()
      completions.forEach { it(false) }
      stopSelf()
    }
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    // Owners stay registered after destruction, so refresh can start the service again.
    foregroundActive = false
    super.onDestroy()
  }
}
