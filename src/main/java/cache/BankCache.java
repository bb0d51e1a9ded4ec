package cache;

import com.selverex.model.BankIfsc;

import java.util.List;

/** The banks the last account lookup found (lookup.AccountLookupRequester fills it); null before any lookup. */
public final class BankCache {
    public static List<BankIfsc> banks;

    private BankCache() {
    }
}
