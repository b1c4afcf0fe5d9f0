// Stands in for the image-pipeline library's URI helper (renamed copy): contact URIs and the
// media-store image URIs that are read through a file descriptor.
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

public final class UriHelper {
    private UriHelper() {
    }

    public static boolean isLocalFileUri(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static boolean isLocalContentUri(Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static boolean isContactsUri(Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && ContactsContract.AUTHORITY.equals(uri.getAuthority());
    }

    public static boolean isFileDescriptorUri(Uri uri) {
        String text = uri.toString();
        return text.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                || text.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
    }
}
