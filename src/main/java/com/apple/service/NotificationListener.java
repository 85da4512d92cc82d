package com.apple.service;

import android.service.notification.NotificationListenerService;

/**
 * Declared so that the system lists this app for notification access, which the expanded music
 * layout asks for.
 */
public class NotificationListener extends NotificationListenerService
{
}
