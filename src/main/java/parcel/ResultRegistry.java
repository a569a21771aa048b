/*
 * Keeps request-code and key maps for launched requests and stores delivered results in a Bundle
 * under each request's key. dispatchResult maps a request code back to its key, drops that key's
 * pending launch and saves the result there for later reading.
 */
package parcel;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Registro que guarda en un Bundle los resultados de Activity. */
public abstract class ResultRegistry {
    public final ArrayList pendingKeys;
    public final LinkedHashMap codeByKey;
    public final LinkedHashMap pendingLaunches;
    public final transient LinkedHashMap pendingResults;
    /**
     * Maps a request code to the key string that the other maps and the bundle use.
     */
    public final LinkedHashMap keyByCode;
    public final Bundle resultBundle;

    public ResultRegistry() {
        this.keyByCode = new LinkedHashMap();
        this.codeByKey = new LinkedHashMap();
        this.pendingKeys = new ArrayList();
        this.pendingResults = new LinkedHashMap();
        this.pendingLaunches = new LinkedHashMap();
        this.resultBundle = new Bundle();
    }

    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = (String) this.keyByCode.get(requestCode);
        // A request code that was never mapped is not handled here and reports false.
        if (key == null) {
            return false;
        }
        // When nothing is waiting under the key, the result is stored as an IntentResult. For example,
        // code 7 mapped to key k stores the result under k and returns true.
        if (this.pendingResults.get(key) == null) {
            this.pendingLaunches.remove(key);
            this.resultBundle.putParcelable(key, new IntentResult(data, resultCode));
            return true;
        }
        throw new ClassCastException();
    }
}
