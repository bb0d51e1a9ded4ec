/*
 * Wraps one non-null AepsApiService in a final field so callers reach the API through a single
 * holder.
 */
package aeps.ui;

import api.AepsApiService;

import kotlin.jvm.internal.Intrinsics;

public final class AepsServiceHolder {
     public final AepsApiService apiService;

    public AepsServiceHolder( AepsApiService aepsApiService) {
        Intrinsics.checkNotNullParameter(aepsApiService, "aepsApiService");
        apiService = aepsApiService;
    }

}
