/*
 * Builds the request parameter map for an ad space query on top of BaseParamsBuilder. Setters
 * store values in the shared params map and return this for chaining, and build checks the
 * required keys before handing over to the base build.
 */
package com.tapsdk.tapad;

import java.util.HashMap;

public final class SpaceParamsBuilder extends BaseParamsBuilder {

    /**
     * These overrides keep the base return type; the with* methods do the same work but return
     * SpaceParamsBuilder for chaining.
     */
    @Override
    public final BaseParamsBuilder setDeviceInfo(ParamsSource deviceInfo) {
        super.setDeviceInfo(deviceInfo);
        return this;
    }

    @Override
    public final BaseParamsBuilder setRequestId(String requestId) {
        super.setRequestId(requestId);
        return this;
    }

    @Override
    public final BaseParamsBuilder setAdType(String adType) {
        super.setAdType(adType);
        return this;
    }

    public final SpaceParamsBuilder withRequestId(String requestId) {
        super.setRequestId(requestId);
        return this;
    }

    public final SpaceParamsBuilder withAdType(String adType) {
        super.setAdType(adType);
        return this;
    }

    public final SpaceParamsBuilder setSpaceId(long spaceId) {
        // The long is autoboxed into the map as a Long under "space_id".
        this.params.put("space_id", spaceId);
        return this;
    }

    public final SpaceParamsBuilder withDeviceInfo(ParamsSource deviceInfo) {
        super.setDeviceInfo(deviceInfo);
        return this;
    }

    @Override
    public final HashMap build() {
        // track_id and timestamp have no setter in this class, so they must already be in params
        // by the time build runs.
        checkRequired(
                "request_id",
                "track_id",
                "ad_type",
                "space_id",
                "timestamp"
        );
        return super.build();
    }
}
