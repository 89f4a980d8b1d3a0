package com.jalvibex.migration.tool.app.ui.event;

public interface EventBusListener {

    /**
     * Called for each event fired on the {@link EventBus}.
     */
    void onEvent(Event event);

}
