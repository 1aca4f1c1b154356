/*
 * Timer task that re-posts its holder's notification, built fresh from the holder's builder, under
 * the same id on each run.
 */
package com.tapsdk.tapad;

import java.util.TimerTask;

public final class NotificationTask extends TimerTask {
    public final NotificationHolder owner;

    public NotificationTask(NotificationHolder nh) {
        this.owner = nh;
    }

    @Override
    public final void run() {
        //正在展示才更新notification
        if (NotificationHolder.shownNotifications.containsValue(owner.notificationId)) {
            // Reusing the same id replaces the shown notification in place instead of adding a new
            // one.
            this.owner.notificationManager.notify(this.owner.notificationId, this.owner.builder.build());
        }
    }
}
