/*
 * Feeds a RecyclerView with venue comments and shows a single "no comments" row when there are
 * none. The adapter works directly on the caller's list: the constructor and refresh put an
 * EmptyCommentItem placeholder into that same list whenever it is empty. getItemViewType maps the
 * placeholder to EMPTY_ITEM, so onCreateViewHolder inflates no_comments instead of comment_item.
 * Only comment rows get a ViewHolder, which onBindViewHolder binds and fills from the CommentItem
 * at that position. Callers change the list and then call refresh, which removes stale
 * placeholders before notifying the view.
 */
package io.braneren.bepretty_clientes.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.CommentItem;
import io.braneren.bepretty_clientes.util.RoundedTransform;
import io.braneren.bepretty_clientes.view.components.CustomStaticRatingBar;

import java.util.ArrayList;

public class VenueCommentsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int COMMENT_ITEM = 1;
    public static final int EMPTY_ITEM = 2;
    Context context;
    ArrayList<CommentItem> mCommentItems;

    public VenueCommentsAdapter(Context context, ArrayList<CommentItem> commentItems) {
        this.mCommentItems = commentItems;
        // The caller's list itself gains the placeholder, so the caller sees one item in a list it
        // passed empty; a null list throws NullPointerException here.
        if (mCommentItems.size() == 0) {
            //Añadimos una vista vacía
            mCommentItems.add(new EmptyCommentItem());
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mCommentItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows use an anonymous RecyclerView.ViewHolder, fail this check and keep
        // their inflated layout untouched.
        if (holder instanceof ViewHolder) {
            ViewHolder vHolder = (ViewHolder) holder;
            // The views are bound on every bind call, not in the constructor, so the holder's
            // fields are null until this runs.
            vHolder.bind();
            CommentItem comment = mCommentItems.get(position);
            handleCommentView(comment, vHolder);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (mCommentItems.get(position) instanceof EmptyCommentItem) {
            return EMPTY_ITEM;
        }
        return COMMENT_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        switch (viewType) {
            case COMMENT_ITEM:
                itemView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.comment_item, parent, false);
                viewHolder = new ViewHolder(itemView);
                break;
            case EMPTY_ITEM:
                itemView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.no_comments, parent, false);
                viewHolder = new RecyclerView.ViewHolder(itemView) {
                };
                break;

            default:
                // getItemViewType only yields the two codes above, so this branch returns null
                // only for a code it never produces.
                viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * Each text field is reset to a default before its value is set, so a recycled holder never
     * keeps the previous comment's name, date or text when the new one lacks it.
     */
    private void handleCommentView(final CommentItem comment, final ViewHolder holder) {
        // Image
        if (comment.getUserImage() != null && !comment.getUserImage().isEmpty()) {
            Picasso.with(this.context).
                    load(comment.getUserImage())
                    .transform(new RoundedTransform(200, 2))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.userAvatar);
        } else {
            // Without a user image the placeholder drawable goes through the same rounded
            // transform, so every avatar has the same shape.
            Picasso.with(this.context).
                    load(R.drawable.image_placeholder)
                    .transform(new RoundedTransform(200, 2))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.userAvatar);
        }
        // Name
        holder.userName.setText(R.string.no_information);
        // The name stays as no_information when it is null, empty or equal to the null_str
        // resource text.
        if (comment.getUserName() != null && !comment.getUserName().isEmpty() && !this.context.getString(R.string.null_str).equals(comment.getUserName())) {
            holder.userName.setText(comment.getUserName());
        }
        // Date
        holder.commentDate.setText("");
        if (comment.getDate() != null && !comment.getDate().isEmpty()) {
            holder.commentDate.setText(comment.getDate());
        }
        // Content
        holder.commentContent.setText("");
        if (comment.getComment() != null && !comment.getComment().isEmpty()) {
            holder.commentContent.setText(comment.getComment());
        }
        int rating = 0;
        if (comment.getRating() != null && !comment.getRating().isEmpty()) {
            // The rating must be a whole number string: "4" gives 4, while "4.5" throws
            // NumberFormatException, which is not caught here. A missing rating gives 0.
            rating = Integer.parseInt(comment.getRating());
        }
        holder.customStaticRatingBar.setRating(rating);

    }

    public void refresh() {
        // Walking backwards lets remove(i) shift only items already visited. Example: after the
        // caller adds c1, the list [Empty, c1] becomes [c1].
        for (int i = mCommentItems.size() - 1; i >= 0; i--) {
            if (mCommentItems.get(i) instanceof EmptyCommentItem) {
                mCommentItems.remove(i);
            }
        }
        // Aqui se agrega la vista vacia, si no hay items
        if (mCommentItems.size() == 0) {
            mCommentItems.add(new EmptyCommentItem());
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userCommentAvatar)
        ImageView userAvatar;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.commentDate)
        TextView commentDate;
        @BindView(R.id.commentContent)
        TextView commentContent;
        @BindView(R.id.commentRating)
        CustomStaticRatingBar customStaticRatingBar;

        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
        }

        public void bind() {
            ButterKnife.bind(this, mView);
        }
    }

    /**
     * Marker type that lets getItemViewType recognise the placeholder row; as an inner class, each
     * instance holds a reference to its adapter.
     */
    public class EmptyCommentItem extends CommentItem {
    }


}
