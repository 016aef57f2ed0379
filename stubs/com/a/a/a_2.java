// Stand-in for the crash reporting SDK's static logger, under the name the code calls (not the
// real SDK): keeps the logged values and exceptions in memory.
package com.a.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<Object> logged = new ArrayList<Object>();

    public static void a(String key, Object value) {
        logged.add(key + "=" + value);
    }

    public static void a(Throwable throwable) {
        logged.add(throwable);
    }
}
