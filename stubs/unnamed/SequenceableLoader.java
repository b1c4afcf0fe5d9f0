// Stands in for the media player library's sequenceable loader (renamed copy), with its
// methods under short names: b is loading, c buffered position, f continue loading, g next load
// position, h re-evaluate the buffer; Callback.e asks the player to continue loading.
package unnamed;

public interface SequenceableLoader {

    boolean b();

    long c();

    boolean f(LoadingInfo loadingInfo);

    long g();

    void h(long positionUs);

    interface Callback {
        void e(SequenceableLoader source);
    }
}
