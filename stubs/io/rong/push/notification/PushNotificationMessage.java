/*
 * Stand-in for the RongCloud push library (not served): an IM push, as its receiver is told of it.
 */
package io.rong.push.notification;

public class PushNotificationMessage {
}
