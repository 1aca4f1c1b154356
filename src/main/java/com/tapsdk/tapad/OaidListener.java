/*
 * Callback for an OAID lookup that writes the outcome into the context's OaidCache store. A
 * non-empty normalized result is stored, and an error stores its message; both are skipped when no
 * cache is available.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.oaid.IGetter;

public final class OaidListener implements IGetter {
    public final OaidResultHandler handler;
    public final Context context;

    public OaidListener(OaidResultHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void onOAIDGetComplete(String result) {
        String oaid = StringUtils.normalize(result);

        // An empty normalized value counts as no result and is not stored.
        if (!TextUtils.isEmpty(oaid)) {
            final OaidCache cache = OaidProvider.getCache(context);

            if (cache != null) {
                // Sets the static OaidCache.oaid shared through the class, then persists the same
                // value.
                String value = OaidCache.oaid = StringUtils.normalize(oaid);
                cache.store.saveOaid(value);
            }
        }
    }

    @Override
    public final void onOAIDGetError(Exception error) {
        final OaidCache cache = OaidProvider.getCache(context);
        if (cache != null) {
            // getMessage() may be null, and that null is passed to saveError as is.
            cache.store.saveError(error.getMessage());
        }
    }
}
