/*
 * Abstract session type that adds nothing to SessionBase.
 */
package unnamed;

public abstract class AbstractSession extends SessionBase
{
}
