// Stands in for the media player library's private splice command (renamed copy): the
// identifier and the command bytes that follow it.
package unnamed;

public final class PrivateCommand extends SectionCommand {

    public final long ptsAdjustment;
    public final long identifier;
    public final byte[] commandBytes;

    private PrivateCommand(long identifier, byte[] commandBytes, long ptsAdjustment) {
        this.identifier = identifier;
        this.commandBytes = commandBytes;
        this.ptsAdjustment = ptsAdjustment;
    }

    static PrivateCommand parse(ParsableByteArray data, int commandLength, long ptsAdjustment) {
        long identifier = data.readUnsignedInt();
        byte[] bytes = new byte[commandLength - 4];
        data.readBytes(bytes, 0, bytes.length);
        return new PrivateCommand(identifier, bytes, ptsAdjustment);
    }
}
