package components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.Bank;

import core.AepsManager;

import java.util.List;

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
        list.setAdapter(new BankAdapter(AepsManager.Companion.getInstance().getBanks()));
        return root;
    }

    private void select(Bank bank) {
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

    private final class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Bank> banks;

        BankAdapter(List<Bank> banks) {
            this.banks = banks;
        }

        @Override
        public int getItemCount() {
            return banks.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Bank bank = banks.get(position);
            ((TextView) holder.itemView.findViewById(R.id.bankItemNameTextView)).setText(bank.getBank_name());
            holder.itemView.setOnClickListener(view -> select(bank));
        }
    }
}
