/*
 * Asks the given NotificationManager whether this app's notifications are enabled and returns its
 * answer unchanged.
 */
package com.valdario.helpers

import android.app.NotificationManager
import android.content.Context

/**
 * True when this app may post notifications. From API 33 the system also answers false here
 * until the notification permission is granted.
 */
fun areNotificationEnabled(context: Context, notificationManager: NotificationManager): Boolean {
    return notificationManager.areNotificationsEnabled()
}
