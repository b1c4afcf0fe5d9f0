// Stands in for a stream library's output sink (renamed copy), with only what its callers use.
package unnamed;

public interface OutputSink {
}
