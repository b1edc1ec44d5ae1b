package com.telrezo.bdrmd.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * @project bdrmd
 * @title RefreshHandler
 * @package com.telrezo.bdrmd.adapter
 * @description 用于生日备忘录数据刷新的Handler
 */
class RefreshHandler extends Handler {
    final PersonExpandableAdapter adapter;

    RefreshHandler(PersonExpandableAdapter personExpandableAdapter) {
        this.adapter = personExpandableAdapter;
    }

    /**
     * 当刷新数据时，通知PersonExpandableAdapter数据源已经被更新，达到自动刷新功能
     */
    @Override
    public void handleMessage(Message msg) {
        // The message holds the mode of the refresh that posted it.
        this.adapter.mode = msg.what;
        this.adapter.notifyDataSetChanged();
        super.handleMessage(msg);
    }
}
