/*
 * Stand-in for the RongCloud push library (not served): where a push came through.
 */
package io.rong.push;

public enum PushType {
    GOOGLE
}
