/*
 * Feeds a list of Device items to a RecyclerView: each row is inflated from item_device, shows the
 * device name, and reports a tap on the whole row to the OnDeviceClickListener given at
 * construction. The adapter reads the list it was handed directly, so that list's size and order
 * decide the rows.
 */
package aeps.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.lordafen.aepssdk.data.Device;

import java.util.List;

import com.lordafen.aepssdk.R;

public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
      public final Context context;
     public final List<Device> devices;
     public final OnDeviceClickListener clickListener;

     /**
      * Looks up the two row views once per inflated row so binding does no lookups;
      * checkNotNullExpressionValue throws if either id is missing from the layout.
      */
     public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
          public ImageView deviceImageView;
          public TextView deviceNameView;

         public DeviceViewHolder( View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.deviceImageView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.deviceImageView)");
            deviceImageView = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.deviceNameTextView);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.deviceNameTextView)");
            deviceNameView = (TextView) findViewById2;
        }


         public final TextView getDeviceNameView() {
            return deviceNameView;
        }
    }

     public DeviceListAdapter( Context context,  List<Device> devices,  OnDeviceClickListener onDeviceItemClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(devices, "devices");
        Intrinsics.checkNotNullParameter(onDeviceItemClickListener, "onDeviceItemClickListener");
        this.context = context;
        // The list is kept by reference; after changing it, the RecyclerView must be told through
        // the adapter's notify methods or rows go stale.
        this.devices = devices;
        this.clickListener = onDeviceItemClickListener;
    }

    @Override
     public int getItemCount() {
        return this.devices.size();
    }

    @Override
     public void onBindViewHolder( final DeviceViewHolder holder,  int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
         Device device = devices.get(position);
        holder.getDeviceNameView().setText(device.getDevice_name());
        // The click lambda captures the Device at this position, and a rebind replaces the
        // listener, so a recycled row reports the device it now shows.
        holder.itemView.setOnClickListener(v -> {
            clickListener.onDeviceClick(device);
        });
    }

    @Override
     public DeviceViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
         // attachToRoot is false because the RecyclerView attaches the row itself; viewType is
         // ignored since every row uses the same layout.
         View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DeviceViewHolder(view);
    }

     public interface OnDeviceClickListener {
        void onDeviceClick( Device device);
    }
}
