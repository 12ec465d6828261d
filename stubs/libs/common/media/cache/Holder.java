// Stand-in for the video-cache holder (common.media.cache.Holder, an AndroidVideoCache-like proxy no registry serves):
// it keeps the cache settings the Builder is given; nothing in the app plays through it.
package common.media.cache;

import android.content.Context;

import java.io.File;

public class Holder {
    public final File cacheDir;
    public final long maxSize;
    public final int maxCount;

    private Holder(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.maxSize = builder.maxSize;
        this.maxCount = builder.maxCount;
    }

    public static class Builder {
        private final File cacheDir;
        private long maxSize = 512 * 1024 * 1024L;
        private int maxCount;

        public Builder(Context context) {
            this.cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder setMaxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Holder build() {
            return new Holder(this);
        }
    }
}
