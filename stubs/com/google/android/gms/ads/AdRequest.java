// Stand-in for the ads library's AdRequest (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
