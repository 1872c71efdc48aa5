/*
 * Shows news categories, one row per NewsCategoryModel, with its category name and master category
 * name. Tapping anywhere on a row sends that row's current adapter position to the listener set
 * through setOnItemClickListener. If no listener is set, taps are ignored.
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
import com.solsavan.icalindia.interfaces.OnItemClickListener;
import com.solsavan.icalindia.pojo.NewsCategoryModel;

import java.util.List;

public class NewsCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<NewsCategoryModel> listNewsCategory;
    OnItemClickListener onItemClickListener;

    public NewsCategoryAdapter(Context mContext, List<NewsCategoryModel> listNewsCategory) {
        this.mContext = mContext;
        this.listNewsCategory = listNewsCategory;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // There is only one row layout, so the view-type argument i is not used.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_news_category_item, viewGroup, false);
        return new NewsCategoryViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {

        if (vh instanceof NewsCategoryAdapter.NewsCategoryViewHolder) {
            NewsCategoryAdapter.NewsCategoryViewHolder holder = (NewsCategoryAdapter.NewsCategoryViewHolder) vh;
            // The category text and the master category text each come from the same model at
            // position i.
            holder.txtCategoryName.setText(listNewsCategory.get(i).getCategoryName());

            holder.txtMasterCategoryName.setText(listNewsCategory.get(i).getMasterCategoryName());

        }

    }

    @Override
    public int getItemCount() {
        // There is no header or footer, so the count is exactly the list size.
        return listNewsCategory.size();
    }

    public class NewsCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtCategoryName;
        TextView txtMasterCategoryName;

        public NewsCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            txtMasterCategoryName = itemView.findViewById(R.id.txtMasterCategory);

            // The holder registers itself once, when it is created. It stays valid through
            // recycling because the position is read at tap time rather than at bind time.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (onItemClickListener != null) {
                // getAdapterPosition gives the row's current position, so the reported index is
                // still right after items are inserted or moved.
                onItemClickListener.onItemClickListener(getAdapterPosition());
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
