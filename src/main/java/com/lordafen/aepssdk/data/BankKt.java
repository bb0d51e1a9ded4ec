/*
 * Turns a bank-list response into a list of Bank values. Entries whose IIN equals the string
 * "NULL" are dropped, and the rest are converted in their original order.
 */
package com.lordafen.aepssdk.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BankKt {
    /**
     * Convert {@code BankAepsResponse} to {@code List<Bank>}
     */
    public static final List<Bank> toBankList(final BankAepsResponse response) {
        Intrinsics.checkNotNullParameter(response, "<this>");

        Iterable<BankAeps> data = response.getData();
        // An IIN that is an actual null is not equal to "NULL", so such entries stay. For example,
        // five entries with two of them "NULL" give three banks.
        ArrayList<BankAeps> filtered = new ArrayList<>();
        for (BankAeps item : data) {
            // Entries whose IIN is the literal "NULL" are skipped
            if (!Intrinsics.areEqual(item.getIin(), "NULL")) {
                filtered.add(item);
            }
        }

        ArrayList<Bank> banks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        Iterator<BankAeps> iterator = filtered.iterator();
        while (iterator.hasNext()) {
            banks.add(iterator.next().toBank());
        }
        return banks;
    }
}
