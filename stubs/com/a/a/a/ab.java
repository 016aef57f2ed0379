// Stand-in for the crash reporting SDK's share event, under the name the code calls (not the real
// SDK): method, content name, content id and version kept in memory.
package com.a.a.a;

public class ab {
    public String method, contentName, contentId, version;

    public ab a(String method) {
        this.method = method;
        return this;
    }

    public ab c(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ab d(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public ab b(String version) {
        this.version = version;
        return this;
    }
}
