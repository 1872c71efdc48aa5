/*
 * Binds a list of NotificationModel items to RecyclerView rows, choosing one of four layouts from
 * each item's type: text or image rows, file rows, rows with both an image and a file, and a
 * progress footer. onCreateViewHolder inflates the layout for the type that getItemViewType
 * returns, and onBindViewHolder hands the position to that holder's bind method. Each bind fills
 * the row from the shared list and attaches click listeners that read the list again at click
 * time. Favourite, delete and download clicks are passed to listeners registered through the
 * setters. Font size and the last detected file type live in adapter fields that every holder
 * reads or writes.
 */
package com.solsavan.icalindia.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavan.icalindia.ImageZoomActivity;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.interfaces.OnDeleteClickListener;
import com.solsavan.icalindia.interfaces.OnDownloadClickListener;
import com.solsavan.icalindia.interfaces.OnToggleChanges;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.NotificationModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter class for Notification Items
 */

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that getItemViewType returns; the first four must match the values
     * NotificationModel.getType() yields, and TYPE_PROGRESS is only produced by the footer check.
     */
    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_IMAGE = 1;
    public static final int TYPE_FILE = 2;
    private static final int TYPE_BOTH = 3;
    private static final int TYPE_PROGRESS = -1;
    /**
     * Used both to inflate layouts and to start activities from click listeners, so it must be
     * able to launch activities.
     */
    private Context mContext;
    /**
     * The caller's list itself, not a copy: favourite clicks and removeFromPosition change it in
     * place, so the caller sees those changes.
     */
    private List<NotificationModel> mNotificationList;
    private OnDeleteClickListener mOnDeleteClickListener;
    private OnToggleChanges mFavoriteListener;
    private OnDownloadClickListener mDownloadListener;
    /**
     * Shared by every file and both-kind row: each bind overwrites it with 1 (spreadsheet), 2
     * (word document) or 3 (PDF). When a file name matches none of those extensions it keeps the
     * value left by the last row bound, or 0 if none has set it yet.
     */
    private int FileType = 0;
    /**
     * Message text size, passed to setTextSize, which reads a plain number as scaled pixels (sp);
     * 16 applies until setFontSize is called.
     */
    private int FontSize = 16;

    /**
     * Public constructor for the Adapter class
     *
     * @param context Context of the calling activity
     * @param items   Notification Items List
     */
    public NotificationAdapter(Context context, List<NotificationModel> items) {

        // Keeps the list by reference; the item count and every row read from it on each call.
        mContext = context;
        mNotificationList = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_BOTH) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_notification_image_file_item, parent, false);
            viewHolder = new BothNotificationViewHolder(view);
        } else if (viewType == TYPE_MESSAGE || viewType == TYPE_IMAGE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_notification_item, parent, false);
            viewHolder = new NotificationViewHolder(view);
        } else if (viewType == TYPE_FILE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_notification_file_item, parent, false);
            viewHolder = new FileNotificationViewHolder(view);
        } else if (viewType == TYPE_PROGRESS) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_footer_progress_item, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Stops the RecyclerView from reusing this holder for other positions, so listeners and
        // visibility set here stay with this row only.
        holder.setIsRecyclable(false);
        // Dispatches by holder class; a FooterViewHolder matches no branch and so gets no binding.
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            notificationViewHolder.bind(position);
        } else if (holder instanceof FileNotificationViewHolder) {
            FileNotificationViewHolder fileViewHolder = (FileNotificationViewHolder) holder;
            fileViewHolder.bind(position);
        } else if (holder instanceof BothNotificationViewHolder) {
            BothNotificationViewHolder bothViewHolder = (BothNotificationViewHolder) holder;
            bothViewHolder.bind(position);
        }
    }

    /**
     * Delete clicks reach this listener only for items that are not favourites; the holders show a
     * toast for favourites instead.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Called with the new favourite state before the item in the list is updated.
     */
    public void setOnFavoriteClickListener(OnToggleChanges toggleChanges) {
        mFavoriteListener = toggleChanges;
    }

    /**
     * Receives the item id, file name, detected file type code and position from both the download
     * button and its surrounding layout.
     */
    public void setOnDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        mDownloadListener = downloadClickListener;
    }

    /**
     * Converts a 24-hour "yyyy-MM-dd HH:mm:ss" string into day/month/year with a 12-hour clock and
     * AM/PM marker, both in the default locale.
     */
    private String getFormattedDate(String strDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        String newDate = strDate;
        // If parsing fails, the stack trace is printed and the original string is returned
        // unchanged, so a badly formed date still shows as raw text.
        try {
            Date originalDate = simpleDateFormat.parse(strDate);
            newDate = newFormat.format(originalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    @Override
    public int getItemCount() {
        // Counts list items only; no extra slot is added for the footer.
        return mNotificationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //Finds the view type based on the type of the response
        return isFooter(position) ? TYPE_PROGRESS : mNotificationList.get(position).getType();
    }

    /**
     * True only for the position equal to the list size, one past the last index.
     */
    private boolean isFooter(int position) {
        return position == getItemCount();
    }

    /**
     * Stores the size and rebinds every visible row so each message picks up the new text size.
     */
    public void setFontSize(int textSize) {
        FontSize = textSize;
        notifyDataSetChanged();
    }

    /**
     * Removes the item from the list only; nothing here tells the RecyclerView, and positions
     * captured by the listeners of later rows now refer to the next item.
     */
    public void removeFromPosition(int pos) {
        mNotificationList.remove(pos);
    }

    /**
     * Row for message items and image items; the image view is shown only when the item type is
     * TYPE_IMAGE.
     */
    private class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        AppCompatTextView txtMessage;
        TextView txtDate;
        ImageView imgNotification;
        ImageView tgFavorite;
        ImageView imgDelete;
        TextView txtExtraLink;

        NotificationViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtDate = view.findViewById(R.id.txtNotificationDate);
            imgNotification = view.findViewById(R.id.imgNotification);
            tgFavorite = view.findViewById(R.id.tgFavorite);
            imgDelete = view.findViewById(R.id.imgDeleteNote);
            txtExtraLink = view.findViewById(R.id.txtExtraLink);
        }

        /**
         * The position is final so the listeners created below can use it; they read the list
         * again at click time, not the values seen during binding.
         */
        void bind(final int position) {
            txtTitle.setText(mNotificationList.get(position).getNoteTitle());
            txtDate.setText(getFormattedDate(mNotificationList.get(position).getNoteDate()));
            try {
                String extraLink = mNotificationList.get(position).getExtraNotes();
                // Shows the link view only for a value that is not null, empty or the literal text
                // "null" (compared ignoring case).
                if (extraLink != null && !extraLink.equalsIgnoreCase("")
                        && !extraLink.equalsIgnoreCase("null")) {
                    txtExtraLink.setVisibility(View.VISIBLE);
                } else {
                    txtExtraLink.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Opens the extra note as a URI with ACTION_VIEW; if no app can handle it the
            // exception is caught and printed, so the click does nothing visible.
            txtExtraLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String extraNote = mNotificationList.get(position).getExtraNotes();
                        if (extraNote != null && !extraNote.equalsIgnoreCase("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(extraNote));
                            mContext.startActivity(i);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });
            // Asterisk-wrapped parts of the message appear bold without the asterisks; see
            // getSpannedText.
            txtMessage.setText(getSpannedText(mNotificationList.get(position).getNoteMessage()));
            txtMessage.setTextSize(FontSize);
            try {
                // Image loading waits until the view is about to draw, which is after layout, so
                // Picasso loads into a view that has been measured.
                imgNotification.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removes itself first so the load runs once, not on every later
                                // draw pass.
                                imgNotification.getViewTreeObserver().removeOnPreDrawListener(this);
                                try {
                                    // First tries Picasso's caches only; the offline policy keeps
                                    // it from going to the network on this attempt.
                                    Picasso.with(mContext).load(mNotificationList.get(position).getNoteImage())
                                            .networkPolicy(NetworkPolicy.OFFLINE).error(R.drawable.ic_broken_image_grey_700_48dp).into(imgNotification, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            // On a cache miss the same URL is loaded again without
                                            // the offline policy, allowing a network fetch; the
                                            // broken-image drawable shows if that fails too.
                                            Picasso.with(mContext).load(mNotificationList.get(position).getNoteImage())
                                                    .error(R.drawable.ic_broken_image_grey_700_48dp)
                                                    .into(imgNotification, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onError() {

                                                        }
                                                    });
                                        }
                                    });
                                } catch (Exception ex) {
                                    // If starting the load throws, the broken-image drawable is
                                    // shown instead.
                                    Picasso.with(mContext).load(R.drawable.ic_broken_image_grey_700_48dp)
                                            .into(imgNotification);
                                }
                                // Returning true lets this draw pass go ahead.
                                return true;
                            }
                        });

                // Message rows share this layout, so the image view is hidden for every type but
                // TYPE_IMAGE even though the load above is still queued.
                if (mNotificationList.get(position).getType() == TYPE_IMAGE) {
                    imgNotification.setVisibility(View.VISIBLE);
                } else {
                    imgNotification.setVisibility(View.GONE);
                }
                // Opens the zoom screen with the image URL in the "image_url" extra, but only for
                // image items; a tap on a hidden or message-type image does nothing.
                imgNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Messages.debugOnLog("MsgType", "Type : " + mNotificationList.get(position).getType());
                        if (mNotificationList.get(position).getType() == TYPE_IMAGE) {
                            Intent i = new Intent(mContext, ImageZoomActivity.class);
                            i.putExtra("image_url", mNotificationList.get(position).getNoteImage());
                            mContext.startActivity(i);
                        }
                    }
                });
            } catch (Exception ex) {
                // If setting up the image fails, the image view is hidden so the row shows text
                // only.
                ex.printStackTrace();
                imgNotification.setVisibility(View.GONE);
            }
            // Flips the stored 0/1 flag: a favourite (1) becomes 0 and anything else becomes 1.
            // The listener hears the new state first, then the model and star icon are updated.
            tgFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked;
                    boolean isFavorite = mNotificationList.get(position).getIsFavorite() == 1;
                    isChecked = !isFavorite;
                    if (mFavoriteListener != null) {
                        mFavoriteListener.onToggleChanges(position, mNotificationList.get(position).getId(), isChecked);
                    }
                    mNotificationList.get(position).setIsFavorite(isChecked ? 1 : 0);
                    if (mNotificationList.get(position).getIsFavorite() == 1) {
                        tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_grey_700_18dp));
                    } else {
                        tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_border_grey_700_18dp));
                    }
                }
            });
            // Sets the star icon from the stored flag when the row is bound; the click handler
            // above only changes it on later taps.
            if (mNotificationList.get(position).getIsFavorite() == 1) {
                tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_grey_700_18dp));
            } else {
                tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_border_grey_700_18dp));
            }
            // Only non-favourite items (flag 0) are passed on for deletion; any other flag value
            // shows a toast and leaves the item in place.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNotificationList.get(position).getIsFavorite() == 0) {
                        if (mOnDeleteClickListener != null) {
                            mOnDeleteClickListener.OnDeleteClickListener(v, position, mNotificationList.get(position).getId());
                        }
                    } else {
                        Messages.debugOnToast(mContext, "Favorite Message cannot be delete.", false);
                    }
                }
            });

        }
    }

    /**
     * Row for items with both an image and a file: it loads and zooms the image like the image
     * rows and offers a download or open button like the file rows.
     */
    private class BothNotificationViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        AppCompatTextView txtMessage;
        TextView txtDate;
        ImageView imgNotificationType;
        Button btnDownload;
        LinearLayout lnrButtonDownload;
        ImageView imgNotification;
        ImageView tgFavorite;
        ImageView imgDelete;
        TextView txtExtraLink;

        BothNotificationViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtDate = view.findViewById(R.id.txtNotificationDate);
            imgNotificationType = view.findViewById(R.id.imgNotificationType);
            btnDownload = view.findViewById(R.id.btnDownload);
            lnrButtonDownload = view.findViewById(R.id.lnrButtonDownload);
            imgNotification = view.findViewById(R.id.imgNotification);
            tgFavorite = view.findViewById(R.id.tgFavorite);
            imgDelete = view.findViewById(R.id.imgDeleteNote);
            txtExtraLink = view.findViewById(R.id.txtExtraLink);
        }

        /**
         * Same title, date, link, message, favourite and delete handling as the other rows; what
         * differs is that the image is always visible and the file type is detected as well.
         */
        void bind(final int position) {
            txtTitle.setText(mNotificationList.get(position).getNoteTitle());
            txtDate.setText(getFormattedDate(mNotificationList.get(position).getNoteDate()));
            try {
                String extraLink = mNotificationList.get(position).getExtraNotes();
                if (extraLink != null && !extraLink.equalsIgnoreCase("")
                        && !extraLink.equalsIgnoreCase("null")) {
                    txtExtraLink.setVisibility(View.VISIBLE);
                } else {
                    txtExtraLink.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // No visibility toggle here: the image view stays as the layout inflates it, and
                // the same cache-first then network load is used.
                imgNotification.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                imgNotification.getViewTreeObserver().removeOnPreDrawListener(this);
                                try {
                                    Picasso.with(mContext).load(mNotificationList.get(position).getNoteImage())
                                            .networkPolicy(NetworkPolicy.OFFLINE).error(R.drawable.ic_broken_image_grey_700_48dp).into(imgNotification, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(mContext).load(mNotificationList.get(position).getNoteImage())
                                                    .error(R.drawable.ic_broken_image_grey_700_48dp)
                                                    .into(imgNotification, new Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onError() {

                                                        }
                                                    });
                                        }
                                    });
                                } catch (Exception ex) {
                                    Picasso.with(mContext).load(R.drawable.ic_broken_image_grey_700_48dp)
                                            .into(imgNotification);
                                }
                                return true;
                            }
                        });
                // Unlike message rows, the zoom screen opens on any tap, without checking the item
                // type.
                imgNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Messages.debugOnLog("MsgType", "Type : " + mNotificationList.get(position).getType());
                        Intent i = new Intent(mContext, ImageZoomActivity.class);
                        i.putExtra("image_url", mNotificationList.get(position).getNoteImage());
                        mContext.startActivity(i);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            txtExtraLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String extraNote = mNotificationList.get(position).getExtraNotes();
                        if (extraNote != null && !extraNote.equalsIgnoreCase("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(extraNote));
                            mContext.startActivity(i);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });
            txtMessage.setText(getSpannedText(mNotificationList.get(position).getNoteMessage()));
            txtMessage.setTextSize(FontSize);
            // Picks the icon and FileType code from the file name's ending. Only exact lower- or
            // upper-case endings match, so a mixed-case name like ".Pdf" sets neither icon nor
            // code.
            String notificationFile = mNotificationList.get(position).getNoteFile2();
            if (notificationFile.endsWith(".pdf") || notificationFile.endsWith(".PDF")) {
                imgNotificationType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pdf));
                FileType = 3;
            } else if (notificationFile.endsWith(".docs") || notificationFile.endsWith(".DOCS")
                    || notificationFile.endsWith(".doc") || notificationFile.endsWith(".DOC")
                    || notificationFile.endsWith(".docx") || notificationFile.endsWith(".DOCX")) {
                imgNotificationType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.doc));
                FileType = 2;
            } else if (notificationFile.endsWith(".xls") || notificationFile.endsWith(".xlsx") || notificationFile.endsWith(".XLSX")
                    || notificationFile.endsWith(".XLS")) {
                imgNotificationType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.excel));
                FileType = 1;
            }
            // Downloaded items (flag 1) get the "open" label; otherwise the button keeps the text
            // the layout gives it.
            if (mNotificationList.get(position).getIsDownloaded() == 1) {
                btnDownload.setText(mContext.getString(R.string.text_open));
            }
            // The listeners keep this row's type; FileType itself moves on with the next row bound.
            final int fileType = FileType;
            // The button and the layout around it send identical callbacks, so a tap on either
            // starts the same download or open.
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadClickListener(v, mNotificationList.get(position).getId(),
                                mNotificationList.get(position).getNoteFile2(), fileType, position);
                    }
                }
            });
            lnrButtonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadClickListener(v, mNotificationList.get(position).getId(),
                                mNotificationList.get(position).getNoteFile2(), fileType, position);
                    }
                }
            });
            // Same favourite toggle as in the other rows: the listener is called first, then the
            // model flag and icon change.
            tgFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked;
                    boolean isFavorite = mNotificationList.get(position).getIsFavorite() == 1;
                    isChecked = !isFavorite;
                    if (mFavoriteListener != null) {
                        mFavoriteListener.onToggleChanges(position, mNotificationList.get(position).getId(), isChecked);
                    }
                    mNotificationList.get(position).setIsFavorite(isChecked ? 1 : 0);
                    if (mNotificationList.get(position).getIsFavorite() == 1) {
                        tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_grey_700_18dp));
                    } else {
                        tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_border_grey_700_18dp));
                    }
                }
            });
            if (mNotificationList.get(position).getIsFavorite() == 1) {
                tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_grey_700_18dp));
            } else {
                tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_border_grey_700_18dp));
            }
            // Favourites cannot be deleted from this row; the toast is shown instead of calling
            // the listener.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNotificationList.get(position).getIsFavorite() == 0) {
                        if (mOnDeleteClickListener != null) {
                            mOnDeleteClickListener.OnDeleteClickListener(v, position, mNotificationList.get(position).getId());
                        }
                    } else {
                        Messages.debugOnToast(mContext, "Favorite Message cannot be delete.", false);
                    }
                }
            });

        }
    }

    /**
     * Row for file-only items: it shows a type icon and a download/open control, with no image
     * view.
     */
    private class FileNotificationViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        AppCompatTextView txtMessage;
        TextView txtDate;
        ImageView imgNotificationType;
        Button btnDownload;
        LinearLayout lnrButtonDownload;
        ImageView tgFavorite;
        ImageView imgDelete;
        TextView txtExtraLink;

        FileNotificationViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtDate = view.findViewById(R.id.txtNotificationDate);
            imgNotificationType = view.findViewById(R.id.imgNotificationType);
            btnDownload = view.findViewById(R.id.btnDownload);
            lnrButtonDownload = view.findViewById(R.id.lnrButtonDownload);
            tgFavorite = view.findViewById(R.id.tgFavorite);
            imgDelete = view.findViewById(R.id.imgDeleteNote);
            txtExtraLink = view.findViewById(R.id.txtExtraLink);
        }

        /**
         * Follows the same order as the both-kind row, minus the image: text fields, link,
         * message, file type, download state, then favourite and delete listeners.
         */
        void bind(final int position) {
            txtTitle.setText(mNotificationList.get(position).getNoteTitle());
            txtDate.setText(getFormattedDate(mNotificationList.get(position).getNoteDate()));
            try {
                String extraLink = mNotificationList.get(position).getExtraNotes();
                if (extraLink != null && !extraLink.equalsIgnoreCase("")
                        && !extraLink.equalsIgnoreCase("null")) {
                    txtExtraLink.setVisibility(View.VISIBLE);
                } else {
                    txtExtraLink.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            txtExtraLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String extraNote = mNotificationList.get(position).getExtraNotes();
                        if (extraNote != null && !extraNote.equalsIgnoreCase("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(extraNote));
                            mContext.startActivity(i);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });
            txtMessage.setText(getSpannedText(mNotificationList.get(position).getNoteMessage()));
            txtMessage.setTextSize(FontSize);
            // File-type detection is the same as in the both-kind row and writes the same shared
            // FileType field.
            String notificationFile = mNotificationList.get(position).getNoteFile2();
            if (notificationFile.endsWith(".pdf") || notificationFile.endsWith(".PDF")) {
                imgNotificationType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pdf));
                FileType = 3;
            } else if (notificationFile.endsWith(".docs") || notificationFile.endsWith(".DOCS")
                    || notificationFile.endsWith(".doc") || notificationFile.endsWith(".DOC")
                    || notificationFile.endsWith(".docx") || notificationFile.endsWith(".DOCX")) {
                imgNotificationType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.doc));
                FileType = 2;
            } else if (notificationFile.endsWith(".xls") || notificationFile.endsWith(".xlsx") || notificationFile.endsWith(".XLSX")
                    || notificationFile.endsWith(".XLS")) {
                imgNotificationType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.excel));
                FileType = 1;
            }
            // Only a downloaded flag of exactly 1 switches the label to "open".
            if (mNotificationList.get(position).getIsDownloaded() == 1) {
                btnDownload.setText(mContext.getString(R.string.text_open));
            }
            // The listeners keep this row's type; FileType itself moves on with the next row bound.
            final int fileType = FileType;
            // The file name is read from the list at click time, while the type code is the one
            // captured during binding.
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadClickListener(v, mNotificationList.get(position).getId(),
                                mNotificationList.get(position).getNoteFile2(), fileType, position);
                    }
                }
            });
            lnrButtonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadClickListener(v, mNotificationList.get(position).getId(),
                                mNotificationList.get(position).getNoteFile2(), fileType, position);
                    }
                }
            });
            // Toggle logic here matches the other rows, so a change to it must be made in all
            // three holders.
            tgFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked;
                    boolean isFavorite = mNotificationList.get(position).getIsFavorite() == 1;
                    isChecked = !isFavorite;
                    if (mFavoriteListener != null) {
                        mFavoriteListener.onToggleChanges(position, mNotificationList.get(position).getId(), isChecked);
                    }
                    mNotificationList.get(position).setIsFavorite(isChecked ? 1 : 0);
                    if (mNotificationList.get(position).getIsFavorite() == 1) {
                        tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_grey_700_18dp));
                    } else {
                        tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_border_grey_700_18dp));
                    }
                }
            });
            if (mNotificationList.get(position).getIsFavorite() == 1) {
                tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_grey_700_18dp));
            } else {
                tgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_border_grey_700_18dp));
            }
            // Favourites are kept from deletion here too.
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNotificationList.get(position).getIsFavorite() == 0) {
                        if (mOnDeleteClickListener != null) {
                            mOnDeleteClickListener.OnDeleteClickListener(v, position, mNotificationList.get(position).getId());
                        }
                    } else {
                        Messages.debugOnToast(mContext, "Favorite Message cannot be delete.", false);
                    }
                }
            });

        }
    }

    /**
     * Holds the progress bar shown for the TYPE_PROGRESS row; onBindViewHolder does nothing for
     * it.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        FooterViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressbar);

        }
    }

    /**
     * Returns the message with each *...* run in bold and its two asterisks removed; text without
     * pairs comes back unchanged, as a SpannableStringBuilder.
     */
    private SpannableStringBuilder getSpannedText(String msg) {
        // The non-greedy ".*?" makes each pair close at the next asterisk, so "*a* and *b*" gives
        // two bold runs instead of one spanning both; a lone asterisk is left as is.
        Pattern pattern = Pattern.compile("(\\*.*?\\*)");
        // Matching runs over the original string, so the offsets it reports ignore the asterisks
        // already deleted from the builder.
        Matcher matcher = pattern.matcher(msg);
        int noOfSymbols = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // Bold the text between asterisks and strip the asterisks; offsets shift by 2 per earlier match
        while (matcher.find()) {
            // Each earlier match removed two characters, so offsets are moved back by twice the
            // count. For "a *b* c *d*" the second match at 8..11 becomes 6..9 in the builder.
            int start = matcher.start() - (2 * noOfSymbols), end = matcher.end() - (2 * noOfSymbols);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Bolds only the inner text, between the asterisks. For "a *b* c" the match is 2..5,
            // so the span covers 3..4, just "b".
            builder.setSpan(styleSpan, start + 1, end - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Deleting the opening asterisk first moves the span and the closing asterisk one
            // place left, which is why the next delete uses end - 2 rather than end - 1.
            builder.delete(start, start + 1);
            // In the "a *b* c" example the closing asterisk is now at index 3, so deleting 3..4
            // leaves "a b c" with "b" still bold.
            builder.delete(end - 2, end - 1);
            noOfSymbols++;
        }

        return builder;
    }
}
