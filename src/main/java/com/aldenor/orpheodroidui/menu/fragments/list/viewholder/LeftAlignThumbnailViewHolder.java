/*
 * Row holder that adds an HTML description and a state-dependent background. The description
 * appears only for stops whose view name contains "group" and that have a "poi_description"
 * property. The background uses a color derived through Color.alterColor at factor 0.8 when the
 * row is pressed, focused or selected. Thumbnails are sized from a dimension resource rather than
 * from the screen.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.viewholder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.OrpheoTextView;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.ListThumbnailFormat;
import com.aldenor.orpheodroidutils.Color;

public class LeftAlignThumbnailViewHolder extends BaseItemViewHolder {

    private OrpheoTextView textDescription;

    public LeftAlignThumbnailViewHolder(View itemView) {
        super(itemView);

        textDescription = itemView.findViewById(R.id.list_item_webview);
        textDescription.setTextSize(FontSize.body1);
    }

    @Override
    public void initWith(boolean itemDisplayKeycode, boolean centerText, int itemBGColor, int itemTextColor, ListThumbnailFormat thumbnailFormat) {
        super.initWith(itemDisplayKeycode, centerText, itemBGColor, itemTextColor, thumbnailFormat);

        // The description color is set once per holder, from the same text color as the title.
        textDescription.setTextColor(itemTextColor);
    }

    @Override
    public void updateUi(Stop stop, IDataPersistence dataPersistence) {
        super.updateUi(stop, dataPersistence);

        // Description and background
        if (stop.getPropertySet() != null && stop.getPropertySet().getList() != null) {

            String descr = TourMLManager.getInstance().getProperty(stop, "poi_description");

            // The view name is matched case-insensitively as a substring, so a view named "Stop
            // Group" qualifies.
            if (descr != null && stop.getView().toLowerCase().contains("group")) {
                textDescription.setText(Html.fromHtml(descr));
                textDescription.setVisibility(View.VISIBLE);

                textDescription.setBackgroundColor(android.graphics.Color.TRANSPARENT);

                textDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            } else {
                textDescription.setVisibility(View.GONE);
            }

            Integer customBannerColor = TourMLManager.getInstance().getColorProperty(stop, "poi_banner_color");
            // The "poi_banner_color" property, when set, replaces the item background color, as in
            // the full-thumbnail row.
            int backgroundColor = customBannerColor != null ? customBannerColor : itemBGColor;
            int pressedBackgroundColor = Color.alterColor(backgroundColor, 0.8f);

            // A StateListDrawable uses the first entry whose states match, so the empty state set,
            // which matches anything, must be added last. Otherwise the pressed, focused and
            // selected colors would never show.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{ android.R.attr.state_pressed }, new ColorDrawable(pressedBackgroundColor));
            stateListDrawable.addState(new int[]{ android.R.attr.state_focused }, new ColorDrawable(pressedBackgroundColor));
            stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, new ColorDrawable(pressedBackgroundColor));
            stateListDrawable.addState(new int[]{}, new ColorDrawable(backgroundColor));
            itemView.setBackground(stateListDrawable);
        }

    }

    @Override
    protected int getEstimatedVignetteSize() {
        // Thumbnails are resized into a square whose edge is the fixed thumbnail height from the
        // dimension resource.
        return textDescription.getContext().getResources().getDimensionPixelSize(R.dimen.stop_list_left_align_thumbnail_height);
    }

}
