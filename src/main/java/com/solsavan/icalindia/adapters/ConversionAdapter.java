/*
 * Fills the rows of ConversionRadioAdapter with plain string labels. The parent binds each row
 * first, setting the radio check and the footer size, and this class then sets the row's title
 * text and hides the footer.
 */
package com.solsavan.icalindia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class ConversionAdapter extends ConversionRadioAdapter<String> {

    List<String> items;

    public ConversionAdapter(Context mContext, List<String> items) {
        super(mContext, items);
        this.items = items;
    }

    public ConversionAdapter(Context mContext, List<String> items, boolean isVisible) {
        super(mContext, items, isVisible);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int i) {
        super.onBindViewHolder(vh, i);

        if (vh instanceof ConversionRadioAdapter.ViewHolder) {
            ConversionRadioAdapter.ViewHolder holder = (ConversionRadioAdapter.ViewHolder) vh;
            holder.txtTitle.setText(items.get(i));
        } else if (vh instanceof ConversionRadioAdapter.FooterViewHolder) {
            ConversionRadioAdapter.FooterViewHolder holder = (ConversionRadioAdapter.FooterViewHolder) vh;
            // The footer is hidden here whatever isVisible was passed. The parent collapses its
            // height only when that flag is false, so with the flag true the footer keeps its
            // height but shows nothing.
            holder.mFooter.setVisibility(View.GONE);
        }
    }
}
