/*
 * Binds one stop to a list row: a title, an optional keycode prefix and a thumbnail that loads
 * asynchronously. updateUi stores the stop, fills in the texts and looks up the stop's thumbnail
 * asset. It then starts a download through DownloadManager. When the download finishes, the
 * persisted source gives a file path, and Picasso loads that file on the UI thread at a size each
 * subclass estimates. The shared stop field lets late callbacks check whether the row has since
 * been bound to another stop. initWith supplies the colors and keycode flag that updateUi reads.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.download.bg.DownloadAsset;
import com.aldenor.orpheodroidcontroller.download.bg.DownloadAssetHandler;
import com.aldenor.orpheodroidcontroller.download.bg.DownloadManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler;
import com.aldenor.orpheodroidmodel.SourceDB;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.Source;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.OrpheoTextView;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.ListThumbnailFormat;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    public OrpheoTextView text;
    public OrpheoTextView txtKeycode;
    public ProgressBar progressBar;
    public ImageView vignette;

    /**
     * Set by initWith. itemDisplayKeycode shows the keycode even when the stop lacks the
     * "poi_display_keycode" property.
     */
    protected boolean itemDisplayKeycode;
    protected boolean centerText;
    protected int itemBGColor;
    protected int itemTextColor;
    protected ListThumbnailFormat thumbnailFormat;
    protected OnItemClickListener clickListener;
    /**
     * Holds the stop last passed to updateUi. It is null before the first bind; in that case
     * getTitle and getKeycode return empty strings and a click reports null.
     */
    protected Stop stop;

    public BaseItemViewHolder(View itemView) {
        super(itemView);

        text = itemView.findViewById(R.id.list_item_text);
        text.setTextSize(FontSize.H6);

        txtKeycode = itemView.findViewById(R.id.list_item_txt_keycode);
        txtKeycode.setTextSize(FontSize.H6);

        progressBar = itemView.findViewById(R.id.list_item_progressbar);
        vignette = itemView.findViewById(R.id.list_item_vignette);

        // The handler is installed once per holder and reads the stop only when clicked, so it
        // follows rebinding.
        itemView.setOnClickListener(view -> onItemClicked(view));
    }

    public void initWith(boolean itemDisplayKeycode, boolean centerText, int itemBGColor, int itemTextColor, ListThumbnailFormat thumbnailFormat) {
        this.itemDisplayKeycode = itemDisplayKeycode;
        this.itemBGColor = itemBGColor;
        this.itemTextColor = itemTextColor;
        this.thumbnailFormat = thumbnailFormat;
        this.centerText = centerText;
    }

    public void updateUi(final Stop stop, IDataPersistence dataPersistence) {
        this.stop = stop;

        // An inactive stop shows no text. Clearing the keycode here hides its view below, because
        // that view's visibility follows the text length.
        if (stop.getView().equalsIgnoreCase("POI Inactive")) {
            this.text.setText("");
            this.txtKeycode.setText("");
        } else {

            this.text.setTextColor(itemTextColor);
            this.txtKeycode.setTextColor(itemTextColor);
            this.text.setText(getTitle());
            this.txtKeycode.setText(getKeycode());

        }
        this.txtKeycode.setVisibility(txtKeycode.getText().length() > 0 ? View.VISIBLE : View.GONE);


        Tour currentTour = TourMLManager.getInstance().getCurrentTour();
        List<String> lookFor = Arrays.asList("poi_thumbnail", "list_item_image");

        Asset imgAsset = TourMLManager.getInstance().getAsset(currentTour, stop, lookFor);
        initVignetteView(imgAsset, dataPersistence);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    private void initVignetteView(final Asset asset, final IDataPersistence dataPersistence) {
        // A recycled row drops the load of the stop it showed before.
        final Stop boundStop = stop;
        Picasso.get().cancelRequest(vignette);

        // Without an asset, both the spinner and the image are hidden and no download starts.
        if (asset == null) {
            progressBar.setVisibility(View.GONE);
            vignette.setVisibility(View.GONE);
            return;
        }

        // While the download runs, the spinner shows and the image stays hidden until Picasso
        // reports success.
        progressBar.setVisibility(View.VISIBLE);
        vignette.setVisibility(View.GONE);

        DownloadManager.getInstance().downloadAsset(itemView.getContext(), asset, dataPersistence, new DownloadAssetHandler() {
            @Override
            public void onDownloadedAsset(DownloadAsset downloadedAsset) {
                // Only the first source of the downloaded asset is used. If the source or its URI
                // is null, no further callback runs from here.
                Source source = downloadedAsset.getAsset().getSourceList().get(0);
                if (source != null && source.getUri() != null) {
                    dataPersistence.getSourceByUri(source.getUri(), new PersistenceHandler() {
                        @Override
                        public void onSuccessLoadSource(SourceDB sourceDB) {
                            // With no persisted record there is no path, so the spinner is hidden.
                            if (sourceDB == null) {
                                loadVignetteInView(null, boundStop);
                            } else {
                                loadVignetteInView(sourceDB.getFilePath(), boundStop);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Called on the download thread. The views change only if the row still shows boundStop.
     */
    private void loadVignetteInView(final String path, final Stop boundStop) {

        // A null or empty path hides both the image and the spinner instead of calling Picasso.
        if (path != null && !path.isEmpty()) {
            ((Activity) vignette.getContext()).runOnUiThread(() -> {
                // The comparison is by reference. If updateUi was called with another stop in the
                // meantime, this result belongs to a different item and is dropped.
                if (stop != boundStop) {
                    return;
                }

                File photo = new File(path);
                int estimatedVignetteSize = getEstimatedVignetteSize();
                // The image is scaled to fit inside a square of the estimated size and keeps its
                // aspect ratio. For example, with an estimate of 1080 it fits within 1080×1080.
                Picasso.get().load(photo).resize(estimatedVignetteSize, estimatedVignetteSize).centerInside().into(vignette, new Callback() {
                    @Override
                    public void onSuccess() {
                        vignette.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        vignette.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            });
        } else {
            ((Activity) vignette.getContext()).runOnUiThread(() -> {
                // The same check as in the load branch keeps a rebound row's views untouched.
                if (stop == boundStop) {
                    vignette.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void onItemClicked(View view) {
        if (clickListener != null) {
            clickListener.onItemClicked(stop);
        }
    }

    protected String getTitle() {
        if (stop == null) {
            return "";
        }
        String title = stop.getTitle();
        return title != null ? title : "";
    }

    /**
     * Returns the keycode only if the holder flag or the stop property asks for it. Keycode "12"
     * with title "Hall" gives "12 - ". With an empty title it gives "12". A missing keycode, or
     * "-1", gives "".
     */
    protected String getKeycode() {
        if (stop == null) {
            return "";
        }

        boolean hasKeycodeDisplayProperty = TourMLManager.getInstance().isProperty(stop, "poi_display_keycode");
        if (itemDisplayKeycode || hasKeycodeDisplayProperty) {
            String keyCode = TourMLManager.getInstance().getProperty(stop, "keycode");
            keyCode = keyCode == null || keyCode.equals("-1") ? "" : keyCode;

            return !TextUtils.isEmpty(stop.getTitle()) && !TextUtils.isEmpty(keyCode) ? keyCode + " - " : keyCode;
        } else {
            return "";
        }
    }

    /**
     * Subclasses return the edge length, in pixels, of the square that thumbnails are resized
     * into.
     */
    protected abstract int getEstimatedVignetteSize();

    /**
     * Receives the bound stop when the row is tapped. The stop is null if the row was never bound.
     */
    public interface OnItemClickListener {
        void onItemClicked(Stop stop);
    }

}
