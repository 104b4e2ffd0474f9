package com.aldenor.orpheodroidcontroller.persistence;

import com.aldenor.orpheodroidmodel.SourceDB;

public interface PersistenceHandler {

    /**
     * Called with the stored source, or with null when it has not been downloaded.
     */
    void onSuccessLoadSource(SourceDB source);
}
