/*
 * Shows bookmarks as rows in a RecyclerView, each with a title, a URL, an icon loaded through
 * Glide, and edit and delete buttons that appear only in edit mode. The list, the edit mode and
 * the text zoom are set through setters, and each setter redraws every row with
 * notifyDataSetChanged. Binding takes the icon from the bookmark's thumbnail or, if there is none,
 * builds a favicon URL from the link's host. If that load fails, a second load of the favicon URL
 * is posted. Clicks go to the three listener interfaces given to the constructor.
 */
package alvovel.freebies.uk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.URI;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    private List<Bookmark> bookmarks;
    private final OnItemClickListener listener;
    private final OnEditClickListener editListener;
    private final OnDeleteClickListener deleteListener;

    /**
     * Both values are read on every bind, so a change made through a setter applies to all rows.
     */
    private boolean isEditMode = false;
    /**
     * A percentage, where 100 means the base text sizes.
     */
    private int textZoom = 100;
    /**
     * Taken from the parent when a holder is created and used by binding for Glide, so binding
     * depends on a holder having been created first.
     */
    private Context context;

    public interface OnEditClickListener {
        void onEditClick(Bookmark bookmark, int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(Bookmark bookmark, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(Bookmark bookmark);
    }

    public BookmarkAdapter(List<Bookmark> bookmarks, OnItemClickListener listener,
                           OnEditClickListener editListener, OnDeleteClickListener deleteListener) {
        this.bookmarks = bookmarks;
        this.listener = listener;
        this.editListener = editListener;
        this.deleteListener = deleteListener;
    }

    /**
     * Keeps the given list itself, so later changes to newList appear at the next bind.
     */
    public void updateList(List<Bookmark> newList) {
        this.bookmarks = newList;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean enabled) {
        this.isEditMode = enabled;
        notifyDataSetChanged();
    }

    public void setTextZoom(int zoom) {
        this.textZoom = zoom;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookmark, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bookmark item = bookmarks.get(position);
        holder.title.setText(item.title);
        holder.url.setText(item.url);

        // For example, a zoom of 150 gives 1.5, so the title becomes 24sp and the URL 18sp.
        float scaleFactor = textZoom / 100f;
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scaleFactor);
        holder.url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scaleFactor);

        // A non-empty thumbnail comes first, then a 128-pixel favicon request for the link's host;
        // iconUrl stays null when both are empty.
        String iconUrl = null;
        if (item.thumbnail != null && !item.thumbnail.isEmpty()) {
            iconUrl = item.thumbnail;
        } else if (item.url != null && !item.url.isEmpty()) {
            iconUrl = "https://www.google.com/s2/favicons?domain=" + getDomainName(item.url) + "&sz=128";
        }

        Glide.with(context)
                .load(iconUrl)
                .placeholder(android.R.drawable.ic_menu_compass)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (item.url != null) {
                            String fallback = "https://www.google.com/s2/favicons?domain=" + getDomainName(item.url) + "&sz=128";
                            // Retries only when the failed model was not already the favicon URL,
                            // so a failing favicon does not start an endless chain of reloads.
                            if (!fallback.equals(model)) {
                                // Posting starts the new load after this failed request's callback
                                // has returned. A row rebound meanwhile holds a newer request and keeps it.
                                Request failed = target.getRequest();
                                holder.icon.post(() -> {
                                    if (target.getRequest() == failed) {
                                        Glide.with(context).load(fallback).placeholder(android.R.drawable.ic_menu_compass).into(holder.icon);
                                    }
                                });
                            }
                        }
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target, which includes showing its placeholder.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.icon);

        holder.btnDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.btnEdit.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
        // The edit click passes the position captured at bind time, while the delete click reads
        // the holder's adapter position when it is clicked.
        holder.btnEdit.setOnClickListener(v -> editListener.onEditClick(item, position));
        holder.btnDelete.setOnClickListener(v -> deleteListener.onDeleteClick(item, holder.getAdapterPosition()));
    }

    private String getDomainName(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        } catch (Exception e) {
            return "google.com";
        }
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * Looks up the row's views once per holder. The root view is cast to CardView, so the item
     * layout's root must be a CardView or construction throws.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, url;
        CardView cardView;
        ImageButton btnDelete, btnEdit;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.bm_icon);
            title = v.findViewById(R.id.bm_title);
            url = v.findViewById(R.id.bm_url);
            btnDelete = v.findViewById(R.id.btn_delete);
            btnEdit = v.findViewById(R.id.btn_edit);
            cardView = (CardView) v;

        }
    }
}
