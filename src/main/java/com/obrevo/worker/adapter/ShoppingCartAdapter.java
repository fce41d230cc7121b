/*
 * Backs a ListView of orderable materials. Each row shows the name, a price prefixed with the yen
 * sign, and an AnimShopButton whose maximum is the item's stock and whose count is its current
 * order count. Button events go to a ShoppingCartNumber listener together with the item and its
 * position. The adapter never changes the data, and every bind resets the count from
 * getOrderCount. A new count therefore survives a rebind only if the listener writes it back into
 * the item. Rows are reused through a view holder kept in each row's tag.
 */
package com.obrevo.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.MaterialsWareListOfEntity;
import com.obrevo.worker.utils.AnimShopButton;
import com.obrevo.worker.utils.IOnAddDelListener;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference as given; a null list counts as zero rows in getCount.
     */
    private List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> datas;
    private LayoutInflater inflate;

    public ShoppingCartAdapter(Context context, List<MaterialsWareListOfEntity.DataBean.ListBean.DataListBean> datas) {
        this.mContext = context;
        this.datas = datas;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ShoppingCartAdapter.ShoppingViewHorder shoppingViewHorder;
        // Only a fresh row is inflated and wrapped in a holder. A recycled row returns its holder
        // from the tag set here.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.shopping_cart_item, null);
            shoppingViewHorder = new ShoppingCartAdapter.ShoppingViewHorder(convertView);
            convertView.setTag(shoppingViewHorder);
        } else {
            shoppingViewHorder = (ShoppingCartAdapter.ShoppingViewHorder) convertView.getTag();
        }
        shoppingViewHorder.mTv_shopping_cart_item_name.setText(datas.get(position).getMaterialName());
        shoppingViewHorder.mTv_shopping_cart_item_price.setText("\u00A5" + datas.get(position).getPrice());
        // Stock caps the button and the saved order count restores it, so a reused button shows
        // this row's item and not the previous one.
        shoppingViewHorder.mASB_shopping_cart_item_button.setMaxCount(datas.get(position).getStoreNum());
        shoppingViewHorder.mASB_shopping_cart_item_button.setCount(datas.get(position).getOrderCount());
        // A new listener is attached on every bind and captures this position, so its callbacks
        // name the row the view currently shows.
        shoppingViewHorder.mASB_shopping_cart_item_button.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int count) {
                // If no listener is registered, button changes are not reported anywhere.
                if (shoppingCartNumber != null) {
                    shoppingCartNumber.shoppingCartNumberAddData(datas.get(position), count, position);
                }
            }

            @Override
            public void onAddFailed(int count, FailType failType) {
                if (shoppingCartNumber != null) {
                    // A failed add goes to the maximum callback with its count; the FailType is
                    // not passed on.
                    shoppingCartNumber.shoppingCartNuberMaximum(datas.get(position),count,position);
                }
            }

            @Override
            public void onDelSuccess(int count) {
                if (shoppingCartNumber != null) {
                    shoppingCartNumber.shoppingCartNumberReduceData(datas.get(position),count,position);
                }
            }

            // Failed removals are dropped and reach no listener.
            @Override
            public void onDelFaild(int count, FailType failType) {

            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    class ShoppingViewHorder {
        private RelativeLayout mRl_shopping_cart_item;
        private TextView mTv_shopping_cart_item_name;
        private TextView mTv_shopping_cart_item_price;
        private AnimShopButton mASB_shopping_cart_item_button;

        public ShoppingViewHorder(View inflate) {
            mRl_shopping_cart_item = (RelativeLayout) inflate.findViewById(R.id.rl_shopping_cart_item);
            mTv_shopping_cart_item_name = (TextView) inflate.findViewById(R.id.tv_shopping_cart_item_name);
            mTv_shopping_cart_item_price = (TextView) inflate.findViewById(R.id.tv_shopping_cart_item_price);
            mASB_shopping_cart_item_button = (AnimShopButton) inflate.findViewById(R.id.asb_shopping_cart_item_button);
        }
    }


    /**
     * Null until setShoppingCartNumber is called; each callback that uses it checks it first.
     */
    private ShoppingCartNumber shoppingCartNumber;
    /**
     * Each method receives the item, the button's count and the row position: one for adds, one
     * for failed adds and one for removals.
     */
    public interface ShoppingCartNumber {
        void shoppingCartNumberAddData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count,int position);
        void shoppingCartNuberMaximum(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count,int position);
        void shoppingCartNumberReduceData(MaterialsWareListOfEntity.DataBean.ListBean.DataListBean datas, int count,int position);
    }

    public void setShoppingCartNumber(ShoppingCartNumber shoppingCartNumber) {
        this.shoppingCartNumber = shoppingCartNumber;
    }

}
