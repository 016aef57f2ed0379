/*
 * Checks CityStore's persistence: cities come back in the order added, removal goes by name, clear
 * empties it, and a new store on the same context reads what an earlier one wrote.
 */
package com.BelbeTra.db;

import static org.junit.Assert.assertEquals;

import com.BelbeTra.model.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityStoreTest {

    /**
     * Reduces the stored cities to their names so order can be compared as a plain list.
     */
    private static List<String> names(CityStore store) {
        List<String> names = new ArrayList<>();
        for (CityItem city : store.getAll()) {
            names.add(city.name);
        }
        return names;
    }

    // the rules the area dialog and Home's rebuild rest on: order added, removal by name (not by
    // object), clear, and a new instance reading what an earlier one wrote
    @Test
    public void keepsOrderRemovesByNameClearsAndPersists() {
        CityStore store = new CityStore(RuntimeEnvironment.getApplication());
        store.add(new CityItem("London"));
        store.add(new CityItem("Boston"));
        store.add(new CityItem("New York"));
        assertEquals(Arrays.asList("London", "Boston", "New York"), names(store));

        // Removes through a new CityItem that only shares the name, so the store must match by
        // name, not by object identity.
        store.remove(new CityItem("Boston"));
        CityStore fresh = new CityStore(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("London", "New York"), names(fresh));

        fresh.clear();
        // A third instance sees the cleared store, so clear persists too.
        assertEquals(Collections.emptyList(), names(new CityStore(RuntimeEnvironment.getApplication())));
    }
}
