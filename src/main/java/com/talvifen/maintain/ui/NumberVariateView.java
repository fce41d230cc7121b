/*
 * An editable number field with minus/add buttons that step the value by 1 and notify an
 * OnNumberVariateListener. Button clicks go through onClick, which parses the text, steps it and
 * writes it back only when the result is above 0. Every text change, whether typed or written by a
 * button, reaches onVariate through the TextWatcher. The one exception is the change caused by
 * setNumber, which isDataSeting suppresses. setMaxLength can limit how many characters are typed.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class NumberVariateView extends LinearLayout implements View.OnClickListener{
    private EditText mNumberEdit;
    private Context mContext;
    /**
     * Set by setNumber so the watcher skips exactly one afterTextChanged. The watcher clears it,
     * so later edits are reported again.
     */
    private boolean isDataSeting = false;
    private OnNumberVariateListener mNumberVariateListener;
    public NumberVariateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ininView();
    }

    public void setOnNumberVariateListener(OnNumberVariateListener l){
        mNumberVariateListener = l;
    }
    
    /**
     * A negative length removes every input filter. Otherwise the field is limited to maxLength
     * characters, replacing any filters set before.
     */
    public void setMaxLength(int maxLength){
        if(maxLength < 0){
            mNumberEdit.setFilters(new InputFilter[]{});
            return;
        }
        mNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public int getNumber(){
        String num = mNumberEdit.getText().toString().trim();
        if(! PublicFunctions.isStringNullOrEmpty(num)){
            try{
                return Integer.parseInt(num);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setNumber(int num){
        isDataSeting = true;
        mNumberEdit.setText(num+"");
    }

    private void ininView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_number_variate, null);
        mNumberEdit = view.findViewById(R.id.et_number);
        view.findViewById(R.id.btn_minus).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        addView( view ) ;

        mNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isDataSeting){
                    isDataSeting = false;
                    return;
                }
                String num = mNumberEdit.getText().toString();
                int count = 0;
                // Empty or non-numeric text reports 0, e.g. clearing the field calls onVariate(0).
                if(!PublicFunctions.isStringNullOrEmpty(num.trim())){
                    try{
                        count = Integer.parseInt(num);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    
                }
                if(mNumberVariateListener != null){
                    mNumberVariateListener.onVariate(count);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_minus:{
                String number = mNumberEdit.getText().toString();
                int num = 0;
                try{
                    num =  Integer.parseInt(number);
                }catch (Exception e){
                    e.printStackTrace();
                }
                num = num -1;
                // From 1 the result is 0, so the text stays at 1 while onMinus(true) still fires.
                // Each setText here also runs the watcher, which reports the new value through
                // onVariate before onMinus is called.
                if( num > 0 ){
                    mNumberEdit.setText(num+"");
                }
                if(mNumberVariateListener != null){
                    mNumberVariateListener.onMinus((num<1));
                }
            }break;
            case R.id.btn_add:{
                int num = 0;
                String number = mNumberEdit.getText().toString();
                try{
                    num = Integer.parseInt(number);
                }catch (Exception e){
                    e.printStackTrace();
                }
                num = num + 1 ;
                // Adding from empty or unparsable text starts at 0 and shows 1. The listener then
                // gets onVariate(1) from the watcher, followed by onAdd().
                if( num > 0 ){
                    mNumberEdit.setText(num+"");
                }
                if(mNumberVariateListener != null){
                    mNumberVariateListener.onAdd();
                }
            }
        }
    }

    public interface OnNumberVariateListener{
        void onVariate(int num);
        void onMinus(boolean isZero);
        void onAdd();
    }
}
