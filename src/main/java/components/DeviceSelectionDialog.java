package components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aeps.ui.DeviceListAdapter;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.Device;

import java.util.ArrayList;
import java.util.List;

/** Lists the supported fingerprint devices; a tap hands the device to the listener and closes the dialog. */
public final class DeviceSelectionDialog extends DialogFragment implements DeviceListAdapter.OnDeviceClickListener {
    /**
     * newInstance takes no arguments; the listener is passed through setListener.
     */
    public static final Companion Companion = new Companion();

    /** The supported devices, by name; the scan screen pairs them with their RD services. */
    public static final int[] DEVICE_NAMES = {R.string.MFS110L0, R.string.SCL10L0, R.string.E7RDL0,
            R.string.PB510L0, R.string.MSO1300L0, R.string.LACPL1000L0};

    private OnDeviceSelectedListener listener;

    public void setListener(OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_device_selection, container, false);
        List<Device> devices = new ArrayList<>();
        // One Device per name, in array order, is built fresh each time the view is made. The
        // array order is therefore the row order.
        for (int name : DEVICE_NAMES) devices.add(new Device(getString(name)));
        RecyclerView list = root.findViewById(R.id.deviceRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passing this routes row taps to onDeviceClick.
        list.setAdapter(new DeviceListAdapter(requireContext(), devices, this));
        return root;
    }

    /** Opens at the screen's width less the dialog's margins; the list takes the height it needs, up to the screen's. */
    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, after super, because the window is set up by then. Setting the
        // size there overrides the theme's dialog width.
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDeviceClick(Device device) {
        // setListener must be called before a tap. The field is not saved, so a dialog restored
        // after recreation has no listener.
        listener.onDeviceSelected(device);
        dismiss();
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(Device device);
    }

    public static final class Companion {
        public DeviceSelectionDialog newInstance() {
            return new DeviceSelectionDialog();
        }
    }
}
