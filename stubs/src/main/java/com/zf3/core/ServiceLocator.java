// Stand-in for the game engine's Java side: its registry of the activity, the services and one
// event bus.
package com.zf3.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private final EventBus eventBus = new EventBus();
    private Activity activity;

    public static ServiceLocator instance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
