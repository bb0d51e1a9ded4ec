package cache;

import com.selverex.model.BankIfsc;

import java.util.List;

/**
 * The list of banks with their IFSC that the account lookup answers (lookup.AccountLookupRequester fills it); the
 * bank search opens its picker from it once it is filled. Null before any lookup.
 */
public final class BankCache {
    /**
     * One list shared by the whole process; each lookup replaces the reference.
     */
    public static List<BankIfsc> banks;

    private BankCache() {
    }
}
