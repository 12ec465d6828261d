// Stand-in for the image-compressor library's multi-file callback (library not served by any registry).
package compressor.image.task;

import java.io.File;
import java.util.List;

public interface MultiCompressCallback {
    void onStart();

    void onSuccess(List<File> result);

    void onError(Throwable e);
}
