package com.wa.sdk.wa.download;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final RequestTimer owner;

    TimeoutTask(RequestTimer owner) {
        this.owner = owner;
    }

    // Reports the timeout to the owner with the request's url
    @Override
    public void run() {
        // Runs on the Timer's background thread, not the thread that scheduled it.
        owner.handleTimeout(owner.request.getUrl().toString());
    }
}
