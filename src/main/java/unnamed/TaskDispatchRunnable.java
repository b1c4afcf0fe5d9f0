/*
 * Runs the owner's continuation on a finished task and forwards the outcome. A thrown exception
 * fails the owner's result task, and a null next task reports a NullPointerException through
 * onFailure. Otherwise the owner is registered on the next task through g, e and a, using the
 * default executor.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class TaskDispatchRunnable implements Runnable {
   final AndroidTask owner;
   final Task task;

   TaskDispatchRunnable(AndroidTask owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      Task next;
      try {
         next = (Task)AndroidTask.getContinuation(this.owner).then(this.task);
      } catch (WrappedExecutionException failure) {
         // A wrapped cause that is an Exception is passed on unwrapped; any other cause fails with
         // the wrapper itself.
         if (failure.getCause() instanceof Exception) {
            AndroidTask.getResultTask(this.owner).fail((Exception)failure.getCause());
            return;
         }

         AndroidTask.getResultTask(this.owner).fail(failure);
         return;
      } catch (Exception failure) {
         AndroidTask.getResultTask(this.owner).fail(failure);
         return;
      }

      if (next == null) {
         this.owner.onFailure(new NullPointerException(Strings.lookup.get(26575)));
         return;
      }

      Executor executor = CallbackExecutors.DEFAULT;
      next.g(executor, this.owner);
      next.e(executor, this.owner);
      next.a(executor, this.owner);
   }
}
