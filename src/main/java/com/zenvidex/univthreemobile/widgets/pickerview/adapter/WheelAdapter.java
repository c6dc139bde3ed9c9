package com.zenvidex.univthreemobile.widgets.pickerview.adapter;

/**
 * Supplies wheel picker items by index; indexOf is the reverse lookup of getItem.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text
     */
    T getItem(int index);

    /**
     * 获取选项的索引，通过getItem
     *
     * @param o the item for search
     * @return index of item in the adapters content
     */
    int indexOf(T o);
}
