/*
 * Carries an argument and a ResultHandler as a DispatchTask. When executed, it passes the
 * context's target and both values to Callbacks.dispatch, and release does nothing.
 */
package unnamed;

final class CallbackTask extends DispatchTask
{
    final Object arg;
    final ResultHandler handler;
    
    CallbackTask(final Object arg, final ResultHandler handler) {
        this.arg = arg;
        this.handler = handler;
    }
    
    @Override
    public final void release() {
    }

    @Override
    public final void execute(final TaskContext context) {
        Callbacks.dispatch(context.getTarget(), this.arg, this.handler);
    }
}
