/*
 * Delayed task posted after a person is deleted; when run, it calls refreshRecentList.
 */
package com.telrezo.bdrmd.activity;

class DeleteRefreshRunnable implements Runnable {
    private final MainActivity activity;

    DeleteRefreshRunnable(MainActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.refreshRecentList();
    }
}
