/*
 * Fetches the full property company list and shows it in a city-picker dialog fragment. Picking an
 * entry returns its id and name to the caller with result code 1002 and closes the activity. The
 * activity is its own request callback, and only a success response with code 0 reaches show,
 * which places a new picker in the root container. Errors and cancellations are ignored and leave
 * the screen empty.
 */
package com.obrevo.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrevo.liuchao.mycitylistlibrary.CityPickerDialogFragment;
import com.obrevo.liuchao.mycitylistlibrary.adapter.OnPickListener;
import com.obrevo.liuchao.mycitylistlibrary.model.CityListEntity;
import com.obrevo.worker.R;
import com.obrevo.worker.http.DataInterface;
import com.obrevo.worker.http.HttpCenter;
import com.obrevo.worker.utils.JsonParserUtil;

import java.util.List;

//物业公司列表
public class PropertyCompanyListActivity extends BaseActivity implements HttpCenter.XCallBack{

    private FragmentManager mFragmentManager;
    private CityPickerDialogFragment cityPickerFragment;

    /**
     * Kept from the last successful response. show hands this field, not its parameter, to the
     * picker; the two are the same list when called from onSuccess.
     */
    private List<CityListEntity.DataBean>data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);

        initData();
    }

    //初始化数据
    private void initData(){
        mFragmentManager = getSupportFragmentManager();

        //获取物业公司列表
        DataInterface.getAllPropertyList(this);

    }


    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode){
            case DataInterface.request_get_all_property_company_list:
                try {
                    CityListEntity cityListEntity = JsonParserUtil.getSingleBean(result, CityListEntity.class);
                    // A nonzero code leaves the screen without a picker.
                    if(cityListEntity.getCode() == 0) {

                        data = cityListEntity.getData();
                        show(data);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onError(Throwable ex, int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    private void show(List<CityListEntity.DataBean> data) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment restored = mFragmentManager.findFragmentById(R.id.act_hotel_main_city_list_rl_root);
        // Any fragment already in the container, such as one restored after recreation, is removed
        // in the same transaction, so only one picker is attached.
        if (restored != null) {
            ft.remove(restored);
        }

        cityPickerFragment = CityPickerDialogFragment.newInstance(false);
        cityPickerFragment.setAllCities(this.data);
        cityPickerFragment.setOnPickListener(new OnPickListener() {
            @Override
            public void onPick(int position, CityListEntity.DataBean city) {
                if (city != null) {
                    city.getCity();

                  String id =  city.getId();
                  String name = city.getName();

                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("name", name);
                    // Callers read the chosen company from the "id" and "name" extras under result
                    // code 1002.
                    setResult(1002,intent);
                  finish();


                }
            }

            @Override
            public void onLocate() {

            }
        });
        ft.add(R.id.act_hotel_main_city_list_rl_root, cityPickerFragment);
        //解决IllegalStateException: Can not perform this action after onSaveInstanceState
        ft.commitAllowingStateLoss();
        ft.show(cityPickerFragment);
    }

}
