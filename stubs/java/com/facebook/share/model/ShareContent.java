// Stand-in for the Facebook SDK's ShareContent (sign-in service, a plain stand-in): the base of what a share
// dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
