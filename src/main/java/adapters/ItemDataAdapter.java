package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.selverex.R;
import com.selverex.model.ItemData;

import java.util.ArrayList;

/** Spinner adapter for ItemData: each row is item_data_row, its text put in the given TextView. */
public class ItemDataAdapter extends ArrayAdapter<ItemData> {
    /**
     * textViewId must be a TextView inside item_data_row. ArrayAdapter writes each item's
     * toString() into it.
     */
    public ItemDataAdapter(Context context, int textViewId, ArrayList<ItemData> items) {
        super(context, R.layout.item_data_row, textViewId, items);
    }
}
