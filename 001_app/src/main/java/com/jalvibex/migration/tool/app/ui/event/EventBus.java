/*
 * Delivers events to every registered listener within one Vaadin session, because the component is
 * session scoped. fireEvent calls onEvent on each listener in turn, in the order the listeners
 * were added.
 */
package com.jalvibex.migration.tool.app.ui.event;

import com.vaadin.flow.spring.annotation.VaadinSessionScope;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Bus to fire events to all {@link EventBusListener}
 */
@Component
@VaadinSessionScope
public class EventBus {

    /**
     * A list, not a set, so adding a listener twice makes it receive each event twice; remove
     * takes out one occurrence.
     */
    protected List<EventBusListener> eventBusListeners = new ArrayList<>();

    public void addListener(EventBusListener eventBusListener) {
        eventBusListeners.add(eventBusListener);
    }

    public void removeListener(EventBusListener eventBusListener) {
        eventBusListeners.remove(eventBusListener);
    }

    public void fireEvent(Event event) {
        for (EventBusListener eventBusListener : eventBusListeners) {
            eventBusListener.onEvent(event);
        }
    }
}
