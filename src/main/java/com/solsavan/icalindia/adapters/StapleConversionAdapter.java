/*
 * Shows a staple conversion chart as one flat list that mixes header rows and chart rows. Each
 * StapleConversionModel's getType decides its row kind. getItemViewType maps that type to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by checking
 * the holder's class. Header rows show the category name. Chart rows show inches, decimal,
 * millimetres and 32nds, all taken from getModelChart.
 */
package com.solsavan.icalindia.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.pojo.StapleConversionModel;

import java.util.List;

public class StapleConversionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<StapleConversionModel> listConversion;

    /**
     * TYPE_HEADER is also the header marker in the model: getItemViewType compares getType()
     * against it directly, so a model of type 0 is a header.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_NORMAL = 1;

    public StapleConversionAdapter(Context mContext, List<StapleConversionModel> listConversion) {
        this.mContext = mContext;
        this.listConversion = listConversion;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

        // Every view type except TYPE_HEADER gets the chart-row layout.
        if (type == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_staple_conversion_header, viewGroup, false);
            return new StapleConversionHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_staple_conversion_child, viewGroup, false);
            return new StapleConversionNormalViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {

        if (vh instanceof StapleConversionHeaderViewHolder) {
            StapleConversionHeaderViewHolder holder = (StapleConversionHeaderViewHolder) vh;
            // Header rows read only the category name and never use getModelChart.
            holder.txtHeader.setText(listConversion.get(i).getCategoryName());
        } else if (vh instanceof StapleConversionNormalViewHolder) {
            StapleConversionNormalViewHolder holder = (StapleConversionNormalViewHolder) vh;
            // Chart rows read all four values from getModelChart, so every non-header model needs
            // a chart object.
            holder.txtInches.setText(listConversion.get(i).getModelChart().getInches());
            holder.txtDecimal.setText(listConversion.get(i).getModelChart().getDecimal());
            holder.txtMM.setText(listConversion.get(i).getModelChart().getMm());
            holder.txt32nd.setText(listConversion.get(i).getModelChart().getNd32());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Any non-zero type collapses to TYPE_NORMAL. For example, type 0 gives 0 (header), while
        // types 1 or 7 both give 1 (chart row).
        int type = listConversion.get(position).getType();
        if (type == TYPE_HEADER) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // Headers are entries in the list itself, not extra rows, so the count is just the list
        // size.
        return listConversion.size();
    }


    public class StapleConversionNormalViewHolder extends RecyclerView.ViewHolder {

        TextView txtInches;
        TextView txtMM;
        TextView txtDecimal;
        TextView txt32nd;

        public StapleConversionNormalViewHolder(@NonNull View itemView) {
            super(itemView);

            txtInches = itemView.findViewById(R.id.txtInches);
            txtMM = itemView.findViewById(R.id.txtMM);
            txt32nd = itemView.findViewById(R.id.txt32nd);
            txtDecimal = itemView.findViewById(R.id.txtDecimal);
        }
    }

    public class StapleConversionHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeader;

        public StapleConversionHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            txtHeader = itemView.findViewById(R.id.txtHeader);

        }
    }
}
