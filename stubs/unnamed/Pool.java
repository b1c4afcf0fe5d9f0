// Stands in for the support library's simple object pool (renamed copy).
package unnamed;

public interface Pool {
    Object acquire();

    boolean release(Object instance);
}
