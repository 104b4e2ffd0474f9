/*
 * Maps each source uri to one file in a sources folder under the app's internal files dir, and
 * reports whether that file exists yet.
 */
package com.aldenor.orpheodroidcontroller.persistence.files;

import android.content.Context;

import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler;
import com.aldenor.orpheodroidmodel.SourceDB;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Each downloaded source is a file under the app's files dir, named from its uri.
 */
public class DataFilesPersistence implements IDataPersistence {

    private final File directory;

    public DataFilesPersistence(Context context) {
        directory = new File(context.getFilesDir(), "sources");
    }

    @Override
    public void getSourceByUri(String uri, PersistenceHandler handler) {
        File file = getSourceFile(uri);
        handler.onSuccessLoadSource(file.exists() ? new SourceDB(uri, file.getPath()) : null);
    }

    @Override
    public File getSourceFile(String uri) {
        directory.mkdirs();
        return new File(directory, URLEncoder.encode(uri, StandardCharsets.UTF_8));
    }
}
