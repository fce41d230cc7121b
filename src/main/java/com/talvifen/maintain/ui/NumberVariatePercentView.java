/*
 * A compound control showing a number and minus/add buttons that step it by 5, keeping the shown
 * value between 0 and 100. The listener gets a zero flag, the view and the new count after minus,
 * and only the view after add. setControlPlus and setControlMinus can block either step.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class NumberVariatePercentView extends LinearLayout implements View.OnClickListener{
    private TextView mNumberEdit;
    private Context mContext;
    private boolean isDataSeting = false;
    private NumberVariatePercentView.OnNumberVariateListener mNumberVariateListener;
    /**
     * When true, onAdd returns at once without touching the text or calling the listener.
     * mControlMinus does the same for onMinus.
     */
    private boolean mControlPlus = false;
    private boolean mControlMinus = false;
    public NumberVariatePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ininView();
    }

    public void setOnNumberVariateListener(NumberVariatePercentView.OnNumberVariateListener l){
        mNumberVariateListener = l;
    }

    /**
     * Trims the text and parses it. Empty or non-numeric text yields 0, so a caller cannot tell an
     * empty field from a real zero.
     */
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

    public void setControlPlus(boolean control){
        mControlPlus = control;
    }
    public void setControlMinus(boolean control){
        mControlMinus = control;
    }
    private void ininView(){


        View view = LayoutInflater.from(mContext).inflate(R.layout.view_number_varivate_percent, null);
        mNumberEdit = view.findViewById(R.id.et_number);
        view.findViewById(R.id.btn_minus).setOnClickListener(v -> onMinus());
        view.findViewById(R.id.btn_add).setOnClickListener(v -> onAdd());
        addView( view ) ;


    }

    @Override
    public void onClick(View v) {

    }

    void onMinus(){
        if(mControlMinus){
            return;
        }
        String number = mNumberEdit.getText().toString();
        int num = 0;
        try{
            num =  Integer.parseInt(number);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Steps down by 5 and floors the shown text at 0, e.g. 3 becomes -2 and the field shows 0.
        num = num - 5;
        if( num > 0 ){
            mNumberEdit.setText(num+"");
        }else{
            mNumberEdit.setText("0");
        }
        if(mNumberVariateListener != null){
            // The listener gets the unfloored value, so count can be negative (-2 in the example
            // above), while isZero is true for anything below 1.
            mNumberVariateListener.onMinus((num<1),this,num);
        }
    }
    void onAdd(){
        if(mControlPlus){
            return;
        }
        int num = 0;
        String number = mNumberEdit.getText().toString();
        try{
            num = Integer.parseInt(number);
        }catch (Exception e){
            e.printStackTrace();
        }
        num = num + 5 ;
        System.out.println("number=="+num);
        if( num > 0 ){
            // Caps the shown text at 100, e.g. 97 + 5 = 102 shows 100. Non-numeric text parses as
            // 0, so the first step from it shows 5.
            if(num >= 100){
                mNumberEdit.setText("100");
            }else {
                mNumberEdit.setText(num+"");
            }
        }
        if(mNumberVariateListener != null){
            mNumberVariateListener.onAdd(this);
        }
    }

    public interface OnNumberVariateListener{
        void onMinus(boolean isZero, View view,int count);
        void onAdd(View view);
    }
}
