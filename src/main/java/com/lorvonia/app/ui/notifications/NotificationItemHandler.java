/*
 * Turns a NotificationModel into the result of notificationKey; any other argument type fails the
 * cast with ClassCastException.
 */
package com.lorvonia.app.ui.notifications;

import kotlin.jvm.functions.Function1;

public final class NotificationItemHandler implements Function1 {

    @Override
    public final Object invoke(Object value) {
        return NotificationScreenKt$NotificationsScreen$6.notificationKey((NotificationModel) value);
    }
}
