package aeps.ui;

import api.AepsApiService;

import bi.l_2;

/**
 * Wraps the API service; the reference is set once and never reassigned.
 */
public final class AepsServiceHolder {
     public final AepsApiService apiService;

    public AepsServiceHolder( AepsApiService aepsApiService) {
        l_2.e(aepsApiService, "aepsApiService");
        apiService = aepsApiService;
    }

}
