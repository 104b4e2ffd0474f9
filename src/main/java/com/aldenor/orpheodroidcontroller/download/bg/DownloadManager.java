/*
 * Fetches the sources of tour assets into local files on one shared background thread and reports
 * each finished asset to a handler. Callers queue a single asset or every asset a stop refers to.
 * download() turns each one into a task on a single-thread executor, so tasks run one at a time in
 * queue order and handlers are called in that same order, on that thread. The persistence object
 * decides which file each source uri maps to.
 */
package com.aldenor.orpheodroidcontroller.download.bg;

import android.content.Context;
import android.util.Log;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.AssetRef;
import com.aldenor.orpheodroidmodel.tourml.Source;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads assets one after the other on a background thread, in the order they were asked for.
 * A source already stored is not downloaded again.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final DownloadManager instance = new DownloadManager();

    /**
     * One thread serves all downloads, so a task starts only after the previous one has finished;
     * this is what lets callers treat the last handler call of a batch as the end of the batch.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void downloadAsset(Context context, Asset asset, IDataPersistence dataPersistence, DownloadAssetHandler handler) {
        // No stop is involved here, so the AssetRef is null.
        download(new DownloadAsset(asset, null), dataPersistence, handler);
    }

    /**
     * Calls the handler once for each asset that the stop refers to.
     */
    public void downloadStopAssets(Context context, Tour tour, Stop stop, IDataPersistence dataPersistence, DownloadAssetHandler handler) {
        // Runs on the caller's thread before any of the stop's tasks are queued. A ref whose id
        // names no asset in the tour is skipped and gets no handler call.
        handler.onStartDownload();
        for (AssetRef assetRef : stop.getAssetRefList()) {
            Asset asset = TourMLManager.getInstance().getAsset(tour, assetRef.getId());
            if (asset != null) {
                download(new DownloadAsset(asset, assetRef), dataPersistence, handler);
            }
        }
    }

    private void download(DownloadAsset downloadAsset, IDataPersistence dataPersistence, DownloadAssetHandler handler) {
        executor.execute(() -> {
            for (Source source : downloadAsset.getAsset().getSourceList()) {
                File file = dataPersistence.getSourceFile(source.getUri());
                if (file.exists()) {
                    continue;
                }
                // Written aside first, so a broken download is never taken for a stored source
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(source.getUri()).openStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    Log.w(TAG, "Source not downloaded: " + source.getUri(), e);
                }
            }
            handler.onDownloadedAsset(downloadAsset);
        });
    }
}
