/*
 * Parcelable holder for one Intent, written in the SafeParcel format with the intent as field 1.
 * CREATOR, an IntentCreator, reads it back.
 */
package garteto;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentWrapper
  extends AbstractSafeParcelable
{
  public static final Parcelable.Creator<IntentWrapper> CREATOR = new IntentCreator();
  public Intent intent;
  
  public IntentWrapper(Intent intent)
  {
    this.intent = intent;
  }
  
  public final Intent getIntent()
  {
    return this.intent;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // The header records the object's length so that a reader can validate and bound it.
    // finishObjectHeader closes it only after every field is written.
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeParcelable(parcel, 1, this.intent, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }
}
