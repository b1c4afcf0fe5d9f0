/*
 * Single callback that receives a ResultData once it is ready.
 */
package unnamed;

public interface ResultListener {
    void onDataReady(ResultData data);
}
