/*
 * A popup for choosing a price range. setUp builds two number fields, filled in from the given
 * bounds, plus OK and clear buttons; both buttons dismiss the popup before calling the listener.
 * price turns each field into a Long, or into null when the field is empty, so either bound may be
 * missing. setUp must run before the popup is shown.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The price range of the product filter: a lowest and a highest price, either left empty; OK
 * tells the listener, clear sends no range.
 */
public class PriceFilterPopup extends PopupWindow {
    /**
     * A bound left empty arrives as null; clear delivers null for both bounds.
     */
    public interface OnPriceSelectedListener {
        void onPriceSelected(Long min, Long max);
    }

    private final Context context;

    public PriceFilterPopup(Context context) {
        super(context);
        this.context = context;
    }

    public void setUp(Long min, Long max, final OnPriceSelectedListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setPadding(24, 24, 24, 24);
        // priceEdit fills a field only for a non-null value. For example, (100, null) shows "100"
        // and an empty max field that displays its hint.
        final EditText minEdit = priceEdit("最低价", min);
        final EditText maxEdit = priceEdit("最高价", max);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPriceSelected(price(minEdit), price(maxEdit));
            }
        });
        Button clear = new Button(context);
        clear.setText("清除");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPriceSelected(null, null);
            }
        });
        // With weight 1 and zero width, the two fields split the row width left over after the
        // buttons take their own width.
        layout.addView(minEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(maxEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(ok);
        layout.addView(clear);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private EditText priceEdit(String hint, Long value) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        // A number input type offers a digit keyboard, so the text normally holds digits only.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (value != null) {
            edit.setText(String.valueOf(value));
        }
        return edit;
    }

    private static Long price(EditText edit) {
        // The text is trimmed first, so a field that holds only spaces counts as empty and becomes
        // null.
        String text = edit.getText().toString().trim();
        // Long.valueOf throws NumberFormatException for digits beyond the long range, for example
        // twenty nines.
        return text.isEmpty() ? null : Long.valueOf(text);
    }
}
