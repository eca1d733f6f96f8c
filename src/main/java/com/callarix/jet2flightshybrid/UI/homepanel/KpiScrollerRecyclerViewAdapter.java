/*
 * Feeds a horizontal strip with icons from a resource array. It reports an effectively endless
 * item count and maps each position back into the array by remainder. Each item is sized to the
 * full width of the strip, or half of it on a tablet.
 */
package com.callarix.jet2flightshybrid.UI.homepanel;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.R;

/**
 * Endless strip of KPI icons: the icons of the given array repeat without end, since the home
 * panel keeps scrolling to ever higher positions. A phone shows one icon across the strip, a
 * tablet two.
 */
public class KpiScrollerRecyclerViewAdapter extends RecyclerView.Adapter<KpiScrollerRecyclerViewAdapter.KpiViewHolder> {

    private final TypedArray iconArray;
    private final boolean isTablet;

    public KpiScrollerRecyclerViewAdapter(TypedArray iconArray, Boolean isTablet) {
        this.iconArray = iconArray;
        // A null isTablet is taken as a phone.
        this.isTablet = isTablet != null && isTablet;
    }

    @NonNull
    @Override
    public KpiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_kpi_item, parent, false);
        // Before the first layout the parent measures 0, so the screen width is used instead. For
        // example, a 1080 px width gives 1080 px items on a phone and 540 px items on a tablet.
        int width = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() : parent.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = isTablet ? width / 2 : width;
        view.setLayoutParams(params);
        return new KpiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KpiViewHolder holder, int position) {
        int count = iconArray.length();
        if (count > 0) {
            // The position wraps into the array: with 3 icons, position 7 shows icon 7 % 3 = 1,
            // the second one.
            holder.icon.setImageDrawable(iconArray.getDrawable(position % count));
        }
    }

    @Override
    public int getItemCount() {
        // An empty array gives no items, which also keeps the remainder in onBindViewHolder from
        // dividing by zero.
        return iconArray.length() == 0 ? 0 : Integer.MAX_VALUE;
    }

    static class KpiViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        KpiViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.kpi_icon);
        }
    }
}
