// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import standin.Host;

public class PluginManager {
    private record Handler(Listener listener, Method method, Class<?> type) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Every @EventHandler method, private ones too, with one event parameter. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (!m.isAnnotationPresent(EventHandler.class) || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            handlers.add(new Handler(listener, m, m.getParameterTypes()[0]));
        }
    }

    /** A handler gets the event when it takes its class or a superclass sharing its handler list. */
    public void callEvent(Event event) {
        Class<?> list = handlerList(event.getClass());
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.type.isInstance(event) || handlerList(h.type) != list) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Host.current().print("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to " + h.method.getName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }

    private static Class<?> handlerList(Class<?> type) {
        while (type != Event.class && Arrays.stream(type.getDeclaredMethods()).noneMatch(m -> m.getName().equals("getHandlerList"))) type = type.getSuperclass();
        return type;
    }
}
