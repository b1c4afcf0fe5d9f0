/*
 * Makes video thumbnails off the calling thread and hands them to an ImageConsumer. produceResults
 * marks the request start, builds a StatefulProducerRunnable, ties request cancellation to that
 * task, and submits it to the executor. The task first tries a real file path, for local files or
 * through a MediaStore query, with ThumbnailUtils. It then falls back to a frame from
 * MediaMetadataRetriever on an opened descriptor, and wraps the bitmap in a BitmapResource inside
 * an Item. The success and failure hooks notify the listener and close the mark started here.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Produces video thumbnails for local files and content URIs on the provided executor.
 */
public class ThumbnailFetcher implements ResultProducer {
    private final Executor executor;
    private final ContentResolver contentResolver;

    public ThumbnailFetcher(Executor executor, ContentResolver contentResolver) {
        this.executor = executor;
        this.contentResolver = contentResolver;
    }

    @Override
    public void produceResults(ImageConsumer callback, RequestContext thumbnailRequest) {
        // Both are captured by the anonymous task and callback below.
        Listener requestListener = thumbnailRequest.getListener();
        PipelineRequest request = thumbnailRequest.getRequest();
        String traceName = Strings.StringLookup.a(5297);
        String sectionName = Strings.StringLookup.a(5298);
        // Marks the start of the request; deliverFetched and onFailure() both close it with putOriginExtra().
        thumbnailRequest.putOriginExtra(traceName, sectionName);

        StatefulProducerRunnable task = new StatefulProducerRunnable(callback, requestListener, thumbnailRequest, Strings.StringLookup.a(5299)) {
            @Override
            protected void disposeResult(Object value) {
                // Cleanup of a produced value goes through Item.i.
                deliverResult((Item) value);
            }

            @Override
            protected void onFailure(Exception e) {
                // The base failure handling runs first; then the listener hears that no result was
                // produced, and the start mark is closed.
                super.onFailure(e);
                requestListener.onUltimateProducerReached(thumbnailRequest, Strings.StringLookup.a(0x299), false);
                thumbnailRequest.putOriginExtra(Strings.StringLookup.a(0x29a));
            }

            @Override
            protected void onSuccess(Object value) {
                // Routed through deliverFetched so the listener and the closing mark are handled
                // in one place.
                deliverFetched((Item) value);
            }

            @Override
            protected Map getExtraMap(Object value) {
                return buildExtras((Item) value);
            }

            protected void deliverResult(Item result) {
                Item.i(result);
            }

            protected Map buildExtras(Item result) {
                // The extras record only whether a result exists, as the text "true" or "false".
                String valueStr = String.valueOf(result != null);
                return FixedMap.of(Strings.StringLookup.a(0x29b), valueStr);
            }

            @Override
            protected Item getResult() {
                String path = null;
                try {
                    // An IllegalArgumentException leaves path null, and the retriever fallback
                    // below is used instead.
                    path = getVideoPath(request);
                } catch (IllegalArgumentException ignored) {
                    // Fall back to MediaMetadataRetriever
                }

                Bitmap bitmap = null;
                if (path != null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, computeSampleSize(request));
                }
                // The fallback also runs when a path was found but createVideoThumbnail returned
                // null.
                if (bitmap == null) {
                    bitmap = getVideoFrame(contentResolver, request.getSourceUri());
                }
                if (bitmap == null) {
                    // A null Item here completes the task as a success; deliverFetched then
                    // reports it to the listener with false.
                    return null;
                }

                BaseResource jpegBytes = new BitmapResource(bitmap, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0, 0);
                String key = Strings.StringLookup.a(0x29c);
                String label = Strings.StringLookup.a(0x29d);
                // Added to the request before the request's extras are copied, so the resource
                // carries this entry too.
                thumbnailRequest.putExtra(key, label);

                jpegBytes.putExtras(thumbnailRequest.getExtras());
                return Item.t(jpegBytes);
            }

            protected void deliverFetched(Item result) {
                super.onSuccess(result);
                // Notify listener with success/failure flags and mark span as finished.
                requestListener.onUltimateProducerReached(thumbnailRequest, Strings.StringLookup.a(0x29e), result != null);
                thumbnailRequest.putOriginExtra(Strings.StringLookup.a(0x29f));
            }
        };

        thumbnailRequest.addCallbacks(new ContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // Cancelling the request cancels the task, whether it is queued or running.
                task.cancel();
            }
        });

        // produceResults returns at once; all results arrive through the task's callbacks on the
        // executor.
        executor.execute(task);
    }

    private static int computeSampleSize(PipelineRequest request) {
        // Both sides must be at most 96 for MICRO_KIND. For example, 96x96 gives MICRO_KIND, while
        // 96x200 gives MINI_KIND.
        if (request.getPreferredWidth() <= 96 && request.getPreferredHeight() <= 96) {
            return MediaStore.Images.Thumbnails.MICRO_KIND;
        }
        return MediaStore.Images.Thumbnails.MINI_KIND;
    }

    /** Retrieves the actual video file path from the URI representing a video file. */
    private String getVideoPath(PipelineRequest request) {
        Uri videoUri = request.getSourceUri();

        // A local file URI needs no query, because the file path comes straight from the request.
        if (UriHelper.isLocalFileUri(videoUri)) {
            return request.getSourceFile().getPath();
        }
        if (UriHelper.isLocalContentUri(videoUri)) {
            String selection;
            String[] selectionArgs;
            // For this authority, the part of the document id after the separator becomes the
            // selection argument, and the query moves to the external video table. For example, an
            // id of the form prefix, separator, 42 gives "42".
            if (Strings.StringLookup.a(5293).equals(videoUri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(videoUri);
                Precheck.notNull(documentId);

                videoUri = (Uri) Precheck.notNull(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                String separator = Strings.StringLookup.a(5294);
                selectionArgs = new String[]{documentId.split(separator)[1]};
                selection = Strings.StringLookup.a(5295);
            } else {
                // Other local content URIs are queried as they are, with no selection.
                selection = null;
                selectionArgs = null;
            }
            String column = Strings.StringLookup.a(5296);
            // Only the first row's value is used; the cursor is closed on every path, including
            // when getColumnIndexOrThrow throws.
            Cursor cursor = contentResolver.query(videoUri, new String[]{column}, selection, selectionArgs, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(column);
                        return cursor.getString(columnIndex);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Non-local URIs, a null cursor and an empty result all give null.
        return null;
    }

    private static Bitmap getVideoFrame(ContentResolver contentResolver, Uri uri) {
        ParcelFileDescriptor input = null;
        MediaMetadataRetriever retriever = null;
        try {
            // The descriptor is opened with a fixed mode string; a missing or inaccessible URI
            // throws FileNotFoundException.
            input = contentResolver.openFileDescriptor(uri, Strings.StringLookup.a(5292));
            Precheck.notNull(input);

            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(input.getFileDescriptor());
            // The returned bitmap stays valid after the retriever and descriptor are released in
            // the finally block.
            return retriever.getFrameAtTime(-1L);
        } catch (FileNotFoundException ignored) {
            // No access to the URI or it doesn't exist.
        } finally {
            // The frame is a copy: the retriever and the descriptor are let go on every path.
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (IOException ignored) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
        }
        // Reached only after FileNotFoundException; other exceptions propagate once the finally
        // block has released resources.
        return null;
    }
}
