/*
 * Checks that FavoriteStore keeps ads in the order they were added and removes them by id. It also
 * checks that its contents persist, so a second store on the same application reads the first
 * one's changes.
 */
package com.BelbeTra.favorite;

import static org.junit.Assert.assertEquals;

import com.BelbeTra.util.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteStoreTest {

    /**
     * Only the id and title are set; the id is what removal and getFavoriteIds match on.
     */
    static AdModel ad(String id, String title) {
        AdModel ad = new AdModel();
        ad.id = id;
        ad.title = title;
        return ad;
    }

    @Test
    public void keepsOrderAddedRemovesByIdAndAFreshStoreReadsWhatAnotherWrote() {
        FavoriteStore store = new FavoriteStore(RuntimeEnvironment.getApplication());
        store.addFavorite(ad("http://x/2.html", "second"));
        store.addFavorite(ad("http://x/1.html", "first"));
        store.addFavorite(ad("http://x/3.html", "third"));
        // Another AdModel with the same id removes the stored one.
        store.removeFavorite(ad("http://x/1.html", "other title"));

        FavoriteStore fresh = new FavoriteStore(RuntimeEnvironment.getApplication());
        List<String> titles = new ArrayList<>();
        for (AdModel ad : fresh.getFavorites()) {
            titles.add(ad.title);
        }
        // The ads were added as 2, 1, 3, so with 1 removed the order of addition (second, third)
        // is kept rather than a sort by id.
        assertEquals(Arrays.asList("second", "third"), titles);
        assertEquals(new HashSet<>(Arrays.asList("http://x/2.html", "http://x/3.html")), fresh.getFavoriteIds().keySet());
    }
}
