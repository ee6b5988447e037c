package com.obletec.bplusc.reader.fm;

/**
 * Background request for the channel's programmes: the live schedule (reply: message 1), or for
 * on-demand radio its first page (reply: message 8).
 */
final class RadioRefresher implements Runnable {
    final RadioFMService service;

    RadioRefresher(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if ("7".equals(RadioScheduleManager.getInstance().getRadioType())) {
            // The request goes back to the first page, whose reply replaces the list instead of
            // appending to it.
            RadioFMService.resetPage(service);
            RadioFMService.loadProgramPage(service);
        } else {
            RadioFMService.loadProgramList(service);
        }
    }
}
