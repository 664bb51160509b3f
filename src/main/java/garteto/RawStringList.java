package garteto;

import androidx.datastore.preferences.protobuf.ByteString;

import java.util.List;

/**
 * A list of strings whose items may be held raw (as bytes) until read.
 */
public interface RawStringList extends List<String> {

    List<?> getUnderlyingList();

    RawStringList getUnmodifiableView();

    Object getRawItem(int index);

    void addAllUnsupported(ByteString values);
}
