/*
 * Android view model that, when built, gets the AEPS service from AepsApi, wraps it in an
 * AepsServiceHolder and creates two LiveData slots for initiate and process responses.
 */
package aeps.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.AepsApi;

import kotlin.jvm.internal.Intrinsics;

import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsResponse;

public final class AepsViewModel extends AndroidViewModel {

     public final AepsServiceHolder serviceHolder;

     public MutableLiveData<ProcessAepsResponse> processResponse;

     public MutableLiveData<InitiateAepsResponse> initiateResponse;

    public AepsViewModel( Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        serviceHolder = new AepsServiceHolder(AepsApi.getService());
        // Both LiveData objects start with no value, so observers get nothing until a response is
        // set or posted.
        processResponse = new MutableLiveData< ProcessAepsResponse>();
        initiateResponse = new MutableLiveData< InitiateAepsResponse>();
    }
}
