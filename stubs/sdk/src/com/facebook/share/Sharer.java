/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.share.Sharer): the result of a share. The
 * share stand-ins post nothing, so there is no post id (null), as with the SDK's share dialog.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
