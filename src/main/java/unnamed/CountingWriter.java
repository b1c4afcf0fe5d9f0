package unnamed;

final class CountingWriter extends qf {

  private int count;
  private final Oq outputStream;

  /**
   * limit and nominalWriteSize go to qf unchanged; count starts at zero.
   */
  CountingWriter(int limit, int nominalWriteSize, Oq outputStream) {
    super(limit, nominalWriteSize);
    this.outputStream = outputStream;
  }

  int getCount() {
    return count;
  }

  Oq getSink() {
    return outputStream;
  }

  /**
   * Not synchronized, and each call adds exactly one.
   */
  void increment() {
    count += 1;
  }

}
