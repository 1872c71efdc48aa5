/*
 * Shows news entries with a title, short description and published date. Three optional parts
 * appear only when their field is non-empty. A "read more" link opens NewsDetailsActivity with the
 * whole NewsModel. An image, loaded with Picasso, opens ImageZoomActivity when tapped. A PDF
 * download area passes the file to the OnDownloadClickListener. Each optional part's visibility is
 * set in both branches on every bind, because rows are recycled and could otherwise keep the state
 * of an earlier item.
 */
package com.solsavan.icalindia.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.icalindia.ImageZoomActivity;
import com.solsavan.icalindia.NewsDetailsActivity;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.interfaces.OnDownloadClickListener;
import com.solsavan.icalindia.interfaces.OnItemClickListener;
import com.solsavan.icalindia.pojo.NewsModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsMasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<NewsModel> listNews;
    OnItemClickListener onItemClickListener;
    OnDownloadClickListener onDownloadClickListener;

    public NewsMasterAdapter(Context mContext, List<NewsModel> listNews) {
        this.mContext = mContext;
        this.listNews = listNews;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_news_master_item, viewGroup, false);
        return new NewsMasterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder vh, final int i) {

        if (vh instanceof NewsMasterViewHolder) {
            final NewsMasterViewHolder holder = (NewsMasterViewHolder) vh;
            holder.txtTitle.setText(listNews.get(i).getTitle());
            holder.txtShortDescription.setText(listNews.get(i).getShortDescription());
            holder.txtPublishedDate.setText(listNews.get(i).getPublishedDate());

            // The link is offered only when there is a long description to show. The short one is
            // already on the row.
            if (!TextUtils.isEmpty(listNews.get(i).getLongDescription())) {
                holder.txtReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(mContext, NewsDetailsActivity.class);
                        // The whole model goes under the key "details". This putExtra overload
                        // only compiles because NewsModel is Serializable or Parcelable.
                        mIntent.putExtra("details", listNews.get(i));
                        mContext.startActivity(mIntent);
                    }
                });
                holder.txtReadMore.setVisibility(View.VISIBLE);
            } else {
                // Setting GONE here, not just skipping the listener, keeps a recycled row from
                // showing a link left over from an earlier item.
                holder.txtReadMore.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(listNews.get(i).getImageFile())) {
                // Made visible again because an earlier bind, or a failed load, may have hidden
                // this recycled view.
                holder.imgNews.setVisibility(View.VISIBLE);
                // try the cache first, then fall back to the network
                Picasso.with(mContext)
                        .load(listNews.get(i).getImageFile())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.ic_broken_image_grey_700_48dp)
                        .into(((NewsMasterViewHolder) vh).imgNews, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // This second request drops the OFFLINE policy. If it also fails,
                                // onError hides the image view completely, so no broken-image
                                // placeholder is left showing.
                                Picasso.with(mContext)
                                        .load(listNews.get(i).getImageFile())
                                        .error(R.drawable.ic_broken_image_grey_700_48dp)
                                        .into(((NewsMasterViewHolder) vh).imgNews, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                ((NewsMasterViewHolder) vh).imgNews.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        });

                holder.imgNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(mContext, ImageZoomActivity.class);
                        // Only the image string goes to the zoom screen, under the key
                        // "image_url".
                        mIntent.putExtra("image_url", listNews.get(i).getImageFile());
                        mContext.startActivity(mIntent);
                    }
                });

            } else {
                // With no image file set, the view is hidden and no click listener is attached in
                // this bind.
                holder.imgNews.setVisibility(View.GONE);
            }

            // The download area appears only when the entry has a PDF file.
            if (!TextUtils.isEmpty(listNews.get(i).getPDFFile())) {
                holder.lnrDownloadPDF.setVisibility(View.VISIBLE);

                // The button and its surrounding layout make the same call: the tapped view, the
                // PDF file string, this row's bound position i, and the fixed values 0 and 3.
                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no download listener registered, the tap does nothing.
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onDownloadClickListener(v, 0, listNews.get(i).getPDFFile(), 3, i);
                        }
                    }
                });

                holder.lnrDownloadPDF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onDownloadClickListener(v, 0, listNews.get(i).getPDFFile(), 3, i);
                        }
                    }
                });
            } else {
                // Hidden for entries without a PDF, so a recycled row does not keep a download
                // area from an earlier item.
                holder.lnrDownloadPDF.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // One row per news entry, with no header or footer rows.
        return listNews.size();
    }

    public class NewsMasterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtTitle;
        TextView txtShortDescription;
        TextView txtPublishedDate;
        TextView txtReadMore;
        LinearLayout lnrDownloadPDF;
        TextView btnDownload;
        ImageView imgNews;

        public NewsMasterViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtShortDescription = itemView.findViewById(R.id.txtShortDescription);
            txtPublishedDate = itemView.findViewById(R.id.txtDatePublished);
            txtReadMore = itemView.findViewById(R.id.txtReadMore);
            lnrDownloadPDF = itemView.findViewById(R.id.lnrButtonDownload);
            btnDownload = itemView.findViewById(R.id.btnDownload);
            imgNews = itemView.findViewById(R.id.imgNews);

        }

        @Override
        public void onClick(View view) {

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        // Must be set before a tap for downloads to reach the caller; otherwise the null check
        // skips the call.
        onDownloadClickListener = listener;
    }
}
