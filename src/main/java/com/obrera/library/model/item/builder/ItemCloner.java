/*
 * Copies items by reflection through their copy constructors, each given a ProviderUid. Rooms use
 * a three-argument constructor that also takes a floor. Any reflection failure, including a null
 * item, is rethrown wrapped in a RuntimeException.
 */
package com.obrera.library.model.item.builder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ProviderUid;

import java.lang.reflect.Array;

public class ItemCloner {
    @SuppressWarnings("unchecked")
    public static @NonNull <T extends Item> T[] clone(Class<T> cls, @NonNull T[] items, @Nullable ItemFloor parent, ProviderUid providerUid) {
        // The array is created with component type cls, so the later cast to T[] holds at runtime
        // even though it is declared as Item[].
        Item[] results = (Item[]) Array.newInstance(cls, items.length);

        for (int i = 0; i < items.length; i++)
            results[i] = clone(items[i], parent, providerUid);

        return (T[]) results;
    }

    public static @NonNull <T extends Item> T clone(@NonNull T item, @Nullable ItemFloor newParent, ProviderUid providerUid) {
        try {
            Class<T> cls = (Class<T>) item.getClass();
            boolean isRoom = item instanceof ItemRoom;

            if (isRoom && newParent == null)
                newParent = (ItemFloor) item.getParentItem();

            // The constructor is looked up by the exact runtime class. Each concrete subclass
            // therefore needs its own public constructor taking that same class, plus ProviderUid,
            // with ItemFloor placed in between for rooms.
            return !isRoom ? cls.getConstructor(item.getClass(), ProviderUid.class)
                    .newInstance(item, providerUid) : cls.getConstructor(item.getClass(), ItemFloor.class, ProviderUid.class)
                    .newInstance(item, newParent, providerUid);

        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }
}
