package unnamed;

final class CountingWriter extends BoundedWriter {

  private int count;
  private final OutputSink outputStream;

  /**
   * limit and nominalWriteSize go to BoundedWriter unchanged; count starts at zero.
   */
  CountingWriter(int limit, int nominalWriteSize, OutputSink outputStream) {
    super(limit, nominalWriteSize);
    this.outputStream = outputStream;
  }

  int getCount() {
    return count;
  }

  OutputSink getSink() {
    return outputStream;
  }

  /**
   * Not synchronized, and each call adds exactly one.
   */
  void increment() {
    count += 1;
  }

}
