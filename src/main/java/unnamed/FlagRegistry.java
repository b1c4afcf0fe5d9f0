/*
 * Holds one process-wide FlagProvider behind a class lock. setInstance installs it once and throws
 * if one already exists, and installIfAbsent installs only when none is set. checkFlag reads the
 * provider under the lock but calls it outside the lock. Flag checks throw IllegalStateException
 * until a provider is installed.
 */
package unnamed;

public abstract class FlagRegistry {
   private static FlagProvider instance;

   public static void setInstance(FlagProvider provider) {
      synchronized(FlagRegistry.class) {
         if(instance != null) {
            throw new IllegalStateException(StringDecoder.Table.decode(11787));
         } else {
            instance = provider;
         }
      }
   }

   public static void installIfAbsent(FlagProvider provider) {
      // One lock over the check and the set, so a second caller sees the first one's provider.
      synchronized(FlagRegistry.class) {
         if(!isInstalled()) {
            setInstance(provider);
         }
      }

   }

   public static boolean isInstalled() {
      synchronized(FlagRegistry.class) {
         boolean installed;
         if(instance != null) {
            installed = true;
         } else {
            installed = false;
         }

         return installed;
      }
   }

   /**
    * Equivalent to checkFlag with flags 0.
    */
   public static boolean isFlagEnabled(String name) {
      return checkFlag(name, 0);
   }

   public static boolean checkFlag(String name, int flags) {
      FlagProvider provider;
      synchronized(FlagRegistry.class) {
         provider = instance;
         if(provider == null) {
            throw new IllegalStateException(StringDecoder.Table.decode(11788));
         }
      }
      // Called after the lock is released, so the provider's work does not hold up setInstance or
      // isInstalled callers.
      return provider.check(name, flags);
   }
}
