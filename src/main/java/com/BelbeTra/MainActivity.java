/*
 * Hosts the app's bottom-tab screen: each tab click builds its fragment, puts it in one container
 * and sets the tab icons to mark the chosen tab. The favorites and saved-search tabs first load
 * their lists from their stores. Fragment tags and back stack names are fully qualified class
 * names, and showFragment, addFragment and onBackPressed use these names to find earlier entries.
 * onCreate sets up a banner and one interstitial ad; onResume schedules the interstitial and
 * onPause cancels it, through a Handler and Runnable kept in fields. Back presses pop fragments
 * until one entry is left, and a second press within a second then leaves.
 */
package com.BelbeTra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.BelbeTra.details.DetailsFragment;
import com.BelbeTra.details.EditFragment;
import com.BelbeTra.details.FavorateFragment;
import com.BelbeTra.details.FavorateListFragment;
import com.BelbeTra.details.GalleryFragment;
import com.BelbeTra.details.HelpFragment;
import com.BelbeTra.details.HomeFragment;
import com.BelbeTra.details.SavedSearchFragment;
import com.BelbeTra.favorite.FavoriteStore;
import com.BelbeTra.listener.FragmentListener;
import com.BelbeTra.model.SavedSearch;
import com.BelbeTra.db.SavedSearchStore;
import com.BelbeTra.util.AdModel;
import com.BelbeTra.util.MyApplication;
import com.analytics.core.events.Analytics;
import com.analytics.core.events.AnalyticsEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.launch.tracking.LaunchTracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements FragmentListener {
    /**
     * Both counters are incremented before logging in onResume and onPause, so the first resume is
     * reported as 1.
     */
    long resumeCount = 0;
    long pauseCount = 0;
    ImageView homeTab, favoriteTab, searchTab, notifierTab, editTab;
    View homeButton, favoriteButton, searchButton, notifierButton, editButton;
    List<AdModel> favorites;
    ArrayList<SavedSearch> savedSearches;
    Fragment currentFragment;
    SavedSearchStore savedSearchStore;
    Handler interstitialHandler;
    Runnable interstitialRunnable;
    /**
     * Milliseconds before the interstitial shows: 60 * 1000 = 60000 on the first resume, then
     * 20000 once cancelScheduledInterstitial has removed a pending post.
     */
    long interstitialDelay = 60 * 1000;
    String currentFragmentName;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private boolean backPressDisabled = false;
    private long lastBackPressTime;
    private Toast exitToast;
    /**
     * Set once the interstitial has appeared; from then on scheduleInterstitial returns before
     * posting anything, so the ad shows at most once per activity instance.
     */
    private boolean interstitialShown = false;

    // initialize all views
    private void bindViews() {
        // Must run after setContentView and before the click listeners in onCreate are set, since
        // those listeners and onBackPressed use these fields.
        homeTab = (ImageView) findViewById(R.id.iv_home);
        favoriteTab = (ImageView) findViewById(R.id.iv_favorate);
        searchTab = (ImageView) findViewById(R.id.iv_search);
        notifierTab = (ImageView) findViewById(R.id.iv_notifier);
        editTab = (ImageView) findViewById(R.id.iv_edit);
        homeButton = findViewById(R.id.home);
        favoriteButton = findViewById(R.id.favorate);
        searchButton = findViewById(R.id.search);
        editButton = findViewById(R.id.edit);
        notifierButton = findViewById(R.id.notifier);
    }

    // schedule the interstitial ad to show after a delay
    public void scheduleInterstitial(long delay) {
        // The event is logged before the early return, so calls made after the ad was shown are
        // still recorded.
        Analytics.getInstance().logEvent(new AnalyticsEvent("scheduleInterstitial").putAttribute("delay", delay).putAttribute("interstitialShown", "" + interstitialShown));

        // show interstitial only once
        if (interstitialShown == true) {
            return;
        }

        try {
            // A new Handler is made on each call, bound to the calling thread's looper (the main
            // thread when onResume calls it); the fields keep it so cancelScheduledInterstitial
            // can remove the post.
            interstitialHandler = new Handler();
            interstitialRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the ad has not finished loading when the delay runs out, nothing is shown
                    // and nothing retries; the next try is the schedule made by the following
                    // onResume.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialShown = true;
                        Analytics.getInstance().logEvent(new AnalyticsEvent("AdMob").putAttribute("Interstitial", "Shown"));
                        MyApplication.getInstance().trackEvent("AdMob", "Interstitial", "Shown");
                        log("GIL: Interstitial shown");
                    }
                }
            };

            // The runnable fires once after the delay, and its reference stays in
            // interstitialRunnable even after it has run.
            interstitialHandler.postDelayed(interstitialRunnable, delay);

            log("GIL: scheduleInterstitial - " + delay);

        } catch (Exception e) {
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean backstack, int containerId) {
        // The fully qualified class name is used as both tag and back stack name, the same naming
        // that showFragment and addFragment use.
        currentFragmentName = fragment.getClass().getName();

        // The count is read once before the loop, so popBackStack() is called exactly that many
        // times; a count of 3 gives 3 calls.
        int i = getSupportFragmentManager().getBackStackEntryCount();
        // popBackStack only queues each pop, so the entries are still present when the lines after
        // this loop run.
        FragmentManager fm = getSupportFragmentManager();
        while (i > 0) {
            fm.popBackStack();
            i--;
        }

        if (!this.getFragmentManager().popBackStackImmediate(currentFragmentName, 0)) {
            // load the fragment using FragmentTransaction
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace removes the fragments already in the container before adding this one.
            ft.replace(containerId, fragment, currentFragmentName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (backstack) {
                ft.addToBackStack(currentFragmentName);
            }
            ft.commit();
        }
    }

    public void log(String text) {
    }

    /**
     * Called by showFragment before each fragment switch.
     */
    public void popFragmentBackStack(FragmentManager supportFragmentManager) {
        // pop the back stack up to the tag of each known fragment that is currently added
        List<Fragment> fragmentList = supportFragmentManager.getFragments();
        // The list may be null or empty before any fragment has been added, and then nothing is
        // popped.
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : supportFragmentManager.getFragments()) {
                // Stays empty for any class other than the four below, such as HomeFragment or
                // EditFragment, so those entries are left in place.
                String canonicalName = "";
                if (fragment instanceof GalleryFragment) {
                    canonicalName = GalleryFragment.TAG;
                } else if (fragment instanceof HelpFragment) {
                    canonicalName = HelpFragment.TAG;

                } else if (fragment instanceof FavorateFragment) {
                    canonicalName = FavorateFragment.TAG;


                } else if (fragment instanceof DetailsFragment) {
                    canonicalName = DetailsFragment.TAG;


                }
                if (!canonicalName.equals("")) {
                    // POP_BACK_STACK_INCLUSIVE pops the named entry as well as every entry above
                    // it; the pop is queued and runs later on the main thread.
                    supportFragmentManager.popBackStack(canonicalName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    }

    // show fragment on main activity
    public void showFragment(Fragment fragment, boolean backstack, int containerId) {
        try {
            String fragmentName = fragment.getClass().getName();

            FragmentManager fm = getSupportFragmentManager();

            // Gallery, help, favorite and details entries are cleared first, so a tab switch does
            // not leave them under the new fragment.
            popFragmentBackStack(fm);

            // The added fragments are captured as text before the transaction; the check below
            // uses this text to decide on a back stack entry.
            String backStr = String.valueOf(fm.getFragments());
            // When fm.popBackStackImmediate(fragmentName, 0) returns true, no transaction is made and the passed-in
            // fragment is never attached.
            if (!fm.popBackStackImmediate(fragmentName, 0)) {
                // load the fragment using FragmentTransaction
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(containerId, fragment, fragmentName);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The entry is added only when backstack is true and the class name does not
                // appear in that captured text.
                if (!backStr.contains(fragmentName)) {
                    if (backstack) {
                        ft.addToBackStack(fragmentName);
                    }
                }
                ft.commit();
            }
        } catch (Exception e) {
        }
    }

    // add fragment to main activity
    @Override
    public void addFragment(Fragment fragment, boolean backstack,
                            int containerId) {
        try {
            String fragmentName = fragment.getClass().getName();
            FragmentManager fm = getSupportFragmentManager();
            // If an entry with this name is on the back stack, the stack is popped back to it,
            // leaving that entry on top, and the passed fragment is not used.
            if (!fm.popBackStackImmediate(fragmentName, 0)) {
                // load the fragment using FragmentTransaction
                FragmentTransaction ft = fm.beginTransaction();
                // add, unlike the replace in showFragment, keeps the fragments already in the
                // container and draws this one on top.
                ft.add(containerId, fragment, fragmentName);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (backstack)
                    ft.addToBackStack(fragmentName);
                ft.commit();
            }
        } catch (Exception e) {
        }
    }

    public void cancelScheduledInterstitial() {
        try {
            // Both fields are nulled after removal, so a second call, such as onResume's right
            // after onPause, takes the else branch and leaves the delay unchanged.
            if (interstitialHandler != null && interstitialRunnable != null) {
                interstitialHandler.removeCallbacks(interstitialRunnable);
                interstitialHandler = null;
                interstitialRunnable = null;
                log("GIL: cancelScheduleInterstitial");
                Analytics.getInstance().logEvent(new AnalyticsEvent("cancelScheduleInterstitial").putAttribute("handler", "not null"));
                // Later schedules wait 20 seconds. This also happens after the runnable has
                // already run, because the fields stay set until a cancel clears them.
                interstitialDelay = 20 * 1000;
            } else {
                Analytics.getInstance().logEvent(new AnalyticsEvent("cancelScheduleInterstitial").putAttribute("handler", "null"));
            }
        } catch (Exception e) {
        }
    }

    // show dialog to exit
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // The animation style is set on the window attributes before show(), so opening and
        // closing use it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.exit_popup);
        // A transparent window background lets the exit_popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RelativeLayout ly_yes = (RelativeLayout) dialog.findViewById(R.id.ly_yes);
        RelativeLayout ly_no = (RelativeLayout) dialog.findViewById(R.id.ly_no);
        ly_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.getInstance().logEvent(new AnalyticsEvent("Exit"));
                finish();
                // finish() alone closes only this activity; System.exit(0) then ends the whole
                // process.
                System.exit(0);
            }
        });
        ly_no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // This is the index of the entry that will be on top after this press; a count of 3 gives
        // 1. Counts of 0 and 1 give -2 and -1 and skip the icon update.
        int previousIndex = supportFragmentManager.getBackStackEntryCount() - 2;
        if (previousIndex != -1 && previousIndex != -2) {
            // name of the fragment that back press returns to
            String fragmentName = supportFragmentManager.getBackStackEntryAt(
                    supportFragmentManager.getBackStackEntryCount() - 2).getName();

            // Tab icons follow the name of the entry being returned to. HelpFragment lights the
            // home tab, and any other name leaves the icons as they are.
            if (fragmentName.equals("com.BelbeTra.details.HomeFragment")) {
                homeTab.setImageResource(R.drawable.ico_tab_home_active);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
            } else if (fragmentName.equals("com.BelbeTra.details.FavorateListFragment")) {
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite_active);
                homeTab.setImageResource(R.drawable.ico_tab_home);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
            } else if (fragmentName.equals("com.BelbeTra.details.SavedSearchFragment")) {
                searchTab.setImageResource(R.drawable.ico_tab_search_active);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                homeTab.setImageResource(R.drawable.ico_tab_home);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
            } else if (fragmentName.equals("com.BelbeTra.details.EditFragment")) {
                editTab.setImageResource(R.drawable.selected_edit_icon);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                homeTab.setImageResource(R.drawable.ico_tab_home);
                notifierTab.setImageResource(R.drawable.exit);
            } else if (fragmentName.equals("com.BelbeTra.details.HelpFragment")) {
                homeTab.setImageResource(R.drawable.ico_tab_home_active);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
            }
        }

        // backPressDisabled starts false; while it is true, every press is ignored apart from the
        // icon update above.
        if (!backPressDisabled) {
            // With two or more entries, the default handling pops the top one, so back never pops
            // the bottom entry.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {// if fragment back stack > 1 then pop fragments
                super.onBackPressed();
            } else { // otherwise exit
                // Cancelling the previous toast stops repeated presses from queueing several
                // messages.
                if (exitToast != null)
                    exitToast.cancel();

                long now = System.currentTimeMillis();

                // Example: a first press at 5000 ms stores 5000 and shows the toast; a second
                // press at 5600 is below 6000, so the home intent starts. lastBackPressTime is not
                // updated on this branch, and the activity is not finished.
                if (now < lastBackPressTime + 1000) { // double taps within a second go to the home screen
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // FLAG_ACTIVITY_NEW_TASK lets the launcher start in its own task rather than
                    // on top of this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else { // single taps shows a toast
                    lastBackPressTime = now;
                    exitToast = Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT);
                    exitToast.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("GIL: onCreate");
        setContentView(R.layout.activity_main);
        // show default fragment
        currentFragment = new HomeFragment();
        // The first show adds a HomeFragment entry at the bottom of the back stack, and the home
        // tab click later returns to it.
        showFragment(currentFragment, true, R.id.fragment_place);
        bindViews();
        LaunchTracker.init(this);
        LaunchTracker.start(this);
        savedSearchStore = new SavedSearchStore(this);
        favorites = new ArrayList<AdModel>();
        savedSearches = new ArrayList<SavedSearch>();
        // Declared final so the favorite click listener can read it; favorites are loaded from it
        // again on each click.
        final FavoriteStore favoriteStore = new FavoriteStore(this);

        favorites.clear(); // clear favorites list

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // find the banner ad
        adView = (AdView) findViewById(R.id.adView);

        // One request with default settings for the banner; the interstitial gets its own request
        // below.
        AdRequest adRequest = new AdRequest.Builder().build();

        // start loading ads
        adView.loadAd(adRequest);

        // Create a new interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the interstitial string resource. Loading starts here so the
        // ad can be ready when onResume's delay runs out.
        interstitialAd.setAdUnitId(getString(R.string.interstitial));

        // Load ad for interstitial
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Ads play muted, with app volume at zero, across the app.
        MobileAds.setAppMuted(true);
        MobileAds.setAppVolume(0.0f);

        // implement interstitial ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
            }
        });

        // implement homeButton click to show fragment on main activity
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initialize its fragment
                currentFragment = new HomeFragment();

                // pop all fragments but the bottom one
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // Calls popBackStack() while the count is above 1, so one entry stays; a count of 4
                // gives 3 calls.
                int i = supportFragmentManager.getBackStackEntryCount();

                while (i > 1) {
                    supportFragmentManager.popBackStack();
                    i--;
                }

                // With the stack cut down to its bottom entry, showFragment's
                // popBackStackImmediate finds that entry when it is the HomeFragment added in
                // onCreate. It then returns to that entry instead of attaching the new instance.
                showFragment(currentFragment, true, R.id.fragment_place);
                GalleryFragment.resetFilters();
                homeTab.setImageResource(R.drawable.ico_tab_home_active);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
                Analytics.getInstance().logEvent(new AnalyticsEvent("Home"));
            }
        });

        // FavoriteButton click to show fragment on main activity
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read from the store on each click, so changes made on other screens show up.
                favorites = favoriteStore.getFavorites(); // get favorite list
                showFragment(FavorateListFragment.newInstance(favorites), true, R.id.fragment_place);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite_active);
                homeTab.setImageResource(R.drawable.ico_tab_home);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
                Analytics.getInstance().logEvent(new AnalyticsEvent("Favorites"));
            }
        });

        // SearchButton click to show fragment on main activity
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Saved searches are reloaded from the store on each click before the fragment is
                // built with them.
                savedSearches = savedSearchStore.getAll(); // get saved search list
                currentFragment = new SavedSearchFragment();
                showFragment(SavedSearchFragment
                        .newInstance(savedSearches), true, R.id.fragment_place);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                homeTab.setImageResource(R.drawable.ico_tab_home);
                searchTab.setImageResource(R.drawable.ico_tab_search_active);
                notifierTab.setImageResource(R.drawable.exit);
                editTab.setImageResource(R.drawable.edit_icon);
                Analytics.getInstance().logEvent(new AnalyticsEvent("Saved Search"));
            }
        });

        // editbutton click to show fragment on main activity
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentFragment = new EditFragment();
                // EditFragment goes through the same showFragment path as the other tabs, so
                // detail entries are cleared first.
                showFragment(currentFragment, true, R.id.fragment_place);
                editTab.setImageResource(R.drawable.selected_edit_icon);
                searchTab.setImageResource(R.drawable.ico_tab_search);
                favoriteTab.setImageResource(R.drawable.ico_tab_favorite);
                homeTab.setImageResource(R.drawable.ico_tab_home);
                notifierTab.setImageResource(R.drawable.exit);
                Analytics.getInstance().logEvent(new AnalyticsEvent("Post Ad"));
            }
        });

        // show exit dialog
        notifierButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog(); // show exit dialog to exit
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        log("GIL: onPause");
        Analytics.getInstance().logEvent(new AnalyticsEvent("onPause").putAttribute("onPauseCnt", ++pauseCount));
        // Removes any pending interstitial so it cannot appear while the activity is paused.
        cancelScheduledInterstitial();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("GIL: onResume");
        Analytics.getInstance().logEvent(new AnalyticsEvent("onResume").putAttribute("onResumeCnt", ++resumeCount));
        // Clears any earlier post so only one runnable is pending, then schedules with the current
        // delay: 60000 on the first resume, 20000 after any pause that followed a schedule.
        cancelScheduledInterstitial();
        scheduleInterstitial(interstitialDelay);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

}
