/*
 * Loads an asset's image as a Bitmap asynchronously. DownloadManager fetches the asset into file
 * persistence, the first source's URI is then looked up to a local file, and that file is decoded.
 * The bitmap is then posted to the main looper for the caller's handler.
 */
package com.aldenor.orpheodroidui.presenters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.aldenor.orpheodroidcontroller.download.bg.DownloadManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidutils.ImageFactory;

public class AssetPresenter {

    /**
     * Downloads the asset if needed and decodes its first source; the handler is called on the UI
     * thread, and not at all when there is no bitmap.
     */
    public void getBitmapFromAsset(Context context, Asset asset, BitmapHandler handler) {
        // One new file persistence per call, used both by the download and by the source lookup
        // that follows it.
        IDataPersistence dataPersistence = new DataFilesPersistence(context);
        DownloadManager.getInstance().downloadAsset(context, asset, dataPersistence, downloadAsset ->
                dataPersistence.getSourceByUri(TourMLManager.getInstance().getFirstSource(asset).getUri(), source -> {
                    // A missing source and a file that cannot be decoded both end as a null
                    // bitmap.
                    Bitmap bitmap = source != null ? ImageFactory.createBitmapFromFilePath(context, source.getFilePath()) : null;
                    if (bitmap != null) {
                        // Decoding runs on whatever thread the lookup callback uses; only the
                        // handler call is moved onto the UI thread.
                        new Handler(Looper.getMainLooper()).post(() -> handler.onBitmap(bitmap));
                    }
                }));
    }

    /**
     * Receives the decoded bitmap on the main thread.
     */
    public interface BitmapHandler {
        void onBitmap(Bitmap bitmap);
    }
}
