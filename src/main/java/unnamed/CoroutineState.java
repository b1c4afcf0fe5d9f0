/*
 * Three-state enum whose Kotlin entries list is built once from values().
 */
package unnamed;

public enum CoroutineState {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   private static final kotlin.enums.EnumEntries<CoroutineState> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
