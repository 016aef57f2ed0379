/*
 * Checks SavedSearchStore: searches come back in saved order with increasing ids, delete works by
 * id, a new instance sees earlier writes, and the url survives the round trip through storage.
 */
package com.BelbeTra.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BelbeTra.model.SavedSearch;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedSearchStoreTest {

    /**
     * The store takes the search and its Gson JSON as separate arguments; each search's url embeds
     * its name so the url can be checked after reloading.
     */
    private static void save(SavedSearchStore store, String name) {
        SavedSearch search = new SavedSearch();
        search.name = name;
        search.url = "http://boston.classifieds.example/search/apa?query=" + name;
        store.save(search, new Gson().toJson(search));
    }

    @Test
    public void keepsSearchesInSavedOrderWithIdsAndDeletesById() {
        SavedSearchStore store = new SavedSearchStore(RuntimeEnvironment.getApplication());
        save(store, "a");
        save(store, "b");
        save(store, "c");
        List<SavedSearch> all = store.getAll();
        assertEquals(3, all.size());
        assertEquals("a", all.get(0).name);
        assertEquals("c", all.get(2).name);
        // Ids strictly increase in save order.
        assertTrue(all.get(0).id < all.get(1).id && all.get(1).id < all.get(2).id);

        // Deleting the middle search must leave a and c with their old ids.
        store.deleteSearch(all.get(1).id);
        // a fresh instance reads what the first one wrote
        SavedSearchStore fresh = new SavedSearchStore(RuntimeEnvironment.getApplication());
        save(fresh, "d");
        List<SavedSearch> left = fresh.getAll();
        assertEquals(3, left.size());
        // Surviving searches keep their ids and the full url written through the first instance.
        assertEquals(all.get(0).id, left.get(0).id);
        assertEquals("http://boston.classifieds.example/search/apa?query=a", left.get(0).url);
        assertEquals(all.get(2).id, left.get(1).id);
        assertEquals("d", left.get(2).name);
        // ids are not reused, so a held id never names a later search
        assertTrue(left.get(2).id > all.get(2).id);
    }
}
