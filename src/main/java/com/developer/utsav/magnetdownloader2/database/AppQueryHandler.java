/*
 * Adds nothing to AsyncQueryHandler: resolver operations run on its worker thread, results arrive
 * via callbacks.
 */
package com.developer.utsav.magnetdownloader2.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public final class AppQueryHandler extends AsyncQueryHandler {

    public AppQueryHandler(ContentResolver cr) {
        super(cr);
    }

}
