/*
 * Stand-in for the RongCloud IM library (not served): what a message carries.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
