package unnamed;

public enum CoroutineState {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   /**
    * Built once from values(), so entries follow declaration order.
    */
   private static final EnumEntryList entries = EnumEntryLists.of(values());
}
