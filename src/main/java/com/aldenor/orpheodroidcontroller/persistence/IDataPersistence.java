package com.aldenor.orpheodroidcontroller.persistence;

import java.io.File;

/**
 * Where downloaded sources are kept.
 */
public interface IDataPersistence {

    /**
     * Answers on the calling thread.
     */
    void getSourceByUri(String uri, PersistenceHandler handler);

    /**
     * The file that holds, or will hold, the source with that uri.
     */
    File getSourceFile(String uri);
}
