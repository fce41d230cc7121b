package com.talvifen.equipment.widget.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * Adapter contract over a list of T: read the list or one item, insert at the tail or an index,
 * remove, and refresh. updateItems takes a type along with the position.
 */
public interface IRecyclerAdapter<T> {
    /**
     * 获取数据源
     */
    List<T> getDataList();

    /**
     * 获取AdapterContext
     */
    Context getContext();

    /**
     * 数据替换
     *
     * @param dataList
     */
    void replaceData(List<T> dataList);

    /**
     * 尾部插入数据
     *
     * @param item
     */
    void insertItem(T item);

    /**
     * 指定位置插入数据
     *
     * @param item
     * @param index
     */
    void insertItem(T item, int index);

    /**
     * 尾部插入多个数据
     *
     * @param items
     */
    void insertItems(List<T> items);

    /**
     * 指定位置插入多个数据
     *
     * @param items
     * @param index
     */
    void insertItems(List<T> items, int index);

    /**
     * 删除指定位置数据
     *
     * @param index
     */
    void removeItem(int index);

    /**
     * 移除所有元素
     */
    void removeAll();

    /**
     * 更新数据
     */
    void updateAll();

    /**
     * 更新某个position数据
     *
     * @param type
     * @param position
     */
    void updateItems(int type, int position);

    /**
     * 获取对应position的item
     *
     * @param position
     */
    T getItem(int position);
}
