package com.squareup.picasso;

/**
 * Clears the memory cache of a Picasso instance, which Picasso keeps package-private; the
 * application calls it when memory runs low.
 */
public final class r {
    private r() {
    }

    public static void a(Picasso picasso) {
        picasso.cache.clear();
    }
}
