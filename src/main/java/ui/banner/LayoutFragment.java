/*
 * Fragment that shows a single layout resource; newInstance puts the layout id in the arguments
 * and onCreate reads it back before the view is built.
 */
package ui.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class LayoutFragment extends Fragment {

    public int layoutRes;

    public static LayoutFragment newInstance(int layoutRes) {
        Bundle args = new Bundle();
        args.putInt("layout", layoutRes);

        LayoutFragment layoutFragment = new LayoutFragment();
        layoutFragment.setArguments(args);
        return layoutFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves the view unattached, since the fragment manager adds the returned
        // view to the container itself.
        return LayoutInflater.from(getActivity()).inflate(layoutRes, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the "layout" key is missing, so the fragment must be
        // created through newInstance.
        this.layoutRes = getArguments().getInt("layout");
    }

}
