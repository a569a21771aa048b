/*
 * Acts as a Parcelable creator whose kind field picks what it builds. Kind 0 reads an
 * IntentResult, and any other kind wraps the parcel in a ParcelImpl. newArray follows the same
 * choice.
 */
package parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelFactory implements Parcelable.Creator<Object> {
    /**
     * Set once at construction: 0 selects IntentResult, and every other value selects ParcelImpl.
     */
    public final int kind;

    public ParcelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // The read order must match the writer: the result code, then a presence flag,
                // then the Intent only when the flag is non-zero, so a zero flag gives a null
                // intent.
                int resultCode = parcel.readInt();
                Intent intent = null;
                if (parcel.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(parcel);
                }
                return new IntentResult(intent, resultCode);
            default:
                return new ParcelImpl(parcel) {};
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new IntentResult[size];
            default:
                return new ParcelImpl[size];
        }
    }
}
