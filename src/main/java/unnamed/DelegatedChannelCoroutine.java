/*
 * A coroutine that is also a message channel. It forwards send, close, iteration and close-handler
 * calls to a wrapped channel while keeping its own job state. Cancellation covers both: cancel()
 * builds a cancellation exception, and cancelInternal() cancels the delegate first and then this
 * coroutine.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class DelegatedChannelCoroutine extends CoroutineBase implements MessageChannel {
   private final MessageChannel delegate;

   public DelegatedChannelCoroutine(ElementContext parentContext, MessageChannel delegate, boolean initParentJob, boolean active) {
      super(parentContext, initParentJob, active);
      this.delegate = delegate;
   }

   @Override
   public void cancelInternal(Throwable cause) {
      CancellationException exception = JobBase.toCancellationException(this, cause, null, 1, null);
      this.delegate.cancel(exception);
      this.cancelImpl(exception);
   }

   protected final MessageChannel getDelegate() {
      return this.delegate;
   }

   @Override
   public void invokeOnClose(CloseHandler handler) {
      this.delegate.invokeOnClose(handler);
   }

   @Override
   public boolean close(Throwable cause) {
      return this.delegate.close(cause);
   }

   @Override
   public final void cancel(CancellationException cause) {
      // Cancelling an already cancelled coroutine does nothing, so repeated calls don't cancel the
      // delegate again.
      if (this.isCancelled()) {
         return;
      }
      // A null cause is replaced by a JobCancelledException carrying this job's cancel message.
      this.cancelInternal(cause == null ? new JobCancelledException(JobBase.cancelMessage(this), null, this) : cause);
   }

   @Override
   public ReceiveIterator iterator() {
      return this.delegate.iterator();
   }

   @Override
   public Object sendInternal(Object element) {
      return this.delegate.sendInternal(element);
   }

   @Override
   public Object selectSend(Object element, Resumable continuation) {
      return this.delegate.selectSend(element, continuation);
   }

   @Override
   public boolean isClosedForSend() {
      return this.delegate.isClosedForSend();
   }
}
