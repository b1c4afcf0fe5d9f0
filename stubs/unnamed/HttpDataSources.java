// Stands in for the media player library's default HTTP data source and its factory (renamed
// copy): reads a URL through HttpURLConnection; a response code outside 2xx throws
// InvalidResponseCodeException.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpDataSources {
    private HttpDataSources() {
    }

    public static final class HttpDataSourceFactory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new HttpSource();
        }
    }

    static final class HttpSource extends StreamDataSource {
        private HttpURLConnection connection;
        private long length = -1;

        HttpSource() {
            super(true);
        }

        @Override
        protected InputStream openStream(DataSpec dataSpec) throws IOException {
            try {
                // No timeouts are set, so HttpURLConnection's defaults apply; the library's
                // default source uses eight seconds for both.
                connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
                connection.setRequestMethod(dataSpec.describeHttpMethod());
                for (Object entry : dataSpec.httpRequestHeaders.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
                if (dataSpec.httpBody != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(dataSpec.httpBody);
                    }
                }
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    connection.disconnect();
                    throw new InvalidResponseCodeException(code, dataSpec);
                }
                length = connection.getContentLengthLong();
                return connection.getInputStream();
            } catch (DataSourceException e) {
                throw e;
            } catch (IOException e) {
                throw new DataSourceException(e.toString(), e, dataSpec, 2001, 1);
            }
        }

        @Override
        protected long streamLength() {
            return length;
        }

        @Override
        public Map getResponseHeaders() {
            return connection == null ? super.getResponseHeaders() : connection.getHeaderFields();
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
