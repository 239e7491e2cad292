/*
 * Stand-in for the platform's ComboProp: a combo field with its options.
 */
package kd.bos.entity.property;

import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboProp {

    private final List<ValueMapItem> comboItems;

    public ComboProp(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
