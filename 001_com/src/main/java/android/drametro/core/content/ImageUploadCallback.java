package android.drametro.core.content;

/**
 * Answer of UploadManager.uploadFile. onProgress is called once for each file the server took, with
 * its answer (P); error is called for a file whose upload failed. R is the type of the server's
 * answer text. Both run on the main thread.
 */
public interface ImageUploadCallback<R, P> {

    void onProgress(P progress);

    void error(Exception e);
}
