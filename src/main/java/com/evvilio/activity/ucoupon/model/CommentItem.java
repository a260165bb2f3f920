/*
 * Wraps one StoryCommentResponse.StoryComment as a list row with the given view type and returns
 * it through getComment.
 */
package com.evvilio.activity.ucoupon.model;

import com.evvilio.network.response.StoryCommentResponse;

public class CommentItem extends BaseDetailItem {

    StoryCommentResponse.StoryComment comment;

    public CommentItem(int viewType, StoryCommentResponse.StoryComment comment) {
        super(viewType);
        this.comment = comment;
    }

    public StoryCommentResponse.StoryComment getComment() {
        return comment;
    }
}
