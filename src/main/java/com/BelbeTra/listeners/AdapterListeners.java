/*
 * Groups the adapters' callback interfaces and keeps one lazily created instance that holds a list
 * of EventListeners. notifyListeners passes an event string to each listener in the order added.
 */
package com.BelbeTra.listeners;

import com.BelbeTra.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapters' listener interfaces, and a bus that hands an event to every added listener.
 */
public class AdapterListeners {
    private static AdapterListeners instance;
    private List<EventListener> listeners = new ArrayList<>();

    public static AdapterListeners getInstance() {
        if (instance == null) {
            instance = new AdapterListeners();
        }
        return instance;
    }

    /**
     * Adding a listener twice makes it receive each event twice; removeListener takes out only the
     * first occurrence.
     */
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(String event) {
        // A listener that adds or removes listeners inside onEvent makes this loop throw
        // ConcurrentModificationException.
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public interface CategoryListener {
        void onCategorySelected(String name);
    }

    public interface SubcategoryListener {
        void onSubcategorySelected(String name);
    }

    public interface CityListener {
        void onCitySelected(CityItem city);
    }

    public interface CountryListener {
        void onCountrySelected(String name);
    }

    public interface MyCityListener {
        void onCityRemoved(CityItem city);
    }

    public interface EventListener {
        void onEvent(String event);
    }
}
