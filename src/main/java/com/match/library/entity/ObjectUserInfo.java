package com.match.library.entity;

/**
 * 对方用户: a user the signed-in user matched with.
 */
public class ObjectUserInfo extends BaseUserInfo {
}
