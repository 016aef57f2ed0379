// Stand-in for the crash reporting SDK's answers logger, under the name the code calls (not the
// real SDK): keeps the logged share events in memory.
package com.a.a.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    public final List<ab> shares = new ArrayList<ab>();

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(ab event) {
        shares.add(event);
    }
}
