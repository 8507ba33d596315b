package com.zaltefen.pnp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Groups the digits of a number field by thousands while it is typed ("1500000" shows as
 * "1.500.000"). Callers strip thousandSeparator again before they send the number.
 */
public class SparateThousands implements TextWatcher {
    public static String thousandSeparator = ".";
    private EditText editText;
    private int cursorPosition;

    public SparateThousands(EditText editText) {
        this.editText = editText;
    }

    /**
     * A plain number ("1500000", "1500000.0", "-2500") with its whole part grouped by
     * thousandSeparator and any non-zero fraction after a comma ("1.500.000", "-2.500", "12,5").
     * Text that is not a plain number has its digits grouped.
     */
    public static String getDecimalFormattedString(String value) {
        String s = value.trim();
        String pecahan = "";
        try {
            BigDecimal b = new BigDecimal(s).stripTrailingZeros();
            if (b.scale() > 0) {
                String p = b.abs().toPlainString();
                pecahan = "," + p.substring(p.indexOf('.') + 1);
            }
            s = b.setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (NumberFormatException e) {
            s = s.replaceAll("[^0-9]", "");
        }
        String tanda = s.startsWith("-") ? "-" : "";
        s = s.substring(tanda.length());
        StringBuilder g = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (s.length() - i) % 3 == 0) {
                g.append(thousandSeparator);
            }
            g.append(s.charAt(i));
        }
        return tanda + g + pecahan;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        cursorPosition = editText.getText().toString().length() - editText.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            editText.removeTextChangedListener(this);
            String angka = s.toString().replaceAll("[^0-9]", "");
            String teks = angka.equals("") ? "" : getDecimalFormattedString(angka);
            if (!teks.equals(s.toString())) {
                editText.setText(teks);
                editText.setSelection(Math.max(0, Math.min(teks.length(), teks.length() - cursorPosition)));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        editText.addTextChangedListener(this);
    }
}
