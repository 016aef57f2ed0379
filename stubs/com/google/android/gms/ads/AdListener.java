// Stand-in for the ads SDK's ad listener (not the real SDK); a() is the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }
}
