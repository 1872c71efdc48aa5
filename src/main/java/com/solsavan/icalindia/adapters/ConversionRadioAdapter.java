/*
 * Abstract RecyclerView adapter for a single-choice list: one radio row per entry in mItems, then
 * one extra footer row at the end. Rows are inflated by view type. On bind, a row's radio is
 * checked only when its position equals mSelectedItem. Tapping a row or its radio stores that
 * position, rebinds every item row so that only one radio stays checked, and passes the position
 * to the registered OnItemClickListener. Subclasses call super.onBindViewHolder first and then
 * fill in the row's own content.
 */
package com.solsavan.icalindia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.interfaces.OnItemClickListener;

import java.util.List;

public abstract class ConversionRadioAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list as given. Any change to it must be followed by a notify call,
     * because getItemCount and getItemViewType read its size live.
     */
    public List<T> mItems;

    public static final int ITEM = 0;
    public static final int Footer = 1;
    /**
     * When false, onBindViewHolder collapses the footer to zero height. When true, the footer is
     * left as the layout defines it.
     */
    boolean isFooterVisible = true;


    /**
     * -1 matches no position, so no radio is checked until the first tap.
     */
    public int mSelectedItem = -1;

    public ConversionRadioAdapter(Context mContext, List<T> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    public ConversionRadioAdapter(Context mContext, List<T> mItems, boolean isVisible) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.isFooterVisible = isVisible;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int i) {
        if (vh instanceof ConversionRadioAdapter.ViewHolder) {
            ViewHolder holder = (ViewHolder) vh;
            holder.mRadio.setChecked(i == mSelectedItem);
        } else if (vh instanceof ConversionRadioAdapter.FooterViewHolder) {

            if (!isFooterVisible) {
                FooterViewHolder holder = (FooterViewHolder) vh;
                holder.mFooter.setVisibility(View.GONE);
                // Hiding the view alone is not enough here; the height is also set to 0 so the
                // footer takes no space in the list.
                ViewGroup.LayoutParams params = holder.mFooter.getLayoutParams();
                params.height = 0;
                holder.mFooter.setLayoutParams(params);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer. For example, 3 items give a count of 4, and position 3 is
        // the footer.
        return mItems.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == ITEM) {
            view = inflater.inflate(R.layout.list_conversion, viewGroup, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == Footer) {
            view = inflater.inflate(R.layout.list_footer, viewGroup, false);
            viewHolder = new FooterViewHolder(view);
        }

        // Returns null for any view type other than ITEM or Footer. getItemViewType only ever
        // returns those two.
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // the footer is placed as the last item of the recycler
        if (mItems.size() == position)
            return Footer;
        else
            return ITEM;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public RadioButton mRadio;

        public ViewHolder(View itemView) {

            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            mRadio = itemView.findViewById(R.id.radio);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedItem = getAdapterPosition();
                    // Rebinds positions 0 to size-1, which is every item row but not the footer.
                    // This clears the old checked radio and checks the new one.
                    notifyItemRangeChanged(0, mItems.size());
                    // There is no null check here, so a listener must be registered through
                    // onItemClickListener before any row is tapped.
                    mItemClickListener.onItemClickListener(mSelectedItem);
                }
            };

            itemView.setOnClickListener(listener);
            // The same listener is set on both the row and the radio, so a tap on either selects
            // the row.
            mRadio.setOnClickListener(listener);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);

            mFooter = itemView.findViewById(R.id.mFooter);
        }
    }

    OnItemClickListener mItemClickListener;

    /**
     * Registers the callback that receives the selected position on each tap.
     */
    public void onItemClickListener(OnItemClickListener mListener) {
        mItemClickListener = mListener;
    }
}
