/*
 * Produces EncodedData for a request's source URI by opening it through a ContentResolver and
 * passing the stream to the inherited toImageData. Contacts URIs take one of three openers chosen
 * by URI prefix; descriptor-style URIs first go through openFileDescriptor so the file size can be
 * passed along, falling back to openInputStream when the file is missing; every other URI uses
 * openInputStream directly. Anything thrown inside fetch, checked or not, is rethrown unchanged.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public final class FileDescriptorFetcher extends LocalStreamProducer {
    public static final Companion COMPANION;
    private static final String[] PROJECTION;
    private final ContentResolver contentResolver;

    static {
        COMPANION = new Companion(null);
        PROJECTION = new String[]{StringDecoder.INSTANCE.decode(22270), StringDecoder.INSTANCE.decode(22271)};
    }

    public FileDescriptorFetcher(Executor executor, BufferStreamFactory producer, ContentResolver contentResolver) {
        super(executor, producer);
        // These checks run after super(...), so the base class has already received the arguments
        // before they are validated.
        NullChecks.checkParameter(executor, StringDecoder.INSTANCE.decode(22272));
        NullChecks.checkParameter(producer, StringDecoder.INSTANCE.decode(22273));
        NullChecks.checkParameter((Object)contentResolver, StringDecoder.INSTANCE.decode(22274));
        this.contentResolver = contentResolver;
    }

    private final EncodedData readDescriptor(Uri uri) throws IOException {
        ParcelFileDescriptor pfd;
        try {
            pfd = this.contentResolver.openFileDescriptor(uri, StringDecoder.INSTANCE.decode(22275));
        } catch (FileNotFoundException fileException) {
            // A missing file returns null, which fetch takes as the cue to fall back to
            // openInputStream.
            return null;
        }
        if (pfd == null) {
            throw new IllegalStateException(StringDecoder.INSTANCE.decode(22277).toString());
        }
        FileDescriptor fileDescriptor = pfd.getFileDescriptor();
        EncodedData encodedImage;
        try {
            // Only this path supplies a size: getStatSize's long is narrowed to int, while the
            // other paths pass -1.
            encodedImage = this.toImageData((InputStream)(new FileInputStream(fileDescriptor)), (int)pfd.getStatSize());
            NullChecks.checkExpression(encodedImage, StringDecoder.INSTANCE.decode(22276));
        } finally {
            // Closed only after toImageData has consumed the stream, or failed to.
            pfd.close();
        }
        return encodedImage;
    }

    @Override
    protected EncodedData fetch(PipelineRequest request) throws FileNotFoundException {
        try {
            NullChecks.checkParameter(request, StringDecoder.INSTANCE.decode(22278));
            Uri uri = request.getSourceUri();
            NullChecks.checkExpression(uri, StringDecoder.INSTANCE.decode(22279));
            InputStream inputStream;
            // Contacts URIs pick an opener by prefix: the first prefix uses openInputStream, the
            // second an asset file descriptor, and any other asks ContactsContract for the
            // contact's photo stream.
            if (UriHelper.isContactsUri(uri)) {
                String uriString = uri.toString();
                NullChecks.checkExpression(uriString, StringDecoder.INSTANCE.decode(22281));
                if (StringHelpers.startsWith(uriString, StringDecoder.INSTANCE.decode(22282), false, 2, (Object)null)) {
                    inputStream = this.contentResolver.openInputStream(uri);
                } else {
                    uriString = uri.toString();
                    NullChecks.checkExpression(uriString, StringDecoder.INSTANCE.decode(22281));
                    if (StringHelpers.startsWith(uriString, StringDecoder.INSTANCE.decode(22283), false, 2, (Object)null)) {
                        try {
                            AssetFileDescriptor afd = this.contentResolver.openAssetFileDescriptor(uri, StringDecoder.INSTANCE.decode(
                                    22285));
                            if (afd == null) {
                                throw new IllegalStateException(StringDecoder.INSTANCE.decode(22280).toString());
                            }

                            inputStream = afd.createInputStream();
                        } catch (IOException e) {
                            // The original IOException is not attached; the new one carries only
                            // the decoded message and the URI.
                            throw new IOException(StringDecoder.INSTANCE.decode(22284) + uri);
                        }
                    } else {
                        inputStream = ContactsContract.Contacts.openContactPhotoInputStream(this.contentResolver,
                                uri);
                        if (inputStream == null) {
                            throw new IOException(StringDecoder.INSTANCE.decode(22284) + uri);
                        }
                    }
                }

                // Only the openInputStream branch can reach here with a null stream, because the
                // other two branches already threw on null.
                if (inputStream == null) {
                    throw new IllegalStateException(StringDecoder.INSTANCE.decode(22280).toString());
                } else {
                    return this.toImageData(inputStream, -1);
                }
            } else {
                EncodedData encodedImage;
                // A null result here means the file was not found, so control falls through to
                // openInputStream below.
                if (UriHelper.isFileDescriptorUri(uri)) {
                    encodedImage = this.readDescriptor(uri);
                    if (encodedImage != null) {
                        return encodedImage;
                    }
                }

                inputStream = this.contentResolver.openInputStream(uri);
                if (inputStream == null) {
                    throw new IllegalStateException(StringDecoder.INSTANCE.decode(22280).toString());
                } else {
                    return this.toImageData(inputStream, -1);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws the caught throwable itself, unwrapped; this outer throw is never
            // reached and only lets the method end without a return value.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected String getProducerName() {
        return StringDecoder.INSTANCE.decode(22286);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Empty holder with no members; its public constructor takes a marker argument and delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
