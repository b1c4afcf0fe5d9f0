/*
 * Removes secure store items: removeKey deletes a keystore alias through KeyStoreHelper, and
 * removeEntry deletes a name from the preferences file named after the package plus ".secure".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's secure store: keys in the Android keystore and entries in a private preferences
 * file of the app.
 */
public class KeyValueStore {
    private final Context context;
    private final SharedPreferences entries;

    /**
     * Package-private, so other packages obtain one through KeyValueStores.forContext.
     */
    KeyValueStore(Context context) {
        this.context = context;
        this.entries = context.getSharedPreferences(context.getPackageName() + ".secure", Context.MODE_PRIVATE);
    }

    public void removeKey(String alias) {
        // deleteKey ignores a missing alias or keystore.
        new KeyStoreHelper(context).deleteKey(alias);
    }

    public void removeEntry(String name) {
        // commit writes before it returns; its success flag is dropped.
        entries.edit().remove(name).commit();
    }
}
