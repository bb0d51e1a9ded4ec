package mainmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.MainMenu;

import java.util.ArrayList;

/** The menu tiles: each shows its icon and label and reports its label when tapped. */
public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<MainMenu> menus;
    private final OnMenuClickListener listener;

    public MenuAdapter(Context context, ArrayList<MainMenu> menus, OnMenuClickListener listener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tile = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new RecyclerView.ViewHolder(tile) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainMenu menu = menus.get(position);
        ((TextView) holder.itemView.findViewById(R.id.menuNameTextView)).setText(menu.getName());
        ((ImageView) holder.itemView.findViewById(R.id.menuIconImageView)).setImageResource(
                context.getResources().getIdentifier(menu.getIcon(), "drawable", context.getPackageName()));
        holder.itemView.setOnClickListener(view -> listener.onMenuClick(menu.getName()));
    }

    public interface OnMenuClickListener {
        void onMenuClick(String name);
    }
}
