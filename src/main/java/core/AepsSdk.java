/*
 * Holds one process-wide AepsSdk that carries the host's AepsConfiguration. Companion.start
 * replaces that instance with a new one and opens the module's MainActivity. Later screens reach
 * the instance through getSdkInstance, which throws until start has run once. mainMenu builds a
 * new configuration with a different menu list, copying every other setting from the current one.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.ui.main.MainActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

import java.util.ArrayList;

/** The AEPS module's entry: holds the host's configuration and opens the menu screen. */
public final class AepsSdk {
    public static final Companion Companion = new Companion();

    /**
     * volatile so an instance set by start on one thread is seen by getSdkInstance on another.
     */
    private static volatile AepsSdk sdkInstance;

    private volatile AepsConfiguration configuration;

    private AepsSdk(AepsConfiguration configuration) {
        this.configuration = configuration;
    }

    public AepsConfiguration getConfiguration() {
        return configuration;
    }

    /** Replaces the configured menus, keeping every other setting. */
    public AepsSdk mainMenu(ArrayList<MenuAction> menus) {
        AepsConfiguration old = configuration;
        // Only the settings copied here carry over; anything else left on the old configuration is
        // absent from the new one.
        AepsConfiguration.Builder builder = new AepsConfiguration.Builder()
                .sslPinning(old.getSslPinningConfiguration())
                .retailerDetail(old.getRetailerDetail())
                .provider(old.getProvider())
                .directLaunch(old.getDirectLaunch())
                .mainMenu(menus);
        // The check flags stay unset (null) when the host never set them.
        if (old.getDoRootCheck() != null) builder.doRootCheck(old.getDoRootCheck());
        if (old.getDoTestDeviceCheck() != null) builder.doTestDeviceCheck(old.getDoTestDeviceCheck());
        if (old.getDoVersionCheck() != null) builder.doVersionCheck(old.getDoVersionCheck());
        // The whole configuration is replaced in one write, so readers see either the old one or
        // the new one, never a mix.
        configuration = builder.build();
        return this;
    }

    public static final class Companion {
        public AepsSdk getSdkInstance() {
            // The field is read once into a local so the null check and the return use the same
            // instance.
            AepsSdk sdk = sdkInstance;
            if (sdk == null) {
                throw new IllegalStateException("The AEPS SDK is not started: call AepsSdk.Companion.start first");
            }
            return sdk;
        }

        /** Takes the host's configuration and starts the module's menu screen. */
        public AepsSdk start(Context context, AepsConfiguration configuration) {
            // Each start discards the previous instance, including any menus set through mainMenu.
            sdkInstance = new AepsSdk(configuration);
            Intent intent = new Intent(context, MainActivity.class);
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return sdkInstance;
        }
    }
}
