package com.zaltefen.pnp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

public class SparateTeks implements TextWatcher {
    private EditText editText;
    private int cursorPosition;
    private static String Separator;
    private DecimalFormat decimalFormat;

    public SparateTeks(EditText editText){
        this.editText = editText;
        Separator = " ";
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        cursorPosition = editText.getText().toString().length() - editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String textToFormat="";
        try{
            editText.removeTextChangedListener(this);
            String textEntered = editText.getText().toString();
            if(textEntered != null && !textEntered.equals("")){
                textToFormat = editText.getText().toString().replaceAll(Separator,"");

                if(!textEntered.equals("")){
                    editText.setText(getSeparatorFormattedString(textToFormat));
                }
                editText.setSelection(editText.getText().toString().length());
            }

            editText.setSelection(editText.getText().toString().length() - cursorPosition);
            editText.addTextChangedListener(this);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }
    private static String getSeparatorFormattedString(String textNumber){
        String g="";
        int count=0;
        for(int i=0;i<textNumber.length();i++){
            g+=textNumber.charAt(i);
            count++;
            if(count==4){
                if(i>0 && i<textNumber.length()-1){
                    g+=Separator;
                    count=0;
                }
            }
        }
        return g;
    }

    public static String getOriginalString(String string ){
        return string.replace(Separator,"");
    }
}
