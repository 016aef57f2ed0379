// Stand-in for the crash reporting SDK's share event (not the real SDK): method, content name,
// content id and content type kept in memory.
package com.crashlytics.android.answers;

public class ShareEvent {
    public String method, contentName, contentId, contentType;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public ShareEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ShareEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
}
