/*
 * Wraps a single list of MaterialsWareListOfEntity.DataBean.ListBean.DataListBean items, reusing
 * that nested type; the list is stored and returned by reference and is null until set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class PatrolInspectionMaterialEntity implements Serializable {

    private List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> shoppingBean;

    public List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> getShoppingBean() {
        return shoppingBean;
    }

    public void setShoppingBean(List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> shoppingBean) {
        this.shoppingBean = shoppingBean;
    }
}
