/*
 * Stand-in for Google Play services' App Indexing Thing (play-services-appindexing): the page an
 * indexing Action is about (name, description, URL).
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private final String name;
    private final String description;
    private final Uri url;

    private Thing(Builder builder) {
        name = builder.name;
        description = builder.description;
        url = builder.url;
    }

    @Override
    public String toString() {
        return "Thing{name=" + name + ", description=" + description + ", url=" + url + "}";
    }

    /**
     * Only name, description and URL can be set here, whereas Google's Thing.Builder also offers
     * setId, setType and put for further properties.
     */
    public static final class Builder {
        private String name;
        private String description;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(this);
        }
    }
}
