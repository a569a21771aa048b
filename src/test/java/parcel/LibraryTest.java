package parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.window.OnBackInvokedCallback;

import androidx.activity.BackInvokedCallbacks;
import androidx.versionedparcelable.ParcelImpl;

import nav.NameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library parts: BackInvokedCallbacks, ResultRegistry with IntentResult, ParcelFactory and NameUtils. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void backCallbackRunsItsActionAndNeedsADispatcher() {
        int[] runs = {0};
        OnBackInvokedCallback callback = BackInvokedCallbacks.INSTANCE.createOnBackInvokedCallback(() -> runs[0]++);
        callback.onBackInvoked();
        assertEquals(1, runs[0]);
        assertThrows(ClassCastException.class, () -> BackInvokedCallbacks.INSTANCE.registerOnBackInvokedCallback(new Activity(), 0, callback));
    }

    @Test
    public void dispatchResultStoresAnIntentResultThatReadsBack() {
        ResultRegistry registry = new ResultRegistry() {};
        registry.keyByCode.put(7, "k");
        registry.pendingLaunches.put("k", "launch");
        assertFalse(registry.dispatchResult(8, Activity.RESULT_OK, null));
        assertTrue(registry.dispatchResult(7, Activity.RESULT_OK, new Intent("done")));
        assertFalse(registry.pendingLaunches.containsKey("k"));
        Parcel parcel = Parcel.obtain();
        registry.resultBundle.getParcelable("k", IntentResult.class).writeToParcel(parcel, 0);
        new IntentResult(null, 3).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IntentResult back = (IntentResult) IntentResult.CREATOR.createFromParcel(parcel);
        assertEquals(Activity.RESULT_OK, back.resultCode);
        assertEquals("done", back.data.getAction());
        assertNull(((IntentResult) IntentResult.CREATOR.createFromParcel(parcel)).data);
        registry.pendingResults.put("k", "waiting");
        assertThrows(ClassCastException.class, () -> registry.dispatchResult(7, 0, null));
    }

    @Test
    public void factoryOfAnyOtherKindMakesParcelImpls() {
        ParcelFactory factory = new ParcelFactory(1);
        assertTrue(factory.createFromParcel(Parcel.obtain()) instanceof ParcelImpl);
        assertTrue(factory.newArray(2) instanceof ParcelImpl[]);
    }

    @Test
    public void substringAfterLastDotTakesTheLastSegment() {
        assertEquals("C", NameUtils.substringAfterLastDot("a.b.C"));
        assertEquals("abc", NameUtils.substringAfterLastDot("abc"));
        assertEquals("", NameUtils.substringAfterLastDot("a."));
        assertEquals("", NameUtils.substringAfterLastDot(""));
    }
}
