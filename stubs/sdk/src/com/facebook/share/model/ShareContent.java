/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.model.ShareContent): the base of what
 * the share stand-ins are given (and do not post).
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
