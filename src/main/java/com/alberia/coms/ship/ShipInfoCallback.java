/*
 * Receives the bucket lookup for one ship run and either moves that run on to the upload or ends
 * it as not completed.
 */
package com.alberia.coms.ship;

import com.alberia.coms.Callback;
import com.alberia.coms.Bucket;
import com.alberia.coms.items.AccountSession;

import org.jetbrains.annotations.Nullable;

class ShipInfoCallback implements Callback<Bucket.Info> {

    final FileShipService service;
    final AccountSession shipInfo;
    final boolean forceAnyNetwork;

    ShipInfoCallback(FileShipService service, AccountSession shipInfo, boolean forceAnyNetwork) {
        this.service = service;
        this.shipInfo = shipInfo;
        this.forceAnyNetwork = forceAnyNetwork;
    }

    @Override
    public void onSuccess(Bucket.Info bucketInfo) {
        // Bucket key is used as the S3 folder and the region as the S3 client endpoint.
        service.uploadFile(shipInfo, bucketInfo.getBucket(),
                bucketInfo.getKey(), bucketInfo.getRegion(), forceAnyNetwork);
    }

    @Override
    public void onFailure(@Nullable Throwable cause) {
        // Cause may be null; the run ends as not completed, which triggers onShipReset.
        FileShipService.log.error("Unable to retrieve bucket info", cause);
        service.finishShip(false);
    }
}
