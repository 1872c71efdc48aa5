/*
 * Lists upcoming events from NewsModel entries. Each row shows a reformatted start date, the title
 * and the short description. formattedDate turns a "dd/MM/yyyy" string into a month abbreviation
 * followed by the day. The bind step then replaces the space with a line break, so the month sits
 * above the day.
 */
package com.solsavan.icalindia.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.pojo.NewsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpcomingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<NewsModel> listNews;


    public UpcomingAdapter(Context mContext, List<NewsModel> listNews) {
        this.mContext = mContext;
        this.listNews = listNews;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_upcoming, viewGroup, false);
        return new UpcomingViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {

        if (vh instanceof UpcomingViewHolder) {
            UpcomingViewHolder holder = (UpcomingViewHolder) vh;
            // Replacing the space splits the "MMM dd" output over two lines. An empty result from
            // formattedDate leaves the date view blank.
            holder.txtDate.setText(formattedDate(listNews.get(i).getStartDate()).replace(" ", "\n"));
            holder.txtTitle.setText(listNews.get(i).getTitle());
            holder.txtDescription.setText(listNews.get(i).getShortDescription());

        }

    }

    @Override
    public int getItemCount() {
        return listNews.size();
    }

    /**
     * Holder for one event row: the date, title and description views, looked up once when the row
     * is created.
     */
    public class UpcomingViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate;
        TextView txtTitle;
        TextView txtDescription;


        public UpcomingViewHolder(@NonNull View itemView) {
            super(itemView);


            txtDate = itemView.findViewById(R.id.txtDate);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);

        }
    }

    private String formattedDate(String date) {
        // Stays empty when the input is null, empty or cannot be parsed, so the caller always gets
        // a string.
        String myDate = "";

        if (!TextUtils.isEmpty(date)) {
            // No locale or time zone is given, so the device defaults are used. SimpleDateFormat
            // is lenient by default, so out-of-range fields roll over instead of failing: day 32
            // becomes the next month.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date dateInString = null;
            try {
                dateInString = sdf.parse(date);
                // "MMM" writes the month abbreviation in the default locale, and "dd" writes the
                // day as two digits.
                SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd");
                myDate = newFormat.format(dateInString);
            } catch (ParseException e) {
                // A parse failure is only logged, and myDate stays empty.
                e.printStackTrace();
            }
        }


        return myDate;
    }
}
