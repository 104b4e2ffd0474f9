package com.aldenor.orpheodroidcontroller.download.bg;

/**
 * Called on the download thread.
 */
public interface DownloadAssetHandler {

    /**
     * Called once the asset's sources are stored; a source that failed is left out.
     */
    void onDownloadedAsset(DownloadAsset downloadAsset);

    default void onStartDownload() {
    }
}
