/*
 * Ends a ship run when the file upload finishes, passing success or failure to finishShip.
 */
package com.alberia.coms.ship;

import com.alberia.coms.Callback;

import java.io.File;

class UploadCallback implements Callback<Void> {

    final FileShipService service;
    private final File file;

    UploadCallback(FileShipService service, File file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onSuccess(Void result) {
        FileShipService.log.info("Upload complete " + file.getName());
        // A completed run makes the service schedule the next day's ship.
        service.finishShip(true);
    }

    @Override
    public void onFailure(Throwable cause) {
        FileShipService.log.error("Unable to upload file", cause);
        service.finishShip(false);
    }

}
