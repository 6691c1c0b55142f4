/*
 * Maps each comment to a display item with the user's name and avatar, the dates, the text and the
 * rating, keeping the input order.
 */
package io.braneren.bepretty_clientes.services.mappers;

import io.braneren.bepretty_clientes.models.Comment;
import io.braneren.bepretty_clientes.models.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentItemMapper {
    public List<CommentItem> commentToCommentItem(List<Comment> comments) {
        List<CommentItem> commentItems = new ArrayList<>();
        for (Comment comment : comments) {
            CommentItem commentItem = new CommentItem();
            // The rating is turned into text by string concatenation, and every item is marked as
            // not the first item.
            commentItem.setUserName(comment.user.getFullName())
                    .setUserImage(comment.user.getUserCommentAvatarThumbnail())
                    .setDate(comment.getDate())
                    .setFullDate(comment.getFullDate())
                    .setComment(comment.comment)
                    .setRating("" + comment.rating)
                    .setFirst_item(false);
            commentItems.add(commentItem);
        }
        return commentItems;
    }
}
