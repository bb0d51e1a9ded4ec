/*
 * Fetches the bank list once, when the view model is created, and exposes the loading state and
 * the menus as LiveData. Loading goes from LOADING to DISMISS on every outcome, but menus gets a
 * value only after a reply whose statuscode is "SUCCESS". Any other statuscode is handled like a
 * failed call: its status text is shown in a toast and menus stays empty.
 */
package mainmenu;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import api.AepsApi;
import api.AepsApiService;

import com.lordafen.aepssdk.data.BankAepsResponse;
import com.lordafen.aepssdk.data.BankKt;
import com.lordafen.aepssdk.data.MenuAction;

import core.AepsManager;
import core.AepsSdk;

import java.util.ArrayList;

import state.LoadingState;

/** Loads the bank list behind the loading state; once it is in, hands on the configured menus. */
public final class MainActivityViewModel extends AndroidViewModel {
    private final MutableLiveData<ArrayList<MenuAction>> menus = new MutableLiveData<>();
    private final MutableLiveData<LoadingState> loadingState = new MutableLiveData<>();

    public MainActivityViewModel(Application application) {
        super(application);
        // LiveData.setValue throws when it is called off the main thread, so these callbacks must
        // also be delivered on the main thread.
        loadingState.setValue(LoadingState.LOADING);
        AepsApi.getService().getBanks(new AepsApiService.Callback<BankAepsResponse>() {
            @Override
            public void onSuccess(BankAepsResponse response) {
                if (!"SUCCESS".equals(response.getStatuscode())) {
                    onError(response.getStatus());
                    return;
                }
                // Banks are stored before loading is dismissed and menus are published, so an
                // observer reacting to the menus already finds the banks set.
                AepsManager.Companion.getInstance().setBanks(BankKt.toBankList(response));
                loadingState.setValue(LoadingState.DISMISS);
                menus.setValue(AepsSdk.Companion.getSdkInstance().getConfiguration().getMenus());
            }

            @Override
            public void onError(String message) {
                loadingState.setValue(LoadingState.DISMISS);
                Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public LiveData<ArrayList<MenuAction>> getMenus() {
        return menus;
    }

    public LiveData<LoadingState> getLoadingState() {
        return loadingState;
    }
}
