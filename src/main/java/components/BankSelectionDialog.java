/*
 * A dialog listing the banks held in AepsManager's shared bank list, one row per bank showing its
 * name. Tapping a row passes that bank to the listener given through setListener and then
 * dismisses the dialog. The host must set the listener before the user can tap, since select calls
 * it directly. newInstance takes no arguments, so the dialog reads all it shows from AepsManager.
 */
package components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aeps.ui.RowAdapter;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.Bank;

import core.AepsManager;

/** Lists the banks the server sent; a tap hands the bank to the listener and closes the dialog. */
public final class BankSelectionDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    private OnBankSelectedListener listener;

    public void setListener(OnBankSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bank_selection, container, false);
        RecyclerView list = root.findViewById(R.id.bankRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The bank list is read when the view is created, so banks set in AepsManager later appear
        // only once the view is made again. Each row view is cast to TextView, so item_bank's root
        // must be a TextView.
        list.setAdapter(new RowAdapter<>(AepsManager.Companion.getInstance().getBanks(), R.layout.item_bank,
                (row, bank) -> {
                    ((TextView) row).setText(bank.getBank_name());
                    row.setOnClickListener(view -> select(bank));
                }));
        return root;
    }

    /** Opens at the screen's width less the dialog's margins; the list takes the height it needs, up to the screen's. */
    @Override
    public void onStart() {
        super.onStart();
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void select(Bank bank) {
        // The listener gets the bank before dismiss, while the dialog is still attached.
        listener.onBankSelected(bank);
        dismiss();
    }

    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }

    public static final class Companion {
        public BankSelectionDialog newInstance() {
            return new BankSelectionDialog();
        }
    }
}
