/*
 * Binds each MainMenu to an item_menu tile. The tile's icon is resolved at runtime from the
 * drawable name, and tapping the tile passes the menu's name to the click listener.
 */
package mainmenu;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import aeps.ui.RowAdapter;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.MainMenu;

import java.util.ArrayList;

/** The menu tiles: each shows its icon and label and reports its label when tapped. */
public final class MenuAdapter extends RowAdapter<MainMenu> {
    public MenuAdapter(Context context, ArrayList<MainMenu> menus, OnMenuClickListener listener) {
        // getIdentifier returns 0 when no drawable in the app's package has the menu's icon name,
        // so each icon string must name an existing drawable resource.
        super(menus, R.layout.item_menu, (tile, menu) -> {
            ((TextView) tile.findViewById(R.id.menuNameTextView)).setText(menu.getName());
            ((ImageView) tile.findViewById(R.id.menuIconImageView)).setImageResource(
                    context.getResources().getIdentifier(menu.getIcon(), "drawable", context.getPackageName()));
            tile.setOnClickListener(view -> listener.onMenuClick(menu.getName()));
        });
    }

    public interface OnMenuClickListener {
        void onMenuClick(String name);
    }
}
