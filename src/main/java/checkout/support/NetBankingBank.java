/*
 * Maps net banking bank constants to the code used in their icon file names, and builds the icon
 * address from it. Several constants share one icon code, e.g. pnbr and pnbc both give pnb, and
 * icicic gives icici.
 */
package checkout.support;

/**
 * Supported net banking banks and the codes used for their icons.
 */
public enum NetBankingBank {
    kotak("kotak"),
    axis("axis"),
    bobr("bob"),
    boi("boi"),
    bom("bom"),
    canara("canara"),
    csb("csb"),
    cbi("cbi"),
    cub("cub"),
    deutsche("deutsche"),
    dbs("dbs"),
    dcbp("dcbp"),
    dhanlakshmi("dhanlakshmi"),
    federal("federal"),
    hdfc("hdfc"),
    icici("icici"),
    idbi("idbi"),
    idfc("idfc"),
    indian("indian"),
    iob("iob"),
    indusind("indusind"),
    jkb("jkb"),
    karnatka("karnatka"),
    karur("karur"),
    lvbr("lvbr"),
    pnsb("pnsb"),
    pnbr("pnb"),
    rbl("rbl"),
    saraswat("saraswat"),
    sib("sib"),
    scb("scb"),
    sbi("sbi"),
    tammerc("tammerc"),
    uco("uco"),
    union("union"),
    yes("yes"),
    bobc("bobcc"),
    dcbc("dcbc"),
    pnbc("pnb"),
    axisc("axisc"),
    dhanc("dhanc"),
    icicic("icici"),
    rblc("rbl"),
    svbc("svbc"),
    equitas("equitas"),
    svcb("svcb"),
    tamcop("tamcop"),
    sbic("sbi"),
    iobc("iob"),
    shivalik("shivalik"),
    bdnr("bdnr"),
    utk("utk"),
    sur("sur"),
    gsb("gsb"),
    hsb("hsb");

    public final String bankCode;

    NetBankingBank(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Looks the argument up by exact constant name and uses its bankCode, so "bobr" gives an
     * address ending in bob.png; if the name is not a constant, the argument itself goes into the
     * same path, so "xyz" gives xyz.png.
     */
    public static String iconUrl(String bankCode) {
        try {
            String providerCode = NetBankingBank.valueOf(bankCode).bankCode;
            return "https://payments.cashfree.com/order/icons/netbanking/" + providerCode + ".png";
        } catch (Exception e) {
            return "https://payments.cashfree.com/order/icons/netbanking/" + bankCode + ".png";
        }
    }
}
