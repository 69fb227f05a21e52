package com.match.contacts.entity;

/**
 * 联系人标签: who liked the user, and who visited the user's card.
 */
public enum ContactsTabType {
    LikedMe, Visitors
}
