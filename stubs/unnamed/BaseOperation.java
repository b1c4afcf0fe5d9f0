// Stand-in for sqflite's operation base (a renamed copy): one database operation seen through its
// arguments, its no-result flag, its method name and the result it reports to.
package unnamed;

public abstract class BaseOperation {
    /** The argument under that name. */
    public abstract Object a(String name);

    /** True when the caller wants no result back. */
    public abstract boolean c();

    /** The operation's method name. */
    public abstract String f();

    /** Whether the argument is present. */
    public abstract boolean g(String name);

    /** Where the operation's success or error is reported. */
    public abstract OperationResult l();
}
