// Stand-in for the crash reporting SDK's answers logger (not the real SDK): keeps the logged
// share events in memory.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers INSTANCE = new Answers();
    public final List<ShareEvent> shares = new ArrayList<ShareEvent>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Only appends the event to shares; the real Answers queues it for upload.
     */
    public void logShare(ShareEvent event) {
        shares.add(event);
    }
}
