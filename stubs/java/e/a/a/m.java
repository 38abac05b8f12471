/*
 * Replacement for the outside image compressor's listener (no registry serves it).
 */
package e.a.a;

import java.io.File;

public interface m {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
