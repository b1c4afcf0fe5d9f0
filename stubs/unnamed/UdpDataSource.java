// Stands in for the media player library's UDP data source (renamed copy): receives datagrams
// from the URI's host and port and hands their bytes on as one stream.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public final class UdpDataSource extends StreamDataSource {

    private DatagramSocket socket;

    public UdpDataSource() {
        super(true);
    }

    @Override
    protected InputStream openStream(DataSpec dataSpec) throws IOException {
        socket = new DatagramSocket(null);
        // Never joins a multicast group, unlike the library, which does for a multicast host.
        socket.bind(new InetSocketAddress(dataSpec.uri.getHost(), dataSpec.uri.getPort()));
        socket.setSoTimeout(8000);
        final DatagramSocket openSocket = socket;
        return new InputStream() {
            private final byte[] packet = new byte[2000];
            private int position;
            private int size;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                // A zero-length read waits for a datagram here, while the library returns 0 at
                // once.
                if (position == size) {
                    DatagramPacket received = new DatagramPacket(packet, packet.length);
                    openSocket.receive(received);
                    position = 0;
                    size = received.getLength();
                }
                int n = Math.min(length, size - position);
                System.arraycopy(packet, position, buffer, offset, n);
                position += n;
                return n;
            }

            @Override
            public void close() {
                openSocket.close();
            }
        };
    }
}
