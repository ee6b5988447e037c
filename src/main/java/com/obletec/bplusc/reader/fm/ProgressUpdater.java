package com.obletec.bplusc.reader.fm;

/**
 * Reloads the programme list of the channel (the live schedule moves on with the day).
 */
final class ProgressUpdater implements Runnable {
    final RadioFMService service;

    ProgressUpdater(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Each run reloads the whole list.
        service.loadPrograms();
    }
}
