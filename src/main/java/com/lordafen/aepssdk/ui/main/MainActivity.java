/*
 * Shows a three-column grid of menu entries built from the SDK configuration's menu actions, and
 * opens ActionActivity with the name of the entry the user taps. onCreate gets the view model,
 * sets the layout, then wires the grid, the close button and two LiveData observers, so every view
 * exists before any observer runs. When the view model's menus arrive, they are handed to the SDK
 * instance; if the configuration enables direct launch, the matching action opens without a click.
 * The loading state observer shows or dismisses one dialog registered under the tag
 * "loadingDialog".
 */
package com.lordafen.aepssdk.ui.main;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.DirectLaunch;
import com.lordafen.aepssdk.data.DirectLaunchKt;
import com.lordafen.aepssdk.data.MainMenu;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

import core.AepsSdk;

import aeps.ui.SpacingItemDecoration;

import dialog.LoadingDialog;

import mainmenu.MainActivityViewModel;
import mainmenu.MenuAdapter;

import state.LoadingState;

import java.util.ArrayList;

public final class MainActivity extends AppCompatActivity implements MenuAdapter.OnMenuClickListener {

    // Views are looked up lazily on first access
    private ImageView close;
    private ImageView headerImage;
    private Guideline guideline;
    private RecyclerView menuRecyclerView;

    /**
     * Obtained through ViewModelProvider, so the same instance is returned after a configuration
     * change and its menus survive recreation.
     */
    public MainActivityViewModel mainActivityViewModel;
    public MenuAdapter menuAdapter;
    /**
     * Holds the dialog last found or shown in the LOADING case; it stays null in this instance
     * until LOADING is observed.
     */
    public LoadingDialog loadingDialog;

    public final ImageView getClose() {
        // findViewById returns null before setContentView, so an early call leaves the field null
        // and the lookup is retried on the next call.
        if (close == null) {
            close = findViewById(R.id.closeButton);
        }
        return close;
    }

    private ImageView getHeaderImage() {
        if (headerImage == null) {
            headerImage = findViewById(R.id.headerImage);
        }
        return headerImage;
    }

    private Guideline getGuideline() {
        if (guideline == null) {
            guideline = findViewById(R.id.guideline);
        }
        return guideline;
    }

    public final RecyclerView getMenuRecyclerView() {
        if (menuRecyclerView == null) {
            menuRecyclerView = findViewById(R.id.menuRecyclerView);
        }
        return menuRecyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must be set before observeViewModel runs, which reads its current menus.
        mainActivityViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        setContentView(R.layout.activity_main);
        setupViews();
        setupCloseListener();
        observeViewModel();
    }

    public final void setupViews() {
        setupMenuAdapter();
    }

    public final void setupMenuAdapter() {
        // Grid items come from the configuration's menu actions rather than the view model's
        // menus, so the grid is filled before any menu data loads.
        ArrayList<MainMenu> mainMenus = DirectLaunchKt.convertToMainMenu(this,
                AepsSdk.Companion.getSdkInstance().getConfiguration().getMenus());
        // Three columns per row; seven items, for example, fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        menuAdapter = new MenuAdapter(this, mainMenus, this);
        RecyclerView recyclerView = getMenuRecyclerView();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(menuAdapter);
        // onCreate calls this once per activity instance, so exactly one spacing decoration is
        // added; a second call would stack another.
        getMenuRecyclerView().addItemDecoration(
                new SpacingItemDecoration(
                        getApplicationContext(),
                        R.dimen.divider
                )
        );
    }

    public final void setupCloseListener() {
        // Finishing only this activity returns control to whichever screen started it.
        getClose().setOnClickListener(view -> finish());
    }

    @Override
    public void onMenuClick(String name) {
        // Direct launch below calls the same starter with a label string from resources instead of
        // a tapped entry's name.
        ActionActivity.Companion.start(this, name);
    }

    public final void observeViewModel() {
        // The observers are tied to this activity's lifecycle and removed when it is destroyed.
        // Menus the retained view model already holds were handled before a recreation.
        final boolean menusHandled = mainActivityViewModel.getMenus().getValue() != null;
        mainActivityViewModel.getMenus().observe(this, menus -> {
            // A null value, such as no menus loaded yet, triggers no handoff and no direct launch.
            if (menus != null) {
                AepsSdk.Companion.getSdkInstance().mainMenu(new ArrayList<>());
                AepsSdk.Companion.getSdkInstance().mainMenu(menus);
                AepsConfiguration config = AepsSdk.Companion.getSdkInstance().getConfiguration();
                DirectLaunch directLaunch = config.getDirectLaunch();
                // With direct launch enabled, skip the menu and open the configured action
                if (!menusHandled && directLaunch != null && directLaunch.isDirectLaunch()) {
                    // An action with no matching case falls to default, and the menu grid stays on
                    // screen.
                    switch (config.getDirectLaunch().getAction()) {
                        case CASH_WITHDRAWAL:
                            ActionActivity.Companion.start(
                                    this,
                                    getString(R.string.aeps_menu_withdrawal)
                            );
                            break;
                        case AADHAR_PAY:
                            ActionActivity.Companion.start(
                                    this,
                                    getString(R.string.aeps_menu_aadhar_pay)
                            );
                            break;
                        case BALANCE_ENQUIRY:
                            ActionActivity.Companion.start(
                                    this,
                                    getString(R.string.aeps_menu_enquiry)
                            );
                            break;
                        case MINI_STATEMENT:
                            ActionActivity.Companion.start(
                                    this,
                                    getString(R.string.aeps_menu_mini_statement)
                            );
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Each state change goes to updateLoadingDialog; the observer stops when this activity is
        // destroyed.
        mainActivityViewModel.getLoadingState().observe(this, state -> updateLoadingDialog(state));
    }

    public final void updateLoadingDialog(LoadingState state) {
        // States other than LOADING and DISMISS leave the dialog as it is.
        switch (state) {
            case LOADING:
                // A dialog restored with a recreated activity is kept rather than shown twice, so
                // DISMISS closes the one on screen.
                loadingDialog = (LoadingDialog) getSupportFragmentManager().findFragmentByTag("loadingDialog");
                if (loadingDialog == null) {
                    loadingDialog =
                            LoadingDialog.Companion.newInstance(getString(R.string.aeps_bank_req_message));
                    loadingDialog.show(getSupportFragmentManager(), "loadingDialog");
                }
                break;
            case DISMISS:
                // Only a dialog this instance found or showed can be dismissed; without one,
                // DISMISS does nothing.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
