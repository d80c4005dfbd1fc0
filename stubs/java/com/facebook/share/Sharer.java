// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt): a share's result.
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
