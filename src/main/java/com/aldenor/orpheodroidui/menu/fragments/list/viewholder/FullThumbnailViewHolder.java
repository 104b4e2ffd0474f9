/*
 * Row holder with a full-width thumbnail. On top of the base binding, it picks the image scale
 * mode per stop. It also shows a banner with the title and keycode, hidden when both are empty,
 * colored from the stop's property or else the item background. A gradient view is shown only when
 * the item background is fully transparent and the stop is active. With centerText set, text is
 * centered, the banner fills the item height, and the keycode is merged into the title instead of
 * using its own view.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.ListThumbnailFormat;

public class FullThumbnailViewHolder extends BaseItemViewHolder {

    private View viewGradient;
    private View layoutBanner;

    public FullThumbnailViewHolder(View itemView) {
        super(itemView);

        viewGradient = itemView.findViewById(R.id.list_item_view_gradient);
        layoutBanner = itemView.findViewById(R.id.list_item_layout_banner);
    }

    @Override
    public void initWith(boolean itemDisplayKeycode, boolean centerText, int itemBGColor, int itemTextColor, ListThumbnailFormat thumbnailFormat) {
        super.initWith(itemDisplayKeycode, centerText, itemBGColor, itemTextColor, thumbnailFormat);

        // Centering also stretches the banner to the full item height; when centerText is false
        // the banner's height is left untouched.
        this.text.setGravity(centerText ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.START | Gravity.CENTER_VERTICAL);
        if (centerText) {
            ViewGroup.LayoutParams layoutParams = layoutBanner.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutBanner.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateUi(Stop stop, IDataPersistence dataPersistence) {
        super.updateUi(stop, dataPersistence);

        // The stop's property overrides the format from initWith. Any format other than the two
        // handled here leaves the image's scale type and layout parameters unchanged.
        ListThumbnailFormat format = getThumbnailFormat(stop);
        if (format == ListThumbnailFormat.FullWidthAutoHeight) {
            vignette.setScaleType(ImageView.ScaleType.FIT_XY);
            vignette.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else if (format == ListThumbnailFormat.FullWidthFixedHeight) {
            vignette.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vignette.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // Both visibilities are recomputed because the getTitle and getKeycode overrides can move
        // the keycode text into the title.
        text.setVisibility(text.getText().length() > 0 ? View.VISIBLE : View.GONE);
        txtKeycode.setVisibility(txtKeycode.getText().length() > 0 ? View.VISIBLE : View.GONE);

        if (text.getVisibility() == View.GONE && txtKeycode.getVisibility() == View.GONE) {
            layoutBanner.setVisibility(View.GONE);
        } else {
            layoutBanner.setVisibility(View.VISIBLE);
        }

        // The "poi_banner_color" property, when set, takes priority over the item background
        // color.
        Integer bannerColor = TourMLManager.getInstance().getColorProperty(stop, "poi_banner_color");
        if (bannerColor != null) {
            layoutBanner.setBackgroundColor(bannerColor);
        } else {
            layoutBanner.setBackgroundColor(itemBGColor);
        }

        updateBackgroundGradientVisibility();
    }

    @Override
    protected int getEstimatedVignetteSize() {
        // Thumbnails are resized to the display width in pixels, for example 1080 on a screen 1080
        // pixels wide, to match a full-width image.
        Display display = ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    protected String getKeycode() {
        // In centered mode the keycode view stays empty, because the keycode already appears in
        // the title.
        return centerText ? "" : super.getKeycode();
    }

    @Override
    protected String getTitle() {
        String title = super.getTitle();
        // super.getKeycode is called directly because this class's getKeycode returns "" in
        // centered mode. Keycode "12" with title "Hall" gives "12 - Hall".
        return centerText ? super.getKeycode() + title : title;
    }

    /**
     * A non-empty property value must match a ListThumbnailFormat constant name exactly, since
     * valueOf throws IllegalArgumentException otherwise. A missing or empty value falls back to
     * the format from initWith.
     */
    private ListThumbnailFormat getThumbnailFormat(Stop stop) {
        String userDefThumbnailFormatStr = TourMLManager.getInstance().getProperty(stop, "poi_list_thumbnail_type");
        return !TextUtils.isEmpty(userDefThumbnailFormatStr) ? ListThumbnailFormat.valueOf(userDefThumbnailFormatStr) : thumbnailFormat;
    }

    private void updateBackgroundGradientVisibility() {
        boolean isInactive = stop != null && stop.getView().equalsIgnoreCase("POI Inactive");
        // Any nonzero alpha hides the gradient. For example, 0x80000000 has alpha 128 and hides
        // it, while 0x00000000 shows it unless the stop is inactive.
        if (Color.alpha(itemBGColor) > 0 || isInactive) {
            viewGradient.setVisibility(View.GONE);
        } else {
            viewGradient.setVisibility(View.VISIBLE);
        }
    }

}
