/*
 * Edit action that inserts a stored floor into the project's floor list before index number, then
 * posts a floors-modified event.
 */
package com.obrera.library.widget.editor.editaction;

import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.services.Events;

import java.util.ArrayList;
import java.util.List;

public class FloorAddAction extends EditAction {
    private final ItemFloor itemFloor;
    private final Integer number;

    public FloorAddAction(ItemFloor item, int number) {
        super(item.getUid());

        this.number = number;
        this.itemFloor = ItemCloner.clone(item, null, null);
    }

    @Override
    public void execute(EditActionProvider provider) {
        List<ItemFloor> items = new ArrayList<>();
        ItemFloor[] itemsPrevious = provider.itemProject.getFloorArray();

        for(int i = 0; i < itemsPrevious.length; i ++) {
            // Example: floors [A, B, C] with number 1 become [A, new, B, C], written back at
            // indices 0 to 3. A number that is negative or not below the floor count never matches
            // i, so no floor is inserted.
            if(i == number) {
                items.add(itemFloor);
            }

            items.add(itemsPrevious[i]);
        }

        for(int i = 0; i < items.size(); i ++) {
            provider.itemProject.setFloor(items.get(i), i);
        }
    }

    @Override
    public void update(EditActionProvider provider) {
        Events.editorProjectFloorsModified.post();
    }
}
