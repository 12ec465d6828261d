// Stand-in for the image-compressor library's single-file callback (library not served by any registry).
package fileprocess.core.listener;

import java.io.File;

public interface CompressCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
