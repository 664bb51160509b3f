/*
 * Rebuilds a GoogleMapOptions from a safe-parcel. createFromParcel reads each field, keyed by its
 * id, into a local variable. It then hands all of them to newGoogleMapOptions, which applies each
 * value that is present through the options' setters. Optional booleans travel as bytes in which
 * -1 means absent, and optional floats and parcelables travel as null. newArray supplies typed
 * arrays for the Parcelable.Creator contract.
 */
package garteto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GoogleMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader reads the object header and returns the parcel position where this
        // object's data ends. The loop stops there, so data after this object is not consumed.
        int validate = SafeParcelReader.validateObjectHeader(parcel);
        CameraPosition cameraPosition = null;
        // Every byte field starts at -1, so an id missing from the parcel reaches
        // newGoogleMapOptions as unset rather than as false. The Float and parcelable locals start
        // at null for the same reason.
        byte byteField6 = (byte) -1;
        byte byteField7 = (byte) -1;
        Float floatField16 = null;
        Float floatField17 = null;
        LatLngBounds latLngBounds = null;
        // mapType has no unset marker. If id 4 is absent, 0 is passed on and mapType(0) is still
        // applied.
        int intField4 = 0;
        byte byteField8 = (byte) -1;
        byte byteField9 = (byte) -1;
        byte byteField10 = (byte) -1;
        byte byteField11 = (byte) -1;
        byte byteField12 = (byte) -1;
        byte byteField14 = (byte) -1;
        byte byteField15 = (byte) -1;
        byte byteField19 = (byte) -1;
        byte unusedField = (byte) -1;
        byte byteField2 = (byte) -1;
        byte byteField3 = (byte) -1;
        while (parcel.dataPosition() < validate) {
            // Each header carries a field id and the field's size. The id selects the reader, and
            // the reader uses the header to consume exactly that one field.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    byteField2 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 3:
                    byteField3 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 4:
                    intField4 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    cameraPosition = SafeParcelReader.createParcelable(parcel, header, CameraPosition.CREATOR);
                    break;
                case 6:
                    byteField6 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 7:
                    byteField7 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 8:
                    byteField8 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 9:
                    byteField9 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 10:
                    byteField10 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 11:
                    byteField11 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 12:
                    byteField12 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 14:
                    byteField14 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 15:
                    byteField15 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 16:
                    floatField16 = SafeParcelReader.readFloatObject(parcel, header);
                    break;
                case 17:
                    floatField17 = SafeParcelReader.readFloatObject(parcel, header);
                    break;
                case 18:
                    latLngBounds = SafeParcelReader.createParcelable(parcel, header, LatLngBounds.CREATOR);
                    break;
                case 19:
                    byteField19 = SafeParcelReader.readByte(parcel, header);
                    break;
                // Ids that have no case here, such as 13 or any id above 19, are skipped using
                // their recorded size, so extra fields do not break the read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header, and
        // throws if any field read ran past it.
        SafeParcelReader.ensureAtEnd(parcel, validate);
        // Arguments are passed in ascending id order (2 to 19, without 13) to match
        // newGoogleMapOptions.
        return newGoogleMapOptions(byteField2, byteField3, intField4, cameraPosition, byteField6, byteField7, byteField8, byteField9, byteField10, byteField11, byteField12, byteField14, byteField15, floatField16, floatField17, latLngBounds, byteField19);
    }

    /**
     * GoogleMapOptions has no public constructor taking the parceled fields, so they are applied
     * through its setters. A byte of -1 or a null leaves that option unset; a byte of 1 is true.
     */
    public static GoogleMapOptions newGoogleMapOptions(byte zOrderOnTop, byte useViewLifecycleInFragment, int mapType, CameraPosition camera, byte zoomControlsEnabled, byte compassEnabled, byte scrollGesturesEnabled, byte zoomGesturesEnabled, byte tiltGesturesEnabled, byte rotateGesturesEnabled, byte liteMode, byte mapToolbarEnabled, byte ambientEnabled, Float minZoomPreference, Float maxZoomPreference, LatLngBounds latLngBoundsForCameraTarget, byte scrollGesturesEnabledDuringRotateOrZoom) {
        // mapType is applied unconditionally, unlike every other option below.
        GoogleMapOptions options = new GoogleMapOptions().mapType(mapType);
        if (zOrderOnTop != -1) {
            // Any byte other than -1 is applied: 1 gives true, and every other value, including 0,
            // gives false.
            options.zOrderOnTop(zOrderOnTop == 1);
        }
        if (useViewLifecycleInFragment != -1) {
            options.useViewLifecycleInFragment(useViewLifecycleInFragment == 1);
        }
        if (camera != null) {
            options.camera(camera);
        }
        if (zoomControlsEnabled != -1) {
            options.zoomControlsEnabled(zoomControlsEnabled == 1);
        }
        if (compassEnabled != -1) {
            options.compassEnabled(compassEnabled == 1);
        }
        if (scrollGesturesEnabled != -1) {
            options.scrollGesturesEnabled(scrollGesturesEnabled == 1);
        }
        if (zoomGesturesEnabled != -1) {
            options.zoomGesturesEnabled(zoomGesturesEnabled == 1);
        }
        if (tiltGesturesEnabled != -1) {
            options.tiltGesturesEnabled(tiltGesturesEnabled == 1);
        }
        if (rotateGesturesEnabled != -1) {
            options.rotateGesturesEnabled(rotateGesturesEnabled == 1);
        }
        if (liteMode != -1) {
            options.liteMode(liteMode == 1);
        }
        if (mapToolbarEnabled != -1) {
            options.mapToolbarEnabled(mapToolbarEnabled == 1);
        }
        if (ambientEnabled != -1) {
            options.ambientEnabled(ambientEnabled == 1);
        }
        // The Float objects are unboxed when they are passed to the setters. Checking for null
        // first means an absent preference is skipped instead of being unboxed.
        if (minZoomPreference != null) {
            options.minZoomPreference(minZoomPreference);
        }
        if (maxZoomPreference != null) {
            options.maxZoomPreference(maxZoomPreference);
        }
        if (latLngBoundsForCameraTarget != null) {
            options.latLngBoundsForCameraTarget(latLngBoundsForCameraTarget);
        }
        if (scrollGesturesEnabledDuringRotateOrZoom != -1) {
            options.scrollGesturesEnabledDuringRotateOrZoom(scrollGesturesEnabledDuringRotateOrZoom == 1);
        }
        return options;
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of length i filled with nulls, typed as GoogleMapOptions[] so that
        // created objects can be stored in it.
        return new GoogleMapOptions[i];
    }
}
