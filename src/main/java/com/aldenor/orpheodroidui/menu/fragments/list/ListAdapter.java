/*
 * Shows a list of stops in a RecyclerView. The caller sets a holder factory and a click listener,
 * then calls setStops with the stops and display options. The factory builds each holder for the
 * current thumbnail format; the holder gets the options and the theme's item colours once, when it
 * is created, and is then filled for each position from its stop and the persistence.
 */
package com.aldenor.orpheodroidui.menu.fragments.list;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.viewholder.BaseItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The child stops of a list, each in a holder of the list's format, coloured by the theme.
 */
public class ListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    private final IDataPersistence dataPersistence;
    /**
     * Read from the theme once, at construction, so later theme changes do not reach this adapter.
     */
    private final int itemBGColor;
    private final int itemTextColor;
    private ListItemHolderFactory itemHolderFactory;
    private BaseItemViewHolder.OnItemClickListener clickListener;
    private List<Stop> stops = new ArrayList<>();
    private ListThumbnailFormat thumbnailFormat = ListThumbnailFormat.LeftAlign;
    private boolean displayKeycode;
    private boolean centerText;
    /**
     * Item height in pixels; 0 keeps the height from the holder's layout.
     */
    private int itemSize;

    public ListAdapter(Context context, IDataPersistence dataPersistence) {
        this.dataPersistence = dataPersistence;
        itemBGColor = ThemeManager.getInstance().getColor("theme_list_item_bg_color", context.getColor(R.color.list_item_bg));
        itemTextColor = ThemeManager.getInstance().getColor("theme_list_item_text_color", Color.WHITE);
    }

    public void setItemHolderFactory(ListItemHolderFactory itemHolderFactory) {
        this.itemHolderFactory = itemHolderFactory;
    }

    public void setOnItemClickListener(BaseItemViewHolder.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setStops(List<Stop> stops, ListThumbnailFormat thumbnailFormat, boolean displayKeycode, boolean centerText) {
        // Holds the given list itself rather than a copy.
        this.stops = stops;
        this.thumbnailFormat = thumbnailFormat;
        this.displayKeycode = displayKeycode;
        this.centerText = centerText;
        notifyDataSetChanged();
    }

    /**
     * Gives every item this height in pixels.
     */
    public void updateItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, the format's ordinal, which the factory receives back
        // as viewType. A change of format therefore makes RecyclerView build new holders instead
        // of reusing old ones.
        return thumbnailFormat.ordinal();
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory and the listener must be set before the first holder is created.
        BaseItemViewHolder holder = itemHolderFactory.makeItem(parent, viewType);
        holder.initWith(displayKeycode, centerText, itemBGColor, itemTextColor, thumbnailFormat);
        holder.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Set on every bind because a recycled holder may predate the last updateItemSize call.
        if (itemSize > 0) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = itemSize;
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.updateUi(stops.get(position), dataPersistence);
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }
}
