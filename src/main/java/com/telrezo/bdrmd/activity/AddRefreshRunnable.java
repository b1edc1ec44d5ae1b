/*
 * Delayed task posted after a person is saved; when run, it calls MainActivity.refreshRecentList.
 */
package com.telrezo.bdrmd.activity;

class AddRefreshRunnable implements Runnable {
    private final MainActivity activity;

    AddRefreshRunnable(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.refreshRecentList();
    }
}
