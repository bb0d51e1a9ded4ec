package core;

import com.lordafen.aepssdk.data.Bank;
import com.lordafen.aepssdk.data.ProcessAepsResponse;

import java.util.ArrayList;
import java.util.List;

/** Process-wide AEPS state: the bank list the server sent and the last processed transaction. */
public final class AepsManager {
    public static final Companion Companion = new Companion();

    /**
     * Created when the class loads, this is the one instance for the whole process.
     */
    private static final AepsManager INSTANCE = new AepsManager();

    private ProcessAepsResponse processAepsResponse;
    /**
     * The list starts empty, not null, so the bank picker can open before the server's list
     * arrives. setBanks stores the list it is given.
     */
    private List<Bank> banks = new ArrayList<>();

    public ProcessAepsResponse getProcessAepsResponse() {
        return processAepsResponse;
    }

    public void setProcessAepsResponse(ProcessAepsResponse processAepsResponse) {
        this.processAepsResponse = processAepsResponse;
    }

    public List<Bank> getBanks() {
        return banks;
    }

    public void setBanks(List<Bank> banks) {
        this.banks = banks;
    }

    /** Forgets the last transaction; the bank list stays for the picker. */
    public void reset() {
        processAepsResponse = null;
    }

    public static final class Companion {
        public AepsManager getInstance() {
            return INSTANCE;
        }
    }
}
